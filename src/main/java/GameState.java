/*
 * Tracks the player ship for one battle and advances it once per tick. update() runs the entry
 * climb, the invulnerable spell, death and respawn, collisions with pickups, enemies and enemy
 * projectiles, movement, firing and the bomb sequence, then moves each shot and applies its
 * damage. The key handlers only set flags and states that update() later acts on, and render()
 * draws whatever update() left. The per-type values set in the constructor choose hit boxes,
 * speed, shot pattern and which bomb sequence runs, and the class reads and changes the shared
 * lists in BattleScreen and Enemy.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameState extends Sprite {
	/**
	 * Indexed by frameIndex when drawing; its length also sets how many ticks pass between volleys
	 * in fireShots.
	 */
	private byte[] walkFrames;
	/**
	 * Frames for the burst in attackState 2; ticks whose entry is 2 are the ones on which the
	 * burst deals damage.
	 */
	private byte[] burstFrames;
	private int burstFrame;
	/**
	 * respawn steps frameIndex through this table, so its length of 16 sets how long a death lasts
	 * before the next life.
	 */
	private byte[] deathFrames;
	private byte speed;
	private boolean moving;
	/**
	 * 1 left, 2 right, 3 up, 4 down, as read by the movement switch in update; 0 matches no case.
	 */
	private int moveDir;
	public int score;
	public int lives;
	/**
	 * Rises by 2 per tick in attackState 1 and ends that state at exactly 60, which is 30 ticks
	 * after a bomb is fired.
	 */
	private int attackTimer;
	/**
	 * Shared by the fire cadence, the walk frame, the death animation and the beam's
	 * every-other-tick check, so resetting it affects all four.
	 */
	private int frameIndex;
	private Vector shots;
	/**
	 * Kept between 0 and 2; it scales shot damage and the beam width.
	 */
	private int powerLevel;
	/**
	 * Damage per hit is damageMultiplier * (powerLevel + 1); type 3 at level 2 deals 4 * 3 = 12.
	 */
	private int damageMultiplier;
	private Image bombImage;
	private int burstY;
	private int burstX;
	/**
	 * 0 is idle; 1 and 2 are the rising bomb and burst of types 1 and 2, 3 to 5 the type 0
	 * sequence, and 6 to 13 the type 3 sweep.
	 */
	private int attackState;
	private Image altSprite;
	/**
	 * The attack box is the area where enemies and enemy projectiles kill the ship; the body box
	 * below is used for pickups.
	 */
	private int attackOffsetX;
	private int attackOffsetY;
	private int attackWidth;
	private int attackHeight;
	private int bodyOffsetX;
	private int bodyOffsetY;
	private int bodyWidth;
	private int bodyHeight;
	public int bombs;
	private boolean dead;
	/**
	 * While set, the ship climbs on its own and key presses are ignored.
	 */
	public boolean entering;
	/**
	 * Set when the entry climb ends; for 60 ticks the ship skips all collision checks and blinks.
	 */
	private boolean invulnerable;
	private boolean exiting;
	public boolean finished;
	private int invulnerableTimer;
	/**
	 * Static, so all instances share the type chosen by the last constructor call.
	 */
	public static int playerType;

	/**
	 * Places the ship centred on the bottom edge to replay the entry climb and swaps in a new
	 * shots list, dropping any shots still flying.
	 */
	public final void startStage() {
		this.entering = true;
		this.posX = GameCanvasBase.screenWidth / 2 - 15;
		this.posY = GameCanvasBase.screenHeight;
		this.clearFinished();
		this.shots = new Vector();
		// Type 1 fires no volleys; its only shot is a single beam actor that must be recreated for
		// each new list.
		if (playerType == 1) {
			this.shots.addElement(new Actor(this.posX + 10, this.posY - 30, this.powerLevel, 6, 6, 0, 0));
		}
	}

	/**
	 * Resets lives, bombs and power for a new game, but keeps score and the current shots list and
	 * starts the climb from x = 100.
	 */
	public final void restart() {
		this.lives = 3;
		this.entering = true;
		this.dead = false;
		this.bombs = 3;
		this.powerLevel = 0;
		this.posY = GameCanvasBase.screenHeight;
		this.posX = 100;
		if (playerType == 1) {
			this.shots.addElement(new Actor(this.posX + 10, this.posY - 30, this.powerLevel, 6, 6, 0, 0));
		}
	}

	/**
	 * Loads the image named "player" plus the type and fills the per-type stats; a type other than
	 * 0 to 3 keeps the defaults above and leaves size and hit boxes at zero.
	 */
	public GameState(int type) {
		this.walkFrames = new byte[]{0, 0, 1, 2, 2, 2, 3, 3, 3, 3};
		this.burstFrames = new byte[]{1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2};
		this.deathFrames = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3};
		this.speed = 3;
		this.moveDir = 2;
		this.frameIndex = 0;
		this.entering = true;
		this.posX = GameCanvasBase.screenWidth / 2 - 15;
		this.posY = GameCanvasBase.screenHeight;
		this.shots = new Vector();
		this.sprite = GameCanvasBase.loadImage("player" + type);
		playerType = type;
		this.bombs = 3;
		this.lives = 3;
		this.powerLevel = 0;
		this.score = 0;
		if (type == 0) {

			this.damageMultiplier = 2;
			this.attackOffsetX = 10;
			this.attackOffsetY = 15;
			this.attackWidth = 15;
			this.attackHeight = 10;
			this.bodyOffsetX = 5;
			this.bodyOffsetY = 5;
			this.bodyWidth = 23;
			this.bodyHeight = 20;
			this.walkFrames = new byte[]{0, 0, 1, 2, 2, 2, 3, 3, 3, 3};
			this.bombImage = GameCanvasBase.loadImage("bom1");
			this.width = 38;
			this.height = 43;
			this.speed = 5;

		} else if (type == 1) {

			this.damageMultiplier = 1;
			this.attackOffsetX = 10;
			this.attackOffsetY = 8;
			this.attackWidth = 15;
			this.attackHeight = 10;
			this.bodyOffsetX = 5;
			this.bodyOffsetY = 5;
			this.bodyWidth = 23;
			this.bodyHeight = 20;
			this.walkFrames = new byte[]{0, 0, 0, 1, 1, 1};
			this.bombImage = GameCanvasBase.loadImage("bom1");
			this.altSprite = GameCanvasBase.loadImage("player1Other");
			this.width = 36;
			this.height = 30;
			this.speed = 3;
			// The beam actor starts at once so type 1 has a weapon from the first tick.
			this.shots.addElement(new Actor(this.posX + 10, this.posY - 30, this.powerLevel, 6, 6, 0, 0));
		} else if (type == 2) {

			this.damageMultiplier = 2;
			this.attackOffsetX = 15;
			this.attackOffsetY = 20;
			this.attackWidth = 15;
			this.attackHeight = 15;
			this.bodyOffsetX = 5;
			this.bodyOffsetY = 5;
			this.bodyWidth = 35;
			this.bodyHeight = 25;
			this.walkFrames = new byte[]{0, 0, 1, 2, 2, 2, 3, 3, 3, 3};
			this.bombImage = GameCanvasBase.loadImage("bom1");
			this.width = 47;
			this.height = 46;
			this.speed = 4;
		} else if (type == 3) {

			this.damageMultiplier = 4;
			this.walkFrames = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2};
			this.bombImage = GameCanvasBase.loadImage("bom2");
			this.attackOffsetX = 10;
			this.attackOffsetY = 20;
			this.attackWidth = 15;
			this.attackHeight = 10;
			this.bodyOffsetX = 5;
			this.bodyOffsetY = 10;
			this.bodyWidth = 23;
			this.bodyHeight = 25;
			this.width = 36;
			this.height = 53;
			this.speed = 4;
		} else {
			this.moving = true;
			this.moveDir = 0;
			return;
		}

		// With direction 0 no movement case matches, so the ship stays still until a direction key
		// is pressed.
		this.moving = true;
		this.moveDir = 0;

	}

	public final void addScore(int points) {
		this.score += points;
	}

	/**
	 * Key 100 always stops movement; an arrow release stops it only when it matches the current
	 * direction, so pressing a new direction before releasing the old one keeps the ship moving.
	 */
	public final void onKeyReleased(int key) {
		if (!this.dead) {
			if (key == 100) {
				this.moving = false;
			}

			// only stop when the released key matches the current direction
			switch (key) {
				case -4:
					if (this.moveDir != 2) {
						return;
					}
					break;
				case -3:
					if (this.moveDir != 1) {
						return;
					}
					break;
				case -2:
					if (this.moveDir != 4) {
						return;
					}
					break;
				case -1:
					if (this.moveDir != 3) {
						return;
					}
					break;
				default:
					return;
			}

			// Clearing frameIndex also restarts the fire cadence and walk animation.
			this.moving = false;
			this.frameIndex = 0;
		}
	}

	/**
	 * Jumps straight to the top level; type 1 needs a new beam actor because each actor keeps the
	 * level it was created with.
	 */
	public final void powerUp() {
		this.powerLevel = 2;
		if (playerType == 1) {
			this.shots.removeAllElements();
			this.shots.addElement(new Actor(this.posX + 10, this.posY - 30, this.powerLevel, 6, 6, 0, 0));
		}

	}

	/**
	 * With unlockState 1 the level rises by one and is capped at 2; otherwise the pickup leaves
	 * the battle by setting BattleScreen to mode 99, chapter 1, and changing screen.
	 */
	private void collectPowerUp() {
		if (GameCanvasBase.unlockState == 1) {
			++this.powerLevel;
			if (this.powerLevel > 2) {
				this.powerLevel = 2;
			}

			if (playerType == 1) {
				this.shots.removeAllElements();
				this.shots.addElement(new Actor(this.posX + 10, this.posY - 30, this.powerLevel, 6, 6, 0, 0));
			}
		} else {
			BattleScreen.chapter = 1;
			BattleScreen.mode = 99;
			GameCanvas.changeScreen();
		}

	}

	/**
	 * From now on update lifts the ship 5 per tick until posY reaches -500, then sets finished.
	 */
	public final void beginExit() {
		this.frameIndex = 0;
		this.exiting = true;
	}

	public final void clearFinished() {
		this.finished = false;
	}

	/**
	 * Called once per tick while dead; when frameIndex reaches 15 the death ends and a life is
	 * spent. Starting from 3 lives, deaths leave 2, 1 and 0, and the fourth death sets mode 99,
	 * chapter 2.
	 */
	private void respawn() {
		++this.frameIndex;
		if (this.frameIndex >= this.deathFrames.length - 1) {
			this.frameIndex = 0;
			if (this.lives > 0) {
				--this.lives;
				this.entering = true;
				this.dead = false;
				this.bombs = 3;
				this.powerLevel = 0;
				this.posY = GameCanvasBase.screenHeight;
				this.posX = 100;
				if (playerType == 1) {
					this.shots.addElement(new Actor(this.posX + 10, this.posY - 30, this.powerLevel, 6, 6, 0, 0));
				}
			} else {
				BattleScreen.mode = 99;
				BattleScreen.chapter = 2;
				GameCanvas.changeScreen();
			}
		}

	}

	public final void addBombs() {
		this.bombs += 3;
	}

	/**
	 * Sprites of kind below 5 are pickups tested against the body box: kind 1 raises power, kind 2
	 * adds a bomb, and any other such kind is just removed. Kind 5 and up are enemies, and
	 * touching one with the attack box kills the ship.
	 */
	private void checkPickups() {

		for (int i = 0; i < BattleScreen.sprites.size(); ++i) {
			Sprite s = (Sprite) BattleScreen.sprites.elementAt(i);
			if (s.kind < 5) {
				if (intersects(this.posX + this.bodyOffsetX, this.posY - this.bodyOffsetY, this.bodyWidth, this.bodyHeight, s.posX, s.posY, s.width, s.height)) {
					if (s.kind == 1) {
						this.collectPowerUp();
					} else if (s.kind == 2) {
						if (GameCanvasBase.unlockState == 1) {
							++this.bombs;
						} else {
							BattleScreen.mode = 99;
							BattleScreen.chapter = 1;
							GameCanvas.changeScreen();
						}
					}

					s.remove();
				}
			} else if (intersects(this.posX + this.attackOffsetX, this.posY - this.attackOffsetY, this.attackWidth, this.attackHeight, s.posX, s.posY, s.width, s.height)) {
				this.moving = false;
				this.dead = true;
				// The beam is cleared so it stops dealing damage while the ship is dead.
				if (playerType == 1) {
					this.shots.removeAllElements();
				}
			}
		}

	}

	/**
	 * Only projectiles of type below 80 are harmful; the first one found kills the ship, is moved
	 * off screen to (-100, -100) and ends the scan.
	 */
	private void checkEnemyHits() {
		for (int i = 0; i < Enemy.projectiles.size(); ++i) {
			Actor p = (Actor) Enemy.projectiles.elementAt(i);
			if (p.type < 80 && intersects(this.posX + this.attackOffsetX, this.posY - this.attackOffsetY, this.attackWidth, this.attackHeight, p.posX, p.posY, p.width, p.height)) {
				this.dead = true;
				this.moving = false;
				if (playerType == 1) {
					this.shots.removeAllElements();
				}

				p.setPosition(-100, -100);
				return;
			}
		}

	}

	/**
	 * frameIndex wraps at walkFrames.length - 1 and each wrap fires a volley; with type 0's table
	 * of 10 that is every 9 ticks, plus the extra shot at frameIndex 5, so two shots per cycle.
	 */
	private void fireShots() {
		++this.frameIndex;
		if (this.frameIndex >= this.walkFrames.length - 1) {
			this.frameIndex = 0;
			if (playerType == 0) {
				this.shots.addElement(new Actor(this.posX + 10, this.posY - 30, this.powerLevel, 6, 6, this.posX + 10, 0));
			} else if (playerType == 2) {
				// Three narrow shots whose sixth argument is set to posX + 10, posX - 10 and posX
				// + 20, spreading them sideways.
				this.shots.addElement(new Actor(this.posX + 10, this.posY - 30, this.powerLevel, 3, 6, this.posX + 10, 0));
				this.shots.addElement(new Actor(this.posX + 10, this.posY - 30, this.powerLevel, 3, 6, this.posX - 10, 0));
				this.shots.addElement(new Actor(this.posX + 10, this.posY - 30, this.powerLevel, 3, 6, this.posX + 20, 0));
			} else if (playerType == 3) {
				// Type 3 fires one, two or four shots by power level; level 2 adds two narrow
				// shots beside the two main ones.
				if (this.powerLevel == 0) {
					this.shots.addElement(new Actor(this.posX + 15, this.posY - 30, this.powerLevel, 6, 6, this.posX + 15, 0));
				} else if (this.powerLevel == 1) {
					this.shots.addElement(new Actor(this.posX + 10, this.posY - 30, this.powerLevel, 6, 6, this.posX + 10, 0));
					this.shots.addElement(new Actor(this.posX + 20, this.posY - 30, this.powerLevel, 6, 6, this.posX + 20, 0));
				} else {
					this.shots.addElement(new Actor(this.posX + 10, this.posY - 30, this.powerLevel, 6, 6, this.posX + 10, 0));
					this.shots.addElement(new Actor(this.posX + 10, this.posY - 30, this.powerLevel, 3, 6, -100, 0));
					this.shots.addElement(new Actor(this.posX + 20, this.posY - 30, this.powerLevel, 6, 6, this.posX + 20, 0));
					this.shots.addElement(new Actor(this.posX + 20, this.posY - 30, this.powerLevel, 3, 6, 500, 0));
				}
			}
		}

		if (playerType == 0 && this.frameIndex == 5) {
			this.shots.addElement(new Actor(this.posX + 10, this.posY - 30, this.powerLevel, 6, 6, this.posX + 10, 0));
		}

	}

	/**
	 * The exit climb runs first and alongside the rest; the entering branch below replaces all
	 * collision, firing and movement until the ship reaches y 280.
	 */
	public final void update() {
		if (this.exiting) {
			this.posY -= 5;
			if (this.posY <= -500) {
				this.finished = true;
				this.exiting = false;
			}
		}

		if (!this.entering) {
			// While invulnerable neither enemy hits nor pickups are checked, but firing and
			// movement still run.
			if (this.invulnerable) {
				++this.invulnerableTimer;
				if (this.invulnerableTimer >= 60) {
					this.invulnerableTimer = 0;
					this.invulnerable = false;
				}
			} else if (this.dead) {
				this.respawn();
			} else {
				if (!this.invulnerable && !this.dead) {
					this.checkEnemyHits();
				}

				if (!this.exiting && !this.dead && !this.entering) {
					this.checkPickups();
				}
			}

			// Firing continues during invulnerability but stops while dead or exiting.
			if (!this.dead && !this.exiting) {
				this.fireShots();
			}

			// Each direction clamps to the screen; moving right on a 240-wide screen, a type 0
			// ship of width 38 stops at posX 202.
			if (this.moving && !this.dead) {
				switch (this.moveDir) {
					case 1:
						this.posX -= this.speed;
						if (this.posX <= 0) {
							this.posX = 0;
						}
						break;
					case 2:
						this.posX += this.speed;
						if (this.posX + this.width >= GameCanvasBase.screenWidth) {
							this.posX = GameCanvasBase.screenWidth - this.width;
						}
						break;
					case 3:
						this.posY -= this.speed;
						if (this.posY - this.height <= 0) {
							// posY is the ship's bottom edge, so the top stops at 0 when posY
							// equals height.
							this.posY = this.height;
						}
						break;
					case 4:
						this.posY += this.speed;
						if (this.posY >= GameCanvasBase.screenHeight) {
							this.posY = GameCanvasBase.screenHeight;
						}
						break;
					default:
				}
			}

			// Decrementing i after a removal makes the next shot, which slides into slot i, get
			// checked too.
			for (int i = 0; i < this.shots.size(); ++i) {
				Actor shot = (Actor) this.shots.elementAt(i);
				if (shot.isOutOfView()) {
					this.shots.removeElementAt(i--);
				}
			}
		} else {
			// Climbs at the ship's own speed; reaching y 280 starts the invulnerable spell.
			this.posY -= this.speed;
			if (this.posY <= 280) {
				this.entering = false;
				this.invulnerable = true;
			}
		}

		// advance the bomb attack sequence
		switch (this.attackState) {
			// The bomb rises 2 per tick for 30 ticks, 60 in all; the equality test holds because
			// attackTimer starts at 0 and steps by 2.
			case 1:
				this.burstY -= 2;
				this.attackTimer += 2;
				if (this.attackTimer == 60) {
					this.attackTimer = 0;
					this.attackState = 2;
				}
				break;
			case 2:
				++this.burstFrame;
				// The burst lasts 17 ticks; on each tick whose burstFrames entry is 2 it clears
				// enemy projectiles and deals 10 to every sprite of kind 5 or more.
				if (this.burstFrame >= this.burstFrames.length - 1) {
					this.attackState = 0;
					this.burstFrame = 0;
				}

				if (this.burstFrames[this.burstFrame] == 2) {
					Enemy.projectiles.removeAllElements();

					for (int i = 0; i < BattleScreen.sprites.size(); ++i) {
						Enemy e = (Enemy) BattleScreen.sprites.elementAt(i);
						if (e.kind >= 5) {
							e.takeDamage(10);
						}
					}
				}
				break;
			// The type 0 sequence takes three ticks, states 3, 4 and 5, each clearing projectiles
			// and dealing 30, so 90 in all, and each spawning nine fixed explosion actors.
			case 3:
				this.attackState = 4;
				Enemy.projectiles.removeAllElements();
				for (int i = 0; i < BattleScreen.sprites.size(); ++i) {
					Enemy e = (Enemy) BattleScreen.sprites.elementAt(i);
					if (e.kind >= 5) {
						e.takeDamage(30);
					}
				}

				this.shots.addElement(new Actor(50, 30, 80, 0, 0, 0, 0));
				this.shots.addElement(new Actor(20, 60, 90, 0, 0, 0, 0));
				this.shots.addElement(new Actor(70, 70, 100, 0, 0, 0, 0));
				this.shots.addElement(new Actor(90, 35, 80, 0, 0, 0, 0));
				this.shots.addElement(new Actor(90, 80, 90, 0, 0, 0, 0));
				this.shots.addElement(new Actor(90, 120, 100, 0, 0, 0, 0));
				this.shots.addElement(new Actor(98, 65, 80, 0, 0, 0, 0));
				this.shots.addElement(new Actor(80, 110, 90, 0, 0, 0, 0));
				this.shots.addElement(new Actor(130, 180, 100, 0, 0, 0, 0));
				break;
			case 4:
				Enemy.projectiles.removeAllElements();
				for (int i = 0; i < BattleScreen.sprites.size(); ++i) {
					Enemy e = (Enemy) BattleScreen.sprites.elementAt(i);
					if (e.kind >= 5) {
						e.takeDamage(30);
					}
				}

				this.shots.addElement(new Actor(200, 320, 80, 0, 0, 0, 0));
				this.shots.addElement(new Actor(170, 310, 90, 0, 0, 0, 0));
				this.shots.addElement(new Actor(150, 290, 100, 0, 0, 0, 0));
				this.shots.addElement(new Actor(130, 240, 80, 0, 0, 0, 0));
				this.shots.addElement(new Actor(70, 200, 90, 0, 0, 0, 0));
				this.shots.addElement(new Actor(0, 180, 100, 0, 0, 0, 0));
				this.shots.addElement(new Actor(39, 100, 80, 0, 0, 0, 0));
				this.shots.addElement(new Actor(80, 800, 90, 0, 0, 0, 0));
				this.shots.addElement(new Actor(50, 180, 100, 0, 0, 0, 0));
				this.attackState = 5;
				break;
			case 5:
				Enemy.projectiles.removeAllElements();

				for (int i = 0; i < BattleScreen.sprites.size(); ++i) {
					Enemy e = (Enemy) BattleScreen.sprites.elementAt(i);
					if (e.kind >= 5) {
						e.takeDamage(30);
					}
				}

				this.attackState = 0;
				this.shots.addElement(new Actor(0, 320, 80, 0, 0, 0, 0));
				this.shots.addElement(new Actor(20, 290, 90, 0, 0, 0, 0));
				this.shots.addElement(new Actor(50, 250, 100, 0, 0, 0, 0));
				this.shots.addElement(new Actor(60, 210, 80, 0, 0, 0, 0));
				this.shots.addElement(new Actor(80, 180, 90, 0, 0, 0, 0));
				this.shots.addElement(new Actor(70, 140, 100, 0, 0, 0, 0));
				this.shots.addElement(new Actor(220, 20, 80, 0, 0, 0, 0));
				this.shots.addElement(new Actor(200, 35, 90, 0, 0, 0, 0));
				this.shots.addElement(new Actor(180, 60, 100, 0, 0, 0, 0));
				break;
			case 6:
				// The type 3 bar climbs 20 per tick from 20 above the bottom edge; burstFrame only
				// flips its drawing each tick here.
				++this.burstFrame;
				this.burstY -= 20;
				if (this.burstY <= 0) {
					this.attackState = 7;
				}
				break;
			// States 7 to 13 are one tick each and deal 30 per tick, 210 in all; states 7, 9, 11
			// and 13 also spawn rows of five actors at x 0 to 200 and y 320, 240, 160 and 80.
			case 7:
				Enemy.projectiles.removeAllElements();

				for (int i = 0; i < BattleScreen.sprites.size(); ++i) {
					Enemy e = (Enemy) BattleScreen.sprites.elementAt(i);
					if (e.kind >= 5) {
						e.takeDamage(30);
					}
				}

				for (int i = 0; i < 5; ++i) {
					this.shots.addElement(new Actor(50 * i, 320, 80, 0, 0, 0, 0));
					this.shots.addElement(new Actor(50 * i, 320, 90, 0, 0, 0, 0));
					this.shots.addElement(new Actor(50 * i, 320, 100, 0, 0, 0, 0));
				}

				this.attackState = 8;
				break;
			case 8:
				this.attackState = 9;
				Enemy.projectiles.removeAllElements();

				for (int i = 0; i < BattleScreen.sprites.size(); ++i) {
					Enemy e = (Enemy) BattleScreen.sprites.elementAt(i);
					if (e.kind >= 5) {
						e.takeDamage(30);
					}
				}
				break;
			case 9:
				Enemy.projectiles.removeAllElements();

				for (int i = 0; i < BattleScreen.sprites.size(); ++i) {
					Enemy e = (Enemy) BattleScreen.sprites.elementAt(i);
					if (e.kind >= 5) {
						e.takeDamage(30);
					}
				}

				for (int i = 0; i < 5; ++i) {
					this.shots.addElement(new Actor(50 * i, 240, 80, 0, 0, 0, 0));
					this.shots.addElement(new Actor(50 * i, 240, 90, 0, 0, 0, 0));
					this.shots.addElement(new Actor(50 * i, 240, 100, 0, 0, 0, 0));
				}

				this.attackState = 10;
				break;
			case 10:
				Enemy.projectiles.removeAllElements();

				for (int i = 0; i < BattleScreen.sprites.size(); ++i) {
					Enemy e = (Enemy) BattleScreen.sprites.elementAt(i);
					if (e.kind >= 5) {
						e.takeDamage(30);
					}
				}

				this.attackState = 11;
				break;
			case 11:
				Enemy.projectiles.removeAllElements();

				for (int i = 0; i < BattleScreen.sprites.size(); ++i) {
					Enemy e = (Enemy) BattleScreen.sprites.elementAt(i);
					if (e.kind >= 5) {
						e.takeDamage(30);
					}
				}

				this.attackState = 12;

				for (int i = 0; i < 5; ++i) {
					this.shots.addElement(new Actor(50 * i, 160, 80, 0, 0, 0, 0));
					this.shots.addElement(new Actor(50 * i, 160, 90, 0, 0, 0, 0));
					this.shots.addElement(new Actor(50 * i, 160, 100, 0, 0, 0, 0));
				}
				break;
			case 12:
				Enemy.projectiles.removeAllElements();

				for (int i = 0; i < BattleScreen.sprites.size(); ++i) {
					Enemy e = (Enemy) BattleScreen.sprites.elementAt(i);
					if (e.kind >= 5) {
						e.takeDamage(30);
					}
				}

				this.attackState = 13;
				break;
			case 13:
				Enemy.projectiles.removeAllElements();

				for (int i = 0; i < BattleScreen.sprites.size(); ++i) {
					Enemy e = (Enemy) BattleScreen.sprites.elementAt(i);
					if (e.kind >= 5) {
						e.takeDamage(30);
					}
				}

				this.attackState = 0;

				for (int i = 0; i < 5; ++i) {
					this.shots.addElement(new Actor(50 * i, 80, 80, 0, 0, 0, 0));
					this.shots.addElement(new Actor(50 * i, 80, 90, 0, 0, 0, 0));
					this.shots.addElement(new Actor(50 * i, 80, 100, 0, 0, 0, 0));
				}
			default:
		}

		// Every shot, bomb actors included, is moved and then tested against each live enemy of
		// kind 5 or more.
		for (int i = 0; i < this.shots.size(); ++i) {
			Actor shot = (Actor) this.shots.elementAt(i);
			if (playerType == 1) {
				// The beam actor is pinned to the ship every tick instead of flying on its own.
				shot.setPosition(this.posX, this.posY);
			}

			shot.update();

			for (int j = 0; j < BattleScreen.sprites.size(); ++j) {
				Enemy e = (Enemy) BattleScreen.sprites.elementAt(j);
				if (!e.dead && e.kind >= 5) {
					if (playerType != 1) {
						if (intersects(shot.posX, shot.posY, shot.width, shot.height, e.posX, e.posY, e.width, e.height)) {
							e.takeDamage(this.damageMultiplier * (this.powerLevel + 1));
							// A shot that hits is parked at (-100, -100) so it cannot hit again.
							shot.setPosition(-100, -100);
						}
					} else {
						// beam hits everything in a column below the shot, every other frame
						if (this.frameIndex % 2 == 0 && intersects(shot.posX + 15, shot.posY, 2 * this.powerLevel, GameCanvasBase.screenHeight, e.posX, e.posY, e.width, e.height)) {
							e.takeDamage(this.damageMultiplier * (this.powerLevel + 1));
						}
					}
				}
			}
		}

	}

	/**
	 * Input is ignored while exiting, finished or entering. A bomb needs no running sequence and
	 * at least one bomb left; type 0 starts state 3, types 1 and 2 start state 1 at the ship's
	 * height, and type 3 starts state 6 at the bottom.
	 */
	public final void onKeyPressed(int key) {
		if (!this.exiting && !this.finished) {
			if (this.entering) {
				return;
			}

			switch (key) {
				case -5:
					if (this.attackState == 0 && this.bombs > 0) {
						if (playerType == 0) {
							this.attackState = 3;
						} else if (playerType != 1 && playerType != 2) {
							if (playerType == 3) {
								this.burstY = GameCanvasBase.screenHeight - 20;
								this.attackState = 6;
							}
						} else {
							this.attackState = 1;
							this.burstY = this.posY;
						}

						this.attackTimer = 0;
						--this.bombs;
						if (playerType == 2) {
							// burstX is read only when drawing states 1 and 2.
							this.burstX = this.posX - 21;
						} else {
							this.burstX = this.posX - 27;
						}
					}
					break;
				case -4:
					this.moving = true;
					this.moveDir = 2;
					break;
				case -3:
					this.moving = true;
					this.moveDir = 1;
					break;
				case -2:
					this.moving = true;
					this.moveDir = 4;
					break;
				case -1:
					this.moving = true;
					this.moveDir = 3;
					break;
				default:
			}

		}
	}

	/**
	 * The bomb layer is drawn first so shots and ship appear over it.
	 */
	public final void render(Graphics g) {
		switch (this.attackState) {
			case 1:
				GameCanvasBase.drawFrame(this.bombImage, 0, this.burstX, this.burstY, 52, 53, 0, g);
				break;
			case 2:
				GameCanvasBase.drawFrame(this.bombImage, this.burstFrames[this.burstFrame], this.burstX, this.burstY, 92, 84, 0, g);
				if (this.burstFrame % 3 == 0) {
					// The full-screen fill flashes on every third burst frame.
					g.setColor(0xffffff);
					g.fillRect(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
				}
				break;
			case 3:
			case 5:
			case 7:
			case 9:
			case 11:
				// These states flash the screen white, while 4, 8, 10, 12 and 13 do not, so the
				// type 0 and type 3 sequences flicker from tick to tick.
				g.setColor(0xffffff);
				g.fillRect(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
				break;
			case 6:
				if (this.burstFrame % 2 == 0) {
					GameCanvasBase.drawSprite(this.bombImage, 0, 0, this.burstY, 240, 18, 0, g);
				} else {
					// The last argument alternates between 0 and 1 as burstFrame changes parity,
					// flipping the bar each tick.
					GameCanvasBase.drawSprite(this.bombImage, 0, 0, this.burstY, 240, 18, 1, g);
				}
		}

		// A dead ship draws only the death frame, hiding its shots; respawn keeps frameIndex below
		// 16 so the index stays in range.
		if (this.dead) {
			GameCanvasBase.drawFrame(GameCanvasBase.loadImage("dead"), this.deathFrames[this.frameIndex], this.posX, this.posY, 29, 29, 0, g);
			return;
		}

		Actor shot;
		for (int i = 0; i < this.shots.size(); ++i) {
			shot = (Actor) this.shots.elementAt(i);
			shot.draw(g);
		}

		// During invulnerability the ship is skipped on even timer values, which makes it blink.
		if (this.invulnerable && this.invulnerableTimer % 2 == 0) {
			return;
		}

		switch (playerType) {
			case 0:
			case 2:
			case 3:
				GameCanvasBase.drawFrame(this.sprite, this.walkFrames[this.frameIndex], this.posX, this.posY, this.width, this.height, 0, g);
				break;
			case 1:
				GameCanvasBase.drawFrame(this.sprite, this.walkFrames[this.frameIndex], this.posX, this.posY, this.width, this.height, 0, g);
				// The overlay above type 1's ship uses frame 0 when the walk frame is 0 and frame
				// 1 otherwise.
				if (this.walkFrames[this.frameIndex] == 0) {
					GameCanvasBase.drawSprite(this.altSprite, 0, this.posX + 8, this.posY - 35, 20, 13, 0, g);
				} else {
					GameCanvasBase.drawSprite(this.altSprite, 1, this.posX + 8, this.posY - 35, 20, 13, 0, g);
				}
			default:
		}

	}
}
