import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle scene.
 * Runs the player's ship, the stage's enemy waves and boss, every shot, and the bar.
 */
public final class BattleScreen extends GameCanvasBase {

    /** Shot images: 0-2 the ship's shots by power level, 3-9 the enemy shots. */
    public static Image[] bulletImages = new Image[10];
    /** Enemies, bosses and pickups. */
    public static Vector sprites;
    /** The player's ship. */
    public static GameState ship;
    /** StartScreen state opened when the battle hands over (99: the SMS purchase screen). */
    public static int mode;
    /** Why the battle handed over: 0 fresh game, 1 power-up prompt, 2 game over. */
    public static int chapter;

    /** Image of each enemy kind. */
    private static final String[] ENEMY_IMAGES = {
        null, null, null, null, null, "enemy0", "enemy0", "enemy2", "enemy1", "enemy1",
        "boss1", "enemy3", "enemy3", "enemy4", "enemy4", "boss2", "enemy5", "enemy6"
    };
    /**
     * Waves of each stage, one row a spawn: tick, kind, x, speed, hit points. The last row is the
     * stage's boss.
     */
    private static final int[][][] WAVES = {
        {
            {30, 5, 180, 2, 4}, {50, 6, 40, 2, 4}, {90, 13, 200, 2, 4}, {110, 14, 20, 2, 4},
            {150, 8, 160, 2, 4}, {170, 9, 60, 2, 4}, {220, 16, 95, 2, 10}, {270, 11, 190, 2, 4},
            {290, 12, 30, 2, 4}, {340, 17, 95, 1, 10}, {440, 7, 100, 2, 150}
        },
        {
            {30, 11, 190, 2, 4}, {40, 12, 30, 2, 4}, {80, 17, 40, 1, 10}, {80, 17, 150, 1, 10},
            {140, 13, 200, 3, 4}, {150, 14, 20, 3, 4}, {200, 8, 170, 2, 4}, {210, 9, 50, 2, 4},
            {260, 16, 30, 2, 10}, {260, 16, 160, 2, 10}, {320, 5, 180, 3, 4}, {330, 6, 40, 3, 4},
            {440, 10, 105, 2, 250}
        },
        {
            {30, 13, 200, 3, 4}, {30, 14, 20, 3, 4}, {70, 5, 180, 3, 4}, {80, 6, 40, 3, 4},
            {120, 16, 95, 2, 12}, {170, 8, 160, 3, 4}, {180, 9, 60, 3, 4}, {230, 17, 40, 2, 12},
            {230, 17, 150, 2, 12}, {290, 11, 190, 3, 4}, {300, 12, 30, 3, 4}, {340, 16, 30, 2, 12},
            {340, 16, 160, 2, 12}, {460, 15, 96, 2, 350}
        }
    };

    /** Current stage (0 to 2). */
    private int stage;
    /** Ticks since the stage began. */
    private int tick;
    /** Next row of the stage's waves. */
    private int wave;
    /** The stage's boss once it has entered. */
    private Enemy boss;
    /** True while paused. */
    private boolean paused;
    /** Ticks left for the stage banner. */
    private int messageTimer;

    /**
     * BattleScreen constructor.
     *
     * @param roleIndex the chosen role, the ship type
     * @param stage     0 for a new game, otherwise the saved stage
     */
    public BattleScreen(int roleIndex, int stage) {
        // The ship's constructor makes a shot, so the shot images come first. Ship type 1 fires a
        // beam drawn from two-frame strips.
        for (int i = 0; i < bulletImages.length; i++) {
            // Role 1 loads "beam0" to "beam2" for the ship's three shot levels; every other slot
            // and role loads "bullet" plus the index, e.g. role 1 slot 4 gives "bullet4".
            bulletImages[i] = loadImage((i < 3 && roleIndex == 1 ? "beam" : "bullet") + i);
        }
        // Fresh vectors for each battle, so enemies and shots of an earlier battle never carry
        // over through these static fields.
        sprites = new Vector();
        Enemy.projectiles = new Vector();
        ship = new GameState(roleIndex);
        this.stage = stage;
        startStage();
    }

    /**
     * Starts the current stage: its waves from the beginning and its banner.
     */
    private void startStage() {
        // Called from the constructor and again on every stage change, so all per-stage state has
        // to be reset here.
        tick = 0;
        wave = 0;
        boss = null;
        Enemy.resetFlags();
        Enemy.bossDefeated = false;
        message = "STAGE " + (stage + 1);
        messageVisible = true;
        messageTimer = 50;
    }

