/*
 * Shows a start-up screen driven by a background thread that ticks every 150 ms and repaints.
 * While loaded is false, paint draws a red progress bar that grows one pixel per tick. Once loaded
 * is true it draws the home picture with two image pairs that swap every frame and a picture
 * sliding in from the left. After twenty frames in that state the thread opens the game's menu and
 * ends its loop.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class LoadingCanvas extends FullCanvas implements Runnable {

    AARTI game;
    int width = getWidth();
    int height = getHeight();
    int margin = 20;
    private Thread loaderThread;
    private int frames = 0;
    private int progress = 0;
    private boolean loaded = true, altFlip, imageFlip;
    int barLeft, centerY;
    private int slideX = -150, tick = 0;
    private Font font;

    public LoadingCanvas(AARTI game) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                Font.SIZE_SMALL);
        this.game = game;
        // Widens the margin by width mod 50; a 128-pixel screen gives 20 + 28 = 48, so the bar is
        // 80 pixels wide and starts at x = 24.
        margin += width % 50;
        barLeft = (margin / 2);
        centerY = height / 2;
        loaderThread = new Thread(this);
        loaderThread.start();
    }

    public final void paint(Graphics g) {
        if (!loaded) {
            g.setFont(font);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, width, height);
            g.setColor(255, 255, 255);
            g.drawString("Loading...", width / 2, centerY - 25, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Please Wait...", width / 2, centerY + 25,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawRect(barLeft, height / 2, width - margin, 12);
            g.setColor(255, 0, 0);
            g.fillRect(barLeft + 1, height / 2 + 1, progress, 11);
        } else {
            g.drawImage(game.homeImage, 0, 0, 0);
            if (!imageFlip) {
                g.drawImage(game.chakraImage1, 49, -2, 0);
                imageFlip = true;
            } else {
                g.drawImage(game.chakraImage2, 49, -2, 0);
                imageFlip = false;
            }
            if (!altFlip) {
                g.drawImage(game.coinsImage1, 23, 132, 0);
                altFlip = true;
            } else {
                g.drawImage(game.coinsImage2, 23, 132, 0);

                altFlip = false;
            }
            g.drawImage(game.diwaliImage, slideX,
                    getHeight() - game.diwaliImage.getHeight(), 0);
        }
    }

    public final void run() {
        Thread thisThread = Thread.currentThread();
        // Setting loaderThread to null is what stops this loop; the pass that does it still
        // repaints once before exiting.
        while (thisThread == loaderThread) {
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
            }
            if (!loaded) {
                progress++;
                // The fill starts one pixel inside the outline, so it is full at width - margin -
                // 1 pixels, which is 79 for the 48-pixel margin above.
                if (progress >= (width - margin) - 1) {
                    loaded = true;
                }
            }
            if (loaded) {
                // Waits three ticks, then moves 20 pixels per tick. The test uses the position
                // before the move, so the right edge can pass x = 128 by up to 19 pixels.
                if (tick >= 3 && slideX + game.diwaliImage.getWidth() < 128) {
                    slideX += 20;
                }
                frames++;
                // Twenty frames at 150 ms each is about three seconds of animation.
                if (frames == 20) {
                    game.openMenu(1);
                    loaderThread = null;
                    System.gc();
                }
            }
            repaint();
            tick++;
        }
    }
}
