import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Enemy entity.
 * Handles AI, movement patterns and firing of the specific enemy.
 */
public final class Enemy extends Sprite {

    /** Current movement state (used by the wandering types). */
    private int state;       // Movement state for wander type
    /** Movement speed (pixels per update). */
    private int speed;       // Movement speed in pixels per update
    /** Current animation frame index. */
    private int animFrame;    // Current animation frame index
    /** Current death animation frame index. */
    private int frameIndex;    // Current death animation frame index
    /** Whether the enemy reached its target position. */
    private boolean reached;  // Whether the enemy has reached its target
    /** Death animation frame sequence. */
    private byte[] deathFrames = {0, 0, 1, 1, 2, 2, 3, 3};
    /** Death animation frame sequence (type 16/17). */
    private byte[] deathFrames3 = {0, 0, 0, 1, 1, 1, 2, 2, 2};
    /** Projectiles and effects spawned by enemies. */
    public static Vector projectiles;
    
    /** Current health points. */
    private int health;      // Current health points
    /** True while the enemy is dying. */
    public boolean dead;     // Whether the enemy is currently dying
    /** Overlay image used by type 7 enemies. */
    private Image overlayImage;  // Overlay image used by type 7 enemies
    /** Timer used by the overlay animation and special shots. */
    private int timer;
    /** Overlay animation frame of type 7 enemies. */
    private int toggle;
    
    /** Whether the enemy reached its resting position (boss). */
    public static boolean landed;    // True when a boss has reached its resting position
    /** Whether bosses perform their attack behaviour. */
    public static boolean active;
    
    /** Current horizontal movement direction. */
    private int direction;  // 0 = left, 1 = right, 2 = stopped
    /** Fire interval for periodic shooting. */
    private int fireInterval;  // Fire interval for periodic shooting
    /** Animation/internal tick counter. */
    private int tick;
    /** Whether a charge attack is currently active. */
    private boolean charging;
    /** Maximum health (snapshot at start). */
    private int maxHealth;
    
    /** True once the boss has been fully defeated. */
    public static boolean bossDefeated;   // True once the boss has been fully defeated

    /**
     * Resets static boss state.
     */
    public static void resetFlags() {
        // While active is true the boss types attack. They run their descend-and-land branch only
        // while it is false.
        landed = false;
        active = false;
    }

    /**
     * Enemy constructor.
     *
     * @param type      entity type
     * @param img       sprite image
     * @param x         starting x-coordinate
     * @param y         starting y-coordinate
     * @param spd       movement speed
     * @param hitPoints hit points
     */
    public Enemy(int type, Image img, int x, int y, int spd, int hitPoints) {
        // kind is stored as a byte, so type values above 127 would wrap to negative and match no
        // case.
        kind = (byte) type;
        speed = spd;

        switch (kind) {
            // Wandering enemies
            case 1: {
                // width is the width of one frame: the sheet width divided by its frame count. A
                // 96 px sheet with 2 frames gives 48.
                width = img.getWidth() / 2;
                height = img.getHeight();
                // state must be 0 to 3, because updateWander only moves the enemy in those four
                // states.
                state = GameCanvasBase.random(4);
                break;
            }
            case 2: {
                width = img.getWidth() / 3;
                height = img.getHeight();
                state = GameCanvasBase.random(4);
                break;
            }
            case 5:
            case 6:
            case 8:
            case 9:
            case 11:
            case 12: {
                width = img.getWidth() / 3;
                height = img.getHeight();
                animFrame = 1;
                reached = false;
                break;
            }
            case 7: {
                width = img.getWidth() / 2;
                height = img.getHeight();
                animFrame = 0;
                direction = 1;
                maxHealth = health;
                fireInterval = 20;
                reached = false;
                // Each type 7 enemy loads its own overlay sheet. render draws it above the body.
                overlayImage = GameCanvasBase.loadImage("enemy2Other");
                break;
            }
            case 10: {
                width = img.getWidth() / 3;
                height = img.getHeight();
                animFrame = 0;
                direction = 1;
                fireInterval = 20;
                reached = false;
                break;
            }
            case 13: {
                width = img.getWidth() / 3;
                height = img.getHeight();
                animFrame = 0;
                reached = false;
                break;
            }
            case 14: {
                width = img.getWidth() / 3;
                height = img.getHeight();
                animFrame = 2;
                reached = false;
                break;
            }
            case 15: {
                width = img.getWidth() / 2;
                height = img.getHeight();
                animFrame = 0;
                direction = 0;
                fireInterval = 10;
                reached = false;
                break;
            }
            case 16: {
                width = img.getWidth() / 2;
                height = img.getHeight();
                animFrame = 0;
                fireInterval = 40;
                reached = false;
                break;
            }
            case 17: {
                width = img.getWidth() / 2;
                height = img.getHeight();
                animFrame = 0;
                fireInterval = 40;
                reached = false;
                break;
            }
        }

        // Position is set after the switch because the offset below needs the width computed
        // there.
        posX = x;
        posY = y;

        if (kind == 10 || kind == 15) {
            // Types 10 and 15 are shifted left by a third of their frame width. A width of 90
            // moves them 30 px.
            posX -= width / 3;
        }

        sprite = img;

        health = hitPoints;
        // This snapshot is the reference for every half-health check in the attack patterns.
        maxHealth = health;

        visible = true;
    }

