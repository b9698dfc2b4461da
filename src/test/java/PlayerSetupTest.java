/*
 * Walks the single-event player setup on screen 52. The player count wraps below 1 to 10, and
 * names are typed with the number keys by multi-tap. The typed names land in
 * GameCanvas.playerNames and then in the started event's SportsCanvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: player setup, the player count, a name typed by multi-tap with an erase, one ended by down. */
public class PlayerSetupTest {

    @Test
    public void playerCountAndNameByMultiTap() {
        Harness.startToMainMenu();
        Harness.newGame("Single event");
        Harness.pickEvent(0);
        Harness.waitFor("the player setup", () -> Harness.screen() == 52);
        Harness.action(Harness.DOWN);
        // LEFT from the starting count of 1 wraps to 10, and the two RIGHTs then go 10 to 1 to 2.
        Harness.action(Harness.LEFT);
        assertEquals("1 player less wraps to 10", 10, Harness.field(Start.canvas, "playerCount"));
        Harness.action(Harness.RIGHT);
        Harness.action(Harness.RIGHT);
        assertEquals(2, Harness.field(Start.canvas, "playerCount"));

        Harness.action(Harness.DOWN);
        Harness.action(Harness.FIRE);
        // On the phone keypad, 44 cycles key 4 to h and 666 cycles key 6 to o.
        type("44666");
        long sinceKey = System.currentTimeMillis() - (Long) Harness.get("lastKeyTime");
        assertTrue("the key's time, for the cursor's timeout, is the clock's: " + sinceKey,
                sinceKey >= 0 && sinceKey < 1000);
        // 1100 ms is the gap that RulesTest shows is enough for the timeout to move the cursor on.
        Harness.sleep(1100);
        type("444");
        // '#' erases the i typed by 444, and after '*' the stored name is "ho".
        Harness.key(Harness.POUND);
        Harness.key(Harness.STAR);
        assertEquals("ho", GameCanvas.playerNames[0]);
        Harness.action(Harness.RIGHT);
        Harness.action(Harness.FIRE);
        // Key 2 once gives "a"; here DOWN ends the edit instead of '*'.
        type("2");
        Harness.action(Harness.DOWN);
        assertEquals("down ends the edit with what was typed", "a", GameCanvas.playerNames[1]);

        Harness.action(Harness.UP);
        // Two UPs go back from the name row past the count to the entry that FIRE starts the event
        // from.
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
