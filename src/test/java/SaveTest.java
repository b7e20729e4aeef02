/*
 * Sets progress through GameCanvasBase statics, then builds a new StartScreen. It checks that the
 * saved slot, role flags, activation and sound option come back, and that the start menu opens at
 * a matching index.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveTest extends GameTestSupport {

    @Test
    public void progressIsReadBackOnTheNextStart() {
        GameCanvasBase.saveSlot = 2;
        GameCanvasBase.roleFlags[3] = 1;
        GameCanvasBase.unlockState = 1;
        // Turning sound off here must still read as off after the restart.
        GameCanvasBase.setSoundOption(false, "1");

        StartScreen start = new StartScreen(13);
        assertEquals(2, GameCanvasBase.saveSlot);
        assertEquals(1, GameCanvasBase.roleFlags[3]);
        assertEquals(0, GameCanvasBase.roleFlags[0]);
        assertTrue(GameCanvasBase.verifyActivation());
        assertFalse(GameCanvasBase.isSoundOn());
        // With saved progress the menu starts at index 5; a fresh game starts it at 0.
        assertEquals(5, intField(start, "menuIndex"));
    }

    @Test
    public void aFreshGameHasNothingSaved() {
        GameCanvasBase.resetGame();
        // Saving right after the reset means the next start reads empty progress instead of an
        // earlier test's.
        GameCanvasBase.saveRoles();
        StartScreen start = new StartScreen(13);
        assertEquals(0, GameCanvasBase.saveSlot);
        assertFalse(GameCanvasBase.verifyActivation());
        assertTrue(GameCanvasBase.isSoundOn());
        assertEquals(0, intField(start, "menuIndex"));
    }
}
