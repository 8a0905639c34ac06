/*
 * Runs with no server in the name field of the offline card. It types in three input modes,
 * picking transitionKind 1 and then 3 from the action menu, and then edits at the cursor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ui.ComponentBase;

/** Keypad entry in Cyrillic, Latin and digits, the cursor and clear, in the name field. */
public class TextEntryTest {
    @Test
    public void typesInEachModeMovesTheCursorAndClears() {
        GameController game = Phone.start();
        Phone.closeCards(game);
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        assertTrue(ArmyScreen.isTransitioning());
        Phone.type("222");
        Phone.choose(1);
        assertEquals(1, ComponentBase.transitionKind);
        Phone.type("44333");
        Phone.choose(2);
        assertEquals(3, ComponentBase.transitionKind);
        Phone.type("7");
        assertEquals("\u0432hf7", GameResources.nameInput.getText());
        // The cursor starts after 7, so two LEFTs put it between h and f. CLEAR removes h, 9 takes
        // its place, and UP leaves the field.
        Phone.press(Phone.LEFT, 2);
        Phone.press(Phone.CLEAR);
        Phone.type("9");
        assertEquals("\u04329f7", GameResources.nameInput.getText());
        Phone.press(Phone.UP);
        assertFalse(ArmyScreen.isTransitioning());
    }
}
