package unnamed;

/**
 * The base of a game run by a GameHost.
 */
public abstract class GameBase {
    protected final GameHost host;

    public GameBase(GameHost host) {
        this.host = host;
    }
}
