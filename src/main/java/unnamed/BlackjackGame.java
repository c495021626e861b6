/*
 * Plays a solitaire game built on blackjack totals: one card at a time is taken from the deck and
 * played onto one of four five-card field hands or a three-card reserve. A field that reaches 21,
 * or holds five cards under 21, scores and is cleared. handleCommand turns input codes into
 * choosing a field or the reserve and playing the card. playCurrentCard adds the card,
 * resolveFields then scores, clears or busts every field, and drawNextCard exposes the next card,
 * all through the shared currentCard, currentHand and currentField. Cleared cards collect in
 * discardPile, which is shuffled back into the deck when the deck runs low, and the game ends once
 * every field is busted.
 */
package unnamed;

import biz.cyridor.zoopip.Main;

import java.util.Vector;

public final class BlackjackGame extends GameBase {
    public Hand deck;
    public Hand reserveHand;
    public CardPile discardPile = new CardPile();
    public Vector fieldHands = new Vector();
    public int finishedFields;
    /**
     * Per-field progress flags: 2 means untouched since the last round bonus, 1 means a card was
     * played there, and 0 means the field was cleared after being played; the round bonus fires
     * when all of them are 0.
     */
    public short[] fieldStates;
    public int points;
    public int bonus;
    public Card currentCard;
    public Hand currentHand;
    /**
     * -2 marks a freshly drawn card with no field chosen; drawNextCard sets it, and advanceField
     * starts from it.
     */
    public int currentField = -1;
    public boolean gameOver = false;
    /**
     * reset fills fieldStates with exactly four entries, so this count and that array length have
     * to match.
     */
    public static int fieldCount = 4;

    /**
     * When the last field busts, resolveFields moves to state 8 only if points exceed this value.
     */
    public static int targetPoints = 0;


    public BlackjackGame(GameHost root) {
        super(root);
        reserveHand = new Hand(3);
        deck = new Hand(52);

        reset();
    }

    /**
     * Rebuilds the round: fields, discard and reserve are emptied, the deck takes the cards of a
     * newly filled pile, and drawNextCard exposes the first card, which leaves currentField at -2.
     */
    public final void reset() {
        CardPile deck = new CardPile();
        deck.fill();
        fieldHands.removeAllElements();
        discardPile.cards.removeAllElements();
        reserveHand.cards.removeAllElements();


        fieldStates = new short[]{2, 2, 2, 2};

        for (int i = 0; i < fieldCount; i++) {
            Hand field = new Hand(5);
            fieldHands.addElement(field);
        }

        reserveHand = new Hand(3);
        // Only the card vector is swapped in, so the deck object itself, which playCurrentCard
        // compares by identity, stays the same.
        this.deck.cards = deck.cards;
        drawNextCard();
        points = 0;
        bonus = 900;
        finishedFields = 0;
        gameOver = false;
    }

