/*
 * Boots the emulator with no MIDlet, so a record store exists, and calls the game's own methods
 * directly. The tests cover record tables, time and score formatting, multi-tap input, bitmap-font
 * widths, saved progress and result ranking. Each test sets up the state it reads, though all of
 * them share GameCanvas's statics.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/** The rules that the jobs rest on, through the game's own methods, in the emulator's device. */
public class RulesTest {

    @BeforeClass
    public static void startTheEmulatorWithoutTheGame() {
        System.setProperty("java.awt.headless", "true");
        // No MIDlet class is named, so only the emulator and its in-memory record store start.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system"});
    }

    @Test
    public void recordTablesKeepTheirOrderAndMarkNewEntries() {
        // After the reset, table 1 begins 10000, 10200 and table 2 begins with 800, which the
        // assertions below rely on.
        SportsCanvas.resetRecords(0);
        // Table 1 ranks lower as better: 10100 falls between 10000 and 10200 and pushes 10200 to
        // index 2. insertRecord returns the index, or -1 when the entry misses the ten rows.
        assertEquals("a time between the first two lands second", 1, SportsCanvas.insertRecord(1, 10100, "A"));
        assertArrayEquals(new int[] {10000, 10100, 10200}, new int[] {SportsCanvas.recordScores[1][0],
            SportsCanvas.recordScores[1][1], SportsCanvas.recordScores[1][2]});
        assertEquals("A", SportsCanvas.records[1][1]);
        assertEquals("a time slower than the tenth stays out", -1, SportsCanvas.insertRecord(1, 11900, "B"));

        // Table 2 ranks higher as better: 900 goes above 800, which moves down to index 1.
        assertEquals("the longest jump lands first", 0, SportsCanvas.insertRecord(2, 900, "C"));
        assertEquals(800, SportsCanvas.recordScores[2][1]);
        assertEquals("one beating only the tenth lands tenth", 9, SportsCanvas.insertRecord(3, 7700, "D"));
        // buildRecordLines gives four strings per row, so index 9 * 4 + 3 is the tenth row's
        // marker: NEW there, and null on the row above.
        assertEquals("NEW", SportsCanvas.buildRecordLines(3)[9 * 4 + 3]);
        assertEquals(null, SportsCanvas.buildRecordLines(3)[8 * 4 + 3]);
        assertEquals("the most points lead the tournament", 0, SportsCanvas.insertRecord(0, 1000, "E"));

        assertEquals("read back from the record store", "C \u00ae", SportsCanvas.buildRecordLines(2)[1]);
        assertEquals("9.00", SportsCanvas.menuLines[2]);
    }

    @Test
    public void timesAndScoresAreFormatted() {
        // Milliseconds in: 9780 shows seconds and hundredths as 09:78, 61230 adds the minute as
        // 1:01:23, and a negative time shows as 00:00.
        assertEquals("09:78", SportsCanvas.formatTime(9780));
        assertEquals("1:01:23", SportsCanvas.formatTime(61230));
        assertEquals("00:00", SportsCanvas.formatTime(-5));
        // formatScore shows hundredths with two decimals and keeps leading zeros: 905 becomes 9.05
        // and 7 becomes 0.07.
        assertEquals("8.95", SportsCanvas.formatScore(895));
        assertEquals("9.05", SportsCanvas.formatScore(905));
        assertEquals("0.07", SportsCanvas.formatScore(7));
    }

    @Test
    public void multiTapCyclesMovesOnAndErases() {
        // Both calls reset the buffer; handleCharKey then takes a key and the time of its press.
        GameCanvas.initTextInput();
        GameCanvas.setTextValue("");
        // Five presses of key 2, each 100 ms after the last, cycle through the key's letters and
        // come back to a.
        type(2, 10000, 10100, 10200, 10300, 10400);
        assertEquals("the same key cycles and wraps", "a", GameCanvas.buildInputText(0L, false));
        // A sixth press of 2 gives b; key 3 right after starts a new letter, d.
        type(2, 10500);
        type(3, 10600);
        assertEquals("another key moves on", "bd", GameCanvas.buildInputText(0L, false));
        // Key 3 again, 1100 ms after its last press, starts a new letter instead of cycling on.
        type(3, 11700);
        assertEquals("the timeout moves on", "bdd", GameCanvas.buildInputText(0L, false));
        // Keys 4 to 9 would bring bdd to nine letters; with room for eight, the result bddgjmpw
        // shows key 9's w in the eighth place.
        for (int key = 4; key <= 9; key++) {
            type(key, 12000 + key * 2000);
        }
        assertEquals("the buffer ends at eight", "bddgjmpw", GameCanvas.buildInputText(0L, false));
        // At this clock value the blink phase shows a space after the text in place of the cursor.
        assertEquals("the cursor blinks on a clock of today", "bddgjmpw ",
                GameCanvas.buildInputText(1797000000000L, true));
        for (int i = 0; i < 9; i++) {
            GameCanvas.deleteChar();
        }
        // Nine deletes empty all eight letters, and at time 1 << 10 the cursor shows alone as
        // (char) 3.
        assertEquals("erased down to the cursor alone", "" + (char) 3,
                GameCanvas.buildInputText(1L << 10, true));
        // Key 0 on the empty buffer types a space as the first letter.
        type(0, 40000);
        assertEquals("typing starts again at the start", " ", GameCanvas.buildInputText(0L, false));
    }

