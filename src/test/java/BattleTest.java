/*
 * Drives BattleScreen through the hand-stepped frame loop of GameTestSupport, one scenario per
 * test: entry, movement and shots, the beam, bombs, waves and kills, pickups with and without a
 * recorded purchase, lost lives, the boss and the saved next stage, and the bar, pause box and
 * banner. Each test builds a fresh battle, which replaces the static sprite and projectile vectors
 * and the ship, pokes private fields by reflection and checks results after counted frames. Static
 * fields such as GameCanvasBase.unlockState outlive a test, so tests that depend on them set them
 * first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BattleTest extends GameTestSupport {

    /** Starts a battle on stage 0 with the ship of the role. */
    private static BattleScreen battle(int role, boolean waves) {
        BattleScreen battle = new BattleScreen(role, 0);
        // Makes this battle the scene that frames() updates and paints.
        GameCanvas.scene = battle;
        if (!waves) {
            // Past the last row: the test places its own enemies.
            setField(battle, "wave", 99);
        }
        return battle;
    }

    /** Lets the ship enter and its time of invulnerability pass. */
    private static void enter() {
        // The first test shows the ship settled at y 280 after 8 frames, so 20 frames are enough
        // for the entry.
        frames(20);
        assertFalse(BattleScreen.ship.entering);
        frames(61);
    }

    private static Enemy enemy(int kind, String image, int x, int y, int hitPoints) {
        // Arguments follow BattleScreen's own spawn call: kind, image, x, y, speed, hit points;
        // the speed here is 0.
        Enemy enemy = new Enemy(kind, GameCanvasBase.loadImage(image), x, y, 0, hitPoints);
        BattleScreen.sprites.addElement(enemy);
        return enemy;
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so pixels compare as plain 0xRRGGBB colours.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void theShipEntersMovesStopsAndFires() {
        battle(0, false);
        GameState ship = BattleScreen.ship;
        // The ship starts at the bottom edge, y 320 = screenHeight, and rises 40 pixels within 8
        // frames.
        assertEquals(320, ship.posY);
        frames(8);
        assertFalse(ship.entering);
        assertEquals(280, ship.posY);

        int x = ship.posX;
        // -3 is the left key mapKey makes from KEY_NUM4; three held frames move the ship 15, so 5
        // pixels a frame, and after the release it stays put.
        press(-3);
        frames(3);
        assertEquals(x - 15, ship.posX);
        canvas.keyReleased(-3);
        frames(3);
        assertEquals(x - 15, ship.posX);
        // 56 is Canvas.KEY_NUM8, which mapKey turns into down (-2): two frames take y from 280 to
        // 290.
        press(56);
        frames(2);
        assertEquals(290, ship.posY);
        canvas.keyReleased(56);

        // No fire key was pressed, yet the ship already has shots, and the first one moves up each
        // frame.
        Vector shots = (Vector) field(ship, "shots");
        assertTrue(shots.size() > 0);
        Actor shot = (Actor) shots.elementAt(0);
        int y = shot.posY;
        frames(1);
        assertTrue(shot.posY < y);
    }

    @Test
    public void theBeamShipsBeamFollowsItAndHurtsTheColumn() {
        battle(1, false);
        enter();
        Vector shots = (Vector) field(BattleScreen.ship, "shots");
        // Ship type 1 keeps a single shot, its beam, which matches the ship's x after the ship
        // moves right.
        assertEquals(1, shots.size());
        Actor beam = (Actor) shots.elementAt(0);
        press(-4);
        frames(3);
        canvas.keyReleased(-4);
        assertEquals(BattleScreen.ship.posX, beam.posX);
        // A 4-hit-point enemy in the ship's column at y 60 dies within 10 frames.
        Enemy target = enemy(5, "enemy0", BattleScreen.ship.posX, 60, 4);
        frames(10);
        assertTrue(target.dead);
    }

    @Test
    public void everyShipsBombHurtsEveryEnemyOnScreen() {
        // For each of the four roles, -5 drops the bomb count to 2 at once, and enemies at
        // opposite corners with 60 hit points each die within 60 frames.
        for (int role = 0; role < 4; role++) {
            battle(role, false);
            enter();
            Enemy left = enemy(5, "enemy0", 10, 60, 60);
            Enemy right = enemy(6, "enemy0", 200, 200, 60);
            press(-5);
            assertEquals(2, BattleScreen.ship.bombs);
            frames(60);
            assertTrue("role " + role, left.dead && right.dead);
        }
    }

    /** Runs n frames, noting each kind of sprite seen. */
    private static boolean[] framesSeeing(int n) {
        // One slot for each enemy kind, 0 to 17, as indexed by ENEMY_IMAGES.
        boolean[] seen = new boolean[18];
        for (int i = 0; i < n; i++) {
            frames(1);
            for (int j = 0; j < BattleScreen.sprites.size(); j++) {
                seen[((Enemy) BattleScreen.sprites.elementAt(j)).kind] = true;
            }
        }
        return seen;
    }

    @Test
    public void wavesComeAndShootAndKillsScoreAndDropPickups() {
        battle(0, true);
        // Stage 0's rows spawn kinds 5, 6, 13, 14, 8 and 9 at ticks 30, 50, 90, 110, 150 and 170,
        // all inside 180 frames.
        boolean[] seen = framesSeeing(180);
        assertTrue(seen[5] && seen[6] && seen[13] && seen[14] && seen[8] && seen[9]);
        assertTrue(Enemy.projectiles.size() > 0);

        battle(0, false);
        enter();
        // With the purchase recorded, the two 4-hit-point enemies in the ship's column are shot
        // down, kinds 1 and 2 appear among the sprites, and the two kills score 100 together.
        GameCanvasBase.unlockState = 1;
        enemy(8, "enemy1", BattleScreen.ship.posX, 200, 4);
        enemy(11, "enemy3", BattleScreen.ship.posX, 120, 4);
        seen = framesSeeing(150);
        assertTrue(seen[1] && seen[2]);
        assertEquals(100, BattleScreen.ship.score);
    }

    @Test
    public void pickupsPowerUpOrAddABombOnlyWhenPurchased() {
        battle(0, false);
        enter();
        GameState ship = BattleScreen.ship;
        GameCanvasBase.unlockState = 1;
        // Hit points 0 and a spot 5 pixels right of and above the ship make the pickup overlap it,
        // so one frame collects it.
        Enemy power = enemy(1, "pow", ship.posX + 5, ship.posY - 5, 0);
        frames(1);
        assertEquals(1, intField(ship, "powerLevel"));
        assertTrue(power.removed);
        enemy(2, "bom", ship.posX + 5, ship.posY - 5, 0);
        frames(1);
        assertEquals(4, ship.bombs);

        // Without the purchase, the power pickup hands over to the scene in state 99, the purchase
        // screen, with chapter 1, the power-up prompt.
        GameCanvasBase.unlockState = 0;
        enemy(1, "pow", ship.posX + 5, ship.posY - 5, 0);
        frames(1);
        assertEquals(99, state());
        assertEquals(1, BattleScreen.chapter);
    }

    @Test
    public void aHitCostsALifeAndTheLastOneOpensTheOffer() {
        battle(0, false);
        GameState ship = BattleScreen.ship;
        // Four hits, with 3, 2, 1 and 0 lives left: each marks the ship dead at once, and 15
        // frames later a life is gone and the ship is entering again, checked for all but the
        // last.
        for (int lives = 3; lives >= 0; lives--) {
            enter();
            Enemy.projectiles.addElement(new Actor(ship.posX + 10, ship.posY - 15, 3, 0, 0, ship.posX + 10, ship.posY - 15));
            frames(1);
            assertTrue(((Boolean) field(ship, "dead")).booleanValue());
            frames(15);
            if (lives > 0) {
                assertEquals(lives - 1, ship.lives);
                assertTrue(ship.entering);
            }
        }
        // The hit with no lives left opens the purchase screen with chapter 2, game over.
        assertEquals(99, state());
        assertEquals(2, BattleScreen.chapter);
    }

    @Test
    public void theBossLandsAttacksAndItsDeathLeadsToTheNextSavedStage() {
        BattleScreen battle = battle(0, true);
        // Row 10 is stage 0's last, at tick 440, so one frame spawns the kind-7 boss with 150 hit
        // points and stores it as boss.
        setField(battle, "wave", 10);
        setField(battle, "tick", 439);
        frames(1);
        Enemy boss = (Enemy) field(battle, "boss");
        assertEquals(7, boss.kind);
        assertFalse(Enemy.active);
        // Enemy.active stays false until the boss lands with posY equal to its height; the next
        // update sets it.
        for (int i = 0; i < 80 && !Enemy.landed; i++) {
            frames(1);
        }
        assertEquals(boss.height, boss.posY);
        frames(1);
        assertTrue(Enemy.active);
        // 1000 damage is far past 150 hit points; the loop then waits while the boss leaves the
        // screen, the ship flies off, and update moves to stage 1, saves slot 1 and shows STAGE 2.
        boss.takeDamage(1000);
        assertTrue(Enemy.bossDefeated);
        for (int i = 0; i < 500 && intField(battle, "stage") == 0; i++) {
            frames(1);
        }
        assertEquals(1, intField(battle, "stage"));
        assertFalse(BattleScreen.sprites.contains(boss));
        assertEquals(10000, BattleScreen.ship.score);
        assertEquals("STAGE 2", GameCanvasBase.message);
        // Clearing memory and reloading shows that the slot reached the record store.
        GameCanvasBase.resetGame();
        GameCanvasBase.loadProgress();
        assertEquals(1, GameCanvasBase.saveSlot);
    }

    @Test
    public void theBarShowsThePauseOverlayAndTheStageBanner() {
        battle(0, false);
        assertTrue(GameCanvasBase.messageVisible);
        Image screen = Image.createImage(240, 320);
        // -7 pauses: update returns early, so the ship holds still and the banner timer does not
        // count down.
        press(-7);
        assertTrue(GameCanvasBase.overlayVisible);
        int y = BattleScreen.ship.posY;
        frames(10);
        assertEquals(y, BattleScreen.ship.posY);
        canvas.paint(screen.getGraphics());
        // Black top bar; a background pixel at y 250; and (50, 150) inside the black pause box,
        // which spans x 40 to 200 and y 140 to 180.
        assertEquals(0, pixel(screen, 120, 1));
        assertEquals(0x0a0a32, pixel(screen, 120, 250));
        assertEquals(0, pixel(screen, 50, 150));
        press(-7);
        assertFalse(GameCanvasBase.overlayVisible);
        // The banner timer starts at 50 and no unpaused frame has run yet, so exactly 50 frames
        // hide the banner.
        frames(50);
        assertFalse(GameCanvasBase.messageVisible);
    }
}
