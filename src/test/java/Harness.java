import static org.junit.Assert.fail;

import java.lang.reflect.Field;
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

    static final int UP = Canvas.UP;
    static final int DOWN = Canvas.DOWN;
    static final int LEFT = Canvas.LEFT;
    static final int RIGHT = Canvas.RIGHT;
    static final int FIRE = Canvas.FIRE;
    static final int STAR = 42;
    static final int POUND = 35;

    private Harness() {
    }

    /** Starts the MIDlet and waits for the sound prompt. */
    static void start() {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Start"});
        waitFor("the sound prompt", () -> GameCanvas.game != null && GameCanvas.game.groundTile != null
                && screen() == 0);
    }

    /** Starts the MIDlet, answers the sound prompt with '#' and skips the splash and the intro. */
    static void startToMainMenu() {
        start();
        key(POUND);
        waitFor("the splash", () -> screen() == 1);
        skipTo("the main menu", () -> screen() == 40);
    }

    /**
     * Presses '0', which the menus ignore, until the condition holds: the intro may take a key
     * just before it starts waiting for one, as it would take a player's.
     */
    static void skipTo(String what, BooleanSupplier condition) {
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
        CountDownLatch handled = new CountDownLatch(1);
        Start.display.callSerially(handled::countDown);
        try {
            handled.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses the key that the device gives the game action (UP, DOWN, LEFT, RIGHT, FIRE). */
    static void action(int gameAction) {
        key(Start.canvas.getKeyCode(gameAction));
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

    /** Reads a static field of GameCanvas, most of which are private. */
    static Object get(String name) {
        try {
            Field field = GameCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for a state of the game, which runs on real time, with a generous bound. */
    static void waitFor(String what, BooleanSupplier condition) {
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
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
