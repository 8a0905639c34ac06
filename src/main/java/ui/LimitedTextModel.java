/*
 * A single-line text with a cursor. Both insert and setText keep the length at or below maxLength.
 */
package ui;

/**
 * A one-line text of at most maxLength characters.
 */
public final class LimitedTextModel implements TextModel {
    private final int maxLength;
    private StringBuffer text = new StringBuffer();
    private int cursor;

    public LimitedTextModel(int maxLength) {
        this.maxLength = maxLength;
    }

    public boolean moveLeft() {
        if (this.cursor == 0) {
            return false;
        }
        --this.cursor;
        return true;
    }

    public boolean moveRight() {
        if (this.cursor >= this.text.length()) {
            return false;
        }
        ++this.cursor;
        return true;
    }

    public boolean backspace() {
        if (this.cursor == 0) {
            return false;
        }
        this.text.deleteCharAt(--this.cursor);
        return true;
    }

    public boolean insert(char ch, boolean insertMode) {
        // Overwriting replaces the character under the cursor without moving it or checking the
        // length. This lets a pending multi-tap character keep cycling even when the text is full.
        if (!insertMode && this.cursor < this.text.length()) {
            this.text.setCharAt(this.cursor, ch);
            return true;
        }
        // When the text is full, insert returns false and leaves it unchanged.
        if (this.text.length() >= this.maxLength) {
            return false;
        }
        // The cursor stays put; ComponentBase moves it right afterwards when in insert mode.
        this.text.insert(this.cursor, ch);
        return true;
    }

    public char[] toChars() {
        return this.text.toString().toCharArray();
    }

    public String getText() {
        return this.text.toString();
    }

    public int getScrollY() {
        return this.text.length();
    }

    public void setText(String text) {
        this.text = new StringBuffer(text == null ? "" : text);
        // Too long a text is cut: with maxLength 5, "abcdefg" becomes "abcde" and the cursor ends
        // at 5.
        if (this.text.length() > this.maxLength) {
            this.text.setLength(this.maxLength);
        }
        this.cursor = this.text.length();
    }

    public int getCursor() {
        return this.cursor;
    }
}
