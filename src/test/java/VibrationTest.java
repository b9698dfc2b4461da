/*
 * Wraps the emulator's device in a proxy that records the argument of every vibrate call before
 * passing it on. It then plays training events with Vibration on and with it off, and checks which
 * values were asked for.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * Job 16: with Vibration on, the device vibrates at a wrong button and a knocked hurdle; with it
 * off, not. The host's Display.flashBacklight does nothing that a test can see.
 */
public class VibrationTest {

    /**
     * The values passed to vibrate, in call order. The list is copy-on-write because vibrate may
     * be called on a thread other than the test's while the test reads it.
     */
    private static final List<Integer> vibrations = new CopyOnWriteArrayList<Integer>();

    @Test
    public void wrongButtonAndKnockedHurdleVibrateWhileVibrationIsOn() {
        Harness.startToMainMenu();
        Device device = DeviceFactory.getDevice();
        // Every call goes on to the saved device, so only vibrate is observed and the emulator
        // behaves as before.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class<?>[] {Device.class}, (proxy, method, args) -> {
                    if (method.getName().equals("vibrate")) {
                        vibrations.add((Integer) args[0]);
                    }
                    return method.invoke(device, args);
                }));

        Harness.newGame("Training");
        Harness.pickEvent(3);
        Harness.play(() -> SportsCanvas.sceneState == 143);
        // Presses the key one place after the right one, wrapping round. For example, buttonSide 2
        // gives (2 + 1) % 3 = 0, so '1' is pressed.
        Harness.key('1' + (GameCanvas.game.buttonSide + 1) % 3);
        Harness.waitFor("a vibration at the wrong button", () -> vibrations.contains(150));
        // Tapping goes on until a vibrate of 400 is recorded, which is the knocked hurdle.
        Harness.tapWhile(() -> !vibrations.contains(400));
        Harness.exitToMainMenu();

        Harness.choose("Options");
        Harness.choose("Vibration");
        assertEquals("Vibration off", 0, GameCanvas.settings[1]);
        Harness.key(Harness.POUND);
        // Cleared so that only the calls made while Vibration is off are counted.
        vibrations.clear();
        Harness.newGame("Training");
        Harness.pickEvent(0);
        Harness.play(() -> SportsCanvas.sceneState == 113);
        Harness.key('1' + (GameCanvas.game.buttonSide + 1) % 3);
        // A fixed pause gives any vibrate call time to arrive, since there is nothing to wait for
        // when none should come.
        Harness.sleep(500);
        assertTrue(vibrations.isEmpty());
    }
}
