/*
 * Shows that the midlet puts the shared canvas on the display. Running the canvas as a thread, or
 * stepping frames by hand, moves the start cutscene through its states to state 2. A key press
 * jumps there only once state 17 is reached.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartupTest extends GameTestSupport {

    @Test
    public void midletShowsTheCanvasAndItsLoopPlaysTheCutsceneToTheMenu() throws Exception {
        assertSame(canvas, Display.getDisplay(MMORPGMidlet.instance).getCurrent());
        GameCanvas.scene = new StartScreen(13);

        // The canvas's own frame loop moves the cutscene on.
        MMORPGMidlet.running = true;
        Thread loop = new Thread(canvas);
        loop.start();
        // Polls up to 100 times, 50 ms apart (about 5 seconds), until the loop has left state 13.
        for (int i = 0; i < 100 && state() == 13; i++) {
            Thread.sleep(50);
        }
        // Clearing running lets the loop thread return, and join waits for it, so the frames
        // stepped below don't race it.
        MMORPGMidlet.running = false;
        loop.join();
        assertTrue(state() > 13);

        // Each state must follow the last within its frame limit, in this order.
        framesUntilState(23, 300);
        framesUntilState(24, 100);
        framesUntilState(25, 100);
        framesUntilState(2, 100);
    }

    @Test
    public void anyKeyDuringTheFlightSkipsToTheMenu() {
        GameCanvas.scene = new StartScreen(13);
        framesUntilState(17, 300);
        press(-5);
        assertEquals(2, state());

        GameCanvas.scene = new StartScreen(13);
        framesUntilState(16, 300);
        // Before the flight a key changes nothing.
        press(-5);
        assertEquals(16, state());
    }
}