    /**
     * Commands 0, 2 and 3 move the selection, 1 selects the reserve, 7 plays onto the reserve, 4
     * and 5 play onto the current selection, 8 to 11 play onto fields 0 to 3, and 6 quits; nothing
     * runs once the session is finished.
     */
    public final void handleCommand(int command) {
        if (GameSession.getInstance().finished) return;
        switch (command) {
            case 0:
                this.advanceField(0);
                Main.playSound(1649387459, 1);
                break;
            case 1:
                Main.playSound(1649387459, 1);
                if (reserveHand.cards.size() < 3) {
                    currentHand = reserveHand;
                    currentField = 0;
                }
                break;
            case 2:
                this.advanceField(-1);
                Main.playSound(1649387459, 1);
                break;
            case 3:
                this.advanceField(1);
                Main.playSound(1649387459, 1);
                break;
            case 7:
                if (this.reserveHand.cards.size() < 3) {
                    this.currentHand = this.reserveHand;
                    this.currentField = 0;
                    Main.playSound(745771088, 1);
                    this.playCurrentCard();
                }
                break;
            case 4:
            case 5:
                if (!GameSession.getInstance().finished) {
                    // The second sound plays whenever the hand total plus the raw card rank is not
                    // 21; when it is 21 the right-hand clause is false as well, so a total of 11
                    // with a rank of 10 stays silent.
                    if (this.currentHand.getTotal() + this.currentCard.rank != 21 || this.currentHand.getTotal() + this.currentCard.rank < 21 && this.currentHand.cards.size() != 5) {
                        Main.playSound(745771088, 1);
                    }

                    // If nothing was selected, currentHand is still the deck and playCurrentCard
                    // does nothing.
                    this.playCurrentCard();
                }
                break;
            case 6:
                GameSession.getInstance().quit = true;
                GameSession.getInstance().timer.stop();
                GameSession.getInstance().finished = true;
                Main.stopLoopPlayer();
                Main.playLoop(171796802, -1);
                break;
            case 8:
                // Cases 8 to 11 do the same for their own field index and skip a busted field.
                Hand field = (Hand) this.fieldHands.elementAt(0);
                if (!field.busted) {
                    this.currentField = 0;
                    this.currentHand = field;
                    Main.playSound(1649387459, 1);
                    if (this.currentHand.getTotal() + this.currentCard.rank != 21 || this.currentHand.getTotal() + this.currentCard.rank < 21 && this.currentHand.cards.size() != 5) {
                        Main.playSound(745771088, 1);
                    }

                    this.playCurrentCard();
                }
                break;
            case 9:
                field = (Hand) this.fieldHands.elementAt(1);
                if (!field.busted) {
                    this.currentField = 1;
                    this.currentHand = field;
                    Main.playSound(1649387459, 1);
                    if (this.currentHand.getTotal() + this.currentCard.rank != 21 || this.currentHand.getTotal() + this.currentCard.rank < 21 && this.currentHand.cards.size() != 5) {
                        Main.playSound(745771088, 1);
                    }

                    this.playCurrentCard();
                }
                break;
            case 10:
                field = (Hand) this.fieldHands.elementAt(2);
                if (!field.busted) {
                    this.currentField = 2;
                    this.currentHand = field;
                    Main.playSound(1649387459, 1);
                    if (this.currentHand.getTotal() + this.currentCard.rank != 21 || this.currentHand.getTotal() + this.currentCard.rank < 21 && this.currentHand.cards.size() != 5) {
                        Main.playSound(745771088, 1);
                    }

                    this.playCurrentCard();
                }
                break;
            case 11:
                field = (Hand) this.fieldHands.elementAt(3);
                if (!field.busted) {
                    this.currentField = 3;
                    this.currentHand = field;
                    Main.playSound(1649387459, 1);
                    if (this.currentHand.getTotal() + this.currentCard.rank != 21 || this.currentHand.getTotal() + this.currentCard.rank < 21 && this.currentHand.cards.size() != 5) {
                        Main.playSound(745771088, 1);
                    }

                    this.playCurrentCard();
                }
        }

    }

    /**
     * Runs resolveFields before drawNextCard so the scoring sees the new card; any failure is
     * swallowed, leaving the state as it stood at the failing step.
     */
    private void playCurrentCard() {
        try {
            if (!this.currentHand.busted && this.currentHand != this.deck) {
                this.currentHand.addCard(this.currentCard);
                this.deck.cards.removeElement(this.currentCard);
                if (this.currentHand != this.reserveHand) {
                    // Reserve plays don't count toward the all-fields-cleared bonus.
                    this.fieldStates[this.currentField] = 1;
                }

                this.resolveFields();
                this.drawNextCard();
            }

        } catch (Throwable e) {
        }
    }

    /**
     * The card is taken off the end of the deck vector; when only two cards remain, the shuffled
     * discard pile is appended first, so the deck is refilled before it runs out.
     */
    private void drawNextCard() {
        this.currentHand = this.deck;
        this.currentField = -2;
        this.currentCard = (Card) this.deck.cards.lastElement();
        if (this.deck.cards.size() == 2) {
            this.reshuffleDiscard();
        }

        this.deck.cards.removeElement(this.currentCard);
    }

    /**
     * A field that had been played (state 1) becomes 0 here, which counts toward the round bonus.
     */
    private void collectHand(Hand hand, int field) {
        for (int i = 0; i < hand.cards.size(); i++) {
            Card card = (Card) hand.cards.elementAt(i);
            this.discardPile.cards.addElement(card);
        }

        hand.total = 0;
        hand.busted = false;
        hand.cards.removeAllElements();

        for (int i = 0; i < fieldHands.size(); i++) {
            Hand h = (Hand) fieldHands.elementAt(i);
            h.refresh();
        }

        if (this.fieldStates[field] == 1) this.fieldStates[field] = 0;
    }

    /**
     * Adds 100 per point of the hand total plus the running bonus and the extra bonus: 21 with no
     * extra gives 2100 + 900 = 3000, and a five-card 18 gives 1800 + 900 + 1500 = 4200.
     */
    private void awardHand(Hand hand, int bonus) {
        this.points += 100 * hand.total + this.bonus + bonus;
        this.bonus = 900;
        if (bonus > 0) {
            Main.playSound(1026534575, 1);
        } else {
            Main.playSound(1027359453, 1);
        }
    }

