/*
 * Plays a two-player single event through the results to the highscore screen. It checks that
 * exactly two rows of table 1 carry the NEW marker, each under a name beginning with Playman.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 10: a single event for two players, to the highscore screen with their new records. */
public class SingleEventTest {

    @Test
    public void twoPlayersEndInTheHighscoreScreenWithNewRecords() {
        Harness.startToMainMenu();
        Harness.singleEvent(0, 2);

        // Two stages of play: first to the results at scene 115, then on to screen 36, the
        // highscore table.
        Harness.play(() -> SportsCanvas.sceneState == 115);
        Harness.play(() -> Harness.screen() == 36);
        assertEquals("the 100m dash table", 1, Harness.get("eventIndex"));
        int marked = 0;
        for (int row = 0; row < 10; row++) {
            // Rows take four entries each, with the marker at offset 3 and the name at offset 1.
            if ("NEW".equals(Harness.menuItems()[row * 4 + 3])) {
                marked++;
                String name = Harness.menuItems()[row * 4 + 1];
                // Only the first seven characters are compared, since a name in the table can
                // carry more after it.
                assertEquals("Playman", name.substring(0, 7));
            }
        }
        assertEquals("both players' times are new records", 2, marked);

        Harness.key('5');
        Harness.waitFor("the main menu", () -> Harness.screen() == 40);
    }
}
