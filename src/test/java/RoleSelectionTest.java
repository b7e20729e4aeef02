/*
 * Drives the start screen with simulated key presses and frame steps. It checks the selected role
 * index, the states the screen passes through, and that a BattleScreen finally replaces it with
 * the expected player type and stage. Each test puts a new StartScreen into the shared static
 * GameCanvas.scene.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoleSelectionTest extends GameTestSupport {

    @Test
    public void newGameChoosesARoleThenTheStorySkipsIntoTheBattle() {
        GameCanvas.scene = new StartScreen(8);
        press(-4);
        assertEquals(1, intField(GameCanvas.scene, "roleIndex"));
        // From index 1, two presses of -3 reach 3, the value later asserted as
        // GameState.playerType.
        press(-3);
        press(-3);
        assertEquals(3, intField(GameCanvas.scene, "roleIndex"));
        press(-5);
        assertEquals(9, state());
        boolean flashed = false;
        for (int i = 0; i < 39; i++) {
            frames(1);
            // The OR keeps true once any of the 39 frames had flash set, so a flash lasting a
            // single frame still counts.
            flashed |= ((Boolean) field(GameCanvas.scene, "flash")).booleanValue();
        }
        assertTrue(flashed);
        framesUntilState(12, 1);
        framesUntilState(10, 20);
        press(-7);
        frames(1);
        assertTrue(GameCanvas.scene instanceof BattleScreen);
        assertEquals(3, GameState.playerType);
        assertEquals(0, intField(GameCanvas.scene, "stage"));
    }

    @Test
    public void theStoryEndsByItselfToo() {
        GameCanvas.scene = new StartScreen(8);
        press(-5);
        framesUntilState(10, 60);
        // Without a key, the story has up to 800 frames to hand over to the battle on its own.
        for (int i = 0; i < 800 && GameCanvas.scene instanceof StartScreen; i++) {
            frames(1);
        }
        assertTrue(GameCanvas.scene instanceof BattleScreen);
    }

    @Test
    public void continueEntersTheSavedStageDirectly() {
        // The saved slot 2 reappears as the battle's stage, and chapter 1 matches the asserted
        // playerType 1.
        GameCanvasBase.saveSlot = 2;
        BattleScreen.chapter = 1;
        GameCanvas.scene = new StartScreen(2);
        press(-5);
        framesUntilState(8, 100);
        press(-4);
        press(-6);
        framesUntilState(9, 1);
        frames(41);
        assertTrue(GameCanvas.scene instanceof BattleScreen);
        assertEquals(1, GameState.playerType);
        assertEquals(2, intField(GameCanvas.scene, "stage"));
    }
}
