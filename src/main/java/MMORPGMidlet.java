import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Application entry point.
 * Hosts a single {@link GameCanvas} and keeps the running flag.
 */
public class MMORPGMidlet extends MIDlet {

    /** Application instance. */
    public static MMORPGMidlet instance = null;
    /** The game canvas. */
    public GameCanvas canvas = new GameCanvas();
    /** Application running flag. */
    public static boolean running = true;

    /**
     * MMORPGMidlet constructor.
     */
    public MMORPGMidlet() {
        // Kept static so quit() can reach the running MIDlet from any class without passing it
        // around.
        instance = this;
    }

    /**
     * Called when MIDlet is started or resumed.
     */
    public void startApp() {
        // Runs on every start and resume, so the canvas is made current again after a pause.
        Display.getDisplay(this).setCurrent(canvas);
    }

    /**
     * Called when the MIDlet is paused.
     */
    public void pauseApp() {

    }

    /**
     * Called when the MIDlet is destroyed.
     *
     * @param unconditional the unconditional
     */
    public void destroyApp(boolean unconditional) {

    }

    /**
     * Quits the midlet.
     */
    public static void quit() {
        // destroyApp is called first because notifyDestroyed does not call it. After instance is
        // cleared, a second quit() call would throw a NullPointerException.
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
