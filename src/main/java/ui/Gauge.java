/*
 * A multi-line text input: the keypad handling inherited from ComponentBase edits a TextBuffer,
 * which splits the text into lines and tracks which of them are in view. paint draws those visible
 * lines inside a frame, then a cursor on the current line while the input has the focus.
 */
package ui;

import javax.microedition.lcdui.Graphics;

/**
 * A multi-line text input over a word-wrapping TextBuffer.
 */
public final class Gauge extends ComponentBase {
    /** The font TextBuffer measures its lines with. */
    public Font textFont;
    private final TextBuffer model;

    public Gauge(int rows, int height, int width) {
        super(height);
        this.resize(Display2.start);
        this.textFont = this.font;
        // The text area is 4 pixels narrower than the box, leaving the 2-pixel margin on each side
        // that paint draws with.
        this.model = new TextBuffer(this, rows, width - 4);
        // The height passed to super is replaced here: 3 rows at a font height of 12 give 4 + 36 =
        // 40.
        this.height = 4 + rows * this.font.height();
        this.width = width;
    }

    public String getText() {
        return this.model.getText();
    }

    public void paint(Graphics g) {
        int x = this.x();
        int y = this.y();
        Widget.fillBox(g, this.bgColor(), x, y, this.width, this.height);
        Widget.drawFrame(g, this.frameColor(), x, y, this.width - 1, this.height - 1);
        g.setColor(this.textColor());
        int lineHeight = this.font.height();
        char[] chars = this.model.toChars();
        // The loop stops at visibleRows or at the last line, whichever comes first.
        for (int row = 0; row < this.model.visibleRows && this.model.firstLine + row < this.model.lines.size(); ++row) {
            TextBuffer.Line line = (TextBuffer.Line) this.model.lines.elementAt(this.model.firstLine + row);
            this.font.drawChars(g, chars, line.start, line.end - line.start, x + 2, y + 2 + row * lineHeight, Graphics.TOP | Graphics.LEFT, this.focused);
        }
        if (this.focused) {
            TextBuffer.Line line = this.model.currentLine;
            // The cursor offset is capped at the characters left after the line start, so
            // charsWidth never reads past the array.
            int cursorX = x + 2 + this.font.charsWidth(chars, line.start, Math.min(this.model.cursorOffset, chars.length - line.start));
            g.setColor(65535);
            // The cursor is 1 pixel wide while inserting and 2 while a multi-tap character is
            // still pending.
            g.fillRect(cursorX, y + 2 + this.model.viewLine * lineHeight, this.insertMode ? 1 : 2, lineHeight);
        }
    }

    protected TextModel getModel() {
        return this.model;
    }
}
