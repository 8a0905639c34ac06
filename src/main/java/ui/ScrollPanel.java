package ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A vertical panel that hosts child components with scrolling support.
 * 
 * <p>Keyboard up/down navigates between focusable children. When all children
 * fit, they are anchored with configurable vertical alignment; otherwise,
 * the panel scrolls to keep the selected child visible.</p>
 */
public final class ScrollPanel extends Component {
    // // // // // // // // // // // // // 
    //
    // Fields
    //
    // // // // // // // // // // // // // 
    public Vector children = null;
    public int selectedIndex = -1; // -1 = nothing selected
    /**
     * The sum of child heights as they were when added; later height changes are not reflected.
     */
    public int contentHeight = 0;
    protected int scrollOffset = 0;
    protected boolean needsScrollFix = false;
    /**
     * 1 top, 2 middle, 3 bottom. Applies when the content ends inside the viewport.
     */
    public int verticalAlign = 1;

    // // // // // // // // // // // // // 
    //
    // Constructors
    //
    // // // // // // // // // // // // // 
    /**
     * Creates a new scrollable panel at the given position and dimensions.
     * 
     * <p>The panel is focusable by default. Children must be added via {@link #add}.</p>
     * 
     * @param x       the X position
     * @param y       the Y position
     * @param width   the panel width
     * @param height  the panel height (visible viewport)
     */
    public ScrollPanel(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.children = new Vector();
        super.focusable = true;
    }

    // // // // // // // // // // // // // 
    //
    // Methods
    //
    // // // // // // // // // // // // // 
    public final void paint(Graphics g) {
        super.widget.setClip(g, this.x(), this.y(), this.width, this.height);
        int yInc = 0;
        // With height 100, content 60 and middle alignment, children start 20 pixels down.
        if (this.scrollOffset + this.height > this.contentHeight) {
            switch (this.verticalAlign) {
                case 1: break; // top
                case 2: yInc += (this.height - this.contentHeight) / 2; break;            // middle
                case 3: yInc += this.height - this.contentHeight; break; // bottom
            }
        }
        int yPos = this.y + yInc;
        // Runs before children are positioned, so a new selection's scroll applies in this same
        // paint.
        this.updateScroll();
        final int count = this.children.size();
        final int bottom = this.y + this.height;
        for (int i = 0; i < count; ++i) {
            Component child = (Component) this.children.elementAt(i);
            final int h = child.height();
            // Children stack in add order and their y is recomputed on every paint. Only those
            // overlapping the viewport are painted.
            child.y = yPos - this.scrollOffset;
            final int childBottom = child.y + h;
            child.visible = (childBottom > this.y && child.y < bottom);
            if (child.visible) {
                child.paint(g);
            }
            yPos += h;
        }
        super.widget.clipToBounds(g);
    }

