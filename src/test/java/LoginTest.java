import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** A wrong password gets the server's notice; the right one the planet and a saved login. */
public class LoginTest extends ServerTest {
    @Test
    public void logsInAfterAWrongPasswordAndSavesTheLogin() throws Exception {
        GameController game = Phone.start();
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.type("2222555655");
        Phone.press(Phone.DOWN);
        Phone.choose(2);
        Phone.type("13");
        Phone.choose(0);
        Phone.waitFor("the notice", () -> game.messageBox.selectedItem.kind == Card.TYPE_HELP);
        assertFalse(game.inBattle);

        Phone.press(Phone.FIRE);
        // FIRE closes the notice; two clears then empty the two digits of the wrong password, so
        // the next entry is just 12.
        Phone.press(Phone.CLEAR, 2);
        Phone.type("12");
        Phone.choose(0);
        Phone.waitFor("the planet", () -> game.activeScreen == game.gameMap);
        assertTrue(game.inBattle);
        assertEquals("\u0413\u041e\u0420\u041d", GameMap.hero.name);

        Vector cards = GameResources.loadLogins();
        Card saved = (Card) cards.elementAt(0);
        assertEquals(Card.TYPE_OWN_LORD, saved.kind);
        assertEquals("\u0413\u041e\u0420\u041d", saved.ownerName);
        assertEquals("12", saved.subtitle);
    }
}
