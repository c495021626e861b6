/*
 * Checks which sound each action plays and when the looping music runs, reading the clip inside
 * MicroEmulator's players through Phone's reflection helpers. A sound counts as played when the
 * clip of Main.soundPlayer has as many frames as the clip the pack names under that key. Music
 * counts as playing when the loop player's clip runs with the frames of key 171796802, and as off
 * when there is no loop player. The tests run in name order on one session, so the settings each
 * one changes carry into the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.sound.sampled.Clip;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import biz.cyridor.zoopip.Main;

/** Sound effects and music from the pack, played on the silent device of stubs/. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("memory");
    }

    static void assertPlayed(int key) throws Exception {
        // Only the current Main.soundPlayer is seen, so each check follows the press that should
        // play its sound.
        assertEquals(Phone.framesOf(key), Phone.clipOf(Main.soundPlayer).getFrameLength());
    }

    static void assertMusic(boolean playing) throws Exception {
        Player music = Phone.loopPlayer();
        if (playing) {
            assertTrue(Phone.clipOf(music).isRunning());
            assertEquals(Phone.framesOf(171796802), Phone.clipOf(music).getFrameLength());
        } else {
            assertNull(music);
        }
    }

    @Test
    public void s1_eachActionPlaysItsSoundWhenSoundIsOn() throws Exception {
        assertPlayed(745771088);
        Phone.press(Phone.DOWN);
        assertPlayed(-157982409);
        Phone.press(Phone.UP, Phone.FIRE);
        assertPlayed(1763519618);
        Phone.press(Phone.FIRE);
        assertMusic(false);

        // The deal covers the whole test: 10, then 6 and 5, make 21 on field 0; 2, 3, 2, 3, 4 fill
        // field 1 with five cards; and a 10 with an ace scores 21 on fields 2 and 3.
        Phone.deal(10, 6, 5, 2, 3, 2, 3, 4, 10, 14, 10, 14);
        Phone.press(Phone.RIGHT);
        assertPlayed(1649387459);
        Phone.press(Phone.FIRE);
        assertPlayed(745771088);
        Phone.press(Canvas.KEY_NUM1, Canvas.KEY_NUM1);
        assertPlayed(1027359453);
        Phone.press(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
        assertPlayed(1026534575);
        Phone.press(Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM4);
        assertPlayed(-308168417);
    }

    @Test
    public void s2_withSoundOffNoPlayerIsBuiltAndTheMusicLoopsOnTheBoard() throws Exception {
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose(2, Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertMusic(true);
        Phone.press(Phone.RIGHT_SOFT);
        // With the field cleared, any sound player found at the end can only have been built after
        // sound was turned off.
        Main.soundPlayer = null;
        Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
        assertEquals(2, Phone.session.state);
        assertMusic(true);
        // With sound on, this 21 would play a sound.
        Phone.deal(10, 14);
        Phone.press(Phone.RIGHT, Canvas.KEY_NUM1, Canvas.KEY_NUM1);
        assertNull(Main.soundPlayer);
    }

    @Test
    public void s3_theMusicStartsAtGameOverAndStopsForANewGameWithSoundOn() throws Exception {
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose(2, Phone.FIRE);
        Phone.press(Phone.FIRE, Phone.RIGHT_SOFT);
        assertMusic(false);
        // UP then FIRE in the in-game menu starts a fresh game, with no points.
        Phone.press(Phone.UP, Phone.FIRE);
        assertEquals(0, GameSession.game.points);
        Phone.deal(10, 10, 5, 10, 10, 5, 10, 10, 5, 10, 10, 5);
        Phone.press(Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
        Phone.press(Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4);
        assertEquals(-3, Phone.session.state);
        // The clip is kept now, since after a new game the loop player is gone and only this
        // reference can show that the music stopped.
        Clip music = Phone.clipOf(Phone.loopPlayer());
        assertMusic(true);

        Phone.press(Phone.LEFT_SOFT);
        Phone.choose(0, Phone.FIRE);
        assertEquals(2, Phone.session.state);
        assertFalse(music.isRunning());
        assertMusic(false);
    }
}
