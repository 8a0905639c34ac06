import javax.microedition.lcdui.Graphics;

import ui.Display2;
import ui.Widget;

/**
 * The offline screen under the login cards, shown while no lord is logged in. The left soft key
 * brings back the login cards, the right one the settings card.
 */
public final class MapScreen extends Widget {
    private static MapScreen instance;
    private GameController game;
    private boolean changed = true;

    public static MapScreen getInstance() {
        if (instance == null) {
            instance = new MapScreen();
            instance.game = GameController.getInstance();
        }
        return instance;
    }

    private MapScreen() {
        super(0, 0, Display2.screenWidth, Display2.screenHeight);
    }

    /** Repaints the screen on the next frame. */
    public final void clear() {
        this.changed = true;
    }

    public final void reset() {
        this.clear();
    }

    public final boolean update() {
        boolean result = this.changed;
        this.changed = false;
        return result;
    }

    public final boolean isInteractive() {
        return true;
    }

    public final boolean handleKey(int keyEvent, int keyCode) {
        if (keyCode == -6 || keyCode == -5) {
            this.game.messageBox.setItems(GameResources.loadLogins());
            return true;
        }
        if (keyCode == -7) {
            this.game.messageBox.showItem(Card.newSettingsCard());
            return true;
        }
        return false;
    }

    public final void paintContent(Graphics g) {
        g.drawImage(GameResources.gameLogo, this.width / 2, this.height / 3, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void paintOverlay(Graphics g) {
        g.drawImage(GameResources.menuButtonImage, 0, Display2.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(GameResources.menuButtonImage, Display2.screenWidth, Display2.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
