import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It loads the shared images, shows the splash and the intro, builds the menu and
 * owns the puja's music. Record 1 of the store keeps the menu row chosen last: 0 with sound, 1
 * without.
 */
public final class AARTI extends MIDlet implements CommandListener {

    Display display;
    LoadingCanvas introScreen;
    AartiListCanvas listScreen;
    PujaCanvas pujaScreen;
    short textX;
    boolean soundConfigured, soundEnabled;
    Image homeImage, chakraImage1, chakraImage2, coinsImage1, coinsImage2, diwaliImage,
            backgroundImage, sliderImage, selectImage, exitImage, backImage, menuImage;
    private Command selectCommand, exitCommand;

    /**
     * Runs once; a later call, after pauseApp, keeps the current screen.
     */
    public final void startApp() {
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        try {
            homeImage = Image.createImage("/home.png");
            chakraImage1 = Image.createImage("/chakra1.png");
            chakraImage2 = Image.createImage("/chakra2.png");
            coinsImage1 = Image.createImage("/coins1.png");
            coinsImage2 = Image.createImage("/coins2.png");
            diwaliImage = Image.createImage("/diwali.png");
            backgroundImage = Image.createImage("/menu/background.png");
            sliderImage = Image.createImage("/menu/slider.png");
            selectImage = Image.createImage("/menu/select.png");
            exitImage = Image.createImage("/menu/exit.png");
            backImage = Image.createImage("/back.png");
            menuImage = Image.createImage("/menu.png");
        } catch (Exception e) {
        }
        RecordStoreUtil.ensureStore("LaxmiPuja_60", 1, 16);
        // The splash hands over to introScreen, so it is made first.
        introScreen = new LoadingCanvas(this);
        display.setCurrent(new SplashCanvas(this));
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    /**
     * Menu 1 is the sound choice, preselecting the row kept in record 1.
     */
    public final void openMenu(int menu) {
        if (menu == 1) {
            listScreen = new AartiListCanvas(this, this, "Laxmi Puja", null, null);
            listScreen.addItem("With Sound", null);
            listScreen.addItem("Without Sound", null);
            selectCommand = new Command("Select", Command.OK, 1);
            // The list compares this label with ==, so it must be the literal "Exit".
            exitCommand = new Command("Exit", Command.EXIT, 1);
            listScreen.setSoftCommand(selectCommand, 0);
            listScreen.setSoftCommand(exitCommand, 1);
            try {
                listScreen.setSelected(Integer.parseInt(RecordStoreUtil.readRecord(1)), true);
            } catch (Exception e) {
            }
            display.setCurrent(listScreen);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            notifyDestroyed();
        } else if (c == List.SELECT_COMMAND || c == selectCommand) {
            int row = listScreen.getSelected();
            soundEnabled = row == 0;
            RecordStoreUtil.writeRecord(String.valueOf(row), 1, false);
            soundConfigured = true;
            listScreen.typing = true;
        }
    }

    public final void drawText(Graphics g, String text, int x, int y) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.setColor(0, 0, 0);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Makes the player when sound is on and there is none, then starts it. The emulator closes a
     * MIDI player at the end of its tune unless it loops, so it is set to loop.
     */
    public final void startMusic() {
        try {
            if (soundEnabled && pujaScreen.player == null) {
                pujaScreen.player = Manager.createPlayer(
                        getClass().getResourceAsStream("/tune.mid"), "audio/midi");
                pujaScreen.player.setLoopCount(-1);
            }
        } catch (Exception e) {
        }
        resumeMusic();
    }

    public final void resumeMusic() {
        try {
            if (pujaScreen.player != null && pujaScreen.player.getState() != Player.STARTED) {
                pujaScreen.player.start();
            }
        } catch (Exception e) {
        }
    }

    public final void stopMusic() {
        if (pujaScreen.player != null) {
            pujaScreen.player.close();
            pujaScreen.player = null;
        }
    }
}
