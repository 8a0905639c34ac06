package ui;

import javax.microedition.lcdui.Graphics;

/**
 * A text input component backed by a {@link TextModel}.
 *
 * <p>Supports numeric-only input (via {@code numeric}),
 * insert/overwrite toggle (via {@code insertMode}),
 * and character echo masking (via {@link #echoChar}).</p>
 */
public final class TextField extends ComponentBase {
   // // // // // // // // // // // // // 
   //
   // Fields
   //
   // // // // // // // // // // // // // 
    protected TextModel model;
    public char echoChar = '\u0000';
    protected int cursorPos;
    protected int cursorX;
    protected int textLength;

   // // // // // // // // // // // // // 
   //
   // Constructors
   //
   // // // // // // // // // // // // // 
    
	public TextField(int maxLength, int height, int width) {
        super(height);
        this.resize(Display2.start);
        if (maxLength > 0) {
			this.model = new LimitedTextModel(maxLength);
		} else {
			this.model = new LimitedTextModel(Integer.MAX_VALUE);
		}
        this.setText((String) null);
        this.height = 4 + this.font.height();
        this.width = width;
	}

    /**
     * Sets the content of this text field.
     * 
     * @param text the new text content
     */
    public final void setText(String text) {
        this.model.setText(text);
    }
    
    /**
     * Returns the current text content of this field.
     * 
     * @return the text content
     */
    public final String getText() {
        return this.model.getText();
    }

    /**
     * Returns the underlying text model.
     * 
     * @return the text model
     */
    protected final TextModel getModel() {
		return this.model;
	}

    /**
     * Prepares the character array for rendering, masking with
     * {@link #echoChar} if configured, and optionally updates
     * cursor position tracking.
     * 
     * @param focus whether to update cursorPos and cursorX fields
     * @return the character array to render
     */
    private char[] buildChars(boolean focus) {
        this.textLength = this.model.getScrollY();
        char[] chars;
        if (this.echoChar != 0) {
            chars = new char[this.textLength];
            for (int i = 0; i < this.textLength; ++i) {
                chars[i] = this.echoChar;
            }
        } else {
            chars = this.model.toChars();
        }
        if (focus) {
            this.cursorPos = this.model.getCursor();
            this.cursorX = 0;
            if (this.echoChar == 0) {
                this.cursorX += this.font.charsWidth(chars, 0, this.cursorPos);
            } else {
                this.cursorX += this.font.charWidth(this.echoChar) * this.cursorPos;
            }
        }
        return chars;
    }

    public final void paint(Graphics g) {
        int y = this.y() + this.padY;
        int x = this.x() + this.padX;
        Widget.fillBox(g, this.bgColor(), x, y, this.width, this.height);
        Widget.drawFrame(g, this.frameColor(), x, y, this.width - 1, this.height - 1);
        char[] chars = this.buildChars(this.focused);
        x += 2;
        y += 2;
        final int len = this.textLength;
        if (chars.length != 0) {
            this.widget.setClip(g, x, y, this.width - 4, this.height - 4);
            int dx = 0;
            switch (this.focused ? 4 : this.alignment) {
                case 1:
                	dx += this.width / 2 - 2;
                    break;
                case 8:
                	dx += this.width - 4;  // 4 is border on both sides
                    break;
            }
            int anchor = (this.focused ? 4 : this.alignment) | 16;
            g.setColor(this.textColor());
            this.font.drawChars(g, chars, 0, len, x + dx, y, anchor, this.focused);
            this.widget.clipToBounds(g);
        }
        // draw cursor
        if (this.focused) {
            final int h = this.font.height();
            final int x2 = x + this.cursorX;
            g.setColor(65535);
            if (this.insertMode || chars.length == this.cursorPos) {
                g.fillRect(x2, y, 1, h);
            } else {
                final char c = chars[this.cursorPos];
                final int w = this.font.charWidth(c);
                g.fillRect(x2, y, 1 + w, h);
                g.setColor(0);
                this.widget.setClip(g, x2, y, w, h);
                this.font.drawChar(g, c, x2, y, true);
                this.widget.clipToBounds(g);
            }
        }
    }
}