    /**
     * Updates death animation state.
     */
    private void updateDeath() {
        // Check if it's a boss
        if (kind == 10 || kind == 7 || kind == 15) {
            // Create explosion effect
            tick++;
            // The three effect kinds are staggered over every 2nd, 5th and 8th tick. On tick 40
            // all three spawn at once.
            if (tick%2 == 0) {
                projectiles.addElement(new Actor(posX + GameCanvasBase.random(width), GameCanvasBase.random(height), 80, 0,0,0,0));
            }
            if (tick%5 == 0) {
                projectiles.addElement(new Actor(posX + GameCanvasBase.random(width), GameCanvasBase.random(height), 90, 0,0,0,0));
            }
            if (tick%8 == 0) {
                projectiles.addElement(new Actor(posX + GameCanvasBase.random(width), GameCanvasBase.random(height), 100, 0,0,0,0));
            }

            // From tick 90 on, every tick parks the boss at x -100 and empties the list. Effects
            // still spawn into the new list afterwards.
            if (tick >= 90) { 
                posX = -100;  // Move the boss off-screen
                projectiles = new Vector();  // Clear all existing projectiles                    
                // Note: the bossDefeated flag is set in takeDamage()
            }
        } else {
            // Update death animation frame
            frameIndex++;
            // frameIndex is clamped to the last index, 7, so render never reads past the end of
            // the sequence.
            if (frameIndex >= (deathFrames.length - 1)) {
                frameIndex = (deathFrames.length - 1);
                // Check if the enemy is a bomber
                if (kind == 11 || kind == 12) {
                    // Release the bomb
                    BattleScreen.sprites.addElement(new Enemy(2, GameCanvasBase.loadImage("bom"), posX, posY , 5, 0));
                } // Spawn explosion on enemy death
                else if (kind == 8 || kind == 9) {
                    // The spawned effect has 0 hit points and is placed at this enemy's position.
                    BattleScreen.sprites.addElement(new Enemy(1, GameCanvasBase.loadImage("pow"), posX, posY , 3, 0));
                }
                // Delete the enemy
                remove();
            }
        }
    }

