/*
 * Launches the MIDlet headless once per test class and gives tests a frame loop they step by hand,
 * plus reflection helpers that read and write fields of any visibility by searching up the class
 * chain. frames() updates the current GameCanvas.scene and paints it into an offscreen 240 x 320
 * image, so a test that assigns GameCanvas.scene chooses which scene runs.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, then drives the frames itself the way
 * GameCanvas.run does (update, then paint), so each test controls time.
 */
public abstract class GameTestSupport {

    protected static GameCanvas canvas;
    protected static Graphics g;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // MMORPGMidlet.running is cleared and the thread waits 200 ms before any test steps
        // frames.
        Headless.main(new String[] {"--usesystemclassloader", "MMORPGMidlet"});
        canvas = MMORPGMidlet.instance.canvas;
        MMORPGMidlet.running = false;
        Thread.sleep(200);
        g = Image.createImage(240, 320).getGraphics();
    }

    /** Runs n frames of the current scene. */
    protected static void frames(int n) {
        for (int i = 0; i < n; i++) {
            GameCanvas.scene.update();
            canvas.paint(g);
        }
    }

    /** Runs frames until the start screen reaches the state, at most limit frames. */
    protected static void framesUntilState(int state, int limit) {
        // Stops as soon as the state is reached; if limit frames pass first, the assertion after
        // the loop fails.
        for (int i = 0; i < limit && state() != state; i++) {
            frames(1);
        }
        org.junit.Assert.assertEquals(state, state());
    }

    protected static void press(int key) {
        canvas.keyPressed(key);
    }

    protected static int state() {
        // Reads a field named state from whatever scene is current, so it throws a
        // RuntimeException if that scene has no such field.
        return intField(GameCanvas.scene, "state");
    }

    protected static int intField(Object target, String name) {
        return ((Number) field(target, name)).intValue();
    }

    protected static Object field(Object target, String name) {
        try {
            return find(target.getClass(), name).get(target);
        } catch (Exception e) {
            // Wraps reflection failures, such as a misspelled name, so the test fails at the call.
            throw new RuntimeException(e);
        }
    }

    protected static void setField(Object target, String name, int value) {
        try {
            // setInt works only on int fields.
            find(target.getClass(), name).setInt(target, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Field find(Class type, String name) throws NoSuchFieldException {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            // Object's superclass is null, so the search stops there and rethrows.
            if (type.getSuperclass() == null) {
                throw e;
            }
            return find(type.getSuperclass(), name);
        }
    }
}
