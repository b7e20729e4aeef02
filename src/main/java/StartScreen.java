/*
 * Runs the game's start-up screens as one state machine held in `state`: a logo, a scripted intro
 * animation, a title menu with settings, help and about pages, a role-selection screen, and an
 * SMS-sending screen. When it finishes, it hands control to BattleScreen. update() is called once
 * per frame and advances counters, fades and sprite positions, moving to the next state when a
 * threshold is reached. onKeyPressed() moves between states on input, and render() only draws
 * whatever the current state shows. Almost every transition goes through setState, which also
 * calls saveProgress. sendSms and run() execute apart from the frame loop and change `smsState` or
 * `state`, which later frames then read.
 */
import javax.microedition.lcdui.Graphics;

public final class StartScreen
        extends GameCanvasBase implements Runnable {
    private long tick;
    /**
     * Title-menu cursor, 0..menuMax. 0 new game, 1 settings, 2 help, 3 about, 4 quit, 5 continue.
     * It is preset to 5 whenever saveSlot > 0.
     */
    private int menuIndex = 0;
    /**
     * Cleared to finish this screen; the next update() call replaces GameCanvas.scene with a
     * BattleScreen.
     */
    private boolean running = true;
    /**
     * Upper bound for the menu cursor wrap in both directions.
     */
    private int menuMax = 5;
    /**
     * Save slot handed to BattleScreen. Choosing continue copies saveSlot here. In state 9, a
     * value of 0 plays the start slide (state 12) and any other value goes straight to battle.
     */
    private int selectedSlot;
    // current step of the intro, menu, role selection or SMS flow
    private int state;
    /**
     * Title-menu cycle counter in state 2, and the blink timer in state 1.
     */
    private int counter;
    private boolean blink;
    /**
     * Y position of the scrolling tip image in state 4. It starts 5 pixels above the bottom edge
     * and moves up until it reaches 0.
     */
    private int tipY;
    /**
     * True while the state 2 counter runs at a quarter speed, between 30 and 35.
     */
    private boolean slowCount;
    /**
     * Set when the menu cursor moves. Menu keys are ignored until the three-phase selector
     * animation clears it again.
     */
    private boolean menuMoving;
    /**
     * Selector animation phase: 0 slides down, 1 slides off to the right, 2 slides back in from
     * the left.
     */
    private int selectPhase;
    private int offsetY;
    private int offsetX;
    /**
     * Fade counter stepped by ±20 (or -7 in state 100). Each fade ends by resetting it to 20,
     * except the state 12 rise, which clamps it to 255.
     */
    private int alpha = 255;
    /**
     * Intro character frame 0..2 in state 7.
     */
    private int frame;
    /**
     * State 7 sub-phase. 0 cycles the three frames, 1 drops the next image in from above.
     */
    private int introPhase;
    private int loopCount;
    /**
     * Role cursor, 0..3, also passed to BattleScreen as the chosen role.
     */
    private int roleIndex;
    /**
     * Toggled every third frame in state 9 so the chosen role blinks.
     */
    private boolean flash;
    /**
     * Intro sprite position. The constructor centres a 36-pixel-wide sprite, e.g. (176 - 36) / 2 =
     * 70, and starts it at the bottom edge.
     */
    private int playerX;
    private int playerY;
    /**
     * Per-state frame counter for the intro steps, reset at each step's end.
     */
    private int step;
    /**
     * Frame of the sb3 effect sprite: 1 at step 15 of state 20, then 2 at step 20.
     */
    private int effectFrame;
    /**
     * Velocity that grows every frame in states 21, 23 and 24, so the sprite accelerates. It is
     * reset to 0 when a movement ends.
     */
    private int speed;
    /**
     * Roles still needed, 3 minus those unlocked. It is printed into the state 27 message.
     */
    private int remainingRoles;
    /**
     * Frame counter for state 10, so that offsetY moves only on every second frame.
     */
    public int frameCount = 0;
    /**
     * Last requestSms result. 0, 1, -1 and 2 each map to an smsState.
     */
    public byte sendResult;

    /**
     * State 13 starts at the intro fade after resetting the game and loading progress. Any other
     * start state plays track "1" and relies on saveSlot already being loaded to preselect
     * continue.
     */
    public StartScreen(int iCurrState){
        state = iCurrState;
        playerX = (screenWidth - 36) / 2;
        playerY = screenHeight;
        tipY = (screenHeight - 5);
        if(iCurrState == 13){
            resetGame();
            loadProgress();
            if(saveSlot > 0) {
                menuIndex = 5;
            }
        } else {
            if(saveSlot > 0) {
                menuIndex = 5;
            }
            playMusic("1", -1);
        }
    }

    private void setState(int newState){
        state = newState;
        saveProgress();
    }

    // Checks the activation and marks the selected role as unlocked
    public final void run(){
        boolean activated;
        // Activation is only checked when free memory is below a fixed threshold. Otherwise it
        // counts as failed and leads to state 29.
        if(java.lang.Runtime.getRuntime().freeMemory() < 0x1c9c380L) {
            activated = verifyActivation();
        } else {
            activated = false;
        }
        // Pauses two seconds before applying the outcome, so the current screen stays up during
        // that time.
        try{
            Thread.sleep(2000L);
        } catch(Exception e){
            e.printStackTrace();
        }
        if(activated){
            // Marks the role under the cursor as unlocked, persists the flags, then counts all
            // four slots.
            roleFlags[roleIndex] = 1;
            saveRoles();
            int unlocked = 0;
            for(int n = 0; n < 4; n++){
                if(roleFlags[n] == 1){
                    unlocked++;
                }
            }
            // For example, with two roles unlocked, remainingRoles is 1 and state 27 asks for one
            // more. Any key there then advances to the next role.
            remainingRoles = 3 - unlocked;
            if(unlocked < 3){
                setState(27);
            } else {
                for(int n = 0; n < 4; n++){
                    roleFlags[n] = 1;
                }
                saveRoles();
                setState(9);
            }
        } else {
            // State 29 shows a failure message. Any key returns to role selection.
            setState(29);
        }
    }

    /**
     * The state checks run in a fixed order, so a state set by an earlier block is handled again
     * in the same frame only if its block comes later. For example, 25 → 2 and 11 → 7 continue in
     * the same frame, but 16 → 17 waits for the next frame.
     */
    public final void update(){
        if(!running){
            GameCanvas.scene = new BattleScreen(roleIndex, selectedSlot);
            return;
        }
        // Fade-in after the intro. Starting from 20, alpha reaches 260 on the twelfth frame, and
        // then the menu (state 2) starts.
        if(state == 25){
            alpha += 20;
            if(alpha >= 255){
                alpha = 20;
                setState(2);
            }
        }
        // Sprite flies right with speed 0, 1, 2, ... and rises 1 pixel per frame. It switches once
        // it is 100 pixels past the right edge.
        if(state == 24){
            step++;
            if(step % 10 == 0){
                step = 0;
            }
            playerX += speed;
            speed++;
            playerY--;
            if(playerX > (screenWidth + 100)){
                setState(25);
            }
        }
        // Sprite flies left, accelerating by 3 each frame and rising 4 pixels per frame. Past x =
        // -100 it is repositioned to y 110 for state 24.
        if(state == 23){
            step++;
            if(step % 10 == 0){
                step = 0;
            }
            playerX -= speed;
            speed += 3;
            playerY -= 4;
            if(playerX < -100){
                setState(24);
                playerY = 110;
                speed = 0;
            }
        }
        // Rises ever faster. After n frames it has risen 10·n(n−1)/2 pixels, so from y 100 it
        // passes -150 on the eighth frame (0+10+…+70 = 280). It is then placed at the right edge,
        // y 220, for the fade in state 22.
        if(state == 21){
            playerY -= speed;
            speed += 10;
            if(playerY < -150){
                setState(22);
                playerX = screenWidth;
                playerY = 220;
                speed = 0;
            }
        }
        // Holds for 20 frames, changing the effect frame at frames 15 and 20, then starts the
        // climb in state 21.
        if(state == 20){
            step++;
            if(step == 15){
                effectFrame = 1;
            }
            if(step == 20){
                effectFrame = 2;
                step = 0;
                setState(21);
            }
        }
        // States 16 to 19 shake the sprite by +2, -2, -2, +2 with 5 frames between steps, so x
        // ends where it started.
        if(state == 19){
            step++;
            if(step == 5){
                step = 0;
                playerX += 2;
                setState(20);
            }
        }
        if(state == 18){
            step++;
            if(step == 5){
                step = 0;
                playerX -= 2;
                setState(19);
            }
        }
        if(state == 17){
            step++;
            if(step == 5){
                step = 0;
                playerX -= 2;
                setState(18);
            }
        }
        if(state == 16){
            playerX += 2;
            setState(17);
        }
        // Rises 5 pixels per frame until y ≤ 100, then begins the shake.
        if(state == 15){
            playerY -= 5;
            if(playerY <= 100){
                setState(16);
            }
        }
        // Steps every 10 frames and moves on at step 3, giving a 30-frame pause before the sprite
        // rises.
        if(state == 14){
            tick++;
            if(tick % 10 == 0){
                tick = 0;
                step++;
            }
            if(step == 3){
                step = 0;
                setState(15);
            }
        }
        // Coming from the intro with alpha at 20, this fade lasts one frame before state 23.
        if(state == 22){
            alpha -= 20;
            if(alpha <= 0){
                alpha = 20;
                setState(23);
            }
        }
        // Logo fade at 7 per frame. From 255 it takes 37 frames to reach ≤ 0.
        if(state == 100){
            alpha -= 7;
            if(alpha <= 0){
                alpha = 20;
                setState(13);
            }
        }
        // When state 100 ends this frame, alpha is 20 and this block runs right after it. It drops
        // alpha to 0 and enters state 14 in the same update.
        if(state == 13){
            alpha -= 20;
            if(alpha <= 0){
                alpha = 20;
                setState(14);
            }
        }
        // Fade before the character intro in state 7, which then runs in the same frame.
        if(state == 11){
            alpha -= 20;
            if(alpha <= 0){
                alpha = 20;
                setState(7);
            }
        }
        // Fade up, clamped at 255. State 10 then takes its first step in this same frame.
        if(state == 12){
            alpha += 20;
            if(alpha >= 255){
                alpha = 255;
                setState(10);
            }
        }
        // Slides the start background in from x = -screenWidth at 1 pixel per frame, clamped at 0.
        // The text moves up from screenHeight by 1 pixel every second frame. On a 176×208 screen
        // the slide takes 176 frames and the text about 432, so the text decides when the battle
        // starts.
        if(state == 10){
            offsetX++;
            if(offsetX >= 0){
                offsetX = 0;
            }
            frameCount++;
            if(frameCount % 2 == 0){
                offsetY--;
            }
            if((offsetY <= -8) && (offsetX == 0)){
                running = false;
            }
        }
        // Blinks the chosen role for 40 frames, then primes the offsets for state 10's slide-in. A
        // new game goes to state 12; a continue starts battle directly.
        if(state == 9){
            tick++;
            if(tick % 3 == 0){
                flash = (!flash);
            }
            if(tick >= 40){
                offsetX = -screenWidth;
                offsetY = screenHeight;
                if(selectedSlot == 0){
                    setState(12);
                } else {
                    running = false;
                }
                tick = 0;
            }
        }
        // Shows the logo for 30 frames, then loads progress, preselects continue if a save exists
        // and starts the intro fade.
        if(state == 0){
            tick++;
            if(tick == 30){
                tick = 0;
                loadProgress();
                if(saveSlot > 0) {
                    menuIndex = 5;
                }
                counter = 0;
                setState(13);
            }
        }
        // Scrolls the tip up 1 pixel per frame, then returns to the menu with the position reset.
        if(state == 4){
            tipY--;
            if(tipY <= 0){
                tipY = (screenHeight - 5);
                setState(2);
            }
        }
        // The counter rises by 1 per frame to 30, then by 1 every 4 frames up to 35. It then jumps
        // to -100, so the fast stretch repeats for 130 frames.
        if(state == 2){
            if(slowCount){
                tick++;
                if(tick > 3){
                    tick = 0;
                    counter++;
                    if(counter == 35){
                        slowCount = false;
                        counter = -100;
                    }
                }
            } else {
                counter++;
                if(counter == 30){
                    slowCount = true;
                    counter = 30;
                }
            }
            // Selector animation. From 0, phase 0 takes 6 frames to reach 24 and settles at 22.
            // Phase 1 takes 7 frames to pass 200 and jumps to -100. Phase 2 takes 5 frames to pass
            // 40, then resets both offsets and unlocks the menu keys.
            if(menuMoving){
                if(selectPhase == 0){
                    offsetY += 4;
                    if(offsetY >= 24){
                        selectPhase = 1;
                        offsetY = 22;
                    }
                } else if(selectPhase == 1){
                    offsetX += 30;
                    if(offsetX >= 200){
                        offsetX = -100;
                        selectPhase = 2;
                    }
                } else if(selectPhase == 2){
                    offsetX += 30;
                    if(offsetX >= 40){
                        selectPhase = 0;
                        offsetX = (offsetY = 0);
                        menuMoving = false;
                    }
                }
            }
        }
        // Toggles blink every 10 frames (3 per frame up to 30).
        if(state == 1){
            counter += 3;
            if(counter >= 30){
                blink = (!blink);
                counter = 0;
            }
        }
        // Phase 0 shows each of the three frames for 3 updates and plays the loop twice, 18 frames
        // in all. Phase 1 drops the image from -240 at 30 per frame, which lands exactly on 0
        // after 8 frames.
        if(state == 7){
            if(introPhase == 0){
                tick++;
                if(tick > 2){
                    tick = 0;
                    frame++;
                    if(frame > 2){
                        frame = 0;
                        loopCount++;
                        if(loopCount == 2){
                            loopCount = 0;
                            introPhase = 1;
                            offsetY = -240;
                        }
                    }
                }
            } else if(introPhase == 1){
                offsetY += 30;
                if(offsetY == 0){
                    introPhase = 0;
                    // Chapters 102 and 104 go to role selection; every other chapter goes to the
                    // SMS screen (99). This assignment bypasses setState.
                    state = ((getChapterId() == 102) || (getChapterId() == 104) ? 8 : 99);
                }
            }
        }
        // Cycles tick 0..4. render shows the cursor image while tick < 2, so it is visible 2 of
        // every 5 frames.
        if(state == 8){
            tick++;
            if(tick > 4){
                tick = 0;
            }
        }
    }

    /**
     * After a successful send, key -7 opens role selection. smsState is put back to 26 for any
     * later visit to state 99.
     */
    private void handleSentKey(int key){
        if(key == -7){
            setState(8);
            smsState = 26;
        }
    }

    private void handleFailedKey(int key){
        if(key == -7){
            setState(11);
        }
    }

    /**
     * Runs on its own thread because requestSms blocks; smsState 25 keeps the "sending" screen up
     * meanwhile. Result 0 leads to 30, 1 to 29, and -1 or 2 to 27. Any other result leaves
     * smsState at 25.
     */
    private void sendSms(){
        smsState = 25;
        sendResult = requestSms((byte)14);
        switch(sendResult){
            case -1:
                smsState = 27;
                break;
            case 0:
                smsState = 30;
                System.out.println(new StringBuffer("iCurrState").append(smsState).toString());
                return;
            case 1:
                smsState = 29;
                break;
            case 2:
                smsState = 27;
                break;
            default:
                return;
        }
    }

    /**
     * Keys are first translated by mapKey, and every comparison below uses the translated code.
     */
    public final void onKeyPressed(int key){
        int k = mapKey(key);
        // Any key during states 17 to 23 skips the rest of the intro to the menu. States 14–16, 24
        // and 25 cannot be skipped.
        if((state > 16) && (state < 24)){
            setState(2);
            return;
        }
        switch(state){
            case 1:
                counter = 0;
                setState(2);
                break;
            case 2:
                // Input is dropped while the selector slides, so the cursor cannot move twice
                // within one animation.
                if(menuMoving){
                    return;
                }
                switch(k){
                    case -5:
                        switch(menuIndex){
                            case 0:
                                introPhase = 0;
                                roleIndex = 0;
                                setState(11);
                                break;
                            case 1:
                                setState(3);
                                break;
                            case 2:
                                setState(6);
                                break;
                            case 3:
                                setState(5);
                                break;
                            // Continue passes the saved slot to BattleScreen. Both start paths go
                            // through the character intro with the role cursor reset to 0.
                            case 5:
                                selectedSlot = saveSlot;
                                introPhase = 0;
                                roleIndex = 0;
                                setState(11);
                                break;
                            case 4:
                                MMORPGMidlet.quit();
                                break;
                            default:
                                break;
                        }
                        break;
                    // Cursor moves with wraparound: from 0, key -3 gives -1, which wraps to
                    // menuMax (5).
                    case -3:
                        menuMoving = true;
                        menuIndex--;
                        if(menuIndex < 0){
                            menuIndex = menuMax;
                        }
                        break;
                    case -4:
                        menuMoving = true;
                        menuIndex++;
                        if(menuIndex > menuMax){
                            menuIndex = 0;
                        }
                        break;
                }
                break;
            case 3:
                switch(k){
                    case -7:
                        setState(2);
                        break;
                    // Keys -1 and -2 both toggle sound, passing track "1", the same track the
                    // constructor starts.
                    case -2:
                    case -1:
                        if(isSoundOn()){
                            setSoundOption(false, "1");
                        } else {
                            setSoundOption(true, "1");
                        }
                        break;

                }
                break;
            case 6:
                if(k == -7){
                    setState(2);
                }
                break;
            case 4:
                if(k == -7){
                    setState(2);
                }
                break;
            case 5:
                if(k == -7){
                    setState(2);
                }
                break;
            // Role cursor wraps 0..3 and plays the cursor sound. Keys -5 and -6 confirm into state
            // 9; -7 returns to the menu.
            case 8:
                switch(k){
                    case -4:
                        roleIndex++;
                        if(roleIndex > 3){
                            roleIndex = 0;
                        }
                        playCursor();
                        break;
                    case -3:
                        roleIndex--;
                        if(roleIndex < 0){
                            roleIndex = 3;
                        }
                        playCursor();
                        break;
                    case -5:
                    case -6:
                        setState(9);
                        break;
                    case -7:
                        setState(2);
                        break;
                }
                break;
            // Any key moves the cursor to the next role and goes back to selection, so the player
            // is shown another role to pick.
            case 27:
                roleIndex++;
                if(roleIndex > 3){
                    roleIndex = 0;
                }
                playCursor();
                setState(8);
                break;
            case 28:
                playCursor();
                setState(8);
                break;
            case 29:
                playCursor();
                setState(8);
                break;
            // Key -7 skips the start slide and goes straight to battle.
            case 10:
                if(k == -7){
                    running = false;
                }
                break;
            // Keys here depend on smsState, not on `state`.
            case 99:
                switch(smsState){
                    case 25:
                        // Starts the send on a new thread, so this handler returns at once and
                        // frames keep drawing the sending screen.
                        if(k == -6){
                            smsState = 25;
                            (new Thread(){
                                // Holds the enclosing screen, because the static runSmsSend needs
                                // an instance to call sendSms on.
                                public final StartScreen screen;

                                {
                                    screen = StartScreen.this;
                                }

                                public final void run(){
                                    runSmsSend(screen);
                                }
                            }).start();
                        }
                        break;
                    case 26:
                        // From the prompt, key -6 sends and key -7 goes back to the intro.
                        if(k == -6){
                            smsState = 25;
                            (new Thread(){
                                public final StartScreen screen;

                                {
                                    screen = StartScreen.this;
                                }

                                public final void run(){
                                    runSmsSend(screen);
                                }
                            }).start();
                        } else if(k == -7){
                            setState(11);
                        }
                        break;
                    case 27:
                        handleFailedKey(k);
                        break;
                    // From the result screens for 28 and 29, key -7 returns to the send prompt.
                    case 28:
                        if(k == -7){
                            smsState = 26;
                        }
                        break;
                    case 29:
                        if(k == -7){
                            smsState = 26;
                        }
                        break;
                    case 30:
                        handleSentKey(k);
                        break;
                }
                break;
        }
    }

    public final void onKeyRepeated(int i){
    }

    /**
     * Clears to white each frame, then draws only what the current state needs; every case returns
     * after drawing.
     */
    public final void render(Graphics g){
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        switch(state){
            case 0:
                drawLogo(g);
                return;
            case 1:
                g.drawImage(loadImage("bg"), 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            case 2:
                g.drawImage(loadImage("bg"), 0, 0, Graphics.TOP | Graphics.LEFT);
                // Passes menuIndex so the drawn menu entry follows the cursor.
                drawSprite(loadImage("menu2"), 0, 49, 159, 76, 19, menuIndex, g);
                // Selector placement follows the update phases. Phase 2 draws at the base y of
                // 140, even though offsetY still holds 22.
                if(selectPhase == 0){
                    drawSprite(loadImage("select"), 0, 0, 140 + offsetY, 170, 17, 0, g);
                } else if(selectPhase == 1){
                    drawSprite(loadImage("select"), 0, offsetX, 140 + offsetY, 170, 17, 1, g);
                } else if(selectPhase == 2){
                    drawSprite(loadImage("select"), 0, offsetX, 140, 170, 17, 1, g);
                }
                return;
            case 3:
                g.drawImage(loadImage("allMenuBg"), 0, 0, Graphics.TOP | Graphics.LEFT);
                drawSprite(loadImage("menu2"), 0, (screenWidth - loadImage("menu2").getWidth()) / 2, 5 + 15, 76, 19, 1, g);
                g.drawImage(loadImage("setUp"), (screenWidth - loadImage("setUp").getWidth()) / 2, (screenHeight - loadImage("setUp").getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                // The marker sits at y 79 when sound is on and at y 107 when it is off.
                if(isSoundOn()){
                    g.drawImage(loadImage("skip"), 20, 79, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(loadImage("skip"), 20, 107, Graphics.TOP | Graphics.LEFT);
                }
                g.drawImage(loadImage("back"), screenWidth - loadImage("back").getWidth() - 5, screenHeight - loadImage("back").getHeight() - 5, Graphics.TOP | Graphics.LEFT);
                return;
            case 4:
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(loadImage("frontTip"), 10, tipY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(loadImage("skip"), screenWidth - loadImage("skip").getWidth(), screenHeight - loadImage("skip").getHeight(), Graphics.TOP | Graphics.LEFT);
                return;
            case 5:
                g.drawImage(loadImage("allMenuBg"), 0, 0, Graphics.TOP | Graphics.LEFT);
                drawSprite(loadImage("menu2"), 0, (screenWidth - loadImage("menu2").getWidth()) / 2, 5 + 15, 76, 19, 3, g);
                g.drawImage(loadImage("about"), 0, (screenHeight - loadImage("about").getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(loadImage("back"), screenWidth - loadImage("back").getWidth() - 5, screenHeight - loadImage("back").getHeight() - 5, Graphics.TOP | Graphics.LEFT);
                return;
            case 10:
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(loadImage("startFont"), 0, offsetY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(loadImage("startBg"), offsetX, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(loadImage("skip"), screenWidth - loadImage("skip").getWidth(), screenHeight - loadImage("skip").getHeight(), Graphics.TOP | Graphics.LEFT);
                return;
            case 6:
                g.drawImage(loadImage("allMenuBg"), 0, 0, Graphics.TOP | Graphics.LEFT);
                drawSprite(loadImage("menu2"), 0, (screenWidth - loadImage("menu2").getWidth()) / 2, 5 + 15, 76, 19, 2, g);
                g.drawImage(loadImage("helpFont"), (screenWidth - loadImage("helpFont").getWidth()) / 2, (screenHeight - loadImage("helpFont").getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(loadImage("back"), screenWidth - loadImage("back").getWidth() - 5, screenHeight - loadImage("back").getHeight() - 5, Graphics.TOP | Graphics.LEFT);
                return;
            case 7:
                g.drawImage(loadImage("startBg1"), 0, 0, Graphics.TOP | Graphics.LEFT);
                // The three intro frames sit at x -1, 23 and 98, the same slots used for roles 2,
                // 3 and 1 below.
                if(introPhase == 0){
                    if(frame == 0){
                        drawSprite(loadImage("startBg2"), frame, -1, 0, 76, 166, 0, g);
                    } else if(frame == 1){
                        drawSprite(loadImage("startBg2"), frame, 23, 0, 76, 166, 0, g);
                    } else if(frame == 2){
                        drawSprite(loadImage("startBg2"), frame, 98, 0, 76, 166, 0, g);
                    }
                    return;
                }
                if(introPhase == 1){
                    drawSprite(loadImage("startBg3"), 0, 71, offsetY, 94, 161, 0, g);
                }
                return;
            case 8:
                g.drawImage(loadImage("startBg1"), 0, 0, Graphics.TOP | Graphics.LEFT);
                drawSprite(loadImage("startBg3"), 1, 71, 0, 94, 161, 0, g);
                // Roles map to positions: 0 is the startBg3 image at x 71, 1 at x 98, 2 at x -1
                // and 3 at x 23. The cursor image is drawn at x 85, 120, 10 and 50 respectively.
                switch(roleIndex){
                    case 0:
                        drawSprite(loadImage("startBg3"), 0, 71, 0, 94, 161, 0, g);
                        if(tick < 2){
                            g.drawImage(loadImage("menu"), 85, 100, Graphics.TOP | Graphics.LEFT);
                            return;
                        }
                        break;
                    case 3:
                        drawSprite(loadImage("startBg2"), 1, 23, 0, 76, 166, 0, g);
                        if(tick < 2){
                            g.drawImage(loadImage("menu"), 50, 100, Graphics.TOP | Graphics.LEFT);
                            return;
                        }
                        break;
                    case 2:
                        drawSprite(loadImage("startBg2"), 0, -1, 0, 76, 166, 0, g);
                        if(tick < 2){
                            g.drawImage(loadImage("menu"), 10, 100, Graphics.TOP | Graphics.LEFT);
                            return;
                        }
                        break;
                    case 1:
                        drawSprite(loadImage("startBg2"), 2, 98, 0, 76, 166, 0, g);
                        if(tick < 2){
                            g.drawImage(loadImage("menu"), 120, 100, Graphics.TOP | Graphics.LEFT);
                            return;
                        }
                        break;
                }
                return;
            case 9:
                g.drawImage(loadImage("startBg1"), 0, 0, Graphics.TOP | Graphics.LEFT);
                drawSprite(loadImage("startBg3"), 1, 71, 0, 94, 161, 0, g);
                // The chosen role is drawn only on frames where flash is true, so it blinks.
                if(flash){
                    switch(roleIndex){
                        case 0:
                            drawSprite(loadImage("startBg3"), 0, 71, 0, 94, 161, 0, g);
                            return;
                        case 3:
                            drawSprite(loadImage("startBg2"), 1, 23, 0, 76, 166, 0, g);
                            return;
                        case 2:
                            drawSprite(loadImage("startBg2"), 0, -1, 0, 76, 166, 0, g);
                            return;
                        case 1:
                            drawSprite(loadImage("startBg2"), 2, 98, 0, 76, 166, 0, g);
                            return;
                    }
                }
                return;
            case 11:
                g.drawImage(loadImage("startBg1"), 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            case 12:
                g.drawImage(loadImage("startBg1"), 0, 0, Graphics.TOP | Graphics.LEFT);
                drawSprite(loadImage("startBg3"), 1, 71, 0, 94, 161, 0, g);
                return;
            case 13:
                g.drawImage(loadImage("sb1"), 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            case 14:
                g.drawImage(loadImage("sb1"), 0, 0, Graphics.TOP | Graphics.LEFT);
                drawSprite(loadImage("player3"), 0, playerX, playerY, 36, 53, 0, g);
                return;
            case 23:
                g.drawImage(loadImage("sb11"), 0, 0, Graphics.TOP | Graphics.LEFT);
                drawSprite(loadImage("sb33"), 0, playerX, playerY, 109, 39, 0, g);
                g.drawImage(loadImage("guang02"), playerX + 50, playerY + 20, Graphics.TOP | Graphics.LEFT);
                return;
            case 24:
                g.drawImage(loadImage("sb11"), 0, 0, Graphics.TOP | Graphics.LEFT);
                drawSprite(loadImage("sb33"), 0, playerX, playerY, 109, 39, 1, g);
                return;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                g.drawImage(loadImage("sb1"), 0, 0, Graphics.TOP | Graphics.LEFT);
                drawSprite(loadImage("player3"), 0, playerX, playerY, 36, 53, 0, g);
                drawSprite(loadImage("sb3"), effectFrame, playerX + 8, playerY + 41, 15, 38, 0, g);
                return;
            case 25:
                g.drawImage(loadImage("sb11"), 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            case 26:
                g.drawImage(loadImage("addBorder"), (screenWidth - loadImage("addBorder").getWidth()) / 2, (screenHeight - loadImage("addBorder").getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);
                g.drawString("\u8bf7\u7a0d\u7b49\u2026", screenWidth / 2 - 30, (screenHeight - loadImage("addBorder").getHeight()) / 2 + 15, Graphics.TOP | Graphics.LEFT);
                return;
            case 27:
                g.drawImage(loadImage("addBorder"), (screenWidth - loadImage("addBorder").getWidth()) / 2, (screenHeight - loadImage("addBorder").getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);
                g.drawString("\u60a8\u8fd8\u9700\u8981\u9009\u5b9a" + remainingRoles + "\u4e2a\u5c11\u5973\u89d2\u8272\u624d", 5, (screenHeight - loadImage("addBorder").getHeight()) / 2 + 5, Graphics.TOP | Graphics.LEFT);
                g.drawString("\u80fd\u5f00\u59cb\u6e38\u620f", 5, (screenHeight - loadImage("addBorder").getHeight()) / 2 + 25, Graphics.TOP | Graphics.LEFT);
                return;
            case 28:
                g.drawImage(loadImage("addBorder"), (screenWidth - loadImage("addBorder").getWidth()) / 2, (screenHeight - loadImage("addBorder").getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);
                g.drawString("\u8be5\u89d2\u8272\u5df2\u9009\u8bf7\u9009\u62e9\u5176\u4ed6\u89d2\u8272\u3002", 10, (screenHeight - loadImage("addBorder").getHeight()) / 2 + 20, Graphics.TOP | Graphics.LEFT);
                return;
            case 100:
                g.setColor(0x99cc00);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(loadImage("logo0"), (screenWidth >> 1) - (loadImage("logo0").getWidth() >> 1), (screenHeight >> 1) - (loadImage("logo0").getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
                return;
            case 29:
                g.drawImage(loadImage("addBorder"), (screenWidth - loadImage("addBorder").getWidth()) / 2, (screenHeight - loadImage("addBorder").getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);
                g.drawString("\u6fc0\u6d3b\u5931\u8d25\uff01", screenWidth / 2 - 30, (screenHeight - loadImage("addBorder").getHeight()) / 2 + 15, Graphics.TOP | Graphics.LEFT);
                return;
            // Fills red, then every known smsState repaints black. Red stays visible only for an
            // smsState not listed below.
            case 99:
                g.setColor(0xff0000);
                g.fillRect(0, 0, screenWidth, screenHeight);
                switch(smsState){
                    case 25:
                        g.setColor(0);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        g.setColor(0xffffff);
                        g.drawString("\u4fe1\u606f\u53d1\u9001\u4e2d...", screenWidth / 2, screenHeight / 2 - 8, Graphics.TOP | Graphics.HCENTER);
                        drawRegion(g, loadImage("SmsSend"), screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
                        return;
                    case 26:
                        g.setColor(0);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        // Subtraction binds tighter than >>, so this centres a 174-wide region:
                        // (240 - 174) >> 1 = 33 on a 240-wide screen.
                        drawRegion(g, loadImage("SmsSend"), screenWidth - 174 >> 1, screenHeight - 70 >> 1, 174, 70, 0, 0);
                        g.setColor(0xffffff);
                        drawRegion(g, loadImage("SmsSend"), 2, screenHeight - 15, 24, 12, 24, 110);
                        drawRegion(g, loadImage("SmsSend"), screenWidth - 26, screenHeight - 15, 24, 12, 48, 110);
                        return;
                    case 27:
                        g.setColor(0);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        drawRegion(g, loadImage("SmsSend"), screenWidth - 51 >> 1, 20, 51, 13, 0, 97);
                        g.drawImage(loadImage("FailReason"), 10, 60, Graphics.TOP | Graphics.LEFT);
                        drawRegion(g, loadImage("SmsSend"), screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
                        drawRegion(g, loadImage("SmsSend"), 2, screenHeight - 15, 24, 12, 0, 110);
                        return;
                    case 28:
                        g.setColor(0);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        drawRegion(g, loadImage("SmsSend"), screenWidth - 174 >> 1, screenHeight - 160 >> 1, 174, 160, 0, 122);
                        drawRegion(g, loadImage("SmsSend"), screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
                        return;
                    case 29:
                        g.setColor(0);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        drawRegion(g, loadImage("SmsSend"), screenWidth - 72 >> 1, screenHeight - 13 >> 1, 72, 13, 0, 71);
                        drawRegion(g, loadImage("SmsSend"), screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
                        return;
                    case 30:
                        g.setColor(0);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        drawRegion(g, loadImage("SmsSend"), screenWidth - 51 >> 1, screenHeight - 13 >> 1, 51, 13, 0, 84);
                        drawRegion(g, loadImage("SmsSend"), screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
                        return;
                }
                return;
        }
    }

    /**
     * Same drawing as the state 100 logo, centred with /2 instead of >>1.
     */
    private static void drawLogo(Graphics g){
        g.setColor(0x99cc00);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(loadImage("logo0"), (screenWidth - loadImage("logo0").getWidth()) / 2, (screenHeight - loadImage("logo0").getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Static bridge that lets the anonymous sending thread call the private sendSms.
     */
    public static void runSmsSend(StartScreen startScreen){
        startScreen.sendSms();
    }
}
