package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The one session of the game. It makes the game, the menu and the bonus timer; on its own thread
 * it loads the art, then takes each key that GameCanvas records and hands it, translated, to the
 * menu while that shows, else to the board or the score table.
 */
public final class GameSession implements Runnable, GameHost {
    public static final Object lock = new Object();
    public static BlackjackGame game;
    private static final GameSession instance = new GameSession();

    // The events of soft key 5, fire and soft key 6 on each kind of menu page, which are also the
    // ids of the labels drawn over those keys: 1 select, 2 back, 7 change. 0 draws no label and
    // leaves fire to select.
    public static final int[] mainKeys = new int[] { 1, 0, 0 };
    public static final int[] settingsKeys = new int[] { 7, 0, 2 };
    public static final int[] listKeys = new int[] { 1, 0, 2 };
    public static final int[] textKeys = new int[] { 0, 0, 2 };

    /** -2 splash, -1 title, 0 menu, 2 board, 8 name entry, -3 score table, 1234 exit. */
    public int state = -2;
    /** True while the menu is drawn. */
    public boolean started;
    public MenuPage menu;
    public int language;
    public BonusTimer timer;
    public boolean quit;
    public boolean finished;
    public boolean resumePending;

    public static GameSession getInstance() {
        return instance;
    }

    /**
     * Runs after the pack and the saved state are loaded.
     */
    public static void init() {
        instance.language = MenuPage.keys[MenuPage.isExtended ? Config.settings[2] : 0].hashCode();
        game = new BlackjackGame(instance);
        instance.timer = new BonusTimer();
        // Five rows show at a time.
        instance.menu = new MenuPage(5);
    }

    public final void run() {
        GameCanvas canvas = GameCanvas.instance;
        canvas.init();
        while (this.state != 1234) {
            int keyCode;
            synchronized (this) {
                while (!canvas.keyHeld) {
                    try {
                        this.wait();
                    }
                    catch (InterruptedException e) {}
                }
                keyCode = canvas.heldKey;
                canvas.keyHeld = false;
            }
            this.handleKey(translate(canvas, keyCode));
        }
    }

    /**
     * Key codes of the phone to the codes the menu and the board read: 0 up, 1 down, 2 left,
     * 3 right, 4 fire, 5 left soft key, 6 right soft key, 12 clear; on the board 0 places into the
     * reserve (7) and 1 to 4 onto fields 1 to 4 (8 to 11).
     */
    private static int translate(Canvas canvas, int keyCode) {
        switch (keyCode) {
            case -6:
                return 5;
            case -7:
                return 6;
            case -8:
                return 12;
            case Canvas.KEY_NUM0:
                return 7;
        }
        if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM4) {
            return keyCode - Canvas.KEY_NUM1 + 8;
        }
        switch (canvas.getGameAction(keyCode)) {
            case Canvas.UP:
                return 0;
            case Canvas.DOWN:
                return 1;
            case Canvas.LEFT:
                return 2;
            case Canvas.RIGHT:
                return 3;
            case Canvas.FIRE:
                return 4;
        }
        return -1;
    }

    private void handleKey(int code) {
        if (this.started) {
            this.menu.handleKeyPress(code, 1);
            // The menu closed on the board: a new game or the one it left goes on.
            if (!this.started && this.state == 2) {
                this.finished = false;
                this.timer.start();
            }
            return;
        }
        synchronized (lock) {
            if (this.state == 2) {
                game.handleCommand(code);
                // Command 6 left the board: the menu opens with Continue first.
                if (this.quit) {
                    this.quit = false;
                    this.resumePending = true;
                    this.menu.resetMode();
                    this.started = true;
                }
            } else if (this.state == -3 && code == 5) {
                // The score table's left soft key returns to the menu, the main one after a game over.
                if (game.gameOver) {
                    this.menu.resetMode();
                }
                this.state = 0;
                this.started = true;
            }
        }
    }
}
