package unnamed;

/**
 * The base of a game that a GameHost creates and runs.
 */
public abstract class GameBase {

    public GameBase(GameHost host) {
    }
}
