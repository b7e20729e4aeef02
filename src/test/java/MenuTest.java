/*
 * Checks StartScreen's menu in state 2: the sliding selector and its wrap, the settings screen and
 * its saved sound option, and where each entry leads, including the entry chosen first when a
 * saved slot exists and the exit entry, which clears MMORPGMidlet.instance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest extends GameTestSupport {

    /** Moves the menu selector to the entry with right presses, letting each slide finish. */
    private static void select(int entry) {
        // Each right press changes menuIndex at once, but the slide takes frames, so 20 frames run
        // before the next press; an entry the selector never reaches would loop forever.
        while (intField(GameCanvas.scene, "menuIndex") != entry) {
            press(-4);
            frames(20);
        }
    }

    @Test
    public void leftAndRightSlideTheSelectorAndWrap() {
        GameCanvas.scene = new StartScreen(2);
        press(-4);
        assertEquals(1, intField(GameCanvas.scene, "menuIndex"));
        assertTrue(((Boolean) field(GameCanvas.scene, "menuMoving")).booleanValue());
        // Keys are ignored while the selector slides.
        press(-4);
        assertEquals(1, intField(GameCanvas.scene, "menuIndex"));
        frames(20);
        assertFalse(((Boolean) field(GameCanvas.scene, "menuMoving")).booleanValue());
        assertEquals(0, intField(GameCanvas.scene, "offsetX"));

        // Two left presses from 1 go to 0 and then wrap to 5, the last entry; 54, Canvas.KEY_NUM6,
        // wraps right back to 0.
        press(-3);
        frames(20);
        press(-3);
        frames(20);
        assertEquals(5, intField(GameCanvas.scene, "menuIndex"));
        press(54);
        assertEquals(0, intField(GameCanvas.scene, "menuIndex"));
    }

    @Test
    public void settingsToggleTheSavedSoundAndTheSoftKeyGoesBack() {
        GameCanvas.scene = new StartScreen(2);
        select(1);
        press(-5);
        assertEquals(3, state());
        // Up turns sound off and saves it: resetGame sets it on in memory, yet loadProgress reads
        // off back from the store.
        press(-1);
        assertFalse(GameCanvasBase.isSoundOn());
        GameCanvasBase.resetGame();
        GameCanvasBase.loadProgress();
        assertFalse(GameCanvasBase.isSoundOn());
        press(-2);
        assertTrue(GameCanvasBase.isSoundOn());
        frames(1);
        press(-7);
        assertEquals(2, state());
    }

    @Test
    public void helpAboutStartContinueAndExit() {
        GameCanvas.scene = new StartScreen(2);
        select(2);
        press(-5);
        assertEquals(6, state());
        frames(1);
        press(-7);
        assertEquals(2, state());
        select(3);
        press(-5);
        assertEquals(5, state());
        frames(1);
        press(-7);
        select(0);
        press(-5);
        assertEquals(11, state());

        // With saved slot 2, a fresh menu starts on entry 5, and fire opens state 11 carrying that
        // slot.
        GameCanvasBase.saveSlot = 2;
        GameCanvas.scene = new StartScreen(2);
        assertEquals(5, intField(GameCanvas.scene, "menuIndex"));
        press(-5);
        assertEquals(11, state());
        assertEquals(2, intField(GameCanvas.scene, "selectedSlot"));

        GameCanvas.scene = new StartScreen(2);
        select(4);
        press(-5);
        assertNull(MMORPGMidlet.instance);
    }
}
