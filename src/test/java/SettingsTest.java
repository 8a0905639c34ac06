/*
 * Runs with no server: closes the start cards and opens the settings card from the map screen. Two
 * of its actions must write three bytes to storage. Reloading the startup resources must then read
 * animations back as off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The settings card of the offline screen; a saved change is read at the next start. */
public class SettingsTest {
    @Test
    public void turnsAnimationOffAndSavesIt() {
        GameController game = Phone.start();
        Phone.closeCards(game);
        assertSame(game.mapScreen, game.activeScreen);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Card.TYPE_SETTINGS, game.messageBox.selectedItem.kind);
        Phone.press(Phone.DOWN);
        Phone.choose(0);
        Phone.choose(1);
        assertEquals(Card.TYPE_HELP, game.messageBox.selectedItem.kind);
        byte[] saved = GameResources.readSettings();
        assertEquals(0, saved[0]);
        assertEquals(1, saved[1]);
        assertEquals(1, saved[2]);
        Phone.press(Phone.FIRE);
        assertFalse(game.messageBox.armed);

        GameResources.loadStartupResources();
        assertFalse(GameResources.animationsEnabled);
    }
}
