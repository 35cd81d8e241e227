/*
 * Draws a list of text items over the midlet's background image, with a highlighted row, soft-key
 * icons and a loading line that types itself out. The constructor starts a thread. While the
 * canvas is visible, the thread repaints after each wait of up to 100 ms. While it is hidden, the
 * thread blocks until showNotify wakes it. Keys move the selection with wrap-around and send FIRE
 * and the two soft keys to the listener given at construction. While typing is set, the thread
 * counts 40 ticks, then readies the midlet's pujaScreen, starts music and makes that screen
 * current.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Full-screen list drawn by hand over a background image, with soft-key icons. A background thread
 * repaints every 100 ms while shown, animates a loading line, and hands the display to pujaScreen
 * once typing has run for 40 ticks.
 */
public final class AartiListCanvas extends FullCanvas implements Runnable{
    /**
     * Supplies the images, drawText, display and puja screen; paint also writes its textX.
     */
    AARTI midlet;
    private boolean visible;
    public int width = getWidth();
    public int height = getHeight();

    /**
     * Capacity of items; addItem needs fewer than this many entries already stored.
     */
    public int maxItems = 20;
    public int listTop = 60;
    /**
     * For example, a 176 by 208 screen gives textX 25 and rowGap 208 / 21 = 9.
     */
    public int textX = width / 7;
    public int rowGap = height / 21;

    CommandListener listener;
    String title;

    int itemCount = 0;
    /**
     * The soft-key icons are anchored to these right and bottom edges.
     */
    int rightX = getWidth();
    int bottomY = getHeight();
    Font smallFont;
    Font mediumFont;
    int selected = 0;
    int anchor = Graphics.TOP | Graphics.LEFT;
    Item[] items = new Item[maxItems];
    Command leftCommand;
    Command rightCommand;
    /**
     * Flips on each paint of the selected row, so its text is drawn on one paint and skipped on
     * the next, making it flash at the repaint rate.
     */
    boolean blinkOn;
    Thread thread;
    /**
     * Counts run-loop passes while typing; at 40, about four seconds of 100 ms waits, the handover
     * happens.
     */
    private int typingTicks = 0;
    public String loadingText = " L o a d i n g . . .";
    char []loadingChars = loadingText.toCharArray();
    StringBuffer typedText = new StringBuffer();
    private boolean typingDone = false;
    int centerY;
    int padding = 20;

    /**
     * The loading string has 20 characters, so this index stays within byte range.
     */
    byte charIndex = 0;
    /**
     * Turns on both the typed loading line in paint and the countdown in run; it is cleared after
     * the handover.
     */
    boolean typing;







   /**
    * The thread starts before the fonts are set. It stays idle until showNotify sets visible, so
    * it cannot trigger a paint before construction ends.
    */
   public AartiListCanvas(AARTI midlet, CommandListener listener, String title, Image image, String paramString1)
   {
      this.midlet = midlet;

      this.listener = listener;
      this.title = title;
      this.thread = new Thread(this);
      this.thread.start();

      this.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
      this.mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      // For example, a width of 176 gives 20 + 26 = 46.
      this.padding += this.width % 50;
      this.centerY = (this.height / 2);
   }




