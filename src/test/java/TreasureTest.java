import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** On the treasure cell the lord starts digging, stops, digs again and finds the treasure. */
public class TreasureTest extends ServerTest {
    @Test
    public void digsStopsAndDigsUpTheTreasure() throws Exception {
        GameController game = Phone.start();
        Phone.logIn(game);
        Phone.walk(Phone.DOWN, 2);
        Phone.walk(Phone.LEFT, 3);
        assertEquals(GameMap.targetId, Phone.cell());

        Phone.press(Phone.FIRE);
        assertEquals(Card.TYPE_TREASURE, game.messageBox.selectedItem.kind);
        Phone.choose(0);
        Phone.waitFor("the digging", () -> GameMap.hasTargetMenu);
        // While digging, any key brings the card back (a key still held may already have).
        if (!game.messageBox.armed) {
            Phone.press(Phone.UP);
        }
        assertTrue(game.messageBox.selectedItem.active);
        Phone.choose(0);
        Phone.waitFor("the digging to stop", () -> !GameMap.hasTargetMenu && game.timerDeadline == 0);

        Phone.press(Phone.FIRE);
        Phone.choose(0);
        Phone.waitFor("the treasure", () -> game.messageBox.armed && game.messageBox.selectedItem.kind == Card.TYPE_TREASURE && !game.messageBox.selectedItem.inProgress);
        assertFalse(GameMap.hasTargetMenu);
        Phone.waitFor("the energy found", () -> "60 \u042d\u0415".equals(GameMap.energyText));
    }
}
