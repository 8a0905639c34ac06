import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The lord walks into each building of his planet, uses its cards, and flies to the other
 * planet, where he crosses the map edge and takes the portal.
 */
public class BuildingsTest extends ServerTest {
    @Test
    public void usesEveryBuilding() throws Exception {
        GameController game = Phone.start();
        Phone.logIn(game);

        // Barracks: train, buy by SMS (unpaid), develop, kick a unit; closing sends 52.
        Phone.walk(Phone.UP, 6);
        Phone.walk(Phone.RIGHT, 2);
        assertEquals(54, Phone.cell());
        Phone.walk(Phone.UP, 2);
        Phone.cards(game, Card.TYPE_BARRACKS);
        assertFalse(GameMap.inputEnabled);
        Phone.choose(0);
        Phone.notice(game);
        assertTrue(game.timerDeadline > 0);
        Phone.notice(game);
        assertEquals(3, GameMap.readyUnits);
        Phone.choose(1);
        assertEquals(8, game.messageBox.selectedItem.variant);
        Phone.press(Phone.FIRE);
        assertEquals(Card.TYPE_BARRACKS, game.messageBox.selectedItem.kind);
        Phone.press(Phone.RIGHT);
        Phone.choose(2);
        Phone.cards(game, Card.TYPE_DEVELOPMENT_ACTIVE);
        Phone.choose(0);
        Phone.notice(game);
        Phone.choose(1);
        Phone.cards(game, Card.TYPE_BARRACKS);
        Phone.choose(2);
        Phone.cards(game, Card.TYPE_ARMY_SLOT);
        Phone.choose(1);
        assertEquals(2, game.messageBox.selectedItem.variant);
        Phone.press(Phone.FIRE);
        Phone.notice(game);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(game.messageBox.armed);
        assertTrue(GameMap.inputEnabled);

        // Laboratories: a lab, its upgrade, buy a technology, buy a superstrike, sell.
        Phone.walk(Phone.RIGHT, 5);
        assertEquals(58, Phone.cell());
        Phone.walk(Phone.UP, 2);
        Phone.cards(game, Card.TYPE_LABORATORY);
        Phone.choose(0);
        Phone.cards(game, Card.TYPE_LABORATORY_UPGRADE);
        Phone.choose(0);
        Phone.cards(game, Card.TYPE_TECH_ACTIVE);
        Phone.choose(0);
        assertEquals(6, game.messageBox.selectedItem.variant);
        Phone.press(Phone.FIRE);
        Phone.notice(game);
        Phone.choose(1);
        Phone.cards(game, Card.TYPE_SUPPORTERS_ACTIVE);
        Phone.choose(0);
        assertEquals(16, game.messageBox.selectedItem.variant);
        Phone.press(Phone.FIRE);
        Phone.notice(game);
        Phone.choose(1);
        assertFalse(game.messageBox.armed);
        Phone.walk(Phone.UP, 1);
        // The laboratories' hint was shown on the first visit, so the lab cards come up bare.
        Phone.waitFor("the lab cards, no hint", () -> game.messageBox.armed && game.messageBox.selectedItem.kind == Card.TYPE_LABORATORY);
        Phone.choose(0);
        Phone.cards(game, Card.TYPE_LABORATORY_UPGRADE);
        Phone.choose(0);
        Phone.cards(game, Card.TYPE_TECH_ACTIVE);
        assertFalse(game.messageBox.selectedItem.isNew);
        Phone.choose(0);
        assertEquals(5, game.messageBox.selectedItem.variant);
        Phone.press(Phone.FIRE);
        Phone.notice(game);
        Phone.press(Phone.RIGHT_SOFT);

        // Command center: a mission.
        Phone.walk(Phone.LEFT, 7);
        Phone.walk(Phone.DOWN, 3);
        assertEquals(84, Phone.cell());
        Phone.walk(Phone.LEFT, 2);
        Phone.cards(game, Card.TYPE_COMMAND_CENTER);
        Phone.press(Phone.RIGHT);
        Phone.choose(0);
        Phone.notice(game);
        Phone.press(Phone.RIGHT_SOFT);

        // Mine: mine until it is done (78), start again, then stop it.
        Phone.walk(Phone.DOWN, 7);
        Phone.walk(Phone.RIGHT, 2);
        assertEquals(181, Phone.cell());
        Phone.walk(Phone.RIGHT, 1);
        Phone.cards(game, Card.TYPE_MINE);
        Phone.choose(0);
        Phone.waitFor("the mining timer", () -> game.timerDeadline > 0 && !game.loading);
        Phone.press(Phone.RIGHT_SOFT);
        String energy = GameMap.energyText;
        Phone.notice(game);
        assertFalse(energy.equals(GameMap.energyText));
        Phone.walk(Phone.RIGHT, 1);
        Phone.cards(game, Card.TYPE_MINE);
        Phone.choose(0);
        Phone.waitFor("the mining timer", () -> game.timerDeadline > 0 && !game.loading);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.walk(Phone.RIGHT, 1);
        Phone.cards(game, Card.TYPE_MINE);
        assertEquals(2, game.messageBox.selectedItem.variant);
        Phone.choose(0);
        Phone.notice(game);
        Phone.press(Phone.RIGHT_SOFT);

        // Spaceship: fly to Vega.
        Phone.walk(Phone.UP, 9);
        Phone.walk(Phone.LEFT, 3);
        assertEquals(51, Phone.cell());
        Phone.walk(Phone.UP, 2);
        Phone.cards(game, Card.TYPE_PLANET);
        assertFalse(game.messageBox.selectedItem.isNew);
        Phone.press(Phone.RIGHT);
        Phone.choose(0);
        Phone.waitFor("Vega", () -> GameMap.selectedId == 2 && !game.loading);
        Phone.closeCards(game);
        assertEquals(133, Phone.cell());

        // On Vega the map edge leads round to the other side.
        Phone.walk(Phone.LEFT, 7);
        Phone.waitFor("the other edge", () -> Phone.cell() == 143);

        // Portal: capture it.
        Phone.walk(Phone.UP, 3);
        Phone.walk(Phone.LEFT, 5);
        Phone.cards(game, Card.TYPE_PORTAL);
        Phone.choose(0);
        Phone.notice(game);
        // Its guard cannot be attacked here: the server answers 28 with a notice.
        Phone.press(Phone.RIGHT);
        Phone.choose(0);
        Phone.notice(game);
        assertTrue(game.unitsScreen.busy);
    }
}
