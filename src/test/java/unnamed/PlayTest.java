/*
 * Drives one running game through its board keys, in-game menu, scoring rules, deck refill and
 * game over, pressing keys through Phone and checking the fields of the shared BlackjackGame. The
 * class setup starts the MIDlet with an in-memory store and presses its way to the board. Every
 * test then works on that same game, so the tests run in name order and each rules test begins
 * with freshGame. Cards are stacked with Phone.deal before the keys that play them, and freshGame
 * and deal both change the game while holding GameSession.lock.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Playing: the board and its keys, the in-game menu, game over, and the rules of the cards. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    /**
     * Rank that deal uses for aces: after a 10 it makes 21, which s1 and s7 score as 2100, a
     * hundred a point, plus the bonus.
     */
    static final int ACE = 14;
    static BlackjackGame game;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("memory");
        // The first FIRE picks the first row of a first start's language list, and the second
        // picks the main menu's first row, which opens the board.
        Phone.press(Phone.FIRE, Phone.FIRE);
        game = GameSession.game;
    }

    /**
     * Keys 1 to 4 place the current card on fields 0 to 3, as s3, s5 and s7 show.
     */
    static Hand field(int i) {
        return (Hand) game.fieldHands.elementAt(i);
    }

    /** A fresh game with the bonus held still, for the rules. */
    static void freshGame() {
        synchronized (GameSession.lock) {
            game.reset();
            // With the timer stopped, the bonus stays at the 900 that reset leaves, so the rules
            // tests can assert exact points.
            Phone.session.timer.stop();
        }
    }

    @Test
    public void s1_newGameShowsTheBoardAndItsKeysMoveAndPlaceTheCard() throws Exception {
        assertEquals(2, Phone.session.state);
        assertFalse(Phone.session.started);
        // -2 is where the cursor starts and where each placement returns it; one card is drawn, so
        // 51 stay in the deck.
        assertEquals(-2, game.currentField);
        assertEquals(51, game.deck.cards.size());
        // The bonus starts at 900 and its timer counts it down while the board shows.
        Phone.waitFor(() -> game.bonus < 900);

        Phone.deal(2, 3, 2, 3);
        Phone.press(Phone.RIGHT);
        assertEquals(0, game.currentField);
        Phone.press(Phone.RIGHT);
        assertEquals(1, game.currentField);
        // From field 1, two LEFTs end on field 3; DOWN then FIRE puts the card in the reserve.
        Phone.press(Phone.LEFT, Phone.LEFT);
        assertEquals(3, game.currentField);
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(1, game.reserveHand.cards.size());
        assertEquals(-2, game.currentField);
        // The 3 goes to field 2, the 2 to the reserve, and RIGHT moves to field 0, where LEFT_SOFT
        // places the last 3 as FIRE would.
        Phone.press(Canvas.KEY_NUM3, Canvas.KEY_NUM0, Phone.RIGHT, Phone.LEFT_SOFT);
        assertEquals(1, field(2).cards.size());
        assertEquals(2, game.reserveHand.cards.size());
        assertEquals(1, field(0).cards.size());

        Phone.deal(10, ACE);
        Phone.press(Canvas.KEY_NUM4);
        int bonus = game.bonus;
        // The 10 on field 3 plus the ace makes 21: 2100 plus the bonus, with up to 10 allowed for
        // ticks between reading and scoring; the bonus then starts again near 900.
        Phone.press(Canvas.KEY_NUM4);
        assertTrue(game.points <= 2100 + bonus && game.points >= 2100 + bonus - 10);
        assertTrue(game.bonus >= 890);
    }

    @Test
    public void s2_theInGameMenuContinuesTheSameGameOrStartsAFreshOne() throws Exception {
        int cards = field(0).cards.size();
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.session.started);
        assertEquals(6, Phone.session.menu.currentMode);
        assertTrue(Phone.session.menu.isCursorAt(0));
        int bonus = game.bonus;
        // Over 700 ms the bonus holds still while the in-game menu is open.
        Thread.sleep(700);
        assertEquals(bonus, game.bonus);

        Phone.press(Phone.FIRE);
        assertEquals(2, Phone.session.state);
        assertFalse(Phone.session.started);
        assertEquals(cards, field(0).cards.size());
        // Row 0 continued the same game: its cards stayed and the bonus counts down again.
        Phone.waitFor(() -> game.bonus < bonus);

        // Row 1 starts a fresh game: empty fields, no points and a restarted bonus.
        Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.FIRE);
        assertEquals(2, Phone.session.state);
        assertEquals(0, field(0).cards.size());
        assertEquals(0, game.points);
        assertTrue(game.bonus >= 890);
    }

    @Test
    public void s3_a21ScoresAHundredAPointPlusTheBonusWhichStartsAgain() throws Exception {
        freshGame();
        game.bonus = 500;
        // 10 + 6 + 5 = 21 on field 0: 2100 plus the bonus of 500 makes 2600; then the bonus is
        // back at 900 and the three cards are discarded.
        Phone.deal(10, 6, 5);
        Phone.press(Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM1);
        assertEquals(2600, game.points);
        assertEquals(900, game.bonus);
        assertEquals(0, field(0).cards.size());
        assertEquals(3, game.discardPile.cards.size());
    }

    @Test
    public void s4_fiveCardsUnder21Score1500More() throws Exception {
        freshGame();
        Phone.deal(2, 3, 2, 3, 4);
        Phone.press(Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM1);
        // 2 + 3 + 2 + 3 + 4 = 14 over five cards: 1400, plus the bonus of 900, plus 1500.
        assertEquals(1400 + 900 + 1500, game.points);
        assertEquals(0, field(0).cards.size());
    }

    @Test
    public void s5_theReserveCardThatMakes21ScoresTheFieldAndAnAceOnlyAt10Or20() throws Exception {
        freshGame();
        // The 7 goes to the reserve, then the 10 and the 4 bring field 0 to 14, which the reserved
        // 7 tops up to 21.
        Phone.deal(7, 10, 4);
        Phone.press(Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM1);
        // The field scores what it held before the reserve card: 14.
        assertEquals(1400 + 900, game.points);
        assertEquals(0, game.reserveHand.cards.size());
        assertEquals(0, field(0).cards.size());

        Phone.deal(ACE, 5, 6, 10);
        Phone.press(Canvas.KEY_NUM0, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
        assertEquals(1, game.reserveHand.cards.size());
        assertEquals(11, field(1).total);
        // The ace stayed in the reserve while field 1 held 11, and joins field 2 once the 10 lands
        // there, scoring 1000 plus 900.
        Phone.press(Canvas.KEY_NUM3);
        assertEquals(1400 + 900 + 1000 + 900, game.points);
        assertEquals(0, game.reserveHand.cards.size());
        assertEquals(0, field(2).cards.size());
    }

    @Test
    public void s6_aFieldOver21IsClosedAndSkipped() throws Exception {
        freshGame();
        // 10 + 10 + 5 = 25 busts field 1; the next 2 key adds nothing to it, and RIGHT skips it on
        // the way from field 0 to field 2.
        Phone.deal(10, 10, 5, 3);
        Phone.press(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
        assertTrue(field(1).busted);
        Phone.press(Canvas.KEY_NUM2);
        assertEquals(3, field(1).cards.size());
        Phone.press(Phone.RIGHT, Phone.RIGHT);
        assertEquals(2, game.currentField);
    }

    @Test
    public void s7_playingAndClearingEveryFieldAdds50000AndTheBonus() throws Exception {
        freshGame();
        // Each field takes a 10 and an ace: 2100 + 900 = 3000 a field. Clearing the fourth adds
        // 50000 and another 900, 62900 in all, and each field's state reads 2 afterwards.
        Phone.deal(10, ACE, 10, ACE, 10, ACE, 10, ACE);
        Phone.press(Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM3);
        assertEquals(3 * 3000, game.points);
        Phone.press(Canvas.KEY_NUM4, Canvas.KEY_NUM4);
        assertEquals(4 * 3000 + 50000 + 900, game.points);
        for (int i = 0; i < 4; i++) {
            assertEquals(2, game.fieldStates[i]);
        }
    }

    @Test
    public void s8_twoCardsLeftBringTheShuffledDiscardsBack() throws Exception {
        freshGame();
        Card last = new Card(0, 3);
        Card next = new Card(1, 4);
        synchronized (GameSession.lock) {
            Vector deck = new Vector();
            // Draws take the last element: index 0 holds a filler 5, so the deck ends with next
            // and then last.
            deck.addElement(new Card(2, 5));
            deck.addElement(next);
            deck.addElement(last);
            game.deck.cards = deck;
            for (int i = 0; i < 5; i++) {
                game.discardPile.cards.addElement(new Card(3, 6 + i));
            }
        }
        Phone.press(Canvas.KEY_NUM1);
        assertSame(last, game.currentCard);
        assertEquals(2, game.deck.cards.size());
        Phone.press(Canvas.KEY_NUM1);
        assertSame(next, game.currentCard);
        // The second draw leaves the 5 alone, so the five discards join it: 1 + 5 = 6, and the
        // pile empties.
        assertEquals(6, game.deck.cards.size());
        assertEquals(0, game.discardPile.cards.size());
    }

    @Test
    public void s9_gameOverShowsTheTableOrAsksForTheNameOfANewHighScore() throws Exception {
        freshGame();
        // Each field takes 10, 10 and 5 and busts at 25; with all four busted and no points, the
        // game ends on the table, state -3.
        Phone.deal(10, 10, 5, 10, 10, 5, 10, 10, 5, 10, 10, 5);
        Phone.press(Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
        Phone.press(Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4);
        assertTrue(game.gameOver);
        assertEquals(-3, Phone.session.state);

        // LEFT_SOFT leaves the table for the main menu, whose row 0 starts a new game.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(0, Phone.session.menu.currentMode);
        Phone.choose(0, Phone.FIRE);
        assertFalse(game.gameOver);
        // The first 10 and ace score 21 on field 0 before the four fields bust, so this game ends
        // with points, giving state 8 and then the name-entry screen.
        Phone.deal(10, ACE, 10, 10, 5, 10, 10, 5, 10, 10, 5, 10, 10, 5);
        Phone.press(Canvas.KEY_NUM1, Canvas.KEY_NUM1);
        Phone.press(Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
        Phone.press(Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4);
        assertEquals(8, Phone.session.state);
        Phone.waitFor(() -> GameCanvas.instance.display.getCurrent() instanceof InfoScreen);
    }
}
