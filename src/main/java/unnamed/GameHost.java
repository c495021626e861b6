package unnamed;

/**
 * What runs a game: GameSession creates the game and hands itself in.
 */
public interface GameHost {
}
