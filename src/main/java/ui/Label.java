package ui;

import javax.microedition.lcdui.Graphics;

/**
 * A single or dual label component.
 *
 * <p>Without {@link #rightText} the width follows the text; with it,
 * the right text is placed at the right edge.</p>
 */
public class Label extends Component {
        protected String text;
        protected String rightText;
        /**
         * Offset of rightText from the left edge; set only when rightText is present.
         */
        protected int rightX = 0;

   // // // // // // // // // // // // // 
   //
   // Constructors
   //
   // // // // // // // // // // // // // 

        /**
         * Creates a simple single-line label.
         *
         * @param text the label content
         */
        public Label(String text) {
            this.text = text;
            this.rightText = null;
            // layout needs text, and in the dual form width, set before this call.
            this.resize(Display2.start);
        }

        /**
         * Creates a dual-text label (label + right-aligned value).
         *
         * <p>The right text ends {@code rightPad} pixels before the right edge.</p>
         *
         * @param text primary label text
         * @param rightText right-aligned value text
         * @param width total widget width in pixels
         */
        public Label(String text, String rightText, int width) {
            this.text = text;
            this.rightText = rightText;
            this.width = width;
            this.resize(Display2.start);
        }

   // // // // // // // // // // // // // 
   //
   // Methods
   //
   // // // // // // // // // // // // // 
        
        public final void layout() {
            if (this.rightText == null) {
                // Single form: width follows the text. Height is always one font line.
                this.width = this.font.stringWidth(this.text);
            } else {
                // rightPad is inherited. With width 120, right text 30 pixels wide and rightPad 4,
                // rightX is 86.
                this.rightX = this.width - this.font.stringWidth(this.rightText) - this.rightPad;
            }
            this.height = this.font.height();
        }

        public final void resize(Font font) {
            super.resize(font);
            this.layout();
        }
    
        /**
         * Changes the primary text of this label.
         * 
         * @param s the new label text
         */
        public final void setText(String s) {
            this.text = s;
            // In the dual form only rightX is recomputed; width stays as given.
            this.layout();
        }

        /**
         * Paints this label: fills background, draws text (and right-aligned text if present).
         * 
         * @param screen the graphics context
         */
        public void paint(Graphics screen) {
            Widget.fillBox(screen, this.bgColor(), this.x(), this.y(), this.width(), this.height());
            screen.setColor(this.textColor());
            this.font.drawString(screen, this.text, this.x() + this.padX, this.y() + this.padY, Graphics.TOP | Graphics.LEFT);
            if (this.rightText != null) {
                // rightX is measured from x() without padX.
                this.font.drawString(screen, this.rightText, this.x() + this.rightX, this.y() + this.padY, Graphics.TOP | Graphics.LEFT);
            }
        }

        public boolean handleKey(int keyEvent, int keyCode) {
            return false;
        }
}