    /**
     * Updates the stage, the ship, the enemies and the shots.
     */
    public final void update() {
        if (paused) {
            return;
        }
        if (messageTimer > 0) {
            messageTimer--;
            messageVisible = messageTimer > 0;
        }

        tick++;
        int[][] waves = WAVES[stage];
        // A while, not an if: rows sharing a tick (stage 1 has two at tick 80) spawn in the same
        // frame. The wave bound stops spawning after the boss, and a wave set past the end skips
        // the waves entirely.
        while (wave < waves.length && tick >= waves[wave][0]) {
            int[] row = waves[wave++];
            // Enemies enter at y 0. Only kinds 5 to 17 appear in WAVES, the ones with an image
            // name; kinds 0 to 4 have none.
            Enemy enemy = new Enemy(row[1], loadImage(ENEMY_IMAGES[row[1]]), row[2], 0, row[3], row[4]);
            // wave was already advanced, so equality means the row just taken was the last one,
            // the boss.
            if (wave == waves.length) {
                boss = enemy;
            }
            sprites.addElement(enemy);
        }
        // Copied each update, so Enemy.active turns on one frame after the boss reports landed.
        if (Enemy.landed) {
            Enemy.active = true;
        }

        ship.update();
        // Everything moves first, then the off-screen ones are dropped, so no element is skipped
        // while the lists shrink.
        for (int i = 0; i < sprites.size(); i++) {
            ((Enemy) sprites.elementAt(i)).update();
        }
        for (int i = 0; i < Enemy.projectiles.size(); i++) {
            ((Actor) Enemy.projectiles.elementAt(i)).update();
        }
        // Backwards, because removeElementAt shifts later elements down and a forward loop would
        // skip one.
        for (int i = sprites.size() - 1; i >= 0; i--) {
            if (((Enemy) sprites.elementAt(i)).isOffScreen()) {
                sprites.removeElementAt(i);
            }
        }
        for (int i = Enemy.projectiles.size() - 1; i >= 0; i--) {
            if (((Actor) Enemy.projectiles.elementAt(i)).isOutOfView()) {
                Enemy.projectiles.removeElementAt(i);
            }
        }

        // Once the boss has exploded the ship flies off, and when it is gone the next stage
        // begins.
        if (Enemy.bossDefeated && boss.isOffScreen()) {
            // Cleared at once so beginExit runs only once per defeated boss.
            Enemy.bossDefeated = false;
            ship.beginExit();
        }
        if (ship.finished) {
            // Wraps after the third stage back to 0, which saveSlot also treats as no saved game.
            stage = (stage + 1) % WAVES.length;
            saveSlot = stage;
            // Saved before the next stage starts, so a quit during the banner continues from the
            // new stage.
            saveProgress();
            ship.startStage();
            startStage();
        }
    }

    /**
     * Draws the background, the enemies, the shots, the ship and the bar.
     */
    public final void render(Graphics g) {
        g.drawImage(loadImage("gameBg"), 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < sprites.size(); i++) {
            ((Enemy) sprites.elementAt(i)).render(g);
        }
        for (int i = 0; i < Enemy.projectiles.size(); i++) {
            ((Actor) Enemy.projectiles.elementAt(i)).draw(g);
        }
        ship.render(g);

        g.setColor(0);
        // The bar is one font line plus 2 pixels tall and is drawn last, over the sprites.
        g.fillRect(0, 0, screenWidth, font.getHeight() + 2);
        g.setColor(0xffffff);
        g.drawString("SCORE " + ship.score, 2, 1, Graphics.TOP | Graphics.LEFT);
        g.drawString("LIFE " + ship.lives + "  BOMB " + ship.bombs, screenWidth - 2, 1, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * The right soft key pauses and resumes; other keys go to the ship.
     */
    public final void onKeyPressed(int key) {
        // Paused, update returns early, so the banner timer and all movement stop too.
        if (key == -7) {
            paused = !paused;
            overlayVisible = paused;
        } else if (!paused) {
            // Number keys become the direction and fire codes here, so 2, 4, 6, 8 and 5 act like
            // the arrows and select.
            ship.onKeyPressed(mapKey(key));
        }
    }

    /**
     * Released keys go to the ship.
     */
    public final void keyReleased(int key) {
        // Passed on even while paused, so a key held when pausing does not stay held after
        // resuming.
        ship.onKeyReleased(mapKey(key));
    }
}
