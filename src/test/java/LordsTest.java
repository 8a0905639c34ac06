import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The lord of the other side, two cells ahead, is listed on fire and gets a note;
 * stepping beside him, the lord is attacked, the landing card shows and the battle begins.
 */
public class LordsTest extends ServerTest {
    @Test
    public void listsTheLordNearbyWritesToHimAndIsAttackedBesideHim() throws Exception {
        GameController game = Phone.start();
        Phone.logIn(game);
        Phone.walkToKrag();
        assertEquals(137, Phone.cell());

        Phone.press(Phone.FIRE);
        assertEquals(Card.TYPE_COMMANDER, game.messageBox.selectedItem.kind);
        assertEquals("\u041a\u0420\u0410\u0413", game.messageBox.selectedItem.ownerName);
        Phone.choose(1);
        assertEquals(Card.TYPE_MESSAGE_NEW, game.messageBox.selectedItem.kind);
        assertEquals("\u041a\u0420\u0410\u0413", GameResources.recipientInput.getText());
        Phone.press(Phone.DOWN);
        Phone.choose(2);
        Phone.type("555564");
        assertEquals("\u043f\u0440\u0438", GameResources.messageInput.getText());
        Phone.choose(0);
        assertEquals(Card.TYPE_COMMANDER, game.messageBox.selectedItem.kind);
        Phone.press(Phone.RIGHT_SOFT);

        Phone.walk(Phone.DOWN, 1);
        Phone.waitFor("the landing card", () -> game.messageBox.armed && game.messageBox.selectedItem.kind == Card.TYPE_ATTACK);
        Phone.waitFor("the battle", () -> game.activeScreen == game.unitsScreen);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(game.unitsScreen, game.activeScreen);
        assertEquals(8, game.visibleScreens);
    }
}
