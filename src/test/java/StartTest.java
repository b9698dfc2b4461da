import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: the start, through the sound prompt, the splash and the intro, to the main menu. */
public class StartTest {

    @Test
    public void soundPromptSplashAndIntroLeadToTheMainMenu() {
        Harness.startToMainMenu();
        assertEquals("'#' at the sound prompt turned the music off", 0, GameCanvas.settings[0]);
        assertEquals("New game", Harness.menuItems()[Harness.selection()]);
    }
}
