import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Base class of every scene.
 * Also holds the services the scenes share: drawing, images, keys, sound, saved progress and
 * the SMS purchase.
 */
public abstract class GameCanvasBase {

    /** Shared font. */
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /** Screen width. */
    public static final int screenWidth = 240;
    /** Screen height. */
    public static final int screenHeight = 320;

    /** True while the overlay (the pause box) is drawn over the scene. */
    public static boolean overlayVisible = false;
    /** True while the message banner is drawn over the scene. */
    public static boolean messageVisible = false;
    /** Text of the message banner. */
    public static String message = "";

    /** Saved stage to continue from; 0 when there is none. */
    public static int saveSlot;
    /** Saved role flags, 1 for an unlocked role. */
    public static byte[] roleFlags = new byte[4];
    /** Saved purchase record, 1 once the SMS purchase was sent. */
    public static int unlockState;
    /** Step of the SMS purchase screen (26 is the offer). */
    public static int smsState = 26;
    /** Saved sound option. */
    private static boolean soundOn = true;

    /** Loaded images by name. */
    private static final Hashtable images = new Hashtable();
    /** Random number generator. */
    private static final Random generator = new Random();
    /** The music player, null while no music plays. */
    private static Player player = null;
    /** Record store that keeps the saved progress. */
    private static final String STORE_NAME = "save";
    /** Where the purchase SMS goes (a placeholder for the carrier's billing number). */
    private static final String SMS_ADDRESS = "sms://5550100";

    /**
     * Updates the scene (called once per frame).
     */
    public abstract void update();

    /**
     * Draws the scene.
     *
     * @param g graphics object to draw with
     */
    public abstract void render(Graphics g);

    /**
     * Handles a pressed key.
     *
     * @param key key code
     */
    public abstract void onKeyPressed(int key);

    /**
     * Hands a pressed key to the scene.
     */
    public void keyPressed(int key) {
        // Every press goes through the scene's onKeyPressed; scenes do their own key mapping.
        onKeyPressed(key);
    }

    /**
     * Called when a key is released; scenes that track held keys override it.
     */
    public void keyReleased(int key) {
    }

    /**
     * Turns the number keys 2, 4, 6, 8 and 5 into up, left, right, down and fire.
     *
     * @param code key code
     * @return the mapped key code; other keys pass unchanged
     */
    public static int mapKey(int code) {
        // Scenes only handle -1 up, -2 down, -3 left, -4 right and -5 fire, so number keys are
        // folded into those codes.
        switch (code) {
            case Canvas.KEY_NUM2:
                return -1;
            case Canvas.KEY_NUM8:
                return -2;
            case Canvas.KEY_NUM4:
                return -3;
            case Canvas.KEY_NUM6:
                return -4;
            case Canvas.KEY_NUM5:
                return -5;
            default:
                return code;
        }
    }

    /**
     * Random number from 0 to n - 1.
     */
    public static int random(int n) {
        // n must be positive; Random.nextInt throws IllegalArgumentException otherwise.
        return generator.nextInt(n);
    }

    /**
     * Loads an image from the resources once and keeps it.
     *
     * @param name image name without the leading slash and the .png ending
     * @return the image
     */
    public static Image loadImage(String name) {
        // Images are never evicted and stay for the whole run. Hashtable.get throws on a null
        // name.
        Image img = (Image) images.get(name);
        if (img == null) {
            try {
                img = Image.createImage("/" + name + ".png");
            } catch (IOException e) {
                // A missing resource fails at once with its path instead of drawing nothing.
                throw new RuntimeException("/" + name + ".png");
            }
            images.put(name, img);
        }
        return img;
    }

