/*
 * Plays the first training event through its title and instruction page. It then tries three ways
 * back into the event from the retry prompt: Fire on Yes, '#' as Back, and '*' pressed mid-event
 * to open the prompt. Last, it checks that training left no game to continue and made no S1 record
 * store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 7: training, its title and instructions, the retry prompt; nothing is saved. */
public class TrainingTest {

    @Test
    public void retryPromptRunsTheEventAgainAndNothingIsSaved() throws Exception {
        Harness.startToMainMenu();
        Harness.newGame("Training");
        Harness.pickEvent(0);
        Harness.waitFor("the title", () -> SportsCanvas.sceneState == 110);
        Harness.key('5');
        Harness.waitFor("the instruction page", () -> SportsCanvas.sceneState == 1110);
        Harness.key('5');
        Harness.waitFor("the event", () -> SportsCanvas.sceneState == 111);

        Harness.play(Harness::retryPrompt);
        Harness.action(Harness.FIRE);
        Harness.waitFor("Yes runs it again", () -> SportsCanvas.sceneState == 111 && Harness.inGame());

        Harness.play(Harness::retryPrompt);
        Harness.key(Harness.POUND);
        Harness.waitFor("Back runs it again", () -> SportsCanvas.sceneState == 111 && Harness.inGame());

        Harness.key(Harness.STAR);
        Harness.waitFor("'*' opens the retry prompt", Harness::retryPrompt);
        Harness.key(Harness.POUND);
        Harness.waitFor("the event again", Harness::inGame);

        Harness.exitToMainMenu();
        assertEquals("no game to continue", 0, GameCanvas.settings[4]);
        // listRecordStores gives null when the suite owns no record stores at all, hence the null
        // check before the search.
        String[] stores = RecordStore.listRecordStores();
        assertFalse(stores != null && Arrays.asList(stores).contains("S1"));
    }
}
