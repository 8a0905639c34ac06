package ui;

import javax.microedition.lcdui.Graphics;

/**
 * A component font over a system font (model). The boolean of the drawing methods marks text
 * drawn in focus; it is drawn in the colour already set on the Graphics.
 */
public final class Font {
    public javax.microedition.lcdui.Font model;

    public Font(javax.microedition.lcdui.Font model) {
        this.model = model;
    }

    public int height() {
        return this.model.getHeight();
    }

    public int stringWidth(String s) {
        return this.model.stringWidth(s);
    }

    public int charWidth(char c) {
        return this.model.charWidth(c);
    }

    public int charsWidth(char[] chars, int offset, int length) {
        return this.model.charsWidth(chars, offset, length);
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        g.setFont(this.model);
        g.drawString(s, x, y, anchor);
    }

    public void drawChars(Graphics g, char[] chars, int offset, int length, int x, int y, int anchor, boolean focused) {
        g.setFont(this.model);
        g.drawChars(chars, offset, length, x, y, anchor);
    }

    public void drawChar(Graphics g, char c, int x, int y, boolean focused) {
        g.setFont(this.model);
        g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
