/*
 * Opens the pause menu with '#' during a training run and checks its entries. It then checks
 * Resume, the trip into Options and back, and the pause the game raises itself when another
 * Displayable is shown, ending with Exit to main menu. menuDrawn is polled as well, so the menu is
 * known to be painted and not only selected.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 12: the pause menu over the darkened game, and the pause when the host hides the game. */
public class PauseTest {

    @Test
    public void pauseMenuResumesOpensOptionsAndExits() {
        Harness.startToMainMenu();
        Harness.newGame("Training");
        Harness.pickEvent(0);
        Harness.play(() -> SportsCanvas.sceneState == 112);

        Harness.key(Harness.POUND);
        Harness.waitFor("the pause menu drawn over the game",
                () -> Harness.screen() == 32 && (Boolean) Harness.get("menuDrawn"));
        assertArrayEquals(new String[] {"Resume Game", "Options", "Exit to main menu", "Quit Game"},
                Harness.menuItems());
        Harness.action(Harness.FIRE);
        Harness.waitFor("the game resumed", Harness::inGame);

        Harness.key(Harness.POUND);
        Harness.action(Harness.DOWN);
        Harness.action(Harness.FIRE);
        Harness.waitFor("the options", () -> Harness.screen() == 33);
        Harness.key(Harness.POUND);
        Harness.waitFor("the pause menu again", () -> Harness.screen() == 32);
        // Back from Options returns to the pause menu with the cursor still on Options, so a
        // single UP reaches Resume Game.
        assertEquals("Options", Harness.menuItems()[Harness.selection()]);
        Harness.action(Harness.UP);
        Harness.action(Harness.FIRE);
        Harness.waitFor("the game resumed", Harness::inGame);

        Start.display.setCurrent(new Form("another application"));
        // Hiding the canvas both opens the pause menu, screen 32, and sets isHidden. After showing
        // the canvas again the menu stays, so DOWN, DOWN and FIRE pick Exit to main menu.
        Harness.waitFor("the pause when hidden", () -> Harness.screen() == 32 && GameCanvas.isHidden);
        Start.display.setCurrent(Start.canvas);
        Harness.waitFor("the game shown", () -> !GameCanvas.isHidden);
        Harness.action(Harness.DOWN);
        Harness.action(Harness.DOWN);
        Harness.action(Harness.FIRE);
        Harness.waitFor("the main menu", () -> Harness.screen() == 40);
    }
}
