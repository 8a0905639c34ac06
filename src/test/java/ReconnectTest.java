import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The server stops under a logged-in lord, the saved login is removed, the lord logs in again once the server is back; then a request the
 * stopped server does not answer is resent from prompt 15.
 */
public class ReconnectTest extends ServerTest {
    @Test
    public void reconnectsLogsInAgainAndResends() throws Exception {
        GameController game = Phone.start();
        Phone.logIn(game);

        Phone.stopServer();
        Phone.waitFor("prompt 7", () -> game.messageBox.armed && game.messageBox.selectedItem.variant == 7);
        assertEquals(Card.TYPE_SAVE_SLOT, game.messageBox.selectedItem.kind);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Card.TYPE_OWN_LORD, game.messageBox.selectedItem.kind);
        Phone.choose(1);
        Phone.press(Phone.FIRE);
        assertEquals(Card.TYPE_AUTH_ONLINE, game.messageBox.selectedItem.kind);

        Phone.startServer();
        Phone.press(Phone.RIGHT);
        Phone.choose(0);
        Phone.waitFor("prompt 7", () -> game.messageBox.selectedItem.variant == 7);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the planet", () -> game.inBattle && game.activeScreen == game.gameMap);
        Phone.closeCards(game);

        Phone.signalServer("STOP");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.sleep(500);
        Phone.press(Phone.FIRE);
        assertTrue(game.loading);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(15, game.messageBox.selectedItem.variant);
        Phone.signalServer("CONT");
        Phone.press(Phone.FIRE);
        Phone.waitFor("the lord card", () -> game.messageBox.armed && game.messageBox.selectedItem.kind == Card.TYPE_LORD);
        assertSame(game.gameMap, game.activeScreen);
    }
}