    /**
     * Apply damage to the enemy and trigger death / behavior as needed.
     *
     * @param hits number of hits
     */
    public final void takeDamage(int hits) {
        // The dead guard makes later hits do nothing, so the score is added only once per enemy.
        if (!dead) {
            health -= hits; // Reduce health points

            // Enemy died
            if (health <= 0) {
                animFrame = 0;

                dead = true; // Set flag for dying enemy
                // Add points
                switch (kind) {
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 11:
                    case 12: {
                        BattleScreen.ship.addScore(50);
                        break;
                    }
                    case 7: {
                        BattleScreen.ship.addScore(10000);
                        break;
                    }
                    case 10: {
                        BattleScreen.ship.addScore(50000);
                        break;
                    }
                    case 13: 
                    case 14: {
                        BattleScreen.ship.addScore(100);
                        break;
                    }
                    case 15: {
                        BattleScreen.ship.addScore(100000);
                        break;
                    }
                    case 16:
                    case 17:{
                        BattleScreen.ship.addScore(300);
                        break;
                    }
                }

                // Kinds 7, 10 and 15 are the bosses. Their death also wipes every projectile on
                // screen.
                if (kind == 7 || kind == 15 || kind == 10) {//trigger boss ending
                    bossDefeated = true;
                    projectiles = new Vector(); // Clear existing projectiles
                }
            } else {
                // The hurt frame lasts only until the next update, which resets animFrame for
                // these kinds.
                if (kind == 7 || kind == 15 || kind == 16 || kind == 17) {
                    // Play hurt animation
                    animFrame = 1;
                } else if (kind == 10 && animFrame == 0) {
                    animFrame = 2;
                }
            }
        }
    }
    
    /**
     * Movement pattern for types 6, 9 and 12 (drifts right after firing).
     */
    private void updateBombRight() {
        // The enemy keeps falling after it has fired. Horizontal drift starts only once reached is
        // set.
        posY += speed;

        if (reached) {
            posX += speed;
        } else if (posY >= GameCanvasBase.screenHeight - 100) {
            if (posY < BattleScreen.ship.posY) {
                projectiles.addElement(new Actor(posX, posY, 3, 1, 3,
                	    BattleScreen.ship.posX + 10, BattleScreen.ship.posY - 10));

                animFrame = 2;
            }
            reached = true;
        }
    }
    
    /**
     * Zigzag movement pattern (types 13/14).
     */
    private void updateZigzag() {
        posY += speed;
        if (kind == 13) {
            // speed / 2 uses integer division, so a speed of 1 gives no sideways motion.
            posX -= speed / 2;
        } else {
            posX += speed / 2;
        }

        tick++;
        // tick is never reset here, so this shot happens exactly once, on the 30th update.
        if (tick == 30) {
            projectiles.addElement(new Actor(posX, posY, 3, 2, 5,
                    BattleScreen.ship.posX + 10, BattleScreen.ship.posY - 10));
        }
    }
    
    /**
     * Movement pattern for types 5, 8 and 11 (drifts left after firing).
     */
    private void updateBombLeft() {
        posY += speed;

        if (reached) {
            posX -= speed;
        } else if (posY >= GameCanvasBase.screenHeight - 150) {
            if (posY < BattleScreen.ship.posY) {
                projectiles.addElement(new Actor(posX, posY, 3, 1, 3,
                	    BattleScreen.ship.posX + 10, BattleScreen.ship.posY - 10));

                animFrame = 0;
            }
            reached = true;
        }
    }
    
    /**
     * Diagonal bouncing pattern (types 1/2).
     */
    private void updateWander() {
        tick++;
        // Wrapping keeps the counter small. render uses tick % 5 to pick the frame.
        if (tick > 1000) {
            tick = 0;
        }
        // Each wall hit flips one axis. The x test comes first, so in a corner only x flips on
        // that tick.
        switch (state) {
            case 0: {  // DOWN-RIGHT
                posX += speed;
                posY += speed;
                if (posX >= GameCanvasBase.screenWidth - width) {
                    state = 1;
                } else if (posY >= GameCanvasBase.screenHeight - height) {
                    state = 3;
                }
                break;
            }
            case 1: {  // DOWN-LEFT
                posX -= speed;
                posY += speed;
                if (posX <= 0) {
                    state = 0;
                } else if (posY >= GameCanvasBase.screenHeight - height) {
                    state = 2;
                }
                break;
            }
            case 2: {  // UP-LEFT
                posX -= speed;
                posY -= speed;
                if (posX <= 0) {
                    state = 3;
                } else if (posY <= 0) {
                    state = 1;
                }
                break;
            }
            case 3: {  // UP-RIGHT
                posX += speed;
                posY -= speed;
                if (posX >= GameCanvasBase.screenWidth - width) {
                    state = 2;
                } else if (posY <= 0) {
                    state = 0;
                }
                break;
            }
        }
    }

