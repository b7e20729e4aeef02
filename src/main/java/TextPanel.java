/*
 * Draws one line of text with a blinking cursor and, while multiTapActive is set, a popup listing
 * the letters of the current phone key with the chosen letter shaded; the popup closes itself a
 * second after it first appears.
 */
import javax.microedition.lcdui.Graphics;

public final class TextPanel {
	private final String[] keyLabels = new String[]{"abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
	private int blinkCounter = 0;
	private int letterIndex = 0;
	private long lastKeyTime = 0L;
	public boolean multiTapActive = false;
	private int keyIndex = 0;

	public final void draw(Graphics g, int x, int y, String text, boolean hideText) {
		// The clip is reset to the whole screen whatever the caller had set.
		g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
		g.setFont(GameCanvasBase.font);
		g.setColor(0);
		if (!hideText) {
			g.drawString(text, x, y, 0);
		}

		// blinkCounter runs 0 to 6, so the cursor shows on six of every seven draws.
		if (this.blinkCounter < 6) {
			g.drawString("|", x + 1 + GameCanvasBase.font.stringWidth(text), y, 0);
		}

		this.blinkCounter = (this.blinkCounter + 1) % 7;
		if (this.multiTapActive) {
			g.setColor(0);
			g.fillRect(x, y - 15, 37, 16);
			g.setColor(255, 0, 0);
			g.drawRect(x, y - 15, 37, 16);
			g.setColor(128, 128, 128);
			// Letters sit 7 pixels apart, so letterIndex 2 shades x + 15.
			g.fillRect(x + 1 + this.letterIndex * 7, y - 13, 5, 14);
			g.setColor(255, 255, 255);

			for (int i = 0; i < this.keyLabels[this.keyIndex].length(); ++i) {
				g.drawChar(this.keyLabels[this.keyIndex].charAt(i), x + 1 + i * 7, y - 13, 0);
			}

			// Called from draw, so the one-second timer starts on the first draw of the popup.
			this.expireMultiTap();
		}
	}

	// closes the multi-tap popup one second after it was first shown
	private void expireMultiTap() {
		if (this.lastKeyTime == 0L) {
			this.lastKeyTime = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - this.lastKeyTime > 1000L) {
			this.multiTapActive = false;
			this.letterIndex = 0;
			this.keyIndex = 0;
			this.lastKeyTime = 0L;
		}

	}
}
