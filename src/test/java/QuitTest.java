/*
 * Checks the quit confirmation from the main menu, where '#' opens it, and from the pause menu,
 * where Back returns to screen 32. Yes during a long jump at its second try then ends the MIDlet,
 * and the event and try must be read back from the record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;


import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 14: quitting asks to confirm; Back returns, Yes ends the MIDlet after saving the event. */
public class QuitTest {

    @Test
    public void quitAsksFirstAndYesSavesTheEventAndEndsTheMidlet() {
        Harness.startToMainMenu();
        // '#' on the main menu opens the confirmation, screen 34, and a second '#' goes back.
        Harness.key(Harness.POUND);
        assertEquals("Quit Game?", 34, Harness.screen());
        Harness.key(Harness.POUND);
        assertEquals(40, Harness.screen());
        Harness.choose("Quit Game");
        assertEquals(34, Harness.screen());
        Harness.key(Harness.POUND);
        assertEquals(40, Harness.screen());

        Harness.singleEvent(1, 1);
        Harness.play(() -> SportsCanvas.sceneState == 121
                && (Integer) Harness.field(GameCanvas.game, "tryIndex") == 1);
        Harness.key(Harness.POUND);
        Harness.choose("Quit Game");
        assertEquals(34, Harness.screen());
        Harness.key(Harness.POUND);
        assertEquals("back in the pause menu", 32, Harness.screen());
        Harness.choose("Quit Game");
        // Slot 5 is zeroed and saved first, so a 1 read back later can only come from the save
        // made when quitting.
        GameCanvas.settings[5] = 0;
        GameCanvas.saveSettings();
        Harness.action(Harness.FIRE);
        // The MIDlet counts as ended once the bridge reports a current MIDlet other than
        // Start.midlet.
        Harness.waitFor("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != Start.midlet);

        // Both slots are zeroed before loadSettings, so the assertions show that the values were
        // read from the store.
        GameCanvas.settings[4] = 0;
        GameCanvas.settings[5] = 0;
        Harness.loadSettings();
        assertEquals("the long jump saved", 12, GameCanvas.settings[4]);
        assertEquals("at its second try", 1, GameCanvas.settings[5]);
    }
}