    /**
     * Checks the fields in order, scoring and clearing finished ones, marking busts, and otherwise
     * trying to complete a field with the top reserve card; it then counts busted fields for game
     * over and checks the round bonus.
     */
    private void resolveFields() {
        finishedFields = 0;

        for (int i = 0; i < fieldCount; i++) {
            Hand hand = (Hand) this.fieldHands.elementAt(i);
            if (hand.total == 21) {
                this.awardHand(hand, 0);

                this.collectHand(hand, i);
            } else if (hand.cards.size() == 5 && hand.total < 21) {
                this.awardHand(hand, 1500);

                this.collectHand(hand, i);
            } else if (hand.total > 21) { //if busted, close the field
                hand.busted = true;
            } else if (!this.reserveHand.cards.isEmpty()) { //check resolution against reserve hand
                Card c = (Card) this.reserveHand.cards.lastElement();
                int cardValue;
                // Ranks above 10 score 10, and that includes the ace at rank 14.
                if (c.rank > 10) {
                    cardValue = 10;
                } else {
                    cardValue = c.rank;
                }

                // An ace counts as 11 on a 10 or as 1 on a 20, so it never uses the value of 10
                // computed above.
                if (c.rank == 14) { //if ace present, game can be resolved only if the field hand is at 10 or 20 points
                    if (hand.total == 20 || hand.total == 10) {
                        this.discardPile.cards.addElement(c);
                        this.reserveHand.cards.removeElement(c);

                        this.awardHand(hand, 0);

                        this.collectHand(hand, i);
                    }
                } else if (cardValue + hand.total == 21) { //if not ace, work as normal
                    this.discardPile.cards.addElement(c);
                    this.reserveHand.cards.removeElement(c);

                    this.awardHand(hand, 0);

                    this.collectHand(hand, i);
                }
            }

            if (hand.busted && hand != this.reserveHand) {
                ++this.finishedFields;
            }
        }

        // Game over needs every field busted; the check on -3 keeps a lost game from being ended
        // again.
        if (((this.finishedFields == fieldCount) && (GameCanvas.gameState.state != -3))) {
            GameSession.getInstance().timer.stop();
            this.gameOver = true;
            if ((this.points > targetPoints) && (GameSession.getInstance().state != 8)) {
                GameCanvas.gameState.state = 8;
            } else {
                GameCanvas.gameState.state = -3;
                Main.stopLoopPlayer();
                Main.playLoop(171796802, -1);
            }
        }

        // All four states at 0 means every field has been played and cleared since the last bonus;
        // this adds 50000 plus the running bonus and marks all fields untouched again.
        if (sumStates(fieldStates) == 0) {
            this.points += 50000 + this.bonus;

            for (int i = 0; i < this.fieldStates.length; i++) {
                this.fieldStates[i] = 2;
            }

            Main.playSound(-308168417, 1);
        }

    }

    private static int sumStates(short[] states) {
        int sum = 0;

        for (int i = 0; i < states.length; i++) {
            sum += states[i];
        }
        return sum;
    }

    /**
     * Moves the selection by direction (-1, 0 or 1), wrapping at both ends and recursing past
     * busted fields; from -2, direction 1 starts at field 0 and any other direction at field 3.
     * The finishedFields check stops the recursion once every field is busted.
     */
    private void advanceField(int direction) {
        if (currentField == -2) {
            this.currentField = direction == 1 ? 0 : 3;
        } else {
            if (finishedFields == BlackjackGame.fieldCount) return;
            // A reserve selection sits at 0, so it moves from field 0; direction 0 keeps the
            // field, and if that field is busted the recursion continues with 1.
            if (this.currentField >= 0) this.currentField += direction;

            // Field 3 with direction 1 becomes 0, and field 0 with -1 becomes 3.
            if (this.currentField == BlackjackGame.fieldCount)
                this.currentField = 0;
            else if (this.currentField == -1) this.currentField = BlackjackGame.fieldCount - 1;

        }

        currentHand = (Hand) fieldHands.elementAt(currentField);
        if (currentHand.busted) {
            if (direction == 0) direction = 1;
            this.advanceField(direction);
        }

    }

    /**
     * Returns null when the current card or the deck vector is unset.
     */
    public final String toString() {
        try {
            return "Cards left: " + this.deck.cards.size() + "; points: " + points + "; currCard: " + this.currentCard.suit + " ," + this.currentCard.rank + "; currField: " + this.currentField + " active card: " + ((Card) this.deck.cards.lastElement()).suit + ", " + ((Card) this.deck.cards.lastElement()).rank;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public final String getPoints() {
        return Integer.toString(points);
    }

    public final String getBonus() {
        return Integer.toString(this.bonus);
    }


    /**
     * The card drawNextCard has already picked stays in the deck vector, ahead of the appended
     * cards, and is still removed afterward.
     */
    private void reshuffleDiscard() {
        int i = 0;

        this.discardPile.cards = CardPile.shuffle(this.discardPile.cards);

        for (i = 0; i < this.discardPile.cards.size(); i++) {
            Card card = (Card) this.discardPile.cards.elementAt(i);
            this.deck.cards.addElement(card);
        }

        this.discardPile.cards.removeAllElements();
    }

    public static boolean isDebug() {
        return false;

    }
}
