/*
 * Lays out children left to right, each child's x being the sum of the widths added before it. The
 * row's y is copied to each child whenever it paints. focusIndex is -1 while no child has the
 * focus. Keys go to the focused child first.
 */
package ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Components side by side in one panel row. Left and right keys that the focused child does not
 * use move the focus between the focusable children.
 */
public final class Row extends Component {
    private final Vector children = new Vector();
    private int focusIndex = -1;

    public Row(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void add(Component child) {
        // Widths are summed when the child is added: widths 40 and 30 place the third child at 70.
        // Later width changes do not shift children.
        int childX = 0;
        for (int i = 0; i < this.children.size(); ++i) {
            childX += ((Component) this.children.elementAt(i)).width;
        }
        child.x = childX;
        child.parent = this;
        // The widget may still be null here; attach below passes the row's widget on to every
        // child once the row itself is attached.
        child.attach(this.widget);
        this.children.addElement(child);
        // The row becomes focusable as soon as it has one focusable child.
        this.focusable |= child.focusable;
    }

    public void attach(Widget widget) {
        super.attach(widget);
        for (int i = 0; i < this.children.size(); ++i) {
            ((Component) this.children.elementAt(i)).attach(widget);
        }
    }

    public void paint(Graphics g) {
        for (int i = 0; i < this.children.size(); ++i) {
            Component child = (Component) this.children.elementAt(i);
            // Giving the child the row's y makes child.y() equal to the row's own y(), since
            // Component.y() subtracts parent.y.
            child.y = this.y;
            child.paint(g);
        }
    }

    public void onFocus() {
        super.onFocus();
        // Because onBlur resets focusIndex to -1, a step of 1 focuses the first focusable child.
        this.moveFocus(1);
    }

    public void onBlur() {
        super.onBlur();
        if (this.focusIndex >= 0) {
            ((Component) this.children.elementAt(this.focusIndex)).onBlur();
        }
        this.focusIndex = -1;
    }

    public boolean handleKey(int keyEvent, int keyCode) {
        if (this.focusIndex >= 0 && ((Component) this.children.elementAt(this.focusIndex)).handleKey(keyEvent, keyCode)) {
            return true;
        }
        if (keyCode == -3 || keyCode == -4) {
            return this.moveFocus(keyCode == -3 ? -1 : 1);
        }
        return false;
    }

    private boolean moveFocus(int step) {
        // The scan stops at either end without wrapping. With no focusable child that way it
        // returns false and keeps the current focus.
        for (int i = this.focusIndex + step; i >= 0 && i < this.children.size(); i += step) {
            Component child = (Component) this.children.elementAt(i);
            if (child.focusable) {
                if (this.focusIndex >= 0) {
                    ((Component) this.children.elementAt(this.focusIndex)).onBlur();
                }
                this.focusIndex = i;
                child.onFocus();
                return true;
            }
        }
        return false;
    }
}
