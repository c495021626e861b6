package unnamed;

/**
 * Counts the quick-hand bonus of the running game down toward 0: 10 points every half second, so
 * a bonus of 900 runs out after 45 seconds.
 */
public final class BonusTimer implements Runnable {
    private volatile Thread thread;

    public final void start() {
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public final void stop() {
        this.thread = null;
    }

    public final void run() {
        Thread self = Thread.currentThread();
        while (true) {
            try {
                Thread.sleep(500L);
            }
            catch (InterruptedException e) {}
            // stop() is called with GameSession.lock held, so no tick lands after it.
            synchronized (GameSession.lock) {
                if (this.thread != self) {
                    return;
                }
                if (GameSession.game.bonus > 0) {
                    GameSession.game.bonus -= 10;
                }
            }
        }
    }
}
