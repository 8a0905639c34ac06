/*
 * Logs in, walks the hero right while checking his cell, position and camera, then watches the
 * map's lord table as lord 502 appears, moves and leaves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.Test;

/** Turning, stepping, a rock that stops the lord, and the wandering lord coming and going. */
public class WalkTest extends ServerTest {
    @Test
    public void turnsStepsStopsAtARockAndSeesALordComeAndGo() throws Exception {
        GameController game = Phone.start();
        Phone.logIn(game);
        assertEquals(133, GameMap.hero.posY / 32 * 16 + GameMap.hero.posX / 32);

        // The start cell 133 is column 5, posX 160, so this first press only turns; the next two
        // step to cell 135.
        Phone.walk(Phone.RIGHT, 1);
        assertEquals(160, GameMap.hero.posX);
        Phone.walk(Phone.RIGHT, 2);
        assertEquals(135, GameMap.hero.targetCell);
        assertEquals(224, GameMap.hero.posX);
        assertEquals(64 - 224, GameMap.cameraX);
        Phone.walk(Phone.RIGHT, 1);
        assertEquals(224, GameMap.hero.posX);

        // The field is private, so it is read by reflection; its keys are lord ids as strings.
        Field field = GameMap.class.getDeclaredField("objectsById");
        field.setAccessible(true);
        Hashtable lords = (Hashtable) field.get(game.gameMap);
        Phone.waitFor("the wandering lord", () -> lords.containsKey("502"));
        Phone.waitFor("his steps", () -> ((GridWalker) lords.get("502")).posX > 2 * 32);
        Phone.waitFor("him to leave", () -> !lords.containsKey("502"));
        assertTrue(lords.containsKey("501"));
    }
}
