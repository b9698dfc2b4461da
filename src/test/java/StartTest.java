/*
 * Drives the game from launch to the main menu. It checks that each screen appears in turn and
 * that the answer given at the sound prompt is kept in the settings.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: the start, through the sound prompt, the splash and the intro, to the main menu. */
public class StartTest {

    @Test
    public void soundPromptSplashAndIntroLeadToTheMainMenu() {
        Harness.start();
        Harness.key(Harness.POUND);
        Harness.waitFor("the splash", () -> Harness.screen() == 1);
        Harness.waitFor("the intro after the splash", () -> Harness.screen() == 2);
        Harness.skipTo("the main menu", () -> Harness.screen() == 40);
        assertEquals("'#' at the sound prompt turned the music off", 0, GameCanvas.settings[0]);
        // The main menu must open with New game as its selected entry.
        assertEquals("New game", Harness.menuItems()[Harness.selection()]);
    }
}
