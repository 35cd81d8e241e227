/*
 * Each test gets a new MIDlet whose startup is watched until the menu is current. The screens seen
 * on the way are logged, and tests then call keyPressed and paint on canvases and read their
 * fields directly. The await helper polls conditions, since the splash, loading and puja screens
 * advance by themselves. paintUntil drives animations by repeated paints. rgb and colour compare a
 * pixel of the 176 by 220 frame with the top-left pixel of a resource image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet afresh for each test in the window-less emulator, as the host does, and drives
 * it through its canvases' keyPressed and paint.
 */
public class AARTITest {

    private AARTI midlet;
    private Image frame;
    /**
     * Holds each screen class in the order it became current, with consecutive repeats dropped.
     */
    private final List<Class<?>> screens = new ArrayList<>();

    @Before
    public void start() {
        // The MIDlet runs with an in-memory record store, which the record-store test relies on
        // when it reads "0" from record 1 at start.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "AARTI"});
        midlet = (AARTI) MIDletBridge.getCurrentMIDlet();
        frame = Image.createImage(176, 220);
        // This one poll both logs screens and detects the menu, so a screen current for less than
        // one 20 ms poll could go unlogged.
        await(() -> {
            Object current = midlet.display.getCurrent();
            // Adding only on a class change keeps one entry per screen however long it stays,
            // which the exact three-entry check needs.
            if (current != null && (screens.isEmpty() || screens.get(screens.size() - 1) != current.getClass())) {
                screens.add(current.getClass());
            }
            return current != null && current == midlet.listScreen;
        }, 8000);
    }

