package ui;

import java.util.Vector;

/**
 * Text buffer with word-wrapped line rendering and cursor management.
 * 
 * <p>Implements {@link TextModel} for use in multiline text display.
 * Supports two wrap modes: character-level wrapping and word-boundary wrapping.</p>
 */
public final class TextBuffer implements TextModel {
    // Wrap mode: 1 = word wrap, 2 = character wrap
    public byte wrapMode = 1;
    /**
     * cursorPos is an index into buffer, and cursorOffset is its column within currentLine.
     * firstLine + viewLine names the wrapped line the cursor is on. When viewLine leaves
     * 0..visibleRows-1, the viewport scrolls by moving firstLine.
     */
    protected int cursorPos = 0;
    protected int cursorOffset = 0;
    protected int viewLine = 0;
    protected Vector lines;
    protected TextBuffer.Line currentLine;
    protected StringBuffer buffer;
    int visibleRows;
    int lineWidth;
    int firstLine = 0;
    private Gauge font;

    /**
     * Offsets into buffer. lineIndexAt treats end as inclusive, so a position equal to end matches
     * this line before the following one.
     */
    static class Line {
        public int start, end;
    }

    /**
     * Creates a new text buffer with the given font and view geometry.
     * 
     * @param font       the font used for character width measurements
     * @param visibleRows number of rows visible in the viewport
     * @param lineWidth   maximum pixel width for a single line
     */
    public TextBuffer(Gauge font, int visibleRows, int lineWidth) {
        this.buffer = new StringBuffer();
        this.lines = new Vector();
        this.visibleRows = visibleRows;
        this.lineWidth = lineWidth;
        this.font = font;
        this.firstLine = 0;
        this.cursorPos = 0;
        this.cursorOffset = 0;
        this.viewLine = 0;
        // Empty placeholder, so currentLine is not null before any text is laid out.
        this.currentLine = new Line() {
            {start=0;end=0;}
        };
    }

    /**
     * Recomputes line layout based on the current buffer content and {@link #wrapMode}.
     * 
     * <p>Clears existing lines and re-wraps the entire buffer.</p>
     */
    private void rewrap() {
        // An empty buffer leaves lines empty, so every lineIndexAt lookup returns -1 until text is
        // added.
        int bufLen = this.buffer.length();
        this.lines.removeAllElements();
        if (bufLen == 0) return;
        
        // Mode 2: character wrap — break lines at lineWidth boundary
        if (this.wrapMode == 2) {
            // Grows end while the characters from begin to end - 1 fit lineWidth. If 0..4 fit and
            // 0..5 do not, end reaches 6, the line is [0,5), and --end makes 5 the next begin.
            int end = 0;
            while (true) {
                final int begin = end;
                do {
                    ++end;
                } while (end <= this.buffer.length() && this.font.textFont.charsWidth(this.buffer.toString().toCharArray(), begin, end - begin) <= this.lineWidth);
                this.addLine(begin, end - 1);
                // Running past the buffer's end means the line just added holds the rest of the
                // text.
                if (end > this.buffer.length()) return;
                --end;
            }
        } else if (this.wrapMode == 1) {
            // Mode 1: word wrap — break at last whitespace before overflow
            int start = 0;
            int lastBreak = -1;
            // Starts at one pixel, so a line breaks once its glyph widths reach lineWidth - 1.
            int xStart = 1;
            for (int i = 0; i < bufLen; ++i) {
                char c;
                // A newline ends the line before itself and belongs to neither line.
                if ((c = this.buffer.charAt(i)) == 10) {
                    this.addLine(start, i);
                    xStart = 1;
                    start = i + 1;
                    lastBreak = start;
                } else {
                    // Spaces record a break point. A space at the start of a line is skipped and
                    // not measured.
                    if (c == 32) {
                        lastBreak = i;
                        if (start == i) {
                            ++start;
                            continue;
                        }
                    }
                    xStart += this.font.textFont.charWidth(c);
                    if (xStart >= this.lineWidth) {
                        // Break after the last space if the line has one, otherwise before the
                        // current character. Setting i to end - 1 makes the loop resume at end.
                        int end = (lastBreak > start) ? lastBreak + 1 : i;
                        this.addLine(start, end);
                        xStart = 1;
                        start = end;
                        lastBreak = end;
                        i = end - 1;
                    }
                }
            }
            // The remaining text always closes a final line, which is empty after a trailing
            // newline.
            this.addLine(start, bufLen);
        }
    }

    /**
     * Adds a line boundary to the lines vector.
     * 
     * @param lineStart the start offset of the line
     * @param lineEnd   the end offset of the line (exclusive)
     */
    private void addLine(final int lineStart, final int lineEnd) {
        this.lines.addElement(new Line() {
        	{start=lineStart;end=lineEnd;}
        });
    }

