package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * A pile of cards: the shuffled deck that a game starts from, or the discards.
 */
public final class CardPile {
    private static final Random random = new Random();
    public Vector cards = new Vector(52);

    /**
     * Replaces the pile with a shuffled deck of 52.
     */
    public final void fill() {
        Vector deck = new Vector(52);
        for (int suit = 0; suit < 4; suit++) {
            for (int rank = 2; rank <= 14; rank++) {
                deck.addElement(new Card(suit, rank));
            }
        }
        this.cards = shuffle(deck);
    }

    /**
     * Shuffles the cards in place and returns the same vector.
     */
    public static Vector shuffle(Vector cards) {
        for (int i = cards.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            Object card = cards.elementAt(i);
            cards.setElementAt(cards.elementAt(j), i);
            cards.setElementAt(card, j);
        }
        return cards;
    }
}
