/*
 * Exercises the menus of one MIDlet that is started once for all tests of the class. Each test
 * must therefore end back on the main menu, screen 40, so the next one can start from there in
 * whatever order JUnit runs them. Menu state is read from the game's private menuItems and
 * selection statics.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 2 to 6: the main menu, options, instructions, about and highscores; each ends there. */
public class MenusTest {

    @BeforeClass
    public static void startToMainMenu() {
        Harness.startToMainMenu();
    }

    @Test
    public void mainMenuWrapsAndSkipsContinueWhileNoGameIsSaved() {
        // First puts the cursor on New game, wherever an earlier test left it.
        while (!"New game".equals(Harness.menuItems()[Harness.selection()])) {
            Harness.action(Harness.DOWN);
        }
        // UP from New game must land on Quit Game, the last entry, which shows the wrap. DOWN must
        // come back to New game rather than Continue game, since nothing is saved in this JVM's
        // in-memory store.
        Harness.action(Harness.UP);
        assertEquals("Quit Game", Harness.menuItems()[Harness.selection()]);
        Harness.action(Harness.DOWN);
        assertEquals("New game", Harness.menuItems()[Harness.selection()]);
    }

    @Test
    public void optionsToggleAndAreStoredByBack() {
        Harness.choose("Options");
        Harness.waitFor("the options", () -> Harness.screen() == 33);
        // choose on an option toggles it: Sound once, Vibration once and Backlight twice, so
        // Backlight ends where it began and the result is 1, 0, 1.
        Harness.choose("Sound");
        Harness.choose("Vibration");
        Harness.choose("Backlight");
        Harness.choose("Backlight");
        // '#' is Back; going back from the options stores them, which the reload below checks.
        Harness.key(Harness.POUND);
        Harness.waitFor("the main menu", () -> Harness.screen() == 40);
        int[] chosen = {GameCanvas.settings[0], GameCanvas.settings[1], GameCanvas.settings[2]};
        assertArrayEquals("Sound on, Vibration off, Backlight twice", new int[] {1, 0, 1}, chosen);

        // A new start reads them from the record store.
        GameCanvas.settings[0] = 0;
        GameCanvas.settings[1] = 1;
        GameCanvas.settings[2] = 0;
        // The three slots were just set to other values, so they match chosen again only if
        // loadSettings reads them from the record store.
        Harness.loadSettings();
        assertArrayEquals(chosen,
                new int[] {GameCanvas.settings[0], GameCanvas.settings[1], GameCanvas.settings[2]});
    }

    @Test
    public void instructionsPageThroughAndGoBack() {
        Harness.choose("Instructions");
        Harness.waitFor("the list", () -> Harness.screen() == 37);
        Harness.choose("General");
        assertArrayEquals(GameCanvas.instructionText[0], Harness.menuItems());
        // Three DOWNs from page 0 end on page 2, the last one, where the extra press does not move
        // further.
        Harness.action(Harness.DOWN);
        Harness.action(Harness.DOWN);
        Harness.action(Harness.DOWN);
        assertArrayEquals("the third page is the last", GameCanvas.instructionText[2], Harness.menuItems());
        Harness.action(Harness.UP);
        assertArrayEquals(GameCanvas.instructionText[1], Harness.menuItems());
        // Back from a page returns to the list at screen 37; from there a second Back reaches the
        // main menu.
        Harness.key(Harness.POUND);
        assertEquals(37, Harness.screen());
        Harness.choose("Discus");
        assertArrayEquals(GameCanvas.instructionText[7], Harness.menuItems());
        Harness.key(Harness.POUND);
        Harness.key(Harness.POUND);
        assertEquals(40, Harness.screen());
    }

    @Test
    public void aboutShowsTwoPagesAndGoesBack() {
        Harness.choose("About");
        assertArrayEquals(GameCanvas.copyrightText[0], Harness.menuItems());
        Harness.action(Harness.DOWN);
        // Two DOWNs show page 1, and the assertion shows that the second of the two pages is
        // reached.
        Harness.action(Harness.DOWN);
        assertArrayEquals(GameCanvas.copyrightText[1], Harness.menuItems());
        Harness.action(Harness.UP);
        assertArrayEquals(GameCanvas.copyrightText[0], Harness.menuItems());
        Harness.key(Harness.POUND);
        assertEquals(40, Harness.screen());
    }

    @Test
    public void highscoresShowTheTablesAndClearAsksFirst() {
        Harness.choose("Highscores");
        Harness.choose("Tournament score");
        assertRow(0, "Mr.G", "940");
        Harness.key(Harness.POUND);
        Harness.choose("100m dash");
        assertRow(1, "Mr.G", "10:00");
        Harness.key(Harness.POUND);
        Harness.choose("Long jump");
        assertRow(2, "Mr.G", "8.00");
        Harness.key(Harness.POUND);

        // Adds 900 to the long-jump table directly, above its default 800, so the effect of
        // clearing can be seen.
        SportsCanvas.insertRecord(2, 900, "Jumper");
        Harness.choose("Clear highscores");
        assertEquals("Are you sure?", "Yes", Harness.menuItems()[0]);
        assertEquals(34, Harness.screen());
        // Back at the confirmation, screen 34, leads to screen 35 without clearing, so the
        // inserted row is still first.
        Harness.key(Harness.POUND);
        assertEquals(35, Harness.screen());
        Harness.choose("Long jump");
        assertRow(2, "Jumper \u00ae", "9.00");
        Harness.key(Harness.POUND);

        Harness.choose("Clear highscores");
        // FIRE on Yes clears, which brings the table back to Mr.G with 8.00.
        Harness.action(Harness.FIRE);
        Harness.choose("Long jump");
        assertRow(2, "Mr.G", "8.00");
        Harness.key(Harness.POUND);
        Harness.key(Harness.POUND);
        assertEquals(40, Harness.screen());
    }

    /**
     * Each table row takes four menuItems entries: rank, name, score and marker. This checks only
     * the first row, and checks through eventIndex which table is shown.
     */
    private static void assertRow(int event, String name, String score) {
        assertEquals(36, Harness.screen());
        assertEquals(event, Harness.get("eventIndex"));
        assertEquals("1. ", Harness.menuItems()[0]);
        assertEquals(name, Harness.menuItems()[1]);
        assertEquals(score, Harness.menuItems()[2]);
    }
}
