/*
 * Runs an interactive worship scene in which number keys 1–6 start short animations: paan, sari,
 * kumkum with scattered grains, garland and flower, fruit, and a lamp-and-bell aarti that ends on
 * a final picture. A background thread wakes every 250 ms while the canvas is shown, scrolls a
 * key-help ticker and forces a repaint. Each paint call draws the static scene and advances the
 * active animation by one frame through the shared step counter. mode selects the animation, and
 * actionBusy locks out further number keys until the animation finishes. The soft keys reset all
 * offering state, and one of them returns to the game's list screen.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

final class PujaCanvas extends FullCanvas implements Runnable {

    AARTI game;
    private Thread thread;
    private boolean lampToggle;
    /**
     * Selects what drawScene runs: 0 nothing, 1 paan, 2 sari, 3 kumkum, 4 garland and flower, 5
     * fruit, 6 lamp-and-bell aarti followed by the closing sequence.
     */
    int mode = 0;
    private Image thaliImage;
    private Image kalashImage;
    /**
     * actionBusy is true from the key press that starts an animation until that animation's last
     * frame clears it. harVisible, sariShown and fruitsShown record offerings that stay on screen
     * after their animation ends.
     */
    private boolean altarToggle, actionBusy, shown, harVisible, fruitsShown;
    /**
     * Set at the last aarti frame. paint then skips the scene and the ticker, and only a soft key
     * clears it.
     */
    boolean finished;
    private Image paanImage, paanImageAlt, diyaImage, harImage, flowerImage;
    Image handImage = null;
    private Image bellImage, bellImageAlt, bellImageAlt2, fruitsImage,
            stickImage,
            stickImageAlt, pataImage;
    /**
     * Toggled on each paint so the two stick images alternate frame by frame.
     */
    private boolean stickFlip;
    /**
     * Counts repaint ticks up to 14, about 3.5 s at 250 ms, before the ticker starts. A byte is
     * enough because it stops at 14 and nothing resets it.
     */
    byte textTick = 0;
    boolean scrolling, dotShown;
    /**
     * step is the frame index shared by every draw method. Each animation reads it, draws that
     * frame and sets the next index, and every animation except the closing sequence sets it back
     * to 1 when it ends.
     */
    int screenHeight = getHeight(), step = 1;
    /**
     * posX is a byte, so it can only hold x positions up to 127; every value assigned to it is at
     * most 111.
     */
    byte posX = 0;
    Image handImage1 = null, handImage2 = null;
    int posY = 0;
    Image yantraImage = null;
    boolean idle;
    /**
     * Counts completed eight-frame bell rounds. drawScene switches to the closing sequence once
     * this exceeds 4, that is after five rounds or 40 frames.
     */
    byte cycles = 0;
    public RangeRandom random;

    static class RangeRandom
            extends Random {

        /**
         * Draws 7 random bits (0–127) and redraws until the value lies in [min, max]. Both bounds
         * must therefore lie within 0–127 or the loop never ends. The callers use ranges of 51
         * values, which a single draw hits about 40% of the time.
         */
        public final int nextInRange(int min, int max) {
            int r = super.next(7);
            while (r < min || r > max) {
                r = super.next(7);
            }
            return r;

        }
    }
    /**
     * Ticker text. run moves its first character to the end on each tick, and the leading spaces
     * make the help text start off to the right and move left.
     */
    public StringBuffer message = new StringBuffer(
            "                                         "
            + "Press keys: 1: Snanam Pratigrahyatam.  2: Vastram Samarpayami.  3: Kumkum Akshat.  4: Pushpmalam Samarpayami.  5: Naivaidyam Falam Samarpayami.  6: Niranjanam(Aarti).  ");
    Image sariImage = null;
    boolean sariShown;

    byte offeringMode = 0; // 1: har placed first, 2: sari placed first
    /**
     * When true, the next paint only fills the screen white and clears the flag, giving one blank
     * frame.
     */
    boolean exiting;
    Player player;
    Image backImage = null, menuImage = null;

    /**
     * Loads all pictures before the thread starts, because paint draws them without null checks.
     * paint swallows exceptions, so a missing picture ends that frame early.
     */
    public PujaCanvas(AARTI game) {

        width = getWidth();
        this.game = game;
        loadImages();
        random = new RangeRandom();
        try {
            backImage = Image.createImage("/back.png");
            menuImage = Image.createImage("/menu.png");
        } catch (Exception e) {
        }
        // Sets light 0 to level 90 of 100 through the Nokia device API.
        DeviceControl.setLights(0, 90);
        thread = new Thread(this);
        thread.start();
    }
    /**
     * Field initializers run before the constructor body wherever they appear, so this = null does
     * not undo the assignment made by loadImages.
     */
    Image sariImageAlt = null;

    /**
     * One try block covers every load, so the first resource that fails leaves it and all later
     * ones null.
     */
    public final void loadImages() {
        try {
            thaliImage = Image.createImage("/thali.png");
            kalashImage = Image.createImage("/kalash.png");
            paanImage = Image.createImage("/paan.png");
            paanImageAlt = Image.createImage("/paan1.png");
            diyaImage = Image.createImage("/diya.png");
            bellImage = Image.createImage("/bell.png");
            bellImageAlt = Image.createImage("/bell1.png");
            bellImageAlt2 = Image.createImage("/bell2.png");
            fruitsImage = Image.createImage("/fruits.png");
            stickImage = Image.createImage("/stick.png");
            stickImageAlt = Image.createImage("/stick1.png");
            pataImage = Image.createImage("/pata.png");
            sariImage = Image.createImage("/sari.png");
            handImage1 = Image.createImage("/hand1.png");
            handImage2 = Image.createImage("/hand2.png");
            yantraImage = Image.createImage("/yantra.png");
            sariImageAlt = Image.createImage("/sari1.png");
            harImage = Image.createImage("/har.png");
            handImage = Image.createImage("/hand.png");
            flowerImage = Image.createImage("/flower.png");
        } catch (Exception e) {
        }
    }
    /**
     * Has no initializer, so the value the constructor assigns is kept.
     */
    int width;

    /**
     * Wakes the run thread, which waits on this object with no timeout while the canvas is hidden.
     * shown is set first so the woken thread takes the animating branch.
     */
    public final void showNotify() {
        shown = true;
        game.startMusic();

        try {
            synchronized (this) {
                notify();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clearing shown makes the run thread stop repainting and block on its next pass.
     */
    public final void hideNotify() {
        shown = false;
        idle = false;
        game.soundConfigured = false;
        game.listScreen.typing = false;
        game.stopMusic();

        try {
            idle = false;
        } catch (Exception e) {
        }
    }

    /**
     * Draws back to front: background and fixed props, then any offerings left in place, then the
     * current animation frame from drawScene so it lies on top, then the back and menu images and
     * the ticker. Each call also flips the alternating images and advances the animation, so
     * animation speed follows how often paint runs.
     */
    public final void paint(Graphics g) {
        try {
            if (!exiting) {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());


                if (!finished) {
                    g.drawImage(game.homeImage, 0, 8, 0);
                    drawLampToggle(g);
                    if (dotShown) {
                        g.setColor(255, 0, 0);
                        g.fillRect(87, 53, 3, 3);
                    }
                    drawAltar(g);
                    g.drawImage(pataImage, 0, 173, 0);
                    g.drawImage(thaliImage, 55, 187, 0);


                    // The fruit sits on the plate unless its animation (mode 5) is drawing it or
                    // it has already moved to its offered place.
                    if (mode != 5 && !fruitsShown) {
                        g.drawImage(fruitsImage, 53, 185, 0);
                    }


                    if (fruitsShown) {
                        g.drawImage(fruitsImage, 45, 130, 0);
                    }
                    // Hidden during mode 1 because drawPaanOffering draws the moving copy.
                    if (mode != 1) {
                        g.drawImage(paanImage, 115, 150, 0);
                    }

                    g.drawImage(kalashImage, 111, 160, 0);
                    // The lamp and bell leave their resting places during mode 6, when
                    // drawBellAarti draws them.
                    if (mode != 6) {
                        g.drawImage(diyaImage,
                                getWidth() - diyaImage.getWidth() - 10,
                                screenHeight - diyaImage.getHeight() - 10, 0);
                        g.drawImage(bellImage, 17, 170, 0);
                    }
                    if (!stickFlip) {
                        g.drawImage(stickImage,
                                getWidth() - stickImage.getWidth(),
                                screenHeight - stickImage.getHeight() - 10, 0);
                        stickFlip = true;
                    } else {
                        g.drawImage(stickImageAlt,
                                getWidth() - stickImageAlt.getWidth(),
                                screenHeight - stickImageAlt.getHeight() - 10,
                                0);
                        stickFlip = false;
                    }
                }
                // offeringMode fixes the stacking: the offering placed first is drawn first, so
                // the later one covers it. For example, garland then sari gives 1, and the sari is
                // drawn over the garland.
                if (offeringMode == 1) {
                    if (harVisible) {
                        g.drawImage(harImage, 66, 66, 0);
                    }
                    if (sariShown) {
                        g.drawImage(sariImage, 45, 59, 0);
                    }
                } else if (offeringMode == 2) {
                    if (sariShown) {
                        g.drawImage(sariImage, 45, 59, 0);
                    }
                    if (harVisible) {
                        g.drawImage(harImage, 66, 66, 0);
                    }
                }
                // Drawn after the scene so the moving pieces appear on top.
                drawScene(g);
                g.drawImage(game.backImage,
                        width - game.backImage.getWidth(),
                        screenHeight - game.backImage.getHeight(), 0);
                if (exiting) {
                    g.drawImage(game.menuImage, 2,
                            screenHeight - game.backImage.getHeight(), 0);
                }
                if (!finished) {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                            Font.SIZE_SMALL));
                    g.setColor(105, 101, 178);
                    // A 10-pixel band across the top holds the ticker; the text is drawn only once
                    // scrolling has started.
                    g.fillRect(0, 0, getWidth(), 10);
                    g.setColor(255, 255, 255);
                    if (scrolling) {
                        g.drawString(message.toString(), 0, 0, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // drawLampToggle has already flipped lampToggle this frame, so this image appears
                // only on every other paint.
                if (!finished && !lampToggle) {
                    g.setColor(255, 255, 255);
                    g.drawImage(backImage, getWidth() - backImage.getWidth(),
                            getHeight() - backImage.getHeight(), 0);
                }

                if (game.soundEnabled) {
                    game.resumeMusic();

                }

            } else {
                // Blank frame for the exiting state. Clearing the flag here means only one such
                // frame is drawn.
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                exiting = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Alternates the two coin images on each call, giving a two-frame animation at the rate paint
     * runs.
     */
    public final void drawAltar(Graphics g) {
        try {
            if (!altarToggle) {

                g.drawImage(game.coinsImage1, 23, 137, 0);
                altarToggle = true;
            } else {

                g.drawImage(game.coinsImage2, 23, 137, 0);
                altarToggle = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dispatches on mode; mode 0 and any other value draw nothing.
     */
    public final void drawScene(Graphics g) {
        switch (mode) {
            case 1:
                drawPaanOffering(g);
                break;
            case 2:
                drawSariOffering(g);
                break;
            case 3:
                drawKumkumOffering(g);
                break;
            case 4:
                drawFlowerOffering(g);
                break;
            case 5:
                drawFruitOffering(g);
                break;
            case 6:
                // Five bell rounds (cycles 0–4) run before the closing sequence. drawBellAarti
                // raises cycles at the end of each round and leaves step at 1, which is where the
                // closing sequence starts.
                if (cycles <= 4) {
                    drawBellAarti(g);
                } else {
                    drawAartiRitual(g);

                }
                break;
        }
    }

    /**
     * Frames 1–7 replay the first seven paan frames, frames 8–12 bring two hands together, and
     * frame 13 shows the final picture and sets finished.
     */
    public final void drawAartiRitual(Graphics g) {
        try {
            switch (step) {
                case 1:
                    // step is set to the case value before each call and overwritten after it, so
                    // drawPaanOffering only uses it to pick the frame. Stopping at frame 7 keeps
                    // drawPaanOffering from reaching its frame 8, which would set mode to 0 and
                    // end the sequence.
                    step = 1;
                    drawPaanOffering(g);
                    step = 2;
                    break;


                case 2:
                    step = 2;
                    drawPaanOffering(g);
                    step = 3;
                    break;
                case 3:
                    step = 3;
                    drawPaanOffering(g);
                    step = 4;
                    break;
                case 4:
                    step = 4;
                    drawPaanOffering(g);
                    step = 5;
                    break;
                case 5:
                    step = 5;
                    drawPaanOffering(g);
                    step = 6;
                    break;
                case 6:
                    step = 6;
                    drawPaanOffering(g);
                    step = 7;
                    break;
                case 7:
                    step = 7;
                    drawPaanOffering(g);
                    step = 8;
                    break;

                // The hands start apart and close in: left x goes -10, 22, 26, 40 and right x goes
                // 123, 103, 93, 83. Frame 12 holds the last pose for one more frame.
                case 8:
                    g.drawImage(handImage1, -10, 113, 0);
                    g.drawImage(handImage2, 123, 113, 0);
                    step = 9;
                    break;
                case 9:
                    g.drawImage(handImage1, 22, 113, 0);
                    g.drawImage(handImage2, 103, 113, 0);
                    step = 10;
                    break;
                case 10:
                    g.drawImage(handImage1, 26, 113, 0);
                    g.drawImage(handImage2, 93, 113, 0);
                    step = 11;
                    break;
                case 11:
                    g.drawImage(handImage1, 40, 113, 0);
                    g.drawImage(handImage2, 83, 113, 0);
                    step = 12;
                    break;
                case 12:
                    g.drawImage(handImage1, 40, 113, 0);
                    g.drawImage(handImage2, 83, 113, 0);
                    step = 13;
                    break;

                // step stays at 13, so every later paint repeats this frame while mode is still 6.
                // Only a soft key resets step and mode.
                case 13:
                    g.drawImage(yantraImage, 0, 0, 0);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                            Font.SIZE_SMALL));
                    g.setColor(255, 255, 255);
                    g.drawImage(menuImage, 2,
                            getHeight() - backImage.getHeight(), 0);
                    g.drawImage(backImage,
                            getWidth() - backImage.getWidth(),
                            getHeight() - backImage.getHeight(), 0);
                    finished = true;
                    // Closing the player and clearing the field means a repeat of this frame does
                    // not close it twice.
                    if (player != null) {
                        player.close();
                        player = null;
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Alternates the two chakra images on each call. paint reads lampToggle afterwards to blink
     * the back image.
     */
    public final void drawLampToggle(Graphics g) {
        try {
            if (!lampToggle) {

                g.drawImage(game.chakraImage1, 49, 5, 0);
                lampToggle = true;
            } else {

                g.drawImage(game.chakraImage2, 49, 5, 0);

                lampToggle = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Eight frames alternate the two paan images, four around x 28–33 and four around x 100–110,
     * with small shifts that make it wobble. Frame 8 ends the animation by returning step to 1 and
     * mode to 0 and unlocking the keys.
     */
    public final void drawPaanOffering(Graphics g) {
        try {
            switch (step) {
                case 1:
                    posX = 33;
                    posY = 100;
                    step = 2;
                    g.drawImage(paanImage, posX, posY, 0);
                    break;
                case 2:
                    posX = 33;
                    posY = 102;
                    step = 3;
                    g.drawImage(paanImageAlt, posX, posY, 0);
                    break;
                case 3:
                    posX = 28;
                    posY = 102;
                    step = 4;
                    g.drawImage(paanImage, posX, posY, 0);
                    break;
                case 4:
                    posX = 33;
                    posY = 102;
                    step = 5;
                    g.drawImage(paanImageAlt, posX, posY, 0);
                    break;
                case 5:
                    posX = 110;
                    posY = 100;
                    step = 6;
                    g.drawImage(paanImage, posX, posY, 0);
                    break;
                case 6:
                    posX = 110;
                    posY = 102;
                    step = 7;
                    g.drawImage(paanImageAlt, posX, posY, 0);
                    break;
                case 7:
                    posX = 100;
                    posY = 102;
                    step = 8;
                    g.drawImage(paanImage, posX, posY, 0);
                    break;
                case 8:
                    posX = 100;
                    posY = 102;
                    step = 1;
                    g.drawImage(paanImageAlt, posX, posY, 0);
                    mode = 0;
                    actionBusy = false;
            }

        } catch (Exception e) {
        }
    }

    /**
     * Slides the sari pair up the screen (y 207, 150, 100, 59, 30), then shows only the main piece
     * at 30. Finally it settles at y 59, the place paint draws it once sariShown is set.
     */
    public final void drawSariOffering(Graphics g) {
        try {
            switch (step) {
                case 1:

                    g.drawImage(sariImageAlt, 69, 207, 0);
                    g.drawImage(sariImage, 45, 207, 0);
                    step = 2;
                    break;
                case 2:

                    g.drawImage(sariImageAlt, 69, 150, 0);
                    g.drawImage(sariImage, 45, 150, 0);
                    step = 3;
                    break;
                case 3:

                    g.drawImage(sariImageAlt, 69, 100, 0);
                    g.drawImage(sariImage, 45, 100, 0);
                    step = 4;
                    break;
                case 4:

                    g.drawImage(sariImageAlt, 69, 59, 0);
                    g.drawImage(sariImage, 45, 59, 0);
                    step++;
                    break;
                case 5:

                    g.drawImage(sariImageAlt, 69, 30, 0);
                    g.drawImage(sariImage, 45, 30, 0);
                    step++;
                    break;
                case 6:

                    g.drawImage(sariImage, 45, 30, 0);
                    step++;
                    break;
                case 7:
                    g.drawImage(sariImage, 45, 59, 0);
                    step = 1;
                    mode = 0;
                    actionBusy = false;
                    sariShown = true;
                    // Only the first offering to finish sets offeringMode, so a garland offered
                    // later leaves it at 2 and is stacked on top.
                    if (offeringMode == 0) {
                        offeringMode = 2;
                    }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Raises the hand in three frames, with its top at 40, 20, then 6 pixels below the screen
     * height minus its own height. It marks the dot, holds, lowers the hand the same way, then
     * scatters white grains for two frames. Frame 9 draws nothing and ends the animation.
     */
    public final void drawKumkumOffering(Graphics g) {
        try {
            switch (step) {
                case 1:
                    g.drawImage(handImage, 20,
                            screenHeight - handImage.getHeight() + 40, 0);
                    step = 2;
                    break;
                case 2:
                    g.drawImage(handImage, 20,
                            screenHeight - handImage.getHeight() + 20, 0);
                    step = 3;
                    break;
                case 3:
                    g.drawImage(handImage, 23,
                            screenHeight - handImage.getHeight() + 6, 0);
                    g.setColor(255, 0, 0);
                    // This dot lasts one frame. Setting dotShown makes paint draw the lasting dot
                    // at (87, 53) on every later frame until a soft key clears it.
                    g.fillRect(61, 30, 2, 2);
                    dotShown = true;
                    step = 4;
                    break;
                case 4:

                    g.drawImage(handImage, 23,
                            screenHeight - handImage.getHeight() + 6, 0);
                    step = 5;
                    break;
                case 5:
                    g.drawImage(handImage, 20,
                            screenHeight - handImage.getHeight() + 20, 0);
                    step = 6;
                    break;
                case 6:
                    g.drawImage(handImage, 20,
                            screenHeight - handImage.getHeight() + 40, 0);
                    step = 7;
                    break;
                case 7:
                    g.setColor(255, 255, 255);
                    // i runs from 0 to 20 inclusive, so each frame scatters 21 white 2×2 squares
                    // inside x 50–100, y 30–80. They are not stored, so they vanish on the next
                    // paint.
                    for (int i = 0; i <= 20; i++) {
                        g.fillRect(random.nextInRange(50, 100),
                                random.nextInRange(30, 80), 2, 2);
                    }
                    step = 8;
                    break;
                case 8:
                    g.setColor(255, 255, 255);
                    for (int i = 0; i <= 20; i++) {
                        g.fillRect(random.nextInRange(50, 100),
                                random.nextInRange(30, 80), 2, 2);
                    }
                    step = 9;
                    break;
                case 9:
                    step = 1;
                    mode = 0;
                    actionBusy = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Frames 1–4 raise the garland from y 207 to its resting place at (66, 66). Frames 5–9 drop
     * the flower from y -10 to 80. Frame 10 draws nothing and ends the animation.
     */
    public final void drawFlowerOffering(Graphics g) {
        try {
            switch (step) {
                case 1:
                    posX = 66;
                    posY = 207;
                    step = 2;
                    g.drawImage(harImage, posX, posY, 0);
                    break;
                case 2:
                    posX = 66;
                    posY = 150;
                    step = 3;
                    g.drawImage(harImage, posX, posY, 0);
                    break;
                case 3:
                    posX = 66;
                    posY = 100;
                    step = 4;
                    g.drawImage(harImage, posX, posY, 0);
                    break;
                case 4:
                    posX = 66;
                    posY = 66;
                    step = 5;
                    g.drawImage(harImage, posX, posY, 0);
                    // From here on paint draws the garland at its resting place, so it stays
                    // visible through the flower frames and afterwards.
                    harVisible = true;
                    if (offeringMode == 0) {
                        offeringMode = 1;
                    }
                    break;
                case 5:
                    posX = 30;
                    posY = -10;
                    step = 6;
                    g.drawImage(flowerImage, posX, posY, 0);
                    break;
                case 6:
                    posX = 30;
                    posY = 20;
                    step = 7;
                    g.drawImage(flowerImage, posX, posY, 0);
                    break;
                case 7:
                    posX = 30;
                    posY = 60;
                    step = 8;
                    g.drawImage(flowerImage, posX, posY, 0);
                    break;
                case 8:
                    posX = 30;
                    posY = 70;
                    step = 9;
                    g.drawImage(flowerImage, posX, posY, 0);
                    break;
                case 9:
                    posX = 30;
                    posY = 80;
                    step = 10;
                    g.drawImage(flowerImage, posX, posY, 0);
                    break;
                case 10:
                    mode = 0;
                    step = 1;
                    actionBusy = false;
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The switch only chooses the position, and the single draw after it shows the fruit; three
     * frames lift it from y 150 to 140 at x 53. Setting fruitsShown at frame 3 makes paint draw it
     * at (45, 130) from then on.
     */
    public final void drawFruitOffering(Graphics g) {
        try {

            switch (step) {
                case 1:
                    posX = 53;
                    posY = 150;
                    step = 2;
                    break;
                case 2:
                    posX = 53;
                    posY = 145;
                    step = 3;
                    break;
                case 3:
                    posX = 53;
                    posY = 140;
                    step = 1;
                    fruitsShown = true;
                    mode = 0;
                    actionBusy = false;
            }
            g.drawImage(fruitsImage, posX, posY, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Each eight-frame round carries the lamp around a loop (44,104 → 36,78 → 51,63 → 84,63 →
     * 111,85 → 102,111 → 68,131, held for the eighth frame) while the bell swaps between its two
     * alternate images. Frame 8 counts the round in cycles and restarts at step 1.
     */
    public final void drawBellAarti(Graphics g) {
        try {
            switch (step) {
                case 1:
                    posX = 44;
                    posY = 104;
                    step = 2;
                    g.drawImage(bellImageAlt, 13, 170, 0);
                    g.drawImage(diyaImage, posX, posY, 0);
                    break;
                case 2:

                    posX = 36;
                    posY = 78;
                    step = 3;
                    g.drawImage(bellImageAlt2, 14, 170, 0);
                    g.drawImage(diyaImage, posX, posY, 0);
                    break;
                case 3:
                    posX = 51;
                    posY = 63;
                    step = 4;
                    g.drawImage(bellImageAlt, 13, 170, 0);
                    g.drawImage(diyaImage, posX, posY, 0);
                    break;
                case 4:
                    posX = 84;
                    posY = 63;
                    step = 5;
                    g.drawImage(bellImageAlt2, 14, 170, 0);
                    g.drawImage(diyaImage, posX, posY, 0);
                    break;
                case 5:
                    posX = 111;
                    posY = 85;
                    step = 6;
                    g.drawImage(bellImageAlt, 13, 170, 0);
                    g.drawImage(diyaImage, posX, posY, 0);
                    break;
                case 6:
                    posX = 102;
                    posY = 111;
                    step = 7;
                    g.drawImage(bellImageAlt2, 14, 170, 0);
                    g.drawImage(diyaImage, posX, posY, 0);
                    break;
                case 7:
                    posX = 68;
                    posY = 131;
                    step = 8;
                    g.drawImage(bellImageAlt, 13, 170, 0);
                    g.drawImage(diyaImage, posX, posY, 0);
                    break;
                case 8:
                    posX = 68;
                    posY = 131;
                    step = 1;
                    g.drawImage(bellImageAlt2, 14, 170, 0);
                    g.drawImage(diyaImage, posX, posY, 0);
                    cycles++;
            }
        } catch (Exception e) {
        }
    }

    public final void run() {
        try {
            Thread thisThread = Thread.currentThread();
            while (thisThread == thread) {
                if (shown) {
                    try {
                        synchronized (this) {
                            // A timed wait rather than a sleep, so a notify from showNotify can
                            // cut the 250 ms pause short.
                            wait(250);

                        }
                    } catch (Exception e) {
                    }
                    // After 14 ticks the ticker starts and keeps scrolling; textTick stops
                    // counting once it reaches 14.
                    if (textTick >= 14) {
                        scrolling = true;
                    } else {
                        textTick++;
                    }
                    // Rotates the text one character left per tick; for example "ab c" becomes "b
                    // ca".
                    if (scrolling && message.length() > 1) {
                        char c = message.charAt(0);
                        message.deleteCharAt(0);
                        message.append(c);
                    }
                    repaint();
                    // serviceRepaints waits until the queued paint has run, so this thread cannot
                    // queue repaints faster than frames are drawn.
                    serviceRepaints();
                } else {
                    try {
                        synchronized (this) {
                            // Blocks with no timeout while hidden; only showNotify's notify wakes
                            // it, unless it came after shown was read.
                            if (!shown) {
                                wait();
                            }

                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Soft keys are handled first. Every path then reaches the actionBusy check, so number keys
     * start an animation only when none is running.
     */
    public final void keyPressed(int keyCode) {
        // -7: right soft key
        if (keyCode == -7) {
            // After the ending, the right soft key restarts the scene in place. The ticker text is
            // rebuilt from its start, and every offering and counter is cleared, including
            // actionBusy, which mode 6 left set. textTick stays at 14, so the new text scrolls at
            // once.
            if (finished) {
                message = new StringBuffer(
                        "                                         "
                        + "Press keys: 1: Snanam Pratigrahyatam.  2: Vastram Samarpayami.  3: Kumkum Akshat.  4: Pushpmalam Samarpayami.  5: Naivaidyam Falam Samarpayami.  6: Niranjanam(Aarti).  ");
                mode = 0;
                step = 1;
                idle = false;
                finished = false;
                harVisible = false;
                offeringMode = 0;
                fruitsShown = false;
                dotShown = false;
                sariShown = false;
                cycles = 0;
                actionBusy = false;
            } else {
                // During the ritual the right soft key clears the same state, sets exiting for one
                // blank frame and returns to the list screen.
                mode = 0;
                step = 1;
                idle = false;
                finished = false;
                harVisible = false;
                fruitsShown = false;
                dotShown = false;
                offeringMode = 0;
                sariShown = false;
                cycles = 0;
                actionBusy = false;
                exiting = true;

                game.display.setCurrent(game.listScreen);

            }

        }
        // -6: left soft key
        if (keyCode == -6) {
            // The left soft key acts only after the ending. It paints the blank exiting frame
            // before switching screens.
            if (finished) {
                mode = 0;
                step = 1;
                finished = false;
                harVisible = false;
                fruitsShown = false;
                offeringMode = 0;
                idle = false;
                dotShown = false;
                sariShown = false;
                cycles = 0;
                actionBusy = false;
                exiting = true;
                repaint();
                serviceRepaints();

                game.display.setCurrent(game.listScreen);

            }
        }

        // Starting a mode does not reset step; this relies on each animation having ended with
        // step at 1.
        if (actionBusy) {
            return;
        }
        if (keyCode == KEY_NUM1) {
            mode = 1;
            actionBusy = true;
        } else if (keyCode == KEY_NUM3) {
            mode = 3;
            actionBusy = true;
        } else if (keyCode == KEY_NUM4) {
            // Keys 4, 2 and 5 work once per round because their offerings stay on screen; keys 1,
            // 3 and 6 can repeat.
            if (!harVisible) {
                mode = 4;
                actionBusy = true;
            }
        } else if (keyCode == KEY_NUM5) {
            if (!fruitsShown) {
                mode = 5;
                actionBusy = true;
            }
        } else if (keyCode == KEY_NUM2) {
            if (!sariShown) {
                mode = 2;
                actionBusy = true;
            }
        } else if (keyCode == KEY_NUM6) {
            mode = 6;
            actionBusy = true;
        }
    }
}
