package unnamed;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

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
    }

    /** Presses and releases each key; returns once the game has handled them all. */
    static void press(int... keyCodes) throws Exception {
        for (int i = 0; i < keyCodes.length; i++) {
            send(keyCodes[i]);
            // A key that nothing reads: once the session has taken it, it is done with the one before.
            send(Canvas.KEY_POUND);
        }
    }

    private static void send(int keyCode) throws Exception {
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
}
