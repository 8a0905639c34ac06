/*
 * Registers a lord from the intro card's first action, then logs him in. The side check boxes
 * switch from order to chaos, and a name and the password 34 are typed on the keypad. After login,
 * the map must carry the registered name and the chaos flag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A lord registered from the intro card, on the Chaos side, then logged in. */
public class RegisterTest extends ServerTest {
    @Test
    public void registersAChaosLordWhoCanThenLogIn() throws Exception {
        GameController game = Phone.start();
        Phone.choose(0);
        assertEquals(Card.TYPE_REGISTER, game.messageBox.selectedItem.kind);
        Phone.press(Phone.DOWN);
        assertTrue(GameResources.orderBox.checked);
        // RIGHT then FIRE checks the chaos box; the asserts below show that checking it clears the
        // order box.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertTrue(GameResources.chaosBox.checked);
        assertFalse(GameResources.orderBox.checked);
        Phone.press(Phone.DOWN);
        Phone.type("6665556");
        assertEquals("\u0442\u043e\u0440", GameResources.nameInput.getText());
        Phone.press(Phone.DOWN);
        Phone.choose(2);
        Phone.type("34");
        Phone.choose(0);
        Phone.waitFor("the server's answer", () -> game.messageBox.selectedItem.kind == Card.TYPE_HELP);

        // The key presses that follow close the server's answer and leave the form; RIGHT must
        // then land on the offline auth card, whose first action logs in.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP, 3);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT);
        assertEquals(Card.TYPE_AUTH_OFFLINE, game.messageBox.selectedItem.kind);
        Phone.choose(0);
        Phone.waitFor("the planet", () -> game.activeScreen == game.gameMap);
        assertEquals("\u0422\u041e\u0420", GameMap.hero.name);
        assertTrue(GameMap.chaos);
    }
}
