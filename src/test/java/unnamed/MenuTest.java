package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import biz.cyridor.zoopip.Main;

/** The menu's pages, in the order a player meets them, and the rules of its lists. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    static MenuPage menu;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("memory");
        menu = Phone.session.menu;
        // One FIRE before the first test leaves the main menu with its cursor on row 0, which s1
        // expects.
        Phone.press(Phone.FIRE);
    }

    @Test
    public void s1_mainMenuCursorWrapsBothWays() throws Exception {
        assertTrue(menu.isCursorAt(0));
        // UP from row 0 wraps to row 4, the main menu's last row, and DOWN wraps back to 0.
        Phone.press(Phone.UP);
        assertTrue(menu.isCursorAt(4));
        Phone.press(Phone.DOWN);
        assertTrue(menu.isCursorAt(0));
    }

    @Test
    public void s2_settingsCycleTheirValuesMoveTheMusicAndAreStoredOnBack() throws Exception {
        Phone.choose(1, Phone.FIRE);
        assertEquals(1, menu.currentMode);
        Phone.press(Phone.FIRE);
        assertEquals(0, Config.settings[0]);
        // Sound off, music on: the music plays.
        assertTrue(Phone.clipOf(Phone.loopPlayer()).isRunning());
        // On a settings page the left soft key is event 7, change (settingsKeys). It flips sound
        // to 1, and the music stops.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(1, Config.settings[0]);
        assertNull(Phone.loopPlayer());
        Phone.choose(2, Phone.FIRE);
        assertEquals(1, Config.settings[2]);
        // Two more FIREs cycle the language through both entries and back to 1.
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals(1, Config.settings[2]);

        // Back applies the language: the settings labels reload in German and the cursor returns
        // to row 1 of the main menu.
        Phone.press(Phone.RIGHT_SOFT);
        int german = MenuPage.keys[1].hashCode();
        assertEquals(german, Phone.session.language);
        assertArrayEquals(Main.getScaledStringArray(-1419023985, german), menu.labels);
        assertEquals(0, menu.currentMode);
        assertTrue(menu.isCursorAt(1));
        // Config.write puts the settings first, so the record's first three bytes are sound, music
        // and language.
        DataInputStream stored = Phone.storedRecord();
        assertEquals(1, stored.readByte());
        assertEquals(1, stored.readByte());
        assertEquals(1, stored.readByte());
    }

    @Test
    public void s3_infoShowsTheAboutLinesAndTheHelpWrappedAndScrolling() throws Exception {
        Phone.choose(2, Phone.LEFT_SOFT);
        assertEquals(3, menu.currentMode);
        Phone.press(Phone.FIRE);
        assertEquals(4, menu.currentMode);
        assertArrayEquals(Main.getScaledStringArray(883495614, Phone.session.language), menu.entries);
        Phone.press(Phone.CLEAR);
        Phone.choose(1, Phone.FIRE);
        assertEquals(5, menu.currentMode);

        String help = Main.getScaledStringArray(-2039809740, Phone.session.language)[0];
        // The help is wrapped to the game width less nine characters, measured in the phone's
        // small plain system font, the font TextRenderer.wrap measures with.
        int width = GameCanvas.gameWidth - 9 * GameCanvas.instance.textRenderer.charWidth;
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < menu.entries.length; i++) {
            assertTrue(Font.getFont(0, 0, 8).stringWidth(menu.entries[i]) <= width);
            joined.append(i == 0 ? "" : " ").append(menu.entries[i]);
        }
        // Joined with single spaces, the lines give back the help text, so the wrap broke only at
        // spaces and cut no word.
        assertEquals(help, joined.toString());

        // Ten rows show on this page once the canvas has laid it out.
        Phone.waitFor(() -> GameCanvas.visibleRows == 10);
        Phone.press(Phone.DOWN);
        assertEquals(1, menu.scrollOffset);
        assertEquals(menu.entries[1], menu.getEntry(0));
        // Scrolling up stops at 0; it does not wrap.
        Phone.press(Phone.UP, Phone.UP);
        assertEquals(0, menu.scrollOffset);
        for (int i = 0; i < menu.entries.length; i++) {
            Phone.press(Phone.DOWN);
        }
        // Pressing DOWN once per line stops at the last full page of ten.
        assertEquals(menu.entries.length - 10, menu.scrollOffset);
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        assertEquals(0, menu.currentMode);
    }

    @Test
    public void s4_highScoresShowTheTableAndItsLeftSoftKeyReturns() throws Exception {
        Phone.choose(3, Phone.FIRE);
        assertEquals(-3, Phone.session.state);
        assertFalse(Phone.session.started);
        // The score table reads only the left soft key, so the right one leaves it showing.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(-3, Phone.session.state);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(Phone.session.started);
        assertEquals(0, menu.currentMode);
    }

    @Test
    public void s5_theSixRowsOfTheInGameMenuScrollAndWrap() throws Exception {
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.FIRE);
        assertEquals(2, Phone.session.state);
        // From the board the right soft key opens the in-game menu, mode 6, whose first row is
        // Continue, row id 6.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(6, menu.currentMode);
        String[] rowLabels = Main.getScaledStringArray(666476559, Phone.session.language);
        assertEquals(rowLabels[6], menu.getItemLabel(0));
        // The down arrow (a white placeholder) lies inside the panel: in its column, above the
        // panel's last row of red.
        Image frame = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.instance.paint(frame.getGraphics());
        int[] column = new int[GameCanvas.screenHeight];
        // The scanned column is half the screen plus half the panel, less four. The last white
        // pixel in it is the arrow's bottom and the last red one the panel's bottom.
        int x = (GameCanvas.screenWidth + GameCanvas.instance.panelWidth >> 1) - 4;
        frame.getRGB(column, 0, 1, x, 0, 1, column.length);
        int arrowBottom = -1, panelBottom = -1;
        for (int y = 0; y < column.length; y++) {
            if ((column[y] & 0xffffff) == 0xffffff) arrowBottom = y;
            if ((column[y] & 0xffffff) == 0xa10303) panelBottom = y;
        }
        assertTrue(arrowBottom > 0 && arrowBottom < panelBottom);
        // UP from the first of six rows wraps to the last, Exit (row id 2), which shows in the
        // fifth visible place with the list scrolled by one.
        Phone.press(Phone.UP);
        assertEquals(1, menu.scrollOffset);
        assertTrue(menu.isCursorAt(4));
        assertEquals(rowLabels[2], menu.getItemLabel(4));
        Phone.press(Phone.DOWN);
        assertEquals(0, menu.scrollOffset);
        assertTrue(menu.isCursorAt(0));
        // Five DOWNs walk back to the last row, scrolling the list by one again.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(1, menu.scrollOffset);
        assertTrue(menu.isCursorAt(4));
    }

    @Test
    public void s6_exitSavesAndEndsTheMidlet() throws Exception {
        Object midlet = MIDletBridge.getCurrentMIDlet();
        assertNotNull(midlet);
        // This marks a score to find in the record saved on exit.
        Config.scores[0] = 7;
        // The session takes no key after this one.
        Phone.send(Phone.FIRE);
        // FIRE lands on Exit, where s5 left the cursor.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertEquals(1234, Phone.session.state);
        // Config.read sorts the table, so the 7 ends up in the last of the ten places.
        Config.read(Phone.storedRecord());
        assertEquals(7, Config.scores[9]);
    }
}
