/*
 * Moving sprite for a battle screen: bullets, explosion animations and a bouncing projectile, each
 * chosen by an integer type that sets its frame size, movement and drawing. The constructor
 * measures frames from shared images and derives direction codes from a target point. update()
 * advances position or animation once per tick, and draw() renders the current frame.
 * isOutOfView() lets the caller discard the actor, and expired animations park themselves at x =
 * -100 so that it reports true. GameState.playerType changes how types 0-2 move and draw.
 */
import javax.microedition.lcdui.Graphics;

public final class Actor
{

	/**
	 * Direction codes: horizontal 1 moves left and 2 moves right; vertical 1 adds stepY (down) and
	 * 2 subtracts it. For example, starting at (50,100) with target (80,20) gives horizontal 2 and
	 * vertical 2, so the actor moves right and up.
	 */
	public Actor(int p_posX, int p_posY, int p_type, int p_speed, int p_stepY, int p_targetX, int p_targetY)
	{
		posX = p_posX;
		posY = p_posY;
		type = p_type;
		if(type == 5 || type == 8)
		{
			// These strips hold four frames side by side, so one frame is a quarter of the image
			// width.
			width = BattleScreen.bulletImages[type].getWidth() / 4;
			height = BattleScreen.bulletImages[type].getHeight();
		}
		else if(type == 80)
		{
			width = GameCanvasBase.loadImage("dead").getWidth() / 4;
			height = GameCanvasBase.loadImage("dead").getHeight();
		}
		else if(type == 90)
		{
			width = GameCanvasBase.loadImage("dead2").getWidth() / 4;
			height = GameCanvasBase.loadImage("dead2").getHeight();
		}
		else if(type == 100)
		{
			// dead3 holds three frames, matching the 0-2 values in its sequence below.
			width = GameCanvasBase.loadImage("dead3").getWidth() / 3;
			height = GameCanvasBase.loadImage("dead3").getHeight();
		}
		else if(type == 9)
		{
			width = BattleScreen.bulletImages[type].getWidth() / 2;
			height = BattleScreen.bulletImages[type].getHeight();
			// alternates between the two frames of the sprite
			frameSequence = (new byte[] {
				0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 
				1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 
				1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 
				1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 
				1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 
				1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 
				1
			});
		}
		else
		{
			width = BattleScreen.bulletImages[type].getWidth();
			height = BattleScreen.bulletImages[type].getHeight();
			// For ship type 1, types 0-2 use a two-frame strip, so width is half the image and offsetX
			// nudges the drawn column per type.
			if(GameState.playerType == 1)
			{
				if(type == 0)
					offsetX = 0;
				else if(type == 1)
					offsetX = 1;
				else if(type == 2)
					offsetX = 3;
				width = BattleScreen.bulletImages[type].getWidth() / 2;
			}
		}
		speed = p_speed;
		stepY = p_stepY;
		switch(type)
		{
		case 80:
			frameSequence = (new byte[] {
				0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 
				3, 3
			});
			break;

		case 90:
			frameSequence = (new byte[] {
				0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 
				3, 3
			});
			break;

		case 100:
			frameSequence = (new byte[] {
				0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 
				2, 2
			});
			break;

		case 0:
		case 1:
		case 2:
		case 3:
			// An equal coordinate gives 0, which leaves that axis unchanged in update().
			if(posX > p_targetX)
				horizontalDirection = 1;
			else if(posX < p_targetX)
				horizontalDirection = 2;
			else
				horizontalDirection = 0;
			if(posY < p_targetY)
				verticalDirection = 1;
			else if(posY > p_targetY)
				verticalDirection = 2;
			else
				verticalDirection = 0;
			break;

		case 4:
		case 7:
			// Types 4 and 7 take only a horizontal direction; update() always adds stepY to y for
			// them. An equal x leaves the direction at 0, so there is no sideways drift.
			if(posX > p_targetX)
				horizontalDirection = 1;
			else if(posX < p_targetX)
				horizontalDirection = 2;
			break;

		case 9:
			// For type 9, p_stepY doubles as the starting direction (1 left, 2 right) as well as
			// stepY.
			horizontalDirection = p_stepY;
			break;
		}
	}