    /**
     * Moves the cursor one position to the left.
     * <p>Convenience method equivalent to {@code moveCursor(-1, 0)}.</p>
     * 
     * @return {@code true} if the cursor moved successfully
     */
    public final boolean moveLeft() {
        return this.moveCursor(-1, 0);
    }

    /**
     * Moves the cursor one position to the right.
     * <p>Convenience method equivalent to {@code moveCursor(1, 0)}.</p>
     * 
     * @return {@code true} if the cursor moved successfully
     */
    public final boolean moveRight() {
        return this.moveCursor(1, 0);
    }

    /**
     * Moves the cursor by the given horizontal and vertical delta.
     * 
     * <p>When {@code vDelta == 0}, moves horizontally within the current line.
     * When {@code vDelta != 0}, moves vertically through the wrapped line layout.</p>
     * 
     * @param hDelta horizontal movement delta (negative = left, positive = right)
     * @param vDelta vertical movement delta (negative = up, positive = down)
     * @return {@code true} if the move was successful
     */
    private boolean moveCursor(int hDelta, int vDelta) {
        int lineCount = this.lines.size();
        
        // Horizontal movement
        if (vDelta == 0) {
            // Stepping before 0 or past the buffer end clamps and returns false. This is how
            // moveLeft at the start reports no move.
            this.cursorPos += hDelta;
            if (this.cursorPos < 0) {
                this.cursorPos = 0;
                return false;
            }
            // Clamp to buffer end
            if (this.cursorPos > this.buffer.length()) {
                this.cursorPos = this.buffer.length();
                return false;
            }
            // Find which wrapped line contains the new cursor position
            int lineIdx;
            // -1 only while there are no lines, leaving currentLine and the viewport as they were.
            if ((lineIdx = this.lineIndexAt(this.cursorPos)) == -1) {
                return false;
            }
            this.currentLine = (TextBuffer.Line) this.lines.elementAt(lineIdx);
            // If cursor is at end of a wrapped line but not the last line, move to start of next
            // line; a newline between them keeps the cursor at the end of this one
            if (this.cursorPos == this.currentLine.end && lineIdx != lineCount - 1 && ((TextBuffer.Line) this.lines.elementAt(lineIdx + 1)).start == this.cursorPos) {
                this.currentLine = (TextBuffer.Line) this.lines.elementAt(++lineIdx);
            }
            // Calculate column offset within the current line
            this.cursorOffset = this.cursorPos - this.currentLine.start;
            // Scroll viewport if needed
            if (this.firstLine + this.viewLine != lineIdx) {
                // The viewport scrolls by only one line here, so this handles moves of at most one
                // line per call.
                this.viewLine += lineIdx - (this.firstLine + this.viewLine);
                if (this.viewLine >= this.visibleRows) {
                    // Cursor below viewport — scroll down
                    ++this.firstLine;
                    --this.viewLine;
                } else if (this.viewLine < 0) {
                    // Cursor above viewport — scroll up
                    if (this.firstLine > 0) {
                        --this.firstLine;
                    }
                    ++this.viewLine;
                }
            }
        }

        // Vertical movement
        if (vDelta != 0 && lineCount != 0) {
            // Going down past the last line undoes the step and still returns true.
            this.viewLine += vDelta;
            if (vDelta > 0) {
                // Moving down
                if (this.viewLine + this.firstLine >= lineCount) {
                    // At last line — cannot go further
                    --this.viewLine;
                    return true;
                }
                if (this.viewLine >= this.visibleRows) {
                    // Scroll viewport down
                    ++this.firstLine;
                    --this.viewLine;
                }
                try {
                    this.currentLine = (TextBuffer.Line) this.lines.elementAt(this.firstLine + this.viewLine);
                } catch (ArrayIndexOutOfBoundsException e) {
                    return false;
                }
            }
            if (vDelta < 0) {
                // Moving up
                if (this.viewLine < 0) {
                    // At top of viewport — scroll up
                    if (this.firstLine > 0) {
                        --this.firstLine;
                    }
                    this.viewLine = 0;
                }
                try {
                    this.currentLine = (TextBuffer.Line) this.lines.elementAt(this.firstLine + this.viewLine);
                } catch (ArrayIndexOutOfBoundsException e) {
                    return false;
                }
            }
            // Restore cursor column offset, clamped to line width
            if (this.currentLine.start + this.cursorOffset > this.currentLine.end) {
                this.cursorPos = this.currentLine.end;
                this.cursorOffset = this.currentLine.end - this.currentLine.start;
            } else {
                this.cursorPos = this.currentLine.start + this.cursorOffset;
            }
        }
        return true;
    }