    /**
     * Movement pattern for type 17.
     */
    private void updateShooter() {
        // Reset animation
        animFrame = 0;

        // Fire two shots at fixed offsets
        tick++;
        // Two shots 37 px apart every fireInterval ticks, which is 40 for type 17.
        if (tick >= fireInterval) {
            tick = 0;
            projectiles.addElement(new Actor(posX + 5, posY, 5, 2, 6,
                GameCanvasBase.screenWidth, GameCanvasBase.screenHeight));
            projectiles.addElement(new Actor(posX + 42, posY, 5, 2, 6,
                GameCanvasBase.screenWidth, GameCanvasBase.screenHeight));
        }

        // Update position
        posY += speed;
    }

    /**
     * Descend-and-stop movement pattern (type 16).
     */
    private void updateDescend() {
        // Reset animation
        animFrame = 0;

        // Check if it has reached its destination
        if (reached) {
            // Shoot a spread
            tick++;
            // A spread is fired only after the enemy has stopped. Movement and firing never happen
            // on the same tick.
            if (tick >= fireInterval) {
                tick = 0;

                spawnSpread(5, 3, 3, 4, posX + 20, posY);
            }
        } else {
            // Update position
            posY += speed;

            // Stop at y = 100
            if (posY >= 100) {
                // Clamped so the enemy rests exactly at y 100 even if speed overshoots.
                posY = 100;

                // Set as arrived
                reached = true;
            }
        }
    }

    /**
     * Movement pattern for type 15.
     */
    private void updateBoss() {
        // Reset animation
        animFrame = 0;

        // Check whether the boss is active
        if (active) {
            // Shoot bullets
            tick++;
            // Uses integer division: maxHealth 25 gives a threshold of 12. The first extra shot
            // comes 30 ticks after health drops, then timer is set to -100, giving a 130-tick
            // period.
            if (health < (maxHealth / 2)) {
                timer++;
                if (timer == 30) {
                    timer = -100;
                    projectiles.addElement(new Actor(posX + 57, posY + 195,
                                    9, speed / 2, direction + 1,
                                    GameCanvasBase.screenWidth, GameCanvasBase.screenHeight));
                }
            }
            // Four shots at fixed offsets across the body every fireInterval ticks, which is 10
            // for type 15.
            if (tick >= fireInterval) {
                tick = 0;

                projectiles.addElement(new Actor(posX + 20, posY, 8, 2, 5,
                    GameCanvasBase.screenWidth, GameCanvasBase.screenHeight));
                projectiles.addElement(new Actor(posX + 42, posY, 8, 2, 5,
                    GameCanvasBase.screenWidth, GameCanvasBase.screenHeight));
                projectiles.addElement(new Actor(posX + 98, posY, 8, 2, 5,
                    GameCanvasBase.screenWidth, GameCanvasBase.screenHeight));
                projectiles.addElement(new Actor(posX + 120, posY, 8, 2, 5,
                    GameCanvasBase.screenWidth, GameCanvasBase.screenHeight));
            }

            // Direction 2 holds the boss in place.
            switch (direction) {
                case 0: {
                    posX -= speed / 2;
                    // The -20 bound lets the boss overhang the left edge before it turns. The
                    // right check allows the same 20 px.
                    if (posX <= -20) {
                        direction = 1;
                    }
                    break;
                }
                case 1: {
                    posX += speed / 2;
                    if (posX + width - 20 >= GameCanvasBase.screenWidth) {
                        direction = 0;
                    }
                    break;
                }
                case 2: {
                    break;
                }
            }
        } else {
            // Update position
            posY += speed;
            // Check if the sprite...
            if (posY >= height) {
                // ...has reached the proper position
                posY = height;

                // Set as arrived
                landed = true;
            }
        }
    }

