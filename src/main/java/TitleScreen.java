import javax.microedition.lcdui.Graphics;

import ui.Display2;
import ui.Widget;

/**
 * The title shown while the resources load and the client connects. Once the controller is
 * initialized it opens the login cards over the offline screen; if the game resources failed to
 * load, it stays and shows the error.
 */
public final class TitleScreen extends Widget {
    private static TitleScreen instance;
    private GameController game;
    /** 1 while loading; the escape from a battle sets 6. */
    public int mode;

    public static TitleScreen getInstance() {
        if (instance == null) {
            instance = new TitleScreen();
            instance.game = GameController.getInstance();
        }
        return instance;
    }

    private TitleScreen() {
        super(0, 0, Display2.screenWidth, Display2.screenHeight);
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final boolean update() {
        if (this.mode == 1 && this.game.initialized && this.game.messageBox != null) {
            this.mode = 0;
            this.game.inPopup = true;
            this.game.setScreen(2);
            this.game.messageBox.setItems(GameResources.loadLogins());
            return true;
        }
        return GameController.frameCounter % 10 == 0;
    }

    public final void paintContent(Graphics g) {
        if (GameResources.splashImage != null) {
            g.drawImage(GameResources.splashImage, this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (GameResources.gameLogo != null) {
            g.drawImage(GameResources.gameLogo, this.width / 2, 8, Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(16777215);
        if (this.game.initialized && this.game.messageBox == null) {
            g.drawString(this.game.errorDetail, 2, this.height / 2, Graphics.TOP | Graphics.LEFT);
        } else {
            String text = "\u0417\u0410\u0413\u0420\u0423\u0417\u041a\u0410...";
            g.drawString(text, this.width / 2, this.height - 4, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    public final void paintOverlay(Graphics g) {
    }
}