    /**
     * Draws the w x h region of img at (srcX, srcY) with its top-left corner at (x, y).
     */
    public static void drawRegion(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY) {
        // clipRect only narrows the clip, so the old clip is saved and restored to keep later
        // draws unclipped.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(x, y, w, h);
        // The sheet is shifted by the source offset so only the chosen cell falls inside the clip.
        // Cell (2, 1) of 16 x 16 cells: srcX 32, srcY 16.
        g.drawImage(img, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Draws the cell (col, row) of a sheet of w x h cells with its top-left corner at (x, y).
     */
    public static void drawSprite(Image img, int col, int x, int y, int w, int h, int row, Graphics g) {
        drawRegion(g, img, x, y, w, h, col * w, row * h);
    }

    /**
     * Draws the cell (frame, row) of a sheet of w x h cells with its bottom edge at y.
     */
    public static void drawFrame(Image img, int frame, int x, int y, int w, int h, int row, Graphics g) {
        // Bottom-anchored: a 30 pixel tall cell drawn at y 280 spans 250 to 279.
        drawSprite(img, frame, x, y - h, w, h, row, g);
    }

    /**
     * Draws the overlay: the pause box.
     */
    public static void drawOverlay(Graphics g) {
        g.setColor(0);
        // A 160 x 40 box centred on the screen: x 40 to 199, y 140 to 179.
        g.fillRect(40, screenHeight / 2 - 20, screenWidth - 80, 40);
        g.setColor(0xffffff);
        g.drawRect(40, screenHeight / 2 - 20, screenWidth - 80, 40);
        g.drawString("PAUSE", screenWidth / 2, screenHeight / 2 - font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws the message banner.
     */
    public static void drawMessage(Graphics g) {
        g.setColor(0);
        // Starts at y 106, a third of 320 rounded down.
        g.fillRect(0, screenHeight / 3, screenWidth, font.getHeight() + 8);
        g.setColor(0xffff00);
        g.drawString(message, screenWidth / 2, screenHeight / 3 + 4, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * @return true if sound is on
     */
    public static boolean isSoundOn() {
        return soundOn;
    }

    /**
     * Sets and saves the sound option; turning it on plays the music, off stops it.
     */
    public static void setSoundOption(boolean on, String music) {
        soundOn = on;
        // Saved before the music starts, so the option persists even when no player can be made.
        saveProgress();
        if (on) {
            playMusic(music, -1);
        } else {
            stopMusic();
        }
    }

    /**
     * Plays the MIDI resource name (loops -1 repeats it forever) while sound is on.
     */
    public static void playMusic(String name, int loops) {
        // Stopping first keeps at most one player alive, and with sound off nothing else happens.
        stopMusic();
        if (!soundOn) {
            return;
        }
        try {
            // A missing .mid resource or an absent MIDI device ends in the catch below with no
            // music.
            player = Manager.createPlayer(GameCanvasBase.class.getResourceAsStream("/" + name + ".mid"), "audio/midi");
            player.setLoopCount(loops);
            player.start();
        } catch (Exception e) {
            // No sound device: the game goes on without music.
            player = null;
        }
    }

    /**
     * Stops the music.
     */
    private static void stopMusic() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    /**
     * Plays the cursor tone while sound is on.
     */
    public static void playCursor() {
        if (soundOn) {
            try {
                // MMAPI tone: note 84, 60 ms, volume 80 of 100.
                Manager.playTone(84, 60, 80);
            } catch (Exception e) {
                // No sound device.
            }
        }
    }

    /**
     * Puts the in-memory progress back to a fresh game.
     */
    public static void resetGame() {
        // Only the in-memory fields change; the record store keeps what was last saved.
        saveSlot = 0;
        roleFlags = new byte[4];
        unlockState = 0;
        smsState = 26;
        soundOn = true;
    }

    /**
     * Reads the saved progress, if any.
     */
    public static void loadProgress() {
        try {
            // Created on first use; an empty store leaves the in-memory values as they are.
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                // The one record is id 1, the first id RMS hands out. Its layout must match
                // saveProgress: int, four role bytes, int, boolean, 13 bytes in all.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                saveSlot = in.readInt();
                in.readFully(roleFlags);
                unlockState = in.readInt();
                soundOn = in.readBoolean();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // A short or missing record only prints; fields read before the failure keep their new
            // values.
            e.printStackTrace();
        }
    }

    /**
     * Saves the stage, the role flags, the purchase record and the sound option.
     */
    public static void saveProgress() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Field order and sizes are the record format; loadProgress reads them back in this
            // order.
            out.writeInt(saveSlot);
            out.write(roleFlags);
            out.writeInt(unlockState);
            out.writeBoolean(soundOn);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            // Only one record is kept: the first save adds it as id 1, later saves overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the role flags (they are kept in the one progress record).
     */
    public static void saveRoles() {
        saveProgress();
    }

    /**
     * Sends the purchase SMS on the calling thread.
     *
     * @param point billing point sent as the message text
     * @return 0 when sent, -1 when no connection could be made or the send failed, 1 when the
     *         user or the device refused it, 2 on any other failure
     */
    public static byte requestSms(byte point) {
        // This blocks until the send ends, which may include a permission prompt on the device.
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(SMS_ADDRESS);
            TextMessage sms = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            sms.setPayloadText(String.valueOf(point));
            connection.send(sms);
        } catch (SecurityException e) {
            return 1;
        } catch (IOException e) {
            return -1;
        } catch (Exception e) {
            return 2;
        } finally {
            // The finally also runs on the early returns, so the connection is closed on every
            // path.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
                // Already sent or failed.
            }
        }
        // Reached only when send returned normally; every failure leaves unlockState unchanged.
        unlockState = 1;
        saveProgress();
        return 0;
    }

    /**
     * @return true if the purchase is recorded
     */
    public static boolean verifyActivation() {
        return unlockState == 1;
    }

    /**
     * Turns BattleScreen.chapter (0 fresh game, 1 power-up prompt, 2 game over) into its chapter
     * id: 100, 102 or 104.
     */
    public static int getChapterId() {
        // 0 gives 100, 1 gives 102, 2 gives 104.
        return 100 + 2 * BattleScreen.chapter;
    }
}
