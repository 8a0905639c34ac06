package ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The full-screen game canvas under the controller, and the shared screen state: its size, the
 * fonts the components lay out with, and the last key (keyCode, the raw code, cleared by the game
 * loop once handled; keyEvent, the game-action bit of the key, kept while the key is held).
 */
public abstract class Display2 extends GameCanvas {
    public static int screenWidth;
    public static int screenHeight;
    /**
     * The device double-buffers the canvas, so widgets paint straight to it without buffers.
     */
    public static boolean doubleBuffered;
    public static int keyCode;
    public static int keyEvent;
    /** The system font the loop measures its own strings with. */
    public static javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getDefaultFont();
    public static javax.microedition.lcdui.Font primaryModel = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL);
    public static javax.microedition.lcdui.Font secondaryModel = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL);
    public static Font primaryField = new Font(primaryModel);
    public static Font secondaryField = new Font(secondaryModel);
    /** The font new components lay out with. */
    public static Font start = primaryField;

    private boolean flushing;

    protected Display2() {
        super(false);
    }

    /**
     * The host's flush repaints the canvas, and the controller's paint flushes again: a flush
     * requested from within a flush is skipped.
     */
    public void flushGraphics() {
        if (this.flushing) {
            return;
        }
        this.flushing = true;
        try {
            super.flushGraphics();
        } finally {
            this.flushing = false;
        }
    }

    /**
     * A plain full-screen canvas, made current first so the screen size can be measured.
     */
    public static GameCanvas getCanvas() {
        return new GameCanvas(false) {
            public void paint(Graphics g) {
            }
        };
    }

    protected void keyPressed(int code) {
        int action = this.getGameAction(code);
        keyEvent = action != 0 ? 1 << action : 0;
        keyCode = code;
    }

    protected void keyReleased(int code) {
        keyEvent = 0;
    }
}