    public final boolean backspace() {
        // Moves left, then deletes the character now under the cursor, which is the one before the
        // original position. At position 0 moveLeft fails and nothing is deleted.
        if (this.moveLeft() && this.deleteAtCursor()) {
            return true;
        }
        return false;
    }

    /**
     * Deletes the character at the current cursor position.
     * 
     * <p>Re-wraps the buffer and repositions the cursor after deletion.</p>
     * 
     * @return {@code true} if a character was deleted
     */
    private boolean deleteAtCursor() {
        if (this.cursorPos < 0) {
			return false;
		}
        if (this.cursorPos >= this.buffer.length()) {
			return false;
		}
        this.buffer.deleteCharAt(this.cursorPos);
        // The cursor stays where the character was, also when its line held only that one.
        this.rewrap();
        // A zero move only recomputes currentLine, cursorOffset and the viewport against the new
        // layout.
        this.moveCursor(0, 0);
        return true;
    }

    /**
     * Inserts a character at the cursor position.
     * 
     * <p>With {@code insertMode} set, inserts before the cursor.
     * Otherwise replaces the character at the cursor position,
     * unless at end of buffer where it inserts instead.</p>
     * 
     * @param ch         the character to insert
     * @param insertMode {@code true} for insert mode, {@code false} for overwrite mode
     * @return {@code true} if the character was inserted/replaced
     */
    public final boolean insert(char ch, boolean insertMode) {
        if (this.cursorPos < 0) {
			this.cursorPos = 0;
		}
        // Overwriting at the buffer end becomes an insert, since setCharAt needs an index below
        // the length. The cursor is not advanced here; TextField calls moveRight itself.
        if (!insertMode && this.cursorPos == this.buffer.length()) {
			insertMode = true;
		}
        if (insertMode) {
			this.buffer.insert(this.cursorPos, ch);
		} else {
			this.buffer.setCharAt(this.cursorPos, ch);
		}
        this.rewrap();
        return true;
    }

    public final String getText() {
        return this.buffer.toString();
    }

    /**
     * Always returns 0 for text buffers.
     * 
     * @return always {@code 0}
     */
    public final int getScrollY() {
        return 0;
    }

    /**
     * Sets the text content, rebuilds line layout, and resets the cursor to end.
     * 
     * @param text the new text content; null creates an empty buffer
     */
    public final void setText(String text) {
        if (text == null) {
			this.buffer = new StringBuffer();
		} else {
			this.buffer = new StringBuffer(text);
		}
        this.rewrap();
        // The cursor goes to the end with the viewport scrolled to it. For empty text no line
        // exists, so it stays at 0 with the viewport at the top.
        this.setCursor(this.buffer.length());
    }

    /**
     * Finds the wrapped line index that contains the given buffer position.
     * 
     * @param pos the buffer position to search for
     * @return the zero-based line index, or -1 if not found
     */
    private int lineIndexAt(int pos) {
        // The first match wins, so a position shared by two adjacent lines resolves to the earlier
        // one.
        int count = this.lines.size();
        for (int i = 0; i < count; ++i) {
            TextBuffer.Line line = (TextBuffer.Line) this.lines.elementAt(i);
            if (pos >= line.start && pos <= line.end) {
                return i;
            }
        }
        return -1;
    }

    public final char[] toChars() {
        // Builds a new array on every call.
        return this.buffer.toString().toCharArray();
    }

    /**
     * Returns the current cursor position within the buffer.
     * 
     * @return the cursor offset (0-based, buffer character index)
     */
    public final int getCursor() {
        return this.cursorPos;
    }

    /**
     * Sets the cursor position and scrolls the viewport to show it.
     * 
     * @param pos the target cursor position (buffer character index)
     * @return {@code true} if the position was valid
     */
    private boolean setCursor(int pos) {
        // Resets the viewport to the top, then walks down one row at a time. With visibleRows 3
        // and line 5, this ends with firstLine 3 and viewLine 2.
        this.cursorPos = pos;
        this.firstLine = 0;
        this.viewLine = 0;
        this.cursorOffset = 0;
        this.currentLine = new Line() {
            {start=0;end=0;}
        };
        int lineIdx;
        if ((lineIdx = this.lineIndexAt(pos)) == -1) {
			return false;
		}
        this.currentLine = (TextBuffer.Line) this.lines.elementAt(lineIdx);
        // Scroll viewport to show the target line
        int targetRow = lineIdx;
        int currentRow = this.firstLine + this.viewLine;
        while (currentRow != targetRow) {
            ++this.viewLine;
            if (this.viewLine >= this.visibleRows) {
                ++this.firstLine;
                --this.viewLine;
            }
            currentRow = this.firstLine + this.viewLine;
        }
        this.cursorOffset = pos - this.currentLine.start;
        return true;
    }
}
