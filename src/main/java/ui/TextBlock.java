package ui;

import javax.microedition.lcdui.Graphics;

/**
 * A text block component that word-wraps its content.
 * 
 * <p>Splits the input text into wrapped lines and renders them with
 * alignment (left/center/right).</p>
 */
public final class TextBlock extends Component {
   // // // // // // // // // // // // // 
   //
   // Fields
   //
   // // // // // // // // // // // // // 
    protected TextWrapper wrapper;
    /**
     * A Graphics anchor constant, used both to pick the x offset and, ORed with TOP, as the
     * drawing anchor.
     */
    public int alignment;

   // // // // // // // // // // // // // 
   //
   // Constructors
   //
   // // // // // // // // // // // // // 
    
    /**
     * Creates a new text block with the given content width and alignment.
     * 
     * @param text    the text content to display
     * @param width   the maximum line width in pixels
     * @param align   horizontal anchor constant ({@code Graphics.HCENTER}, {@code Graphics.RIGHT}, otherwise left)
     */
    public TextBlock(String text, int width, int align) {
        // Created before resize, because the overridden resize reads wrapper.
        this.wrapper = new TextWrapper();
        // At this point wrapper holds no text and width is 0, so this pass lays out no lines and
        // init does the real wrap.
        this.resize(Display2.start);
        this.init(text, width, align);
    }

    /**
     * Initializes the text block with the given content, width, and alignment.
     * 
     * @param text    the text content
     * @param width   the maximum line width in pixels
     * @param align   alignment constant
     */
    private void init(String text, int width, int align) {
        this.layoutLines(text, width);
        this.alignment = align;
    }

    /**
     * Wraps the text to the given width and sets the component height
     * to fit all wrapped lines.
     * 
     * @param text  the text content
     * @param width the maximum line width in pixels
     */
    private void layoutLines(String text, int width) {
        this.width = width;
        this.wrapper.wrap(text, this.font, width);
        // Empty text still gives one line of height. Null text gives zero lines and a height of 0.
        this.height = this.font.height() * this.wrapper.lineCount;
    }

    public final void resize(Font font) {
        super.resize(font);
        // Re-wraps from the stored characters, in which newlines have already become spaces.
        this.layoutLines((this.wrapper.text == null) ? "" : new String(this.wrapper.text), this.width);
    }

    public final void paint(Graphics g) {
        Widget.fillBox(g, this.bgColor(), this.x(), this.y(), this.width(), this.height());
        g.setColor(this.textColor());
        int yOffset = 0;
        int xOffset = 0;
		// While focused, the text is drawn from the left edge.
		final int align = this.focused ? Graphics.LEFT : this.alignment;
		switch (align) {
		case Graphics.HCENTER: xOffset += this.width/2; break;
		case Graphics.RIGHT: xOffset += this.width; break;
		}
        final int lines = this.wrapper.lineCount;
        for (int i = 0; i < lines; ++i) {
            int begin;
            final int len;
            // Empty lines draw nothing but still advance y by one line.
            if ((len = (this.wrapper.lineBounds[i * 2 + 1] - (begin = this.wrapper.lineBounds[i * 2]))) != 0) {
                this.font.drawChars(g, this.wrapper.text, begin, len, this.x() + this.padX + xOffset, this.y() + this.padY + yOffset, Graphics.TOP | align, this.focused);
            }
            yOffset += this.font.height();
        }
    }

    public final boolean handleKey(int keyEvent, int keyCode) {
        return false;
    }
}
