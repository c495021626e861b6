package unnamed;

/**
 * A playing card: suit 0..3, rank 2..14, where 11..13 are the faces and 14 is the ace.
 */
public final class Card {
    public int suit;
    public int rank;

    public Card(int suit, int rank) {
        this.suit = suit;
        this.rank = rank;
    }

    /**
     * The points the card adds as a decimal string: faces count 10, the ace "11/1".
     */
    public final String getLabel() {
        if (this.rank == 14) {
            return "11/1";
        }
        return Integer.toString(this.rank > 10 ? 10 : this.rank);
    }
}
