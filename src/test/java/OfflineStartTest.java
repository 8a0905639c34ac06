import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start with no server: the error card carries the connection message over the login cards. */
public class OfflineStartTest {
    @Test
    public void showsTheConnectionErrorOverTheLoginCards() {
        GameController game = Phone.start();
        Phone.waitFor("the error card", () -> "\u041e\u0428\u0418\u0411\u041a\u0410".equals(Phone.title(game)));
        assertTrue(game.errorDetail.indexOf("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0441\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435") > 0);
        Phone.press(Phone.FIRE);
        assertEquals(Card.TYPE_AUTH_ONLINE, game.messageBox.selectedItem.kind);
    }
}