    private static void type(int key, long... times) {
        for (long time : times) {
            GameCanvas.handleCharKey(key, time);
        }
    }

    @Test
    public void textWidthSumsTheGlyphsOfTheBitmapFont() {
        // An empty string still measures 1, which suggests glyph widths are summed on top of 1.
        assertEquals(1, GameCanvas.textWidth(""));
        // A SportsCanvas built with a null argument is enough to read fillerText, whose width must
        // be 120.
        assertEquals("the filler spans the menu panel", 120, GameCanvas.textWidth(new SportsCanvas(null).fillerText));
        // Upper and lower case measure the same.
        assertEquals(GameCanvas.textWidth("playman"), GameCanvas.textWidth("PLAYMAN"));
        // The widths add per character, 2 for i, 2 for l and 3 for the space, plus the 1 of the
        // empty string: 8 in all.
        assertEquals("i, l and a space", 2 + 2 + 3 + 1, GameCanvas.textWidth("il "));
        assertEquals("unknown characters take the width of the space", GameCanvas.textWidth(" "),
                GameCanvas.textWidth("\u20ac"));
    }

    @Test
    public void saveProgressStoresTheTryRoundAndNextTournamentEvent() {
        SportsCanvas game = new SportsCanvas(null);
        GameCanvas.playerNames = game.playerNames;
        game.playerCount = 2;
        game.eventId = 12;
        GameCanvas.settings[4] = 12;
        // Slots 4, 5 and 6 receive the event and the two arguments: outside tournament mode
        // saveProgress(2, 1) stores 12, 2 and 1.
        game.saveProgress(2, 1);
        assertArrayEquals(new int[] {12, 2, 1}, progress());

        game.tournamentMode = true;
        // In tournament mode a second argument of 2 with playerCount 2 is past the last player, so
        // the next event, 13, is stored with both other slots at zero.
        game.saveProgress(0, 2);
        assertArrayEquals("past the last player: the next event", new int[] {13, 0, 0}, progress());
        game.eventId = 15;
        // At eventId 15 the same case stores no next event: slot 4 keeps 13 from before, and slots
        // 5 and 6 become 0 and 2.
        game.saveProgress(-1, 2);
        assertArrayEquals("the discus ends the tournament", new int[] {13, 0, 2}, progress());

        GameCanvas.settings[4] = 0;
        GameCanvas.settings[6] = 0;
        // Slots 4 and 6 are zeroed first, so 13 and 2 have to come back from the record store;
        // slot 5 is 0 either way.
        Harness.loadSettings();
        assertArrayEquals("read back from the record store", new int[] {13, 0, 2}, progress());
    }

    private static int[] progress() {
        return new int[] {GameCanvas.settings[4], GameCanvas.settings[5], GameCanvas.settings[6]};
    }

    @Test
    public void resultsRankBestFirstAndTiesInPlayerOrder() throws Exception {
        SportsCanvas game = new SportsCanvas(null);
        game.playerCount = 4;
        // rankResults is private; it takes whether higher scores rank first, and the scores, and
        // fills rankOrder with player indexes.
        Method rankResults = SportsCanvas.class.getDeclaredMethod("rankResults", boolean.class, int[].class);
        rankResults.setAccessible(true);
        // Higher first: 300, 300, 200, 100 gives players 0, 2, 3, 1, and the tie keeps 0 before 2.
        rankResults.invoke(game, true, new int[] {300, 100, 300, 200});
        assertArrayEquals("distances and points", new int[] {0, 2, 3, 1}, first4(game));
        // Lower first: 100, 200, 300, 300 gives players 1, 3, 0, 2, again with 0 before 2 in the
        // tie.
        rankResults.invoke(game, false, new int[] {300, 100, 300, 200});
        assertArrayEquals("times", new int[] {1, 3, 0, 2}, first4(game));
    }

    private static int[] first4(SportsCanvas game) {
        // Only the first four entries, one per player, are compared.
        int[] order = (int[]) Harness.field(game, "rankOrder");
        return new int[] {order[0], order[1], order[2], order[3]};
    }
}
