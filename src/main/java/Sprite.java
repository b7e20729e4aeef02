import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite.
 * Abstract base class for the game's entities.
 */
public abstract class Sprite {
    
    /** Sprite type. */
    public byte kind;

    /** X position of the sprite. */
    public int posX;     // World x position
    /** Y position of the sprite. */
    public int posY;     // World y position

    /** Width of the sprite. */
    public int width;    // Width of a single sprite frame
    /** Height of the sprite. */
    public int height;

    /** True if the sprite is drawn. */
    public boolean visible = false;
    /** True if the sprite should be removed immediately. */
    public boolean removed;  // Used to delete an actor immediately

    /** Actual sprite image. */
    public Image sprite = null;

    /**
     * Update the sprite state (position, animation, AI, etc).
     */
    public abstract void update();
    
    /**
     * Draw the sprite on the provided graphics context.
     *
     * @param g graphics object to draw with
     */
    public abstract void render(Graphics g);

    /**
     * Remove the sprite.
     */
    public final void remove() {
        // This only sets a flag. isOffScreen then reports true for this sprite.
        removed = true;
    }

    /**
     * Check if the sprite is off the screen or removed.
     *
     * @return true if the sprite is off the screen or removed; false if not
     */
    public final boolean isOffScreen() {
        // The margins, 10 px vertically and 30 px horizontally, let sprites partly leave the
        // screen before they count as gone. A removed sprite also counts as off-screen, so one
        // check covers both cases.
        if (posY > -10 && posY < (GameCanvasBase.screenHeight + 10) &&
            posX > -30 && posX < (GameCanvasBase.screenWidth + 30) &&
            !this.removed) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks whether two rectangles overlap, where the y coordinates
     * denote the bottom edge of each rectangle.
     *
     * @param cX1 X coordinate 1
     * @param cY1 Y coordinate 1
     * @param cW1 Width of coordinate 1
     * @param cH1 Height of coordinate 1
     * @param cX2 X coordinate 2
     * @param cY2 Y coordinate 2
     * @param cW2 Width of coordinate 2
     * @param cH2 Height of coordinate 2
     * @return true if the two entities collide; false otherwise
     */
    public static boolean intersects(int cX1, int cY1, int cW1, int cH1, int cX2, int cY2, int cW2, int cH2) {
        // y is the bottom edge, so each rectangle spans y - h to y. The comparisons use >= and <=,
        // so rectangles that only touch count as colliding.
        if ((cY1 >= cY2 - cH2) && (cY1 - cH1 <= cY2) &&
            (cX1 + cW1 >= cX2) && (cX1 <= cX2 + cW2)) {
                return true;
            } else {
                return false;
            }
    }
}
