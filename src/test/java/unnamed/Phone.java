package unnamed;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.junit.Assert;
import org.microemu.app.Headless;

import biz.cyridor.zoopip.Main;

/**
 * Starts the MIDlet on MicroEmulator's headless phone inside the test JVM (the game's classes are
 * the test's own) and presses its keys the way the phone does.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

    static GameSession session = GameSession.getInstance();

    /** Starts the MIDlet with the record store kept in memory or in files, and waits for the menu. */
    static void start(String rms) throws Exception {
        Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "biz.cyridor.zoopip.Main" });
        waitFor(() -> session.started);
        // The rest of the frame that opened the menu: its music and sound.
        Thread.sleep(300);
    }

    /** Presses and releases each key; returns once the game has handled them all. */
    static void press(int... keyCodes) throws Exception {
        for (int i = 0; i < keyCodes.length; i++) {
            send(keyCodes[i]);
            // A key that nothing reads: once the session has taken it, it is done with the one before.
            send(Canvas.KEY_POUND);
        }
    }

    static void send(int keyCode) throws Exception {
        GameCanvas canvas = GameCanvas.instance;
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        waitFor(() -> !canvas.keyHeld);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Moves the cursor of a list page down to the row on screen, then presses the key. */
    static void choose(int row, int keyCode) throws Exception {
        for (int i = 0; !session.menu.isCursorAt(row); i++) {
            Assert.assertTrue("no row " + row, session.started && i < 10);
            press(DOWN);
        }
        press(keyCode);
    }

    /** The one record of the game's store. */
    static DataInputStream storedRecord() throws Exception {
        RecordStore store = RecordStore.openRecordStore(Main.getString(-1986303398), false);
        Assert.assertEquals(1, store.getNumRecords());
        byte[] data = store.getRecord(Config.recordId);
        store.closeRecordStore();
        return new DataInputStream(new java.io.ByteArrayInputStream(data));
    }

    /** The looping music player of Main, or null. */
    static Player loopPlayer() throws Exception {
        Field field = Main.class.getDeclaredField("loopPlayer");
        field.setAccessible(true);
        return (Player) field.get(null);
    }

    /** The Java Sound clip inside one of MicroEmulator's players. */
    static Clip clipOf(Player player) throws Exception {
        Field field = player.getClass().getDeclaredField("clip");
        field.setAccessible(true);
        return (Clip) field.get(player);
    }

    /** The length in frames of the clip that the pack's sound header under key names. */
    static long framesOf(int key) throws Exception {
        DataInputStream header = Main.openResource(key);
        DataInputStream clip = Main.openResource(header.readInt());
        return AudioSystem.getAudioInputStream(new java.io.BufferedInputStream(clip)).getFrameLength();
    }

    /** Stacks the deck: the first rank is the card drawn now, the others come next in order. */
    static void deal(int... ranks) {
        synchronized (GameSession.lock) {
            Vector deck = new Vector();
            for (int i = 0; i < 20; i++) {
                deck.addElement(new Card(3, 2));
            }
            for (int i = ranks.length - 1; i > 0; i--) {
                deck.addElement(new Card(i % 4, ranks[i]));
            }
            GameSession.game.deck.cards = deck;
            GameSession.game.currentCard = new Card(0, ranks[0]);
        }
    }
}
