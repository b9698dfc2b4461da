import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 13: a single event left part-way resumes by "Continue game" from the record store. */
public class ContinueTest {

    @Test
    public void continueResumesAtTheSavedEventTryPlayersAndScores() {
        Harness.startToMainMenu();
        Harness.singleEvent(1, 2);
        SportsCanvas game = GameCanvas.game;
        Harness.play(() -> SportsCanvas.sceneState == 126 || SportsCanvas.sceneState == 125);
        Harness.play(() -> SportsCanvas.sceneState == 121);
        int score = ((int[]) Harness.field(game, "eventScores"))[0];
        Harness.exitToMainMenu();
        assertEquals("Continue game", Harness.menuItems()[Harness.selection()]);

        // As after a new start: what Continue game needs comes from the record store.
        for (int i = 3; i < 28; i++) {
            GameCanvas.settings[i] = 0;
        }
        Harness.choose("Continue game");
        Harness.waitFor("the long jump", () -> SportsCanvas.sceneState == 120);
        assertTrue(game.tournamentMode == false && game.eventId == 12 && game.playerCount == 2);
        assertEquals("the second try", 1, Harness.field(game, "tryIndex"));
        assertEquals("of the first player", 0, Harness.field(game, "roundIndex"));
        assertEquals(score, ((int[]) Harness.field(game, "eventScores"))[0]);
    }
}
