package ui;

/**
 * Core interface for text storage and manipulation in the UI framework.
 * 
 * <p>Implemented by {@link LimitedTextModel} and
 * {@link TextBuffer} (scrollable multi-line buffer).</p>
 */
public interface TextModel {
   // // // // // // // // // // // // // 
   //
   // Methods
   //
   // // // // // // // // // // // // // 
    /**
     * Moves the cursor one position to the left (west).
     * @return {@code true} if the cursor moved successfully
     */
    public boolean moveLeft();

    /**
     * Moves the cursor one position to the right (east).
     * @return {@code true} if the cursor moved successfully
     */
    public boolean moveRight();

    /**
     * Deletes the character before the cursor position.
     * @return {@code true} if a character was deleted
     */
    public boolean backspace();

    /**
     * Inserts a character at the cursor position.
     * 
     * @param ch         the character to insert
     * @param insertMode {@code true} to insert before the cursor,
     *                   {@code false} to replace the character at the cursor
     * @return {@code true} if the character was inserted/replaced
     */
    public boolean insert(char ch, boolean insertMode);

	/**
	 * TextField draws this array as is when no echo character is set and measures the cursor over
	 * its first getCursor() characters.
	 */
	public char[] toChars();

	/**
     * Returns the current text content as a String.
     * 
     * @return the text content
     */
	public String getText();

    /**
     * Returns the number of characters a text field draws from this model.
     * <p>{@link TextBuffer} always returns 0.</p>
     * 
     * @return the character count
     */
	public int getScrollY();

    /**
     * Sets the text content, replacing any existing content.
     * 
     * @param text the new text content
     */
	public void setText(String text);

    /**
     * Returns the current cursor position within the text.
     * 
     * @return the cursor offset (0-based, character index)
     */
	public int getCursor();
}
