/*
 * Reaches exit from the main menu with key -1 and a bare press of -5, then waits for
 * Start.instance to clear and the emulator to drop the MIDlet's context.
 */
package chicken;

import static chicken.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        startAtMainMenu();
        MIDlet midlet = Start.instance;
        key(-1);
        press(-5);
        waitFor(() -> Start.instance == null, 2000);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