   public final void paint(Graphics g)   {
      int fontHeight = g.getFont().getHeight();
      g.drawImage(this.midlet.backgroundImage, 0, 0, this.anchor);


      int j;
      if (this.title != null) {
          // Each title character is counted as 9 pixels wide, so a 10-character title on a
          // 176-wide screen starts at (176 - 90) / 2 = 43.
          j = this.title.length() * 9;

          this.midlet.textX = (short) ((this.width - j) / 2);
          this.midlet.drawText(g, this.title, this.midlet.textX, 19);

          // Resets the clip to the whole screen, so later drawing is not limited by any clip
          // drawText left.
          g.setClip(0, 0, this.width, this.height);
      }

      int row = 0;

      g.setFont(this.smallFont);
      g.setColor(255, 255, 255);
      if (this.itemCount <= 0) {
          g.drawString("No Data", (this.width - g.getFont().stringWidth("No Data")) / 2 + 1, (this.height - fontHeight) / 2 + 1, this.anchor);
      }  else {
          int first;
          int m;
          // scroll the visible window so the selected row stays on screen
          if ((this.width - fontHeight - fontHeight - 5) / (this.itemCount * (this.rowGap + fontHeight)) <= 0) {
              m = this.itemCount - (this.width - fontHeight - 5) / (this.rowGap + fontHeight);
              if (m < 0) {
                  m = 0;
              }
              first = m > this.selected ? this.selected : m;
              j = first + (this.width - fontHeight - 5) / (this.rowGap + fontHeight);
          } else {
              // The whole list fits, so every item is drawn from the top.
              first = 0;
              j = this.itemCount;
          }
          for (m = first; m < j; m++) {
              if (this.selected == m) {
                  // The slider image sits 5 pixels above the row's text.
                  g.drawImage(this.midlet.sliderImage, 0, this.listTop + (row * (this.rowGap + fontHeight) - 5), this.anchor);
                  // While soundConfigured is set, the selected row shows only the slider, and
                  // keyPressed ignores keys.
                  if (!this.midlet.soundConfigured) {
                      if (!this.blinkOn) {
                          // midlet.textX gets a centred x for this item, while drawText is given
                          // the fixed left offset plus 2.
                          this.midlet.textX = (short) ((this.width - this.items[m].text.length() * 9) / 2);
                          this.midlet.drawText(g, this.items[m].text, this.textX + 2, this.listTop + row * (this.rowGap + fontHeight));
                          g.setClip(0, 0, this.width, this.height);
                          this.blinkOn = true;
                      } else {
                          this.blinkOn = false;
                      }
                  }
              } else {
                  this.midlet.textX = (short) ((this.width - this.items[m].text.length() * 9) / 2);
                  this.midlet.drawText(g, this.items[m].text, this.textX + 2, this.listTop + row * (this.rowGap + fontHeight));
              }

              // Resets midlet.textX to 0 after each row.
              this.midlet.textX = 0;
              row++;
          }
      }



      if (this.leftCommand != null)  {
         g.drawImage(this.midlet.selectImage, 1, this.bottomY - 1, Graphics.BOTTOM | Graphics.LEFT);
      }
      if (this.rightCommand != null)  {
         try
         {
            // A right command labelled Exit or Back gets its matching icon. Any other label draws
            // nothing, and any exception here is swallowed.
            if (this.rightCommand.getLabel() == "Exit") {
               g.drawImage(this.midlet.exitImage, this.rightX - 1, this.bottomY - 1, Graphics.BOTTOM | Graphics.RIGHT);
            }
            else if (this.rightCommand.getLabel() == "Back") {
               g.drawImage(this.midlet.backImage, this.rightX - 1, this.bottomY - 1, Graphics.BOTTOM | Graphics.RIGHT);
            }

         } catch (Exception e)   {
         }
      }






      // Each paint appends one more character. For example, after three paints " L " is shown.
      // After all 20 characters the buffer starts empty again.
      if ((this.typing) && (!this.typingDone)) {

          g.setFont(this.mediumFont);
          g.setColor(0,0,0);

          this.typedText.append(this.loadingChars[this.charIndex]);
          g.drawString(String.valueOf(this.typedText), 32, this.centerY + 48, this.anchor);

          this.charIndex++;

          if (this.charIndex == this.loadingChars.length) {
              this.charIndex = 0;
              this.typedText = new StringBuffer();
          }

      }


   }

   public final void keyPressed(int keyCode)   {
      if (this.midlet.soundConfigured) {
          return;
      }
      // Game actions are checked first, then raw key codes, so one key press can trigger both.
      switch (getGameAction(keyCode))
      {
      case UP:
         // UP wraps to the last row; for example, from 0 with 5 items, ((-1 % 5) + 5) % 5 = 4.
         // An empty list has no row to move to.
         if (this.itemCount > 0)
            this.selected = ((this.selected - 1) % this.itemCount + this.itemCount) % this.itemCount;
         repaint();
         break;
      case DOWN:
         if (this.itemCount > 0)
            this.selected = ((this.selected + 1) % this.itemCount);
         repaint();
         break;
      case FIRE:
         this.listener.commandAction(List.SELECT_COMMAND, this);
         break;
      default:
         break;
      }

      // Key -6 fires leftCommand and -7 fires rightCommand, matching the sides where their icons
      // are drawn.
      switch (keyCode)   {
      case -6:
         if (this.leftCommand != null)
            this.listener.commandAction(this.leftCommand, this);
         break;
      case -7:
         if (this.rightCommand != null)
            this.listener.commandAction(this.rightCommand, this);
         break;
      }
   }