	public final void update()
	{
		switch(type)
		{
		case 4:
		case 7:
			if(horizontalDirection == 1)
				posX -= speed;
			else if(horizontalDirection == 2)
				posX += speed;
			posY += stepY;
			break;

		case 6:
			posY += stepY;
			break;

		case 5:
		case 8:
			posY += stepY;
			frame++;
			// Cycles through the four strip frames directly, without a frame sequence.
			if(frame == 4)
				frame = 0;
			break;

		case 80:
		case 90:
		case 100:
			frame++;
			// Stops on the last sequence index. With 12 entries, frame reaches 11 after 11
			// updates, and posX = -100 then makes isOutOfView() true.
			if(frame >= frameSequence.length - 1)
			{
				frame = frameSequence.length - 1;
				posX = -100;
			}
			break;

		case 9:
			frame++;
			// With 61 entries, type 9 expires after 60 updates. Its horizontal step still runs
			// after posX is reset, so x ends near -100 rather than exactly there.
			if(frame >= frameSequence.length - 1)
			{
				frame = frameSequence.length - 1;
				posX = -100;
			}
			if(horizontalDirection == 1)
			{
				posX -= speed;
				// Bounces between x = 37 and screenWidth - 71.
				if(posX <= 37)
					horizontalDirection = 2;
			} else
			if(horizontalDirection == 2)
			{
				posX += speed;
				if(posX + 71 >= GameCanvasBase.screenWidth)
					horizontalDirection = 1;
			}
			break;

		case 0:
		case 1:
		case 2:
			// For ship type 1 these types stay put and only toggle frames every third update; position
			// changes come from setPosition.
			if(GameState.playerType == 1)
			{
				tick++;
				// Frames toggle when tick passes 2, which happens every third update.
				if(tick > 2)
				{
					tick = 0;
					if(frame == 0)
						frame = 1;
					else
						frame = 0;
				}
			} else
			{
				if(horizontalDirection == 1)
					posX -= speed;
				else if(horizontalDirection == 2)
					posX += speed;
				if(verticalDirection == 1)
					posY += stepY;
				else
				if(verticalDirection == 2)
					posY -= stepY;
			}
			break;

		case 3:
			if(horizontalDirection == 1)
				posX -= speed;
			else if(horizontalDirection == 2)
				posX += speed;
			if(verticalDirection == 1)
				posY += stepY;
			else
			if(verticalDirection == 2)
				posY -= stepY;
			break;
		}
	}

	public final boolean isOutOfView()
	{
		// Any coordinate past these margins counts as gone, including the x = -100 used by
		// finished animations.
		if(posY <= -10 || posY >= GameCanvasBase.screenHeight + 30 || posX <= -10 || posX >= GameCanvasBase.screenWidth + 10)
			return true;
		else
			return false;
	}

	public final void setPosition(int x, int y)
	{
		posX = x;
		posY = y;
	}

	public final void draw(Graphics g)
	{
		if(type == 0 || type == 1 || type == 2)
		{
			if(GameState.playerType == 1)
			{
				// Stacks five copies, 59 pixels apart, from posY - 85 up to posY - 321, forming a
				// tall column. The per-type offsetX shifts it left.
				GameCanvasBase.drawSprite(BattleScreen.bulletImages[type], frame, (posX + 10) - offsetX, posY - 85, width, 59, 0, g);
				GameCanvasBase.drawSprite(BattleScreen.bulletImages[type], frame, (posX + 10) - offsetX, posY - 144, width, 59, 0, g);
				GameCanvasBase.drawSprite(BattleScreen.bulletImages[type], frame, (posX + 10) - offsetX, posY - 203, width, 59, 0, g);
				GameCanvasBase.drawSprite(BattleScreen.bulletImages[type], frame, (posX + 10) - offsetX, posY - 262, width, 59, 0, g);
				GameCanvasBase.drawSprite(BattleScreen.bulletImages[type], frame, (posX + 10) - offsetX, posY - 321, width, 59, 0, g);
			} else
			{
				// BOTTOM | LEFT makes posY the image's bottom edge.
				g.drawImage(BattleScreen.bulletImages[type], posX, posY, Graphics.BOTTOM | Graphics.LEFT);
			}
		} else
		if(type == 80)
			GameCanvasBase.drawFrame(GameCanvasBase.loadImage("dead"), frameSequence[frame], posX, posY, width, height, 0, g);
		else
		if(type == 90)
			GameCanvasBase.drawFrame(GameCanvasBase.loadImage("dead2"), frameSequence[frame], posX, posY, width, height, 0, g);
		else
		if(type == 100)
			GameCanvasBase.drawFrame(GameCanvasBase.loadImage("dead3"), frameSequence[frame], posX, posY, width, height, 0, g);
		else
		if(type == 5 || type == 8)
			GameCanvasBase.drawFrame(BattleScreen.bulletImages[type], frame, posX, posY, width, height, 0, g);
		else
		if(type == 9)
			GameCanvasBase.drawFrame(BattleScreen.bulletImages[type], frameSequence[frame], posX, posY, width, height, 0, g);
		else
			g.drawImage(BattleScreen.bulletImages[type], posX, posY, Graphics.BOTTOM | Graphics.LEFT);
	}

	public int posX;
	public int posY;
	public int type;
	private int speed;
	private int stepY;
	private int horizontalDirection;
	private int verticalDirection;
	public int width;
	public int height;
	private int frame;
	private int tick;
	private int offsetX;
	/**
	 * Maps an animation step to an image frame. It is null for every type except 9, 80, 90 and
	 * 100, and only those types read it.
	 */
	private byte frameSequence[];
}
