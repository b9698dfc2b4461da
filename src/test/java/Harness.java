/*
 * Drives the game through the emulator. start boots the headless emulator with an in-memory record
 * store. key injects a press and release and blocks until the display's serial queue has run; the
 * menu and event helpers build on key. They read the game's private statics by reflection to learn
 * the current screen, selection and scene. Every poll is bounded in wall-clock time and fails the
 * test naming what it awaited. start or startToMainMenu must run first, since the other helpers
 * read GameCanvas.game and Start's display.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game from Start in the emulator's headless mode, as the host runs it, and sends keys
 * to its canvas through the emulator's display. Each test class runs in a JVM of its own.
 */
final class Harness {

    /**
     * Game actions of the MIDP Canvas; action turns them into the device's key codes.
     */
    static final int UP = Canvas.UP;
    static final int DOWN = Canvas.DOWN;
    static final int LEFT = Canvas.LEFT;
    static final int RIGHT = Canvas.RIGHT;
    static final int FIRE = Canvas.FIRE;
    /**
     * Key codes of '*' and '#', which are the ASCII values of those characters.
     */
    static final int STAR = 42;
    static final int POUND = 35;

    private Harness() {
    }

    /** Starts the MIDlet and waits for the sound prompt. */
    static void start() {
        System.setProperty("java.awt.headless", "true");
        // With "--rms memory" each JVM starts with an empty record store; the system class loader
        // puts the MIDlet's classes where the test reads the same GameCanvas and SportsCanvas
        // statics.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Start"});
        // All of these must hold at once: the game object and its ground tile exist, screen 0 is
        // set, and the canvas is shown.
        waitFor("the sound prompt", () -> GameCanvas.game != null && GameCanvas.game.groundTile != null
                && screen() == 0 && Start.canvas.isShown());
        // The ground is loaded just before the prompt's loop sets its screen, which would drop a
        // key that came first.
        sleep(500);
    }

    /** Starts the MIDlet, answers the sound prompt with '#' and skips the splash and the intro. */
    static void startToMainMenu() {
        start();
        key(POUND);
        waitFor("the splash", () -> screen() == 1);
        // skipTo rather than waitFor, since the splash and the intro only move on when they get
        // keys.
        skipTo("the main menu", () -> screen() == 40);
    }

