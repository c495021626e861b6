package unnamed;

import java.util.Vector;

/**
 * Cards played onto one place of the table, with their total: aces count 11 until that would
 * take the total past 21, then 1.
 */
public final class Hand {
    public Vector cards;
    public int total;
    public boolean busted;
    public boolean hidden;
    private int softAces;

    public Hand(int capacity) {
        this.cards = new Vector(capacity);
    }

    public final void addCard(Card card) {
        this.cards.addElement(card);
        this.refresh();
    }

    public final int getTotal() {
        return this.total;
    }

    /**
     * The aces still counted as 11 in the total.
     */
    public final int countAces() {
        return this.softAces;
    }

    public final void refresh() {
        int sum = 0;
        int aces = 0;
        for (int i = 0; i < this.cards.size(); i++) {
            int rank = ((Card) this.cards.elementAt(i)).rank;
            if (rank == 14) {
                aces++;
                sum += 1;
            } else {
                sum += rank > 10 ? 10 : rank;
            }
        }
        this.softAces = 0;
        while (this.softAces < aces && sum + 10 <= 21) {
            sum += 10;
            this.softAces++;
        }
        this.total = sum;
    }
}
