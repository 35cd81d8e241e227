/*
 * Shows a splash image centred on black for about two seconds, then switches the display to the
 * midlet's introScreen. The first paint starts the timer thread, which sleeps 100 ms per tick and
 * repaints. At 20 ticks it clears its thread field, so the loop ends after that pass.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends FullCanvas implements Runnable
{
    AARTI midlet;
    int width,height;
    Image splashImage = null;
    Font font;
    private Thread thread;
    int ticks = 0;

    public SplashCanvas(AARTI midlet){
        try{
            // These fixed dimensions are used for the black fill and for centring, not the
            // canvas's reported size.
            this.width = 176;
            this.height = 208;
            this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            this.midlet = midlet;
            // A failure to load is caught here, leaving splashImage null.
            this.splashImage = Image.createImage("/menu/astute.png");
        }
        catch (Exception e) {

        }
    }

    public final void showNotify() {
    }
    public final void paint(Graphics g)   {
       g.setColor(0,0,0);
       g.fillRect(0,0,this.width,this.height);
       g.drawImage(this.splashImage, (this.width-this.splashImage.getWidth())/2, (this.height-this.splashImage.getHeight())/2, 0);
       g.setFont(this.font);

       // Guards against starting a second timer when paint runs again.
       if(this.thread == null){
        this.thread = new Thread(this);
        this.thread.start();
        }
      }
      public final void run(){
         Thread currentThread = Thread.currentThread();

         while (currentThread == this.thread) {
           try {
               Thread.sleep(100L);
           }   catch (Exception e) {
           }

            // Ticks go from 0 to 20 over 20 passes, so the switch happens on the 21st sleep.
            if (ticks >= 20) {
                this.thread = null;
                this.midlet.display.setCurrent(this.midlet.introScreen);
            } else {
                this.ticks += 1;
            }
            repaint();
         }
      }
}
