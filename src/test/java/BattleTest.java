import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The lord attacks, gives orders and a superstrike, fights a round with its replay, thinks
 * better of escaping once, then escapes; the repair offer answers unpaid and he is on the map again.
 */
public class BattleTest extends ServerTest {
    @Test
    public void fightsARoundEscapesAndReturnsToTheMap() throws Exception {
        GameController game = Phone.start();
        Phone.logIn(game);
        Phone.walkToKrag();
        Phone.press(Phone.FIRE);
        Phone.choose(0);
        Phone.waitFor("the battle", () -> game.activeScreen == game.unitsScreen && !game.loading);
        assertTrue(game.inReplay);

        // Unit 1 gets the superstrike, loses it, and gets it again; unit 2 defends.
        Phone.choose(1);
        Phone.choose(1);
        Phone.choose(1);
        Phone.press(Phone.RIGHT);
        Phone.choose(0);
        Phone.choose(1);
        assertTrue(game.unitsScreen.ready);
        Phone.waitFor("the round's damage", () -> game.unitsScreen.totals[3] == 18);
        assertEquals(1, game.unitsScreen.summary[0]);
        Phone.waitFor("the replay and the next round", () -> !game.unitsScreen.ready && !game.unitsScreen.busy && !game.waitForInput);

        Phone.press(Phone.LEFT);
        Phone.choose(3);
        assertEquals(4, game.messageBox.selectedItem.variant);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(game.messageBox.armed);
        assertSame(game.unitsScreen, game.activeScreen);

        Phone.choose(3);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the repair offer", () -> game.messageBox.armed && game.messageBox.selectedItem.variant == 18);
        assertEquals(2, game.messageBox.selectedItem.rank);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the planet", () -> game.activeScreen == game.gameMap && !game.inReplay && game.inBattle);
        assertEquals(1, GameMap.selectedId);
        Phone.sleep(2000);
        assertEquals("", game.errorDetail);
    }
}
