package ui;

/**
 * Base of the text inputs (TextField, Gauge): keypad multi-tap entry. A key pressed again within a
 * second cycles the character just typed, which stays under the cursor (insertMode off) until
 * another key commits it.
 */
public abstract class ComponentBase extends Component {
    /** Set while a text input has the focus; the soft keys then show the input mode and clear. */
    public static boolean transitioning;
    /** Input mode: 1 Latin, 2 Cyrillic, 3 digits. */
    public static int transitionKind = 2;

    private static final String[] LATIN = {" 0", ".,?!-1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    private static final String[] CYRILLIC = {" 0", ".,?!-1", "\u0430\u0431\u0432\u04332", "\u0434\u0435\u0451\u0436\u04373", "\u0438\u0439\u043a\u043b4", "\u043c\u043d\u043e\u043f5", "\u0440\u0441\u0442\u04436", "\u0444\u0445\u0446\u04477", "\u0448\u0449\u044a\u044b8", "\u044c\u044d\u044e\u044f9"};

    public boolean insertMode = true;
    /** Keypad entry is on. */
    public boolean numeric = true;
    public int alignment = 4;
    public int lastKey;
    private int tapIndex;
    private long lastKeyTime;

    protected ComponentBase(int height) {
        this.height = height;
        this.focusable = true;
    }

    /** The text the input edits. */
    protected abstract TextModel getModel();

    public final boolean handleKey(int keyEvent, int keyCode) {
        if (keyCode == 0) {
        	return false;
        }
        boolean result = false;
        this.beginKey();
        if (!this.insertMode && this.isMoveKey(keyCode)) {
			this.getModel().moveRight();
		}
        final boolean insert = this.insertMode;
        if (keyCode == -3) {
            this.getModel().moveLeft();
            result = true;
        }
        if (keyCode == -4) {
            this.getModel().moveRight();
            result = true;
        }
        if (this.numeric) {
            if (keyCode == 42 || keyCode == -8 || keyCode == -7) {
                this.getModel().backspace();
                result = true;
            }
            if (keyCode == 35 || (keyCode >= 48 && keyCode <= 57)) {
                char map;
                if ((map = keyToChar(keyCode)) == 0) {
                	return false;
                }
                this.getModel().insert(map, insert);
                if (this.insertMode) {
                	this.getModel().moveRight();
                }
                result = true;
            }
        }
        this.endKey();
        this.lastKey = keyCode;
        return result;
    }

    public int bgColor() {
        return this.widget.fillColor;
    }

    public void onFocus() {
        super.onFocus();
        transitioning = true;
    }

    public void onBlur() {
        super.onBlur();
        transitioning = false;
    }

    protected final void beginKey() {
        transitioning = true;
    }

    protected final void endKey() {
        this.lastKeyTime = System.currentTimeMillis();
    }

    /**
     * True when the key commits the pending character: another key, or the same one after a
     * second. Input goes back to inserting.
     */
    protected final boolean isMoveKey(int key) {
        if (key == this.lastKey && System.currentTimeMillis() - this.lastKeyTime < 1000L) {
            return false;
        }
        this.insertMode = true;
        return true;
    }

    /**
     * The character of a digit key in the current mode, or 0. In Latin and Cyrillic it leaves the
     * character pending (insertMode off) so the next press of the key can cycle it.
     */
    protected final char keyToChar(int key) {
        if (key < 48 || key > 57) {
            return 0;
        }
        if (transitionKind == 3) {
            return (char) key;
        }
        String chars = (transitionKind == 1 ? LATIN : CYRILLIC)[key - 48];
        this.tapIndex = this.insertMode ? 0 : (this.tapIndex + 1) % chars.length();
        this.insertMode = false;
        return chars.charAt(this.tapIndex);
    }
}
