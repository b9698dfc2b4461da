import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 9: player setup, the player count and a name typed by multi-tap with an erase. */
public class PlayerSetupTest {

    @Test
    public void playerCountAndNameByMultiTap() {
        Harness.startToMainMenu();
        Harness.newGame("Single event");
        Harness.pickEvent(0);
        Harness.waitFor("the player setup", () -> Harness.screen() == 52);
        Harness.action(Harness.DOWN);
        Harness.action(Harness.LEFT);
        assertEquals("1 player less wraps to 10", 10, Harness.field(Start.canvas, "playerCount"));
        Harness.action(Harness.RIGHT);
        Harness.action(Harness.RIGHT);
        assertEquals(2, Harness.field(Start.canvas, "playerCount"));

        Harness.action(Harness.DOWN);
        Harness.action(Harness.FIRE);
        type("44666");
        Harness.sleep(1100);
        type("444");
        Harness.key(Harness.POUND);
        Harness.key(Harness.STAR);
        assertEquals("ho", GameCanvas.playerNames[0]);

        Harness.action(Harness.UP);
        Harness.action(Harness.UP);
        Harness.action(Harness.FIRE);
        Harness.waitFor("the event", () -> SportsCanvas.sceneState == 110);
        assertEquals(2, GameCanvas.game.playerCount);
        assertEquals("ho", GameCanvas.game.playerNames[0]);
    }

    private static void type(String keys) {
        for (char key : keys.toCharArray()) {
            Harness.key(key);
        }
    }
}