    @After
    public void stop() {
        // A test that exits through the soft key has already replaced the current MIDlet, so it is
        // not destroyed twice.
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            midlet.notifyDestroyed();
        }
    }

    /**
     * The condition is checked before the deadline, so one already true returns at once, even with
     * a zero budget.
     */
    private static void await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private boolean shown(Canvas screen) {
        return midlet.display.getCurrent() == screen;
    }

    /**
     * Game actions become this emulator's key codes through the list canvas, while the soft keys
     * are sent as the raw codes -6 and -7.
     */
    private int key(int gameAction) {
        return midlet.listScreen.getKeyCode(gameAction);
    }

    /** Moves down to the row from the first one, chooses it with the key and waits for the puja. */
    private PujaCanvas choose(int row, int keyCode) {
        for (int i = 0; i < row; i++) {
            midlet.listScreen.keyPressed(key(Canvas.DOWN));
        }
        midlet.listScreen.keyPressed(keyCode);
        // Six seconds covers the loading delay, which another test puts at about four seconds.
        await(() -> midlet.pujaScreen != null && shown(midlet.pujaScreen), 6000);
        return midlet.pujaScreen;
    }

    private void paintUntil(PujaCanvas puja, BooleanSupplier done) {
        // The 300-paint cap turns an animation that never ends into a failed assertion instead of
        // a hang.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            puja.paint(frame.getGraphics());
        }
        assertTrue("animation did not end", done.getAsBoolean());
    }

    private void offer(PujaCanvas puja, int number) {
        // MIDP digit key codes are consecutive, so KEY_NUM0 plus 3 is KEY_NUM3.
        puja.keyPressed(Canvas.KEY_NUM0 + number);
        assertEquals(number, puja.mode);
        paintUntil(puja, () -> puja.mode == 0);
    }

    private static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so only the colour is compared.
        return pixel[0] & 0xFFFFFF;
    }

    private static int colour(String resource) throws Exception {
        return rgb(Image.createImage(resource), 0, 0);
    }

    @Test
    public void startShowsTheSplashThenTheIntroThenTheMenu() {
        assertEquals(Arrays.asList(SplashCanvas.class, LoadingCanvas.class, AartiListCanvas.class), screens);
        assertEquals(2, midlet.listScreen.getItemCount());
    }

    @Test
    public void menuKeysWrapTheSelectionAndTheRightSoftKeyExits() throws Exception {
        AartiListCanvas list = midlet.listScreen;
        // With two rows, DOWN from row 1 wraps to row 0, and UP from row 0 wraps to row 1.
        list.keyPressed(key(Canvas.DOWN));
        assertEquals(1, list.getSelected());
        list.keyPressed(key(Canvas.DOWN));
        assertEquals(0, list.getSelected());
        list.keyPressed(key(Canvas.UP));
        assertEquals(1, list.getSelected());

        list.paint(frame.getGraphics());
        // These points sit at the bottom corners of the 220-pixel frame, where the select and exit
        // images are drawn.
        assertEquals(colour("/menu/select.png"), rgb(frame, 5, 215));
        assertEquals(colour("/menu/exit.png"), rgb(frame, 170, 215));

        // A list with no items and a null title must take keys and a paint without throwing, and
        // keep its selection at 0.
        AartiListCanvas empty = new AartiListCanvas(midlet, midlet, null, null, null);
        empty.keyPressed(key(Canvas.UP));
        empty.keyPressed(key(Canvas.DOWN));
        empty.paint(frame.getGraphics());
        assertEquals(0, empty.getSelected());

        // -7 is the right soft key. Here it runs the Exit command, so the MIDlet is destroyed.
        list.keyPressed(-7);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void theSoundChoiceIsKeptInRecordOneAndPreselectedNextTime() {
        // -6, the left soft key, acts as Select on row 1, "Without Sound".
        PujaCanvas puja = choose(1, -6);
        assertFalse(midlet.soundEnabled);
        assertNull(puja.player);
        assertEquals("1", RecordStoreUtil.readRecord(1));

        puja.keyPressed(-7);
        await(() -> shown(midlet.listScreen), 2000);
        midlet.openMenu(1);
        assertEquals(1, midlet.listScreen.getSelected());
    }

    @Test
    public void loadingIgnoresKeysAndTypesForAboutFourSecondsBeforeThePuja() throws Exception {
        AartiListCanvas list = midlet.listScreen;
        list.keyPressed(key(Canvas.FIRE));
        assertTrue(midlet.soundConfigured);
        // Once the choice is made the list ignores keys, so DOWN leaves the selection on 0.
        list.keyPressed(key(Canvas.DOWN));
        assertEquals(0, list.getSelected());

        Thread.sleep(2500);
        assertTrue(shown(list));
        list.paint(frame.getGraphics());
        // Partway through, the typed text is a non-empty prefix of the full loading text.
        assertTrue(list.typedText.length() > 0 && list.loadingText.startsWith(list.typedText.toString()));

        await(() -> midlet.pujaScreen != null && shown(midlet.pujaScreen), 5000);
    }

    @Test
    public void thePujaTickerScrollsAfterAboutThreeAndAHalfSeconds() {
        PujaCanvas puja = choose(0, key(Canvas.FIRE));
        assertFalse(puja.scrolling);
        await(() -> puja.scrolling, 5000);
        String before = puja.message.toString();
        await(() -> !puja.message.toString().equals(before), 1000);
    }

    @Test
    public void offeringsRunOnceOrAgainAndNumberKeysWaitForTheRunningOne() {
        PujaCanvas puja = choose(1, key(Canvas.FIRE));
        // The 6 pressed while an offering runs must be ignored. A second press of the same number
        // restarts only offerings 1 and 3, and the others stay at mode 0.
        for (int number = 1; number <= 5; number++) {
            puja.keyPressed(Canvas.KEY_NUM0 + number);
            puja.keyPressed(Canvas.KEY_NUM6);
            assertEquals(number, puja.mode);
            paintUntil(puja, () -> puja.mode == 0);

            puja.keyPressed(Canvas.KEY_NUM0 + number);
            assertEquals(number == 1 || number == 3 ? number : 0, puja.mode);
            paintUntil(puja, () -> puja.mode == 0);
        }
    }

    @Test
    public void sariAndGarlandStackInTheOrderOffered() throws Exception {
        PujaCanvas puja = choose(1, key(Canvas.FIRE));
        // The one offered last is drawn on top, so 4 then 2 leaves the sari at (70, 80), and the
        // reverse order leaves the garland.
        offer(puja, 4);
        offer(puja, 2);
        puja.paint(frame.getGraphics());
        assertEquals(colour("/sari.png"), rgb(frame, 70, 80));

        puja.keyPressed(-7);
        // Waiting for soundConfigured to clear makes sure the menu has been reset before it is
        // used again.
        await(() -> shown(midlet.listScreen) && !midlet.soundConfigured, 2000);
        puja = choose(0, key(Canvas.FIRE));
        offer(puja, 2);
        offer(puja, 4);
        puja.paint(frame.getGraphics());
        assertEquals(colour("/har.png"), rgb(frame, 70, 80));
    }

    @Test
    public void theAartiEndsInTheRitualAndClosesThePlayer() {
        PujaCanvas puja = choose(0, key(Canvas.FIRE));
        Player player = puja.player;
        // Key 6 runs the aarti for five cycles. At the end it closes the player, and a number key
        // then gives mode 6.
        puja.keyPressed(Canvas.KEY_NUM6);
        paintUntil(puja, () -> puja.finished);
        assertEquals(5, puja.cycles);
        assertNull(puja.player);
        assertEquals(Player.CLOSED, player.getState());
        puja.keyPressed(Canvas.KEY_NUM1);
        assertEquals(6, puja.mode);
    }

    @Test
    public void softKeysResetThePujaAndReturnToTheMenu() {
        PujaCanvas puja = choose(1, key(Canvas.FIRE));
        offer(puja, 5);
        // The left soft key does nothing mid-puja; only the right one leaves.
        puja.keyPressed(-6);
        assertTrue(shown(puja));
        puja.keyPressed(-7);
        // The emulator sends the puja's hideNotify after it makes the list current.
        await(() -> shown(midlet.listScreen) && !midlet.soundConfigured, 2000);
        midlet.listScreen.keyPressed(key(Canvas.DOWN));
        assertEquals(0, midlet.listScreen.getSelected());

        // The earlier puja reference is reused, so this relies on the MIDlet handing back the same
        // PujaCanvas.
        choose(1, key(Canvas.FIRE));
        offer(puja, 5);
        puja.keyPressed(Canvas.KEY_NUM6);
        paintUntil(puja, () -> puja.finished);
        // After the aarti ends, the right soft key resets the puja in place: it stays shown,
        // finished clears and the ticker restarts with a leading space.
        puja.keyPressed(-7);
        assertTrue(shown(puja));
        assertFalse(puja.finished);
        assertTrue(puja.message.toString().startsWith(" "));
        offer(puja, 5);

        puja.keyPressed(Canvas.KEY_NUM6);
        paintUntil(puja, () -> puja.finished);
        puja.keyPressed(-6);
        await(() -> shown(midlet.listScreen), 2000);
    }

    @Test
    public void theTuneStartsRestartsWhenStoppedAndStopsWithTheScene() throws Exception {
        PujaCanvas puja = choose(0, key(Canvas.FIRE));
        assertTrue(midlet.soundEnabled);
        Player player = puja.player;
        assertEquals(Player.STARTED, player.getState());
        // After an outside stop, a single paint is enough to start the tune again.
        player.stop();
        puja.paint(frame.getGraphics());
        assertEquals(Player.STARTED, player.getState());

        puja.keyPressed(-7);
        // Leaving the puja closes the player and clears the field.
        await(() -> shown(midlet.listScreen) && puja.player == null, 2000);
        assertEquals(Player.CLOSED, player.getState());
    }

    @Test
    public void theRecordStoreIsSeededOverwrittenAndReadsEmptyWhenItCannot() {
        assertEquals("0", RecordStoreUtil.readRecord(1));
        RecordStoreUtil.ensureStore("LaxmiPuja_60", 1, 16);
        // A record that was never written reads as an empty string.
        assertEquals("", RecordStoreUtil.readRecord(2));
        RecordStoreUtil.writeRecord("1", 1, false);
        assertEquals("1", RecordStoreUtil.readRecord(1));
        // With true the index 0 is not the target; the value lands in record 2.
        RecordStoreUtil.writeRecord("2", 0, true);
        assertEquals("2", RecordStoreUtil.readRecord(2));
    }

    @Test
    public void removeItemShiftsLaterRowsAndIgnoresAnIndexPastTheCount() {
        AartiListCanvas list = midlet.listScreen;
        list.addItem("Third", null);
        // With three items, index 3 is past the end and is ignored. Removing index 0 then shifts
        // the later rows up.
        list.removeItem(3);
        assertEquals(3, list.getItemCount());
        list.removeItem(0);
        assertEquals(2, list.getItemCount());
        assertEquals("Without Sound", list.items[0].text);
        assertEquals("Third", list.items[1].text);
    }
}