    /**
     * Movement pattern for type 10.
     */
    private void updateLaser() {
        // Check whether the boss is active
        if (active) {
            // While charging, a pair of spreads fires every 10 ticks. The volley on tick 50 still
            // fires as charging ends, so each charge is 5 volleys.
            if (charging) {
                animFrame = 1;

                tick++;
                if (tick % 10 == 0) {
                    if (tick >= 50) {
                        tick = 0;

                        charging = false;
                    }

                    spawnSpread(5, 3, 3, 7, posX - 5, posY);
                    spawnSpread(5, 3, 3, 7, posX + width - 20, posY);
                }
            } else {
                // Fire projectiles when below half health
                tick++;
                // Below half health an extra shot fires every 5th tick while moving.
                if (health <= (maxHealth / 2) && (tick % 5) == 0) {
                    projectiles.addElement(new Actor(posX, posY, 6, 2, 5,
                        GameCanvasBase.screenWidth, GameCanvasBase.screenHeight));
                }
                // Charging starts after fireInterval ticks, which is 20 for type 10.
                if (tick >= fireInterval) {
                    charging = true;

                    tick = 0;

                    animFrame = 1;
                }

                animFrame = 0;
                switch (direction) {
                    case 0: {
                        posX -= speed * 2;
                        if (posX <= 0) {
                            direction = 1;
                        }
                        break;
                    }
                    case 1: {
                        posX += speed * 2;
                        if (posX + width >= GameCanvasBase.screenWidth) {
                            direction = 0;
                        }
                        break;
                    }
                    case 2: {
                        break;
                    }
                }
            }
        } else {
            animFrame = 0;
            // Update position
            posY += speed;
            // Check if the sprite...
            if (posY >= height) {
                // ...has reached the proper position
                posY = height;

                // Set as arrived
                landed = true;
            }
        }
    }
    
    /**
     * Shoot a spread of shots.
     * 
     * @param amount amount of shots to shoot
     * @param spacing pixels between each shot
     * @param stepY vertical step of each projectile
     * @param type type of each projectile
     * @param posX x position of the spread
     * @param posY y position of the spread
     */
    private static void spawnSpread(int amount, int spacing, int stepY, int type, int posX, int posY) {
        // Sideways speed of the first projectile
        int sideSpeed = amount/2;
        // Mode check
        boolean flipMode = false;
        // For each projectile
        for (int i = 0; i < amount; i++) {
            // Check fire mode
            if (flipMode) {
                // Shots in flipped mode aim toward screenWidth, and their sideways speed rises after
                // each shot.
                projectiles.addElement(new Actor(
                    posX + (i * spacing),
                    posY, type, sideSpeed, stepY,
                    GameCanvasBase.screenWidth,
                    GameCanvasBase.screenHeight));
                    sideSpeed ++;
            } else {
                // Unflipped shots aim toward x -100. For 5 shots the sideways speeds go 2, 1, 0 on
                // this side, then 1, 2 on the other. For 7 shots they go 3, 2, 1, 0, then 1, 2, 3.
                projectiles.addElement(new Actor(
                    posX + (i * spacing),
                    posY, type, sideSpeed, stepY,
                    -100,  
                    GameCanvasBase.screenHeight));
                    // When finished throwing to one side, throw to the other one
                    if (--sideSpeed == -1) {
                        // The first flip starts at speed 1, so speed 0 is thrown only once.
                        flipMode = !flipMode;
                        sideSpeed = 1;
                    }
            }
        }
    }

