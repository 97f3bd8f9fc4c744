package chicken;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/** Runs the MIDlet in MicroEmulator headless and presses the phone's keys, as a player does. */
class Phone
{
    static void start() throws Exception
    {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "chicken.Start"});
        waitFor(() -> Start.display != null && Start.display.getCurrent() != null, 5000);
    }

    /** Starts the MIDlet and leaves the splash with a key. */
    static void startAtMainMenu() throws Exception
    {
        start();
        key(-5);
        waitFor(() -> screen() instanceof MainMenu, 1000);
    }

    static Displayable screen()
    {
        return Start.display.getCurrent();
    }

    /** Presses the key, then lets the screen react. */
    static void key(int code) throws Exception
    {
        press(code);
        // Once for the key, once for the screen change it asks for.
        settle();
        settle();
    }

    /** Presses and releases the device's button with this key code. */
    static void press(int code)
    {
        Device device = DeviceFactory.getDevice();
        J2SEInputMethod input = (J2SEInputMethod) device.getInputMethod();
        for (Object o : device.getButtons())
        {
            J2SEButton button = (J2SEButton) o;
            if (button.getKeyCode() == code)
            {
                input.buttonPressed(button, '\0');
                input.buttonReleased(button, '\0');
            }
        }
    }

    static void keys(int code, int times) throws Exception
    {
        for (int i = 0; i < times; i++)
            key(code);
    }

    static void settle() throws Exception
    {
        CountDownLatch done = new CountDownLatch(1);
        Start.display.callSerially(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    static void waitFor(BooleanSupplier condition, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(2);
        }
    }
}
