/*
 * Checks the high-score table, name entry and the record that saves them, with the record store
 * kept as files under a temporary home directory. The tests run in name order on one session. A
 * first start writes the defaults; a played game then ends in a new high score; a save is read
 * back by a second JVM. The table helpers are checked along with a write and read of the record.
 * Config holds the names, scores and settings that the record carries.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import biz.cyridor.zoopip.Main;

/** High scores, name entry and saving across starts, with the store kept in files. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreTest {
    static File home;

    @BeforeClass
    public static void start() throws Exception {
        home = Files.createTempDirectory("phone").toFile();
        // user.home is set to the temporary directory before the start, and the later process in
        // s3 is given the same home so that it finds the same store.
        System.setProperty("user.home", home.getPath());
        Phone.start("file");
    }

    @Test
    public void s1_aFirstStartWritesTheDefaultsAndReadsThemBack() throws Exception {
        for (int i = 0; i < 10; i++) {
            assertEquals("zoo pip", Config.names[i]);
            assertEquals(0, Config.scores[i]);
        }
        assertArrayEquals(new int[] { 1, 1, 0 }, Config.settings);
        // A recordId other than -1 shows the defaults were written as a record, which storedRecord
        // then reads back.
        assertNotEquals(-1, Config.recordId);
        String[] names = Config.names;
        Config.read(Phone.storedRecord());
        assertArrayEquals(names, Config.names);
        assertArrayEquals(new int[] { 1, 1, 0 }, Config.settings);
    }

    @Test
    public void s2_aNewHighScoreAsksForTheNameAndTheTableHoldsItLitAndStored() throws Exception {
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.choose(1, Phone.FIRE);
        Phone.press(Phone.FIRE, Phone.RIGHT_SOFT);
        Phone.choose(0, Phone.FIRE);
        // The 10 and the ace score 21 on field 0 first, so the game ends with points; each field
        // then busts at 10 + 10 + 5 = 25.
        Phone.deal(10, 14, 10, 10, 5, 10, 10, 5, 10, 10, 5, 10, 10, 5);
        Phone.press(Canvas.KEY_NUM1, Canvas.KEY_NUM1);
        int points = GameSession.game.points;
        Phone.press(Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
        Phone.press(Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4);
        Phone.waitFor(() -> GameCanvas.instance.display.getCurrent() instanceof InfoScreen);

        InfoScreen entry = (InfoScreen) GameCanvas.instance.display.getCurrent();
        entry.setString("Ann");
        // The name is typed into the screen and its command is sent directly, with no command
        // object.
        entry.commandAction(null, entry);
        assertEquals(-3, Phone.session.state);
        Phone.waitFor(() -> GameCanvas.instance.display.getCurrent() == GameCanvas.instance);
        // The table is kept in rising order, so the new top score lands in row 9, the last of ten,
        // and lastName is that row's own string.
        assertEquals("Ann", Config.names[9]);
        assertEquals(points, Config.scores[9]);
        assertSame(Config.lastName, Config.names[9]);
        // The stored record holds the new row too, so the entry was saved as well as shown.
        Config.read(Phone.storedRecord());
        assertEquals("Ann", Config.names[9]);
        assertEquals(points, Config.scores[9]);
    }

    @Test
    public void s3_aLaterStartReadsTheSettingsTheLanguageAndTheTableBack() throws Exception {
        // Sound is off and music on: the music starts after the title.
        for (int i = 1; i < 10; i++) {
            // Fills the table with 100 to 900, giving the later start a known table to report.
            Main.insertScore(100 * i, "p" + i);
        }
        Main.saveState();
        // The child JVM gets target/pack patched into java.base, this test's classpath and the
        // same user.home, so it opens the store files written here; its error output is merged
        // into the stream read below.
        Process later = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--patch-module", "java.base=" + new File("target/pack").getAbsolutePath(), "-Djava.awt.headless=true",
                "-Duser.home=" + home.getPath(), "-cp", System.getProperty("java.class.path"), "unnamed.LaterStart")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(later.getInputStream()));
        String line;
        // Output before the line that starts with "LATER " is skipped; if the process ends first,
        // line is null and the assertion fails.
        while ((line = out.readLine()) != null && !line.startsWith("LATER ")) {
        }
        // The expected names and scores come from this JVM's Config, so the later start must have
        // read exactly what saveState wrote.
        assertEquals("LATER mode=0 language=" + MenuPage.keys[1].hashCode() + " settings=[0, 1, 1] names="
                + Arrays.toString(Config.names) + " scores=" + Arrays.toString(Config.scores) + " target=100 music=true", line);
    }

    @Test
    public void s4_theTableRulesAndTheRecordRoundTrip() throws Exception {
        // Among equal minima indexOfMin gives the last, index 1 of { 0, 0, 5 }, and it gives -1
        // for an empty array.
        assertEquals(1, Main.indexOfMin(new int[] { 0, 0, 5 }));
        assertEquals(-1, Main.indexOfMin(new int[0]));
        String[] names = { "a", "b", "c", "d" };
        int[] scores = { 5, 1, 5, 0 };
        // sortParallel sorts the scores upward and moves each name with its score: d goes with 0,
        // b with 1.
        Main.sortParallel(names, scores);
        assertArrayEquals(new int[] { 0, 1, 5, 5 }, scores);
        assertEquals("d", names[0]);
        assertEquals("b", names[1]);
        assertEquals(0, BlackjackGame.targetPoints);

        // The lowest is replaced even by a lower score.
        Main.insertScore(50, "low");
        assertEquals(50, Config.scores[0]);
        assertEquals("low", Config.names[0]);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Config.write(new DataOutputStream(bytes));
        String[] savedNames = Config.names;
        int[] savedScores = Config.scores;
        int[] savedSettings = Config.settings;
        // Reading back the bytes written just before must give equal names, scores and settings.
        Config.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertArrayEquals(savedNames, Config.names);
        assertArrayEquals(savedScores, Config.scores);
        assertArrayEquals(savedSettings, Config.settings);
    }
}
