/*
 * Draws a TextPanel onto a white 240x320 image and checks pixels to test three things: the text
 * shows unless hidden, the cursor blinks, and the letter pop-up closes after about a second.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextPanelTest extends GameTestSupport {

    /**
     * One panel serves every draw in a test, so its blink count and pop-up state carry from call
     * to call.
     */
    private final TextPanel panel = new TextPanel();
    private final Image image = Image.createImage(240, 320);

    private Graphics draw(String text, boolean hideText) {
        Graphics graphics = image.getGraphics();
        // Painting the whole image white first means inked sees only what this draw added.
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, 240, 320);
        panel.draw(graphics, 20, 100, text, hideText);
        return graphics;
    }

    /** True if any pixel of the area is not white. */
    private boolean inked(int x, int y, int w, int h) {
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, x, y, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Masking off the alpha byte compares only the colour.
            if ((pixels[i] & 0xffffff) != 0xffffff) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void drawsTheTextUnlessHiddenAndABlinkingCursor() {
        int textWidth = GameCanvasBase.font.stringWidth("abc");
        // The cursor area starts one pixel past the text's end: 20 + 1 + width.
        int cursorX = 21 + textWidth;
        int height = GameCanvasBase.font.getHeight();
        draw("abc", false);
        // Width minus one keeps the checked area inside the text, clear of the cursor.
        assertTrue(inked(20, 100, textWidth - 1, height));
        assertTrue(inked(cursorX, 100, 8, height));
        Graphics graphics = draw("abc", true);
        assertFalse(inked(20, 100, textWidth - 1, height));
        // A clip height of 320 shows the draw leaves the full-image clip in place.
        assertEquals(320, graphics.getClipHeight());
        // After draws three to six the cursor is shown, and the seventh draw hides it.
        for (int i = 0; i < 4; i++) {
            draw("abc", true);
        }
        assertTrue(inked(cursorX, 100, 8, height));
        draw("abc", true);
        assertFalse(inked(cursorX, 100, 8, height));
    }

    @Test
    public void theLetterPopupClosesAfterASecond() throws Exception {
        panel.multiTapActive = true;
        draw("", true);
        int[] corner = new int[1];
        // The pixel at (20, 85), 15 pixels above the text, must be red while the pop-up is open.
        image.getRGB(corner, 0, 1, 20, 85, 1, 1);
        assertEquals(0xff0000, corner[0] & 0xffffff);
        assertTrue(panel.multiTapActive);
        // Waiting just over a second lets the next draw close the pop-up.
        Thread.sleep(1100);
        draw("", true);
        assertFalse(panel.multiTapActive);
    }
}
