import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Main canvas class. 
 * Hosts the current game scene and drives the main game loop.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /** Current active scene. */
    public static GameCanvasBase scene = null;

    /** Time at the start of the last frame. */
    public static long frameStart;
    /** Time elapsed during the last frame. */
    public static long frameElapsed;
    /** Target frame delay in milliseconds (~25 FPS). */
    public static int frameDelay = 40;

    /**
     * GameCanvas constructor.
     */
    public GameCanvas() {
        super();

        // Create the first scene.
        scene = new StartScreen(13);

        // GameCanvas is full screen.
        setFullScreenMode(true);

        // The loop thread starts last, so scene is already set when run() first calls
        // scene.update().
        new Thread(this).start();
    }
    
    /**
     * Leaves the battle for the StartScreen opened at the state that BattleScreen.mode names.
     */
    public static void changeScreen() {
        scene = new StartScreen(BattleScreen.mode);
    }

    /**
     * Draws the current scene.
     */
    public final void paint(Graphics g) {
        // Set the shared font.
        g.setFont(GameCanvasBase.font);
        // Draw scene.
        scene.render(g);
        // Draw the overlay if it's visible.
        if (GameCanvasBase.overlayVisible) {
            // The overlay is drawn after the scene so it sits on top, and the message is drawn
            // after the overlay so it stays above both.
            GameCanvasBase.drawOverlay(g);
        }
        // Draw the message if it's visible.
        if (GameCanvasBase.messageVisible) {
            GameCanvasBase.drawMessage(g);
        }
    }

    /**
     * Forwards the key to the current scene.
     */
    public final void keyPressed(int keyCode) {
        // Keys go to whichever scene is current when the event arrives, which may differ from the
        // one that was last updated.
        scene.keyPressed(keyCode);
    }

    /**
     * Forwards the key to the current scene.
     */
    public final void keyReleased(int keyCode) {
        scene.keyReleased(keyCode);
    }

    /**
     * Main running thread.
     */
    public final void run() {
        // Any exception, including an interrupted sleep, ends the loop and this thread for good.
        try {
            // The running flag is read only at the start of each frame, so clearing it stops the
            // loop after the current frame finishes.
            while (MMORPGMidlet.running) {
                // Update timers.
                frameStart = System.currentTimeMillis();

                // Update logic.
                scene.update();

                // Update GUI.
                repaint();
                // frameElapsed ends up holding the time left in the frame. An update taking 15 ms
                // leaves 25 ms, and one taking 60 ms leaves 0.
                frameElapsed = System.currentTimeMillis() - frameStart;
                // Remaining time of the frame.
                frameElapsed = (frameElapsed < frameDelay) ? frameDelay - frameElapsed : 0;

                // Sleep out the rest of the frame.
                Thread.sleep(frameElapsed);
            }
        } catch (Exception ex) {
            // Leave it for debugging / development.
            ex.printStackTrace();
        }
    }
}
