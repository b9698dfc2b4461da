import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 11: a tournament for one player through the five events to the final standing. */
public class TournamentTest {

    @Test
    public void fiveEventsInOrderToTheTournamentTable() {
        Harness.startToMainMenu();
        Harness.newGame("Tournament");
        Harness.waitFor("the player setup", () -> Harness.screen() == 53);
        Harness.action(Harness.FIRE);

        List<Integer> statuses = new ArrayList<Integer>();
        Harness.play(() -> {
            int state = SportsCanvas.sceneState;
            if ((state == 116 || state == 128 || state == 139 || state == 146 || state == 158)
                    && !statuses.contains(state)) {
                statuses.add(state);
            }
            return Harness.screen() == 36 && (Integer) Harness.get("eventIndex") == 0;
        });
        assertEquals("the tournament status after each event", Arrays.asList(116, 128, 139, 146, 158),
                statuses);
        assertEquals("NEW", Harness.menuItems()[3]);
        assertEquals("Playman1", Harness.menuItems()[1]);

        Harness.key('5');
        Harness.waitFor("the main menu", () -> Harness.screen() == 40);
    }
}
