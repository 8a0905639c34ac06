package ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class for rectangular screen areas.
 * 
 * <p>Provides positional and dimensional attributes, a back-buffer for
 * double-buffered rendering, and a color theme palette. Subclasses implement
 * {@link #paintContent(Graphics)} and {@link #paintOverlay(Graphics)}.</p>
 */
public abstract class Widget {
	
   // // // // // // // // // // // // // 
   //
   // Fields
   //
   // // // // // // // // // // // // // 
        protected int x;
        protected int y;
        protected int width;
        protected int height;
        /**
         * Off-screen image sized width by height, or null under Display2.doubleBuffered, in which case
         * render paints straight to the screen.
         */
        protected Image buffer;

		/** Background fill color (RGB), or {@code -1} for transparent. */
        protected int bgColor = -1;
        
        /** Border outline color (RGB). */
        protected int borderColor = 65535;
        
        /** Fill color (RGB). */
        protected int fillColor = 16777215;
        
        /** Shadow color (RGB). */
        protected int shadowColor = 2368548;
        
        /** Highlight color (RGB). */
        protected int highlightColor = 65535;
        
        /** Accent color (RGB). */
        protected int accentColor = 16744448;
        
        /** Associated scroll panel. */
        protected ScrollPanel scrollBar;
        
        public boolean highlighted = false;
        
        public boolean armed = false;

   // // // // // // // // // // // // // 
   //
   // Constructors
   //
   // // // // // // // // // // // // // 
        
        /**
         * Creates a new widget with the given position and dimensions.
         *
         * <p>Allocates an off-screen buffer unless {@link Display2#doubleBuffered} is true.</p>
         *
         * @param x the X coordinate of the widget's top-left corner
         * @param y the Y coordinate of the widget's top-left corner
         * @param width the width of the widget in pixels
         * @param height the height of the widget in pixels
         */
        public Widget(int x, int y, int width, int height) {
            // The buffer is sized here, so later changes to width or height do not resize it.
            this.x = x;
            this.y = y;
            this.width  = width;
            this.height = height;
            if (!Display2.doubleBuffered) {
                this.buffer = Image.createImage(width, height);
            }
        }

   // // // // // // // // // // // // // 
   //
   // Methods
   //
   // // // // // // // // // // // // // 

        /**
         * Paints the widget's content.
         *
         * @param g the graphics context to paint on
         */
        public abstract void paintContent(Graphics g);

        /**
         * Paints an overlay layer.
         *
         * @param g the graphics context to paint on
         */
        public abstract void paintOverlay(Graphics g);
        
        /**
         * Paints the widget's background into the back-buffer.
         * <p>Sets clip to widget bounds, fills with {@link #bgColor} if not transparent.</p>
         *
         * @param g the graphics context to paint on
         */
        public void paintBackground(Graphics g) {
            // Clip to widget bounds, then fill with background color
            this.clipToBounds(g);
            if (this.bgColor != -1) { // -1 = transparent
                g.setColor(this.bgColor);
                g.fillRect(this.x, this.y, this.width, this.height);
            }
        }

        /**
         * Renders the complete widget to the given graphics context.
         *
         * <p>If {@link #buffer} is non-null, renders to an off-screen image
         * and then blits the result to {@code screen}.</p>
         *
         * <p>The rendering order is: (1) background, (2) content, (3) scrollbar.</p>
         *
         * @param screen the screen graphics context to render to
         */
        public final void render(Graphics screen) {
            Graphics g = screen;
            // The caller's color is saved and restored around painting.
            final int color = g.getColor();
            if (this.buffer != null) {
                g = this.buffer.getGraphics();
                // The buffer holds the widget alone, with its top-left corner at the origin.
                g.translate(-this.x, -this.y);
            }
            this.paintBackground(g);
            // Clip again, since an overriding paintBackground may leave a different clip.
            this.clipToBounds(g);
            this.paintContent(g);
            if (this.scrollBar != null) {
				this.scrollBar.paint(g);
			}
            g.setColor(color);
            if (g != screen) {
                // 20 is Graphics.TOP | Graphics.LEFT.
                screen.drawImage(this.buffer, this.x, this.y, 20);
            }
        }

        /**
         * Paints up/down scroll arrows when the scroll panel can scroll in that direction.
         * <p>Draws pixel-art triangle arrows for scroll navigation.</p>
         *
         * @param g the graphics context to paint on
         */
        protected final void paintScrollArrows(Graphics g) {
            if (this.scrollBar == null) return;
            final int state;
            // Bit 0x1 draws the up arrow 16 pixels above the screen bottom and bit 0x2 the down
            // arrow on the bottom row, both centred horizontally.
            if ((state = this.scrollBar.getScrollState()) == 0) return;
            
            if ((state & 0x1) > 0) {
                drawArrow(g, Display2.screenWidth / 2, Display2.screenHeight - 16, 7, 1, 0xf26522);
            }
            if ((state & 0x2) > 0) {
                drawArrow(g, Display2.screenWidth / 2, Display2.screenHeight - 1, 7, 2, 0xf26522);
            }
        }

        /**
         * Draws a pixel-art arrow (up or down) at the given position.
         *
         * @param g the graphics context
         * @param x the starting X coordinate
         * @param y the starting Y coordinate
         * @param sz the size of the arrow
         * @param dir the direction (1=up, 2=down)
         * @param color the arrow color, or -1 to keep the current color
         */
        private static void drawArrow(Graphics g, int x, int y, int sz, int dir, int color) {
			// Row i spans from x - i to x + i, so a size of 7 gives rows 1 to 13 pixels wide.
			// Direction 1 grows downward from the tip and points up; direction 2 grows upward and
			// points down.
			int d = 1; // 1=down, -1=up
        	if (dir == 2) d = -1;
            if (color != -1) g.setColor(color);
			for (int i=0; i<sz; i++) {
				g.drawLine(x, y, x+(2*i), y);
				x--;
				y += d;
			}
        }
        
        /**
         * Handles a key event.
         * 
         * @param keyEvent the game-action bit of the key held
         * @param keyCode the numeric key code
         * @return {@code true} if the key was handled
         */
        public boolean handleKey(int keyEvent, int keyCode) {
            return false;
        }
        
        /**
         * Returns whether this widget is interactive.
         * <p>Returns false by default.</p>
         * 
         * @return whether the widget is interactive
         */
        public boolean isInteractive() {
            return false;
        }
        
        /**
         * Sets the clip region on the given graphics context to this widget's bounds.
         * 
         * @param graphics the graphics context to clip
         */
        protected final void clipToBounds(Graphics graphics) {
            this.setClip(graphics, this.x, this.y, this.width, this.height);
        }

        /**
         * Sets a clip region intersection of this widget's bounds with the given area.
         * 
         * @param graphics the graphics context to clip
         * @param clipX the x coordinate of the requested clip
         * @param clipY the y coordinate of the requested clip
         * @param clipW the width of the requested clip
         * @param clipH the height of the requested clip
         */
        protected final void setClip(Graphics graphics, final int clipX, final int clipY, final int clipW, final int clipH) {
            // The clip is where the two areas overlap. A widget at (10,10) sized 100 by 50 with a
            // request of (20,20,100,50) clips to (20,20,90,40).
            final int left = Math.max(this.x, clipX);
            final int top = Math.max(this.y, clipY);
            graphics.setClip(left, top, Math.min(this.x + this.width, clipX + clipW) - left, Math.min(this.y + this.height, clipY + clipH) - top);
        }

        /**
         * Draws a string relative to this widget's position.
         * 
         * @param g the graphics context
         * @param text the string to draw
         * @param xx the x position
         * @param yy the y position
         * @param anchor the anchor point constant
         */
        public final void drawText(final Graphics g, final String text, final int xx, final int yy, final int anchor) {
            // Coordinates are relative to this widget, unlike the static helpers below, which take
            // absolute ones.
            g.drawString(text, this.x + xx, this.y + yy, anchor);
        }

        /**
         * Draws a rectangular border outline.
         * 
         * @param g the graphics context
         * @param color the outline color
         * @param x the rectangle x
         * @param y the rectangle y
         * @param w the rectangle width
         * @param h the rectangle height
         */
        public static void drawFrame(Graphics g, int color, int x, int y, int w, int h) {
            // -1 draws nothing. drawRect covers w + 1 by h + 1 pixels, which is why callers pass
            // width - 1 and height - 1.
            if (color != -1) {
                g.setColor(color);
                g.drawRect(x, y, w, h);
            }
        }

        /**
         * Fills a rectangular area with a solid color.
         * 
         * @param g the graphics context
         * @param color the fill color
         * @param x the rectangle x
         * @param y the rectangle y
         * @param w the rectangle width
         * @param h the rectangle height
         */
        public static void fillBox(Graphics g, int color, int x, int y, int w, int h) {
            // -1 draws nothing; fillRect covers exactly w by h pixels.
            if (color != -1) {
                g.setColor(color);
                g.fillRect(x, y, w, h);
            }
        }

        /**
         * Draws a progress bar with background, fill, and border.
         * 
         * @param g the graphics context
         * @param x the bar x
         * @param y the bar y
         * @param w the bar width
         * @param h the bar height
         * @param padding horizontal padding inside the bar
         * @param max the maximum value
         * @param value the current value
         */
        public static void drawProgressBar(Graphics g, int x, int y, int w, int h, int padding, int max, int value) {
            // Clear the bar background
            fillBox(g, 0, x, y, w, h);
            
            if (max > 0) {
                // The fill is capped at w - padding, and any nonzero value shows at least 2
                // pixels. With w 100, padding 2 and max 300, value 1 gives 2 pixels and value 300
                // gives 98. value * w is computed in int.
                int fillW = w - padding;
                int fillW2 = value != 0 ? Math.max(2, value * w / max) : 0;
                fillW2 = Math.min(fillW, fillW2);
				fillBox(g, 0xf26522, x + padding, y, fillW2, h);
            }
            
            // Draw the bar frame
            drawFrame(g, 0xbfbfbf, x, y, w, h);
        }    
}