   /**
    * Clears only the soft slot that holds this exact command object.
    */
   public final void removeCommand(Command command)   {
      if (command == this.leftCommand)
         this.leftCommand = null;
      else if (command == this.rightCommand)
         this.rightCommand = null;
   }

   public final void setCommandListener(CommandListener listener) {
   }

   /**
    * softKey 0 sets the left slot; any other value sets the right slot.
    */
   public final void setSoftCommand(Command command, int softKey) {
      if (softKey == 0)
         this.leftCommand = command;
      else
         this.rightCommand = command;
   }

   Command selectCommand = List.SELECT_COMMAND;

   public final void addItem(String text, Image image)   {
      this.items[this.itemCount] = new Item();
      this.items[this.itemCount].text = text;

      this.itemCount += 1;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final int getSelected() {
      return this.selected;
   }

   public final void setSelected(int index, boolean select) {
      this.selected = index;
   }

   public final int getItemCount() {
      return this.itemCount;
   }

   /**
    * Shifts each later entry down by one slot and shrinks the count; indexes at or past itemCount
    * change nothing.
    */
   public final void removeItem(int index) {
      if (index < this.itemCount) {
         for (int i = index; i < this.itemCount; i++) {
            this.items[i] = this.items[i + 1];
         }
         this.itemCount -= 1;
         repaint();
      }
   }

   static class Item {
      public String text;
   }



     /**
      * Notifies while holding the lock, waking run from the unbounded wait it enters while hidden.
      */
     public final void showNotify() {
        try{
            this.visible = true;
            synchronized (this){
                notify();
            }
        }
        catch (Exception e){
        }
    }

    /**
     * run sees this after its current 100 ms wait, then blocks until showNotify.
     */
    public final void hideNotify() {
        try{
            this.visible = false;
        }
        catch (Exception e){
        }
    }

     /**
      * Loops while the thread field still refers to this running thread.
      */
     public final void run(){
         Thread currentThread = Thread.currentThread();

       while (currentThread == this.thread) {
            if (this.visible) {
                try {

                   synchronized (this) {

                      // Paces the loop at about 100 ms, and showNotify can cut the wait short.
                      wait(100L);
                   }
                } catch (Exception e) {
                }
            if (this.typing) {

                if (!this.typingDone) {

                    this.typingTicks += 1;


                    if (this.typingTicks >= 40)  {

                        this.typingDone = true;
                    }
                }


                if (this.typingDone) {
                   // An existing pujaScreen is reused. Its scrolling, textTick and message are
                   // reset before it is shown.
                   System.gc();
                   if(this.midlet.pujaScreen == null){
                        this.midlet.pujaScreen = new PujaCanvas(this.midlet);
                   }
                  
                   this.midlet.pujaScreen.scrolling = false;
                   this.midlet.pujaScreen.textTick = 0;
                   this.midlet.pujaScreen.message = new StringBuffer("                                         Press keys: 1: Snanam Pratigrahyatam.  2: Vastram Samarpayami.  3: Kumkum Akshat.  4: Pushpmalam Samarpayami.  5: Naivaidyam Falam Samarpayami.  6: Niranjanam(Aarti).  ");
                   this.midlet.startMusic();


                   this.midlet.display.setCurrent(this.midlet.pujaScreen);
                   // Hands over once: the emulator sends hideNotify to a screen that is set
                   // current again.
                   this.typing = false;
                }
            }

            // Each repaint advances the blink and the typed loading line in paint.
            repaint();
            } else {
            try {
                synchronized (this) {
                    // A showNotify that came after visible was read has already notified.
                    if (!this.visible)
                        wait();
                }
            } catch (Exception e) {
            }
        }
    }
  }

}
