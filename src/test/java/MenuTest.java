import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Each row of the map's main menu; a message to oneself comes back as a new
 * message (90) with a reply; the exit prompt ends the MIDlet.
 */
public class MenuTest extends ServerTest {
    @Test
    public void usesEveryRowOfTheMainMenu() throws Exception {
        GameController game = Phone.start();
        Phone.logIn(game);

        Phone.menu(0);
        Phone.cards(game, Card.TYPE_LORD);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.menu(1);
        Phone.cards(game, Card.TYPE_ARMY_SLOT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.menu(3);
        Phone.cards(game, Card.TYPE_BATTLE_REPORT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.menu(4);
        Phone.cards(game, Card.TYPE_HIGH_SCORES);
        Phone.press(Phone.RIGHT_SOFT);

        Phone.menu(2);
        assertEquals(Card.TYPE_MESSAGE_LIST_INCOMING, game.messageBox.selectedItem.kind);
        Phone.press(Phone.RIGHT, 2);
        assertEquals(Card.TYPE_MESSAGE_NEW, game.messageBox.selectedItem.kind);
        Phone.press(Phone.DOWN);
        Phone.choose(2);
        Phone.type("2222555655");
        Phone.press(Phone.DOWN);
        Phone.choose(2);
        // A line of the text holds the fives that fit in the field less its margins; one more
        // five stands alone on the second line, and clear takes it.
        ui.Gauge text = GameResources.messageInput;
        String fives = "5".repeat((text.width - 6) / text.textFont.charWidth('5'));
        Phone.type(fives + "5");
        Phone.press(Phone.CLEAR);
        Phone.type("6");
        assertEquals(fives + "6", text.getText());
        Phone.choose(0);
        Phone.waitFor("the new message", () -> game.messageBox.armed && game.messageBox.selectedItem.kind == Card.TYPE_MESSAGE_INCOMING);
        assertEquals("\u0413\u041e\u0420\u041d", game.messageBox.selectedItem.ownerName);
        Phone.choose(0);
        assertEquals(Card.TYPE_MESSAGE_NEW, game.messageBox.selectedItem.kind);
        assertEquals("\u0413\u041e\u0420\u041d", GameResources.recipientInput.getText());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(game.messageBox.armed);

        Phone.menu(2);
        Phone.choose(0);
        Phone.cards(game, Card.TYPE_MESSAGE_INCOMING);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.menu(2);
        Phone.press(Phone.RIGHT);
        Phone.choose(0);
        Phone.cards(game, Card.TYPE_MESSAGE_OUTGOING);
        Phone.press(Phone.RIGHT_SOFT);

        Phone.menu(5);
        assertEquals(17, game.messageBox.selectedItem.variant);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the connection to close", () -> !game.session.connected);
    }
}