    /**
     * Presses '0', which the menus ignore, until the condition holds: the intro may take a key
     * just before it starts waiting for one, as it would take a player's.
     */
    static void skipTo(String what, BooleanSupplier condition) {
        // Same 30 s bound as waitFor; each round sends '0' and then waits 200 ms before checking
        // again.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            key('0');
            sleep(200);
        }
    }

    /** Presses and releases a key, and waits until the emulator's event thread has handled it. */
    static void key(int code) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(code);
        display.keyReleased(code);
        // keyPressed and keyReleased only queue events; the serial call runs after them on the
        // event thread, so the latch reaching zero means both were handled.
        CountDownLatch handled = new CountDownLatch(1);
        Start.display.callSerially(handled::countDown);
        try {
            // After 10 s await returns false, and that result is not checked, so a key still
            // pending then does not fail here.
            handled.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses the key that the device gives the game action (UP, DOWN, LEFT, RIGHT, FIRE). */
    static void action(int gameAction) {
        // getKeyCode maps the game action to the emulated device's key code, so tests need not
        // know that device's keys.
        key(Start.canvas.getKeyCode(gameAction));
    }

    /** Moves down the menu to the entry and picks it. */
    static void choose(String label) {
        // At most 8 DOWN presses; if the label is still not selected, the assertion after the loop
        // fails naming it.
        for (int i = 0; i < 8 && !label.equals(menuItems()[selection()]); i++) {
            action(DOWN);
        }
        assertEquals(label, menuItems()[selection()]);
        action(FIRE);
    }

    /** From the main menu: New game, then the game mode. */
    static void newGame(String mode) {
        choose("New game");
        // Screen 30 is where the game modes are listed.
        waitFor("the game modes", () -> screen() == 30);
        choose(mode);
    }

    /** On the event selector, moves to the event (0 to 4) and picks it. */
    static void pickEvent(int event) {
        // Either screen 50 or screen 51 counts as the event selector.
        waitFor("the event selector", () -> screen() == 50 || screen() == 51);
        // subIndex is read again after each DOWN; because key waits for the press to be handled,
        // the read sees the updated index.
        while ((Integer) get("subIndex") != event) {
            action(DOWN);
        }
        action(FIRE);
    }

    /** From the main menu: a single event (0 to 4) for the given number of players. */
    static void singleEvent(int event, int players) {
        newGame("Single event");
        pickEvent(event);
        waitFor("the player setup", () -> screen() == 52);
        // DOWN moves to the player count, which starts at 1, and each RIGHT adds one; for 3
        // players that is two presses. UP then returns to the entry that FIRE starts from.
        action(DOWN);
        for (int i = 1; i < players; i++) {
            action(RIGHT);
        }
        action(UP);
        action(FIRE);
    }

    /**
     * Plays the events under way by keys at a human pace until the condition holds: '5' through
     * the title, the instructions, the try, the results and the highscores; after GO! the lit
     * button of 1, 2, 3, and 5 to jump, set the angle and throw, or to clear the next hurdle.
     */
    static void play(BooleanSupplier until) {
        SportsCanvas game = GameCanvas.game;
        // A five-minute bound for the whole stretch of play, far above the 30 s of waitFor.
        long end = System.currentTimeMillis() + 300000;
        while (!until.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out playing, at scene " + SportsCanvas.sceneState + " on screen "
                        + screen());
            }
            int state = SportsCanvas.sceneState;
            // Off the event, and on any screen but 36, no key is sent while the game passes
            // between screens.
            if (!inGame() && screen() != 36) {
                // Between screens: no key, which could land on the next one.
            } else if (state == 123 && game.positionPixels >= 150
                    || state == 133 && game.positionPixels >= 200
                    || state == 135 && game.angleValue >= 45
                    || state == 143 && game.runState == 1 && hurdleAhead(game)
                    || state == 153 && game.positionPixels >= 40) {
                // At a threshold in certain scenes '5' acts: 150 px in scene 123, 200 px in 133,
                // an angle of 45 in 135, a hurdle in reach while runState is 1 in 143, and 40 px
                // in 153.
                key('5');
            } else if (state % 10 == 3) {
                // Any other scene ending in 3 gets the lit button: buttonSide 0 sends '1', 1 sends
                // '2', and so on.
                key('1' + game.buttonSide);
            } else if (state != 124 && state != 134 && state != 135 && state != 154) {
                // Scenes 124, 134, 135 and 154 get no key unless a threshold above is met, so they
                // play out without input.
                key('5');
            }
            // A tap about every 120 ms; other keys at least three frames apart, as the events
            // reset a try on the frame after its first key.
            sleep(state % 10 == 3 ? 120 : 150);
        }
    }

    /** Taps the lit button about every 120 ms while the condition holds, as in a run. */
    static void tapWhile(BooleanSupplier condition) {
        while (condition.getAsBoolean()) {
            key('1' + GameCanvas.game.buttonSide);
            sleep(120);
        }
    }

    /** '#' during an event opens the pause menu; its "Exit to main menu" leads there. */
    static void exitToMainMenu() {
        key(POUND);
        waitFor("the pause menu", () -> screen() == 32);
        // Two DOWNs from Resume Game reach Exit to main menu, the third entry of the pause menu.
        action(DOWN);
        action(DOWN);
        action(FIRE);
        waitFor("the main menu", () -> screen() == 40);
    }

    private static boolean hurdleAhead(SportsCanvas game) {
        // Looks through all 10 hurdles for one not yet cleared whose y lies above 70 and at most
        // 95; the first match is enough.
        for (int i = 0; i < 10; i++) {
            if (game.hurdleCleared[i] == 0 && game.hurdleY[i] > 70 && game.hurdleY[i] <= 95) {
                return true;
            }
        }
        return false;
    }

    /** True while the event, not a menu, has the screen and the keys. */
    static boolean inGame() {
        // Unboxes the private static inGameMode; a misspelt field name ends in an
        // IllegalStateException from field.
        return (Boolean) get("inGameMode");
    }

    /** True while training's retry prompt has the screen. */
    static boolean retryPrompt() {
        // Screen 39 alone is not enough; the event must also have given up game mode.
        return screen() == 39 && !inGame();
    }

    static int screen() {
        return (Integer) get("screen");
    }

    static int selection() {
        return (Integer) get("selection");
    }

    static String[] menuItems() {
        return (String[]) get("menuItems");
    }

    /** Reads the settings and player names back from the record store, as a new start does. */
    static void loadSettings() {
        try {
            // Looks up GameCanvas's private no-argument loadSettings; invoking it with a null
            // target works only because it is static.
            Method loadSettings = GameCanvas.class.getDeclaredMethod("loadSettings");
            loadSettings.setAccessible(true);
            loadSettings.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a static field of GameCanvas, most of which are private. */
    static Object get(String name) {
        // A null object reads a static field; naming an instance field here makes Field.get throw
        // NullPointerException.
        return field(GameCanvas.class, null, name);
    }

    /** Reads a field of the game's object, such as its canvas or SportsCanvas. */
    static Object field(Object object, String name) {
        return field(object.getClass(), object, name);
    }

    /**
     * getDeclaredField searches only the given class and not its superclasses, so for an object it
     * finds only fields declared on its runtime class.
     */
    private static Object field(Class<?> type, Object object, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for a state of the game, which runs on real time, with a generous bound. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 10 ms for up to 30 s, reading the condition on the test thread while the
        // game runs on its own threads.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    static void sleep(long millis) {
        try {
            // An interrupt becomes an unchecked exception, so the helpers need no throws clause.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
