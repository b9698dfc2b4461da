/*
 * Plays a three-player single event to its third try, leaves it, and plays a training javelin
 * throw in between. It then checks that Continue game restores the event, the player count, the
 * try, the round and the first player's score. Settings slots 3 to 27 are zeroed before Continue,
 * so the resumed values can only come from the record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 13: a single event left part-way resumes by "Continue game" from the record store, as it
 * was left, even after a training try in between (job 7: training saves nothing).
 */
public class ContinueTest {

    @Test
    public void continueResumesAtTheSavedEventTryPlayersAndScoresAfterTraining() {
        Harness.startToMainMenu();
        Harness.singleEvent(1, 3);
        SportsCanvas game = GameCanvas.game;
        // Plays until scene 121 is reached with tryIndex at 2; the first player's score is read at
        // that point, to compare with after resuming.
        Harness.play(() -> SportsCanvas.sceneState == 121
                && (Integer) Harness.field(game, "tryIndex") == 2);
        int score = ((int[]) Harness.field(game, "eventScores"))[0];
        Harness.exitToMainMenu();

        // A javelin throw in training, then its retry prompt, Back and the pause menu.
        Harness.newGame("Training");
        Harness.pickEvent(2);
        Harness.play(Harness::retryPrompt);
        Harness.key(Harness.POUND);
        Harness.waitFor("the javelin again", Harness::inGame);
        Harness.exitToMainMenu();
        // Continue game being the selected entry on return shows that a saved event exists and
        // that the training run did not replace it.
        assertEquals("Continue game", Harness.menuItems()[Harness.selection()]);

        // As after a new start: what Continue game needs comes from the record store.
        for (int i = 3; i < 28; i++) {
            GameCanvas.settings[i] = 0;
        }
        Harness.choose("Continue game");
        Harness.waitFor("the long jump", () -> SportsCanvas.sceneState == 120);
        // Event 1 of the selector is expected back as eventId 12, outside tournament mode, with
        // the three players set up earlier.
        assertTrue(game.tournamentMode == false && game.eventId == 12 && game.playerCount == 3);
        assertEquals("the third try", 2, Harness.field(game, "tryIndex"));
        assertEquals("of the first player", 0, Harness.field(game, "roundIndex"));
        assertEquals(score, ((int[]) Harness.field(game, "eventScores"))[0]);
    }
}
