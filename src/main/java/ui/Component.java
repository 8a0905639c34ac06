package ui;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle of a panel, painted in the Widget it is attached to. x and offsetX are relative to
 * the parent's left edge; y is in the parent's own coordinates (ScrollPanel and Row set it), so
 * x() and y() give the absolute position.
 */
public abstract class Component {
    public int x;
    public int y;
    public int width;
    public int height;
    public Font font;
    public int padX;
    public int padY;
    public int rightPad = 4;
    public int offsetX;
    public int textColor = 16777215;
    public int highlightColor;
    public int focusOrder;
    public boolean focusable;
    public boolean focused;
    public boolean visible = true;
    public Component parent;
    protected Widget widget;

    public void attach(Widget widget) {
        this.widget = widget;
    }

    public final int x() {
        return (this.parent != null ? this.parent.x() : (this.widget != null ? this.widget.x : 0)) + this.x + this.offsetX;
    }

    public final int y() {
        return (this.parent != null ? this.parent.y() - this.parent.y : (this.widget != null ? this.widget.y : 0)) + this.y;
    }

    public final int width() {
        return this.width;
    }

    public final int height() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * Gives the component its width and its text indent.
     */
    public final void setPosition(int width, int padX) {
        this.width = width;
        this.padX = padX;
    }

    /**
     * Makes the component a row of the given height, its text centred in it.
     */
    public final void setSpacing(int height) {
        this.padY = (height - this.font.height()) / 2;
        this.height = height;
    }

    /** Transparent: the panel shows through. */
    public int bgColor() {
        return -1;
    }

    public int textColor() {
        return this.textColor;
    }

    public int frameColor() {
        return this.focused ? this.widget.highlightColor : this.widget.borderColor;
    }

    public void resize(Font font) {
        this.font = font;
    }

    public void onFocus() {
        this.focused = true;
    }

    public void onBlur() {
        this.focused = false;
    }

    public abstract void paint(Graphics g);

    public abstract boolean handleKey(int keyEvent, int keyCode);
}
