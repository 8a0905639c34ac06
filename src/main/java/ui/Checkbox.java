package ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A checkbox component with optional icon rendering and radio-button-like grouping.
 * 
 * <p>Supports two modes:
 *   (1) text checkbox — drawn as a square box with check/cross lines;
 *   (2) icon checkbox — renders from a sprite sheet with checked/unchecked states.</p>
 */
public final class Checkbox extends Label {

    /** Whether this checkbox is currently checked. */
    public boolean checked;
    
    /** Size of the checkbox square or icon. */
    private int boxSize;
    
    private Image icon;
    private int iconIndex;
    private Checkbox peer;
    
    /**
     * Creates a text checkbox with the given label and initial state.
     * 
     * <p>The checkbox is drawn as a square of {@code (height - 3)} pixels
     * plus padding, positioned at the left of the label.</p>
     * 
     * @param text    the checkbox label
     * @param checked the initial checked state
     */
    public Checkbox(String text, boolean checked) {
        super(text);
        // The box is three pixels shorter than the label's line, and paint puts the text boxSize +
        // 10 pixels to the right, matching the added width.
        this.boxSize = super.height() - 3;
        this.width += this.boxSize + 10;
        this.checked = checked;
        this.focusable = true;
    }

    /**
     * Creates an icon checkbox from a sprite sheet.
     * 
     * <p>The checked state is drawn from the region at {@code offset},
     * the unchecked state from the region {@code size} pixels further right.</p>
     * 
     * @param icon     the sprite sheet image
     * @param size     the size of the square icon
     * @param offset   the source region offset into the sprite sheet
     */
	public Checkbox(Image icon, int size, int offset) {
        super("");
        this.boxSize = size;
        this.icon = icon;
        this.iconIndex = offset;
        // One pixel of border on each side of the icon.
        this.width = this.boxSize + 2;
        this.height = this.boxSize + 2;
        this.focusable = true;
	}

    /**
     * Links another checkbox as a radio-button peer — exclusive selection.
     * 
     * <p>If this checkbox is unchecked, it takes the opposite of the peer's state.</p>
     * 
     * @param other the peer checkbox to link with
     */
    public final void linkTo(Checkbox other) {
        this.peer = other;
        // Links one side only; call it on both boxes for a pair. Only an unchecked box takes the
        // opposite of the peer's state.
        if (!this.checked && other != null) {
			this.checked = !other.checked;
		}
    }

    public final void paint(Graphics g) {
        Widget.fillBox(g, this.bgColor(), this.x(), this.y(), this.width(), this.height());
        g.setColor(this.textColor());
        Font font = this.font;
        String str = super.text;
		int xOffset = this.boxSize + 10;
		int yOffset = 0;
		// 20 is Graphics.TOP | Graphics.LEFT.
		int anchor = 20;
		
		font.drawString(g, str, this.x() + this.padX + xOffset, this.y() + this.padY + yOffset, anchor);
		
		if (this.icon == null) {
			g.drawRect(this.x() + this.padX, this.y() + this.padY + 1, this.boxSize, this.boxSize);
	        if (this.checked) {
	            g.drawLine(this.x() + this.padX, this.y() + this.padY + 1, this.x() + this.padX + this.boxSize, this.y() + this.padY + this.boxSize + 1);
	            g.drawLine(this.x() + this.padX + this.boxSize, this.y() + this.padY + 1, this.x() + this.padX, this.y() + this.padY + this.boxSize + 1);
	        }
        } else {
			int iconIndex;
			if (this.checked) {
				iconIndex = this.iconIndex;
			} else {
				// Both states come from row 0 of the sheet; the unchecked image sits boxSize
				// pixels right of the checked one.
				iconIndex = this.iconIndex + this.boxSize;
			}
			int x_src = iconIndex, y_src = 0;
			int width = this.boxSize, height = this.boxSize;
	        g.drawRegion(this.icon, x_src, y_src, width, height, 0, this.x() + this.padX + 1, this.y() + 1, 20);
        }
        if (this.focused) {
            Widget.drawFrame(g, this.frameColor(), this.x(), this.y(), this.width() - 1, this.height() - 1);
        }
    }

    public final boolean handleKey(int keyEvent, int keyCode) {
        // Handled only when a peer is linked. Pressing checks this box and unchecks the peer. On
        // an already checked box the key is consumed with no change, so a pair cannot be left with
        // neither checked.
        if ((keyCode == -5 || keyCode == -6) && this.peer != null) {
            if (!this.checked) {
            	this.checked = !this.checked;
                this.peer.checked = !this.checked;
            }
            return true;
        }
        return false;
    }

    /**
     * Toggles the checked state of this checkbox.
     * 
     * <p>Convenience method for programmatic toggle — does not notify peers.</p>
     */
    public final void toggle() {
        // The peer is not changed, so both boxes of a pair can end up checked.
        this.checked = !this.checked;
    }
}
