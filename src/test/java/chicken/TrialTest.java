/*
 * Sets the allowed launch count to zero so the trial check at launch fails, then checks that its
 * alert stays up and that no splash canvas was created.
 */
package chicken;

import static chicken.Phone.*;
import static org.junit.Assert.*;

import com.brabetix.billing.midp.MasUrl;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class TrialTest
{
    @Test
    public void aLaunchPastTheTrialShowsTheMessageAndNoGameScreen() throws Exception
    {
        MasUrl.MAS_EXPIRATION_LAUNCHES = 0;
        start();
        assertEquals(MasUrl.DISPLAY_MESSAGE, ((Alert) screen()).getString());
        Thread.sleep(500);
        assertTrue(screen() instanceof Alert);
        assertNull(SplashCanvas.instance);
    }
}