    public final boolean handleKey(int keyEvent, int keyCode) {
        // The selected child sees the key first; a key it consumes does no navigation.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.children.size() && ((Component) this.children.elementAt(this.selectedIndex)).handleKey(keyEvent, keyCode)) {
            return true;
        }
        if (keyCode == -1) {
            final int prevFocusable = this.findPrevFocusable();
            if (prevFocusable >= 0) {
                return this.select(prevFocusable);
            }
            // With no focusable child above, scroll up 10 pixels. Once scrolling up is no longer
            // possible, select(-1) clears the selection.
            return this.scrollUp() || this.select(prevFocusable);
        } else {
            // Down selects the next focusable child, else scrolls down, but never clears the
            // selection.
            if (keyCode == -2) {
                final int nextFocusable = this.findNextFocusable();
                if (nextFocusable != -1) {
                    return this.select(nextFocusable);
                }
                return this.scrollDown();
            }
            return false;
        }
    }

    /**
     * Appends a child component to this panel.
     * 
     * @param child the component to add
     */
    public final void add(Component child) {
        // contentHeight grows by the child's height at the time it is added.
        child.attach(super.widget);
        child.parent = this;
        this.children.addElement(child);
        this.contentHeight += child.height();
    }

    public final void clear() {
        this.children.removeAllElements();
        this.selectedIndex = -1;
        this.contentHeight = 0;
        this.scrollOffset = 0;
    }

    /**
     * Scrolls the content upward by 10 pixels.
     * <p>Only has effect if content extends above the visible area.</p>
     * 
     * @return {@code true} if scroll was performed
     */
    private boolean scrollUp() {
        if ((this.getScrollState() & 0x1) > 0) {
            // Steps up 10 pixels, or whatever is left, so the offset never goes below 0.
            this.scrollOffset -= (this.scrollOffset > 10) ? 10 : this.scrollOffset;
            return true;
        }
        return false;
    }

    /**
     * Scrolls the content downward by up to 10 pixels.
     * <p>Only has effect if content extends below the visible area.</p>
     * 
     * @return {@code true} if scroll was performed
     */
    private boolean scrollDown() {
        if ((this.getScrollState() & 0x2) > 0) {
            final int remaining = this.contentHeight - this.height - this.scrollOffset;
            // The step is capped at what is left. With content 250, height 100 and offset 145, the
            // step is 5, ending at 150.
            this.scrollOffset += 10 - ((remaining < 10) ? (10 - remaining) : 0);
            return true;
        }
        return false;
    }

    /**
     * Returns the current scroll state as a bit mask.
     * <p>Bit 0 ({@code 0x1}) = can scroll up.<br>
     * Bit 1 ({@code 0x2}) = can scroll down.</p>
     * 
     * @return the scroll state bit mask (0 = no scrolling possible)
     */
    protected final int getScrollState() {
        // 0x1 means there is content above the viewport; 0x2 means there is content below it.
        int result = 0;
        if (this.scrollOffset > 0) result = 1;
        if (this.scrollOffset + this.height < this.contentHeight) result |= 2;
        return result;
    }

    /**
     * Finds the previous focusable child (searching upward from current selection).
     * 
     * @return the index of the previous focusable child, or -1 if none
     */
    private int findPrevFocusable() {
        int result = -1;
        // With selectedIndex -1 the loop starts below 0 and finds nothing.
        if (this.selectedIndex == 0) return -1;

        Component child;
        for (int i = this.selectedIndex - 1; i >= 0; --i) {
            if ((child = (Component) this.children.elementAt(i)).focusable) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Finds the next focusable child (searching downward from current selection).
     * 
     * @return the index of the next focusable child, or -1 if none
     */
    private int findNextFocusable() {
        int result = -1;
        Component child = null;
        // With selectedIndex -1 the search starts at 0, so the first down press selects the first
        // focusable child.
        if (this.selectedIndex == this.children.size()) return -1;

        for (int i = this.selectedIndex + 1; i < this.children.size(); ++i) {
            if ((child = (Component) this.children.elementAt(i)).focusable) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Selects the child at the given index, deselecting the previous selection.
     * 
     * <p>Calls {@link Component#onBlur()} on the previous child and
     * {@link Component#onFocus()} on the newly selected child.</p>
     * 
     * @param index the index of the child to select
     * @return {@code true} if selection changed
     */
    public final boolean select(int index) {
        // The same index returns false with no focus calls. -1 only blurs the current child. Any
        // other index must be a valid child index.
        if (index != this.selectedIndex) {
            if (this.selectedIndex >= 0 && this.selectedIndex < this.children.size()) {
                Component prev = (Component) this.children.elementAt(this.selectedIndex);
                prev.onBlur();
            }
            this.selectedIndex = index;
            if (this.selectedIndex >= 0) {
                Component current = (Component) this.children.elementAt(this.selectedIndex);
                current.onFocus();
                this.markScrollDirty();
            }
            return true;
        }
        return false;
    }

    /**
     * Marks the scroll position as needing recalculation.
     * <p>Called when the active child changes to re-anchor scroll.</p>
     */
    private void markScrollDirty() {
        this.needsScrollFix = true;
    }

    /**
     * Updates the scroll offset to keep the currently selected child visible.
     */
    private void updateScroll() {
        if (this.needsScrollFix) {
            final int viewHeight = this.height();
            if (this.selectedIndex >= 0 && this.selectedIndex < this.children.size()) {
                // childY is measured from the viewport top. A child above the view is scrolled to
                // the top edge and one below it to the bottom edge: viewHeight 100 and a child
                // spanning 90..130 move the offset by 30.
                int childY = -this.scrollOffset;
                for (int i = 0; i < this.selectedIndex; ++i) {
                    childY += ((Component) this.children.elementAt(i)).height();
                }
                final int childBottom = childY + ((Component) this.children.elementAt(this.selectedIndex)).height();
                final boolean fitVisible = childBottom > 0 && childY < viewHeight && childBottom <= viewHeight && childY >= 0;
                if (!fitVisible) {
                    if (childY < 0) {
                        this.scrollOffset -= 0 - childY;
                    } else {
                        this.scrollOffset += childBottom - viewHeight;
                    }
                }
            }
            this.needsScrollFix = false;
        }
    }
}
