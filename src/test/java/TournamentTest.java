/*
 * Plays a one-player tournament from the main menu to the final table. On every check it records
 * each distinct tournament status scene it passes through. It stops midway to run the last discus
 * try out of the circle, and checks that the foul leaves the saved progress in place. At the end
 * it checks the order of the recorded statuses and the entries of the table.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Job 11: a tournament for one player through the five events to the final standing, the last
 * discus try a foul.
 */
public class TournamentTest {

    @Test
    public void fiveEventsInOrderToTheTournamentTable() {
        Harness.startToMainMenu();
        Harness.newGame("Tournament");
        Harness.waitFor("the player setup", () -> Harness.screen() == 53);
        Harness.action(Harness.FIRE);

        List<Integer> statuses = new ArrayList<Integer>();
        SportsCanvas game = GameCanvas.game;
        // The first loop stops at try index 2 of event 15 while scene 153 is showing, the last
        // discus try that the comment below refers to.
        Harness.play(() -> {
            noteStatus(statuses);
            return game.eventId == 15 && SportsCanvas.sceneState == 153
                    && (Integer) Harness.field(game, "tryIndex") == 2;
        });
        // The last discus try run out of the circle is a foul; the tournament goes on.
        Harness.tapWhile(() -> SportsCanvas.sceneState == 153);
        Harness.waitFor("the foul", () -> SportsCanvas.sceneState == 155);
        assertEquals("its progress stays saved", 15, GameCanvas.settings[4]);
        // The second loop goes on noting statuses, so the events after the discus are recorded
        // too; it ends when screen 36 shows with eventIndex back at 0.
        Harness.play(() -> {
            noteStatus(statuses);
            return Harness.screen() == 36 && (Integer) Harness.get("eventIndex") == 0;
        });
        // Each scene is noted once, in the order first seen, so this checks both that all five
        // were reached and their order.
        assertEquals("the tournament status after each event", Arrays.asList(116, 128, 139, 146, 158),
                statuses);
        assertEquals("NEW", Harness.menuItems()[3]);
        assertEquals("Playman1", Harness.menuItems()[1]);

        // '5' leaves the table, and the test waits for the main menu.
        Harness.key('5');
        Harness.waitFor("the main menu", () -> Harness.screen() == 40);
    }

    /**
     * Adds the current scene if it is one of the five status scenes and not yet listed. It is
     * called on every check inside play, so a scene that stays up over several checks is still
     * listed once.
     */
    private static void noteStatus(List<Integer> statuses) {
        int state = SportsCanvas.sceneState;
        if ((state == 116 || state == 128 || state == 139 || state == 146 || state == 158)
                && !statuses.contains(state)) {
            statuses.add(state);
        }
    }
}
