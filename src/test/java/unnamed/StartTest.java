package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import biz.cyridor.zoopip.Main;

/** The start: splash, title, then the language list of a first start, and the pick. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("memory");
    }

    @Test
    public void s1_firstStartReachesTheLanguageListWithThePackLoaded() {
        assertEquals(0, Phone.session.state);
        assertTrue(Phone.session.started);
        assertEquals(7, Phone.session.menu.currentMode);
        assertEquals(208, GameCanvas.gameHeight);
        assertEquals(220, GameCanvas.screenHeight);
        assertNotNull(GameCanvas.instance.textRenderer);
        assertArrayEquals(Main.getStringArray(893623158), new String[] { Phone.session.menu.getItemLabel(0), Phone.session.menu.getItemLabel(1) });
    }

    @Test
    public void s2_pickingALanguageOpensTheMainMenuInIt() throws Exception {
        Phone.press(Phone.DOWN, Phone.FIRE);
        int german = Main.getStringArray(1720292996)[1].hashCode();
        assertEquals(german, Phone.session.language);
        assertEquals(1, Config.settings[2]);
        assertEquals(0, Phone.session.menu.currentMode);
        assertEquals(Main.getScaledStringArray(666476559, german)[0], Phone.session.menu.getItemLabel(0));
        // The main menu is the root now: backing out stays there.
        Phone.press(Phone.CLEAR);
        assertEquals(0, Phone.session.menu.currentMode);
    }

    @Test
    public void s3_aLanguageReachedByScrollingIsTheOnePicked() throws Exception {
        // A list one row high: the second language shows once the list has scrolled by one.
        MenuPage list = new MenuPage(1);
        list.handleKeyPress(1, 1);
        assertEquals(1, list.scrollOffset);
        list.handleKeyPress(4, 1);
        assertEquals(Main.getStringArray(1720292996)[1].hashCode(), Phone.session.language);
        assertEquals(1, Config.settings[2]);
    }
}
