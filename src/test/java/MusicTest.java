/*
 * Turns Sound on, has MidiPlayer load its players, and swaps slots 0, 1, 16, 17 and 18 for proxies
 * that log start and stop in lists that tolerate writes from other threads. One single event is
 * then followed through the title, hiding, the results and the main menu, checking which slots
 * started or stopped. A last run with Sound off must start none.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Job 15: the tunes play by number only while Sound is on, and stop on the main menu and when
 * the game is hidden. With no audio device here, each loaded tune is watched through a Player
 * that records its start and stop.
 */
public class MusicTest {

    private static final List<Integer> started = new CopyOnWriteArrayList<Integer>();
    private static final List<Integer> stopped = new CopyOnWriteArrayList<Integer>();

    @Test
    public void tunesPlayOnlyWhileSoundIsOnAndStopOnTheMenuAndWhenHidden() throws Exception {
        Harness.startToMainMenu();
        Field field = MidiPlayer.class.getDeclaredField("players");
        field.setAccessible(true);
        // players stays null until tunes are loaded, and Sound starts off in a fresh in-memory
        // store.
        assertNull("no tune loaded while Sound is off", field.get(null));
        toggleSound();

        MidiPlayer.prepare();
        Player[] players = (Player[]) field.get(null);
        // Every proxy call returns null, so only methods returning void or an object can be called
        // on these players; one returning a primitive would throw a NullPointerException.
        for (int slot : new int[] {0, 1, 16, 17, 18}) {
            players[slot] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
                    new Class<?>[] {Player.class}, (proxy, method, args) -> {
                        if (method.getName().equals("start")) {
                            started.add(slot);
                        } else if (method.getName().equals("stop")) {
                            stopped.add(slot);
                        }
                        return null;
                    });
        }

        Harness.singleEvent(0, 1);
        Harness.waitFor("the title", () -> SportsCanvas.sceneState == 110);
        Harness.key('5');
        // The '5' on the title must start slot 16 and then slot 17, in that order, and nothing
        // else.
        assertEquals("the event tune, then the crowd", Arrays.asList(16, 17), started);

        stopped.clear();
        // Showing another Displayable hides the canvas; the wait is for isHidden to turn true.
        Start.display.setCurrent(new Form("another application"));
        Harness.waitFor("the game hidden", () -> GameCanvas.isHidden);
        assertTrue("all stop when hidden", stopped.containsAll(Arrays.asList(0, 1, 16, 17, 18)));
        // A direct play request while hidden must start nothing, so started still holds only the
        // two from before.
        MidiPlayer.play(1);
        assertEquals("nothing starts while hidden", 2, started.size());
        Start.display.setCurrent(Start.canvas);
        Harness.waitFor("the game shown", () -> !GameCanvas.isHidden);
        Harness.action(Harness.FIRE);

        Harness.play(() -> SportsCanvas.sceneState == 115);
        // Slot 1 may start a little after scene 115 is reached, so this waits rather than
        // asserting at once.
        Harness.waitFor("the fanfare at the results", () -> started.contains(1));
        Harness.play(() -> Harness.screen() == 36);
        stopped.clear();
        Harness.key('5');
        Harness.waitFor("the main menu", () -> Harness.screen() == 40);
        // The '5' on highscore screen 36 leads to the main menu, which must stop all five slots.
        assertTrue("all stop on the main menu", stopped.containsAll(Arrays.asList(0, 1, 16, 17, 18)));

        toggleSound();
        started.clear();
        Harness.singleEvent(0, 1);
        // By scene 112 the first run had started slots 16 and 17; with Sound off, started must
        // stay empty.
        Harness.play(() -> SportsCanvas.sceneState == 112);
        assertTrue("no tune while Sound is off", started.isEmpty());
    }

    private static void toggleSound() {
        Harness.choose("Options");
        Harness.choose("Sound");
        Harness.key(Harness.POUND);
    }
}
