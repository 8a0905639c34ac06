package ui;

/**
 * Utility class for word-wrapping text into fixed-width line bounds.
 * 
 * <p>Produces an array of [start, end) indices into the original text
 * for each wrapped line, allowing the caller to render only the
 * portions that fit within the available width.</p>
 */
final class TextWrapper {
    // // // // // // // // // // // // // 
    //
    // Fields
    //
    // // // // // // // // // // // // // 
    protected char[] text;
    /**
     * Pairs per line: [2i] is the start and [2i+1] the exclusive end. The array may be longer than
     * 2 * lineCount.
     */
    protected int[] lineBounds;
    public int lineCount;

    // // // // // // // // // // // // // 
    //
    // Methods
    //
    // // // // // // // // // // // // // 
    
    /**
     * Adds a line boundary to the lineBounds array.
     * 
     * <p>Grows the array as needed when more lines are added.</p>
     * 
     * @param start the start index of the line (inclusive)
     * @param end   the end index of the line (exclusive)
     */
    private void addBound(int start, int end) {
        // Grow array if needed (pairs of start, end)
        if (this.lineCount * 2 >= this.lineBounds.length) {
            // Grows from 2 to 6 to 14 ints, doubling plus one pair each time.
            int[] newBounds = new int[this.lineBounds.length * 2 + 2];
            System.arraycopy(this.lineBounds, 0, newBounds, 0, this.lineBounds.length);
            this.lineBounds = newBounds;
        }
        this.lineBounds[this.lineCount * 2] = start;
        this.lineBounds[this.lineCount * 2 + 1] = end;
        ++this.lineCount;
    }

    /**
     * Wraps a string into lines fitting the given maximum width.
     * 
     * <p>Results are stored in {@link #lineBounds} as pairs of [start, end)
     * indices into the original text. Newlines force line breaks.</p>
     * 
     * @param str      the text to wrap
     * @param font     the font for width measurement
     * @param maxWidth maximum line width in pixels
     */
    public final void wrap(String str, Font font, int maxWidth) {
        this.reset();
        // Null text, a null font or a width of zero or less leaves text and lineBounds null and
        // lineCount 0.
        if (str == null || font == null || maxWidth <= 0) return;
        int start = 0, lastBreak = -1, xStart = 0;
        int len = str.length();
        this.load(str);

        for (int i = 0; i < len; ++i) {
            char c;
            if ((c = this.text[i]) == '\n') {
                // Newline: force new line, consume the newline char
                this.addBound(start, i);
                xStart = 0;
                lastBreak = start = i + 1;
                // The stored copy keeps a space in place of the newline, so a string rebuilt from
                // text, as TextBlock.resize does, no longer holds it.
                this.text[i] = ' ';
            } else {
                if (c == ' ') {
                    lastBreak = i;
                    if (start == i) {
                        // Skip leading spaces at line start
                        ++start;
                        continue;
                    }
                }
                xStart += font.charWidth(c);
                if (xStart >= maxWidth) {
                    // Breaks at the last space on the line. The line ends at the space, or just
                    // after it when the space lies further back, and i is set so scanning
                    // continues from the new line.
                    if (lastBreak > start) {
                        int end;
                        if (lastBreak == i) {
                            end = lastBreak;
                            i = lastBreak;
                        } else if (lastBreak == i - 1) {
                            end = lastBreak;
                            i = lastBreak;
                        } else {
                            end = lastBreak + 1;
                            i = end - 1;
                        }
                        this.addBound(start, end);
                        xStart = 0;
                        lastBreak = end;
                        start = end;
                    } else {
                        // No space to break at: the current character starts the next line and is
                        // measured again there.
                        int end = i;
                        this.addBound(start, end);
                        xStart = 0;
                        lastBreak = end;
                        start = end;
                        i = end - 1;
                    }
                }
            }
        }
        // The last line is always added, so an empty string yields one line [0,0).
        this.addBound(start, len);
    }

    /**
     * Resets the wrapper state, clearing all line bounds and text.
     */
    private void reset() {
        this.lineBounds = null;
        this.text = null;
        this.lineCount = 0;
    }

    /**
     * Loads a string into the wrapper, converting to char array.
     * 
     * @param text the text to load
     */
    private void load(String text) {
        this.text = text.toCharArray();
        this.lineBounds = new int[2];
        this.lineCount = 0;
    }
}
