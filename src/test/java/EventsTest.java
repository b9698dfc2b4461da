/*
 * Runs each of the five events in training until its own result scene appears, driven by the
 * scripted keys of Harness.play. It then checks the hurdle counts left by the last event and a
 * long-jump foul.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: each of the five events, in training, played by keys to its result; a foul too. */
public class EventsTest {

    @Test
    public void eachEventPlaysToItsResult() {
        Harness.startToMainMenu();
        // The result scene for each selector index 0 to 4; play stops at the matching one.
        int[] results = {114, 126, 137, 144, 156};
        for (int event = 0; event < 5; event++) {
            Harness.newGame("Training");
            Harness.pickEvent(event);
            int result = results[event];
            Harness.play(() -> SportsCanvas.sceneState == result);
            Harness.exitToMainMenu();
        }
        int knocked = 0;
        // hurdleCleared still holds the values of the last event played, index 4; the sum over its
        // entries must stay below 10.
        for (int hurdle : GameCanvas.game.hurdleCleared) {
            knocked += hurdle;
        }
        assertTrue("5 cleared hurdles, knocked " + knocked, knocked < 10);

        // The long jump run past the board without a jump is a foul.
        Harness.newGame("Training");
        Harness.pickEvent(1);
        Harness.play(() -> SportsCanvas.sceneState == 123);
        // Only the lit button is tapped here, with no '5', so the run goes on past the 150 px
        // point where play would have sent '5'.
        Harness.tapWhile(() -> SportsCanvas.sceneState == 123);
        Harness.waitFor("the foul", () -> SportsCanvas.sceneState == 125);
    }
}
