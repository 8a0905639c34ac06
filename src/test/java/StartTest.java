import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start with the server up, then a pause and a resume. */
public class StartTest extends ServerTest {
    @Test
    public void startsThroughTheTitleToTheLoginCardsAndSurvivesAPause() throws Exception {
        GameController game = Phone.start();
        assertTrue(game.session.connected);
        assertEquals(2, game.visibleScreens);
        assertSame(game.mapScreen, game.activeScreen);
        assertEquals(Card.TYPE_AUTH_ONLINE, game.messageBox.selectedItem.kind);
        assertEquals("\u0410\u0412\u0422\u041e\u0420\u0418\u0417\u0410\u0426\u0418\u042f", Phone.title(game));

        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(GameController.suspended);
        MIDletBridge.getMIDletAccess().startApp();
        assertFalse(GameController.suspended);
        // After the resume, the right arrow still moves between the login cards, from the online
        // one to the offline one.
        Phone.press(Phone.RIGHT);
        assertEquals(Card.TYPE_AUTH_OFFLINE, game.messageBox.selectedItem.kind);
    }
}
