/*
 * Starts the MIDlet cold, checks that the splash canvas comes first, and checks that it gives way
 * to the main menu after 2.5 to 6 seconds.
 */
package chicken;

import static chicken.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class LaunchTest
{
    @Test
    public void splashShowsForAboutThreeSecondsThenTheMainMenu() throws Exception
    {
        start();
        long shown = System.currentTimeMillis();
        assertTrue(screen() instanceof SplashCanvas);
        waitFor(() -> screen() instanceof MainMenu, 6000);
        assertTrue(System.currentTimeMillis() - shown >= 2500);
    }
}