    /**
     * Movement pattern for type 7.
     */
    private void updateTurret() {
        // Update toggle
        timer++;
        // The overlay frame alternates every 4 ticks.
        if (timer > 3) {
            timer = 0;

            // Update turret graphic
            toggle =  toggle == 0 ? 1 : 0;
        }

        // Reset animation
        animFrame = 0;

        // Check whether the turret is active
        if (active) {
            // Shoot bullets
            tick++;
            // A single shot every 10 ticks. The half-health spread below is added every 20 ticks.
            if ((tick % 10) == 0) {
                projectiles.addElement(new Actor(posX, posY, 5, 2, 3,
                    GameCanvasBase.screenWidth, GameCanvasBase.screenHeight));
            }
            if (tick >= fireInterval) {
                tick = 0;

                if (health <= (maxHealth / 2)) {
                    spawnSpread(7, 3, 3, 4, posX, posY);
                }
            }

            switch (direction) {
                case 0: {
                    posX -= speed / 2;
                    if (posX <= 0) {
                        direction = 1;
                    }
                    break;
                }
                case 1: {
                    posX += speed / 2;
                    if (posX + width >= GameCanvasBase.screenWidth) {
                        direction = 0;
                    }
                    break;
                }
                case 2: {
                    break;
                }
            }
        } else {
            // Update position

            // Move sprite down
            posY += speed;

            // Check if the sprite...
            if (posY >= height) {
                // ...has reached the proper position
                posY = height;

                // Set as arrived
                landed = true;
            }
        }
    }

    /**
     * Updates enemy each frame (movement, firing, state changes).
     */
    public final void update() {
        // Dying enemies run only their death animation, with no movement or firing.
        if (dead) {
            // Update death animation
            updateDeath();
        } else {
            // Check enemy type
            switch (kind) {
                case 1:
                case 2: {
                    updateWander();
                    break;
                }
                case 5:
                case 8:
                case 11: {
                    updateBombLeft();
                    break;
                }
                case 6:
                case 9:
                case 12: {
                    updateBombRight();
                    break;
                }
                case 7: {
                    updateTurret();
                    break;
                }
                case 10: {
                    updateLaser();
                    break;
                }
                case 13:
                case 14: {
                    updateZigzag();
                    break;
                }
                case 15: {
                    updateBoss();
                    break;
                }
                case 16: {
                    updateDescend();
                    break;
                }
                case 17: {
                    updateShooter();
                    break;
                }
            }
        }
    }

    /**
     * Renders the enemy to the screen.
     *
     * @param g graphics object to draw with
     */
    public final void render(Graphics g) {
        if (visible) {
            Image mySprite;
            int myFrame;
            int myWidth;
            int myHeight;

            if (dead) {
                // Bosses keep their own sprite while the explosion effects are drawn separately.
                if (kind == 10 || kind == 7 || kind == 15) {
                    mySprite = sprite;

                    // Set no frame as the explosion will be drawn separately
                    myFrame = 0;

                    myWidth=width;
                    myHeight=height;
                } else if (kind == 16 || kind == 17) {
                    mySprite = GameCanvasBase.loadImage("dead3");
                    myFrame = deathFrames3[frameIndex];

                    // Death sheets use fixed frame sizes: 58 by 58 for kinds 16 and 17, and 29 by
                    // 29 for the rest.
                    myWidth=58;
                    myHeight=58;
                } else {
                    mySprite = GameCanvasBase.loadImage("dead");
                    myFrame = deathFrames[frameIndex];

                    myWidth=29;
                    myHeight=29;
                }
            } else {
                switch(kind) {
                    case 1: 
                    case 2: {
                        mySprite = sprite;
                        if (tick%5 == 0) {
                            myFrame = 1;
                        } else {
                            myFrame = 0;
                        }
                        break;
                    }
                    case 7: {
                        // There is no break here, so type 7 draws its overlay and then falls
                        // through to draw its body like the cases below.
                        GameCanvasBase.drawSprite(overlayImage, toggle , posX + 12, posY - 87 , 15, 34, 0, g);
                    }
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17: {
                        mySprite = sprite;
                        myFrame = animFrame;
                        break;
                    }
                    // Kinds without a case draw nothing.
                    default: {
                        return;
                    }
                }

                myWidth=width;
                myHeight=height;
            }
            
            // Draw sprite
            GameCanvasBase.drawFrame(mySprite, myFrame, posX, posY,
        		myWidth, myHeight, 0, g);
        }
    }
}
