package chicken;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/** Launches the MIDlet once a class and starts each test at a fresh main menu. */
public abstract class FromMainMenu
{
    @BeforeClass
    public static void launch() throws Exception
    {
        Phone.startAtMainMenu();
    }

    @Before
    public void freshMainMenu() throws Exception
    {
        Start.showMainMenu();
        Phone.settle();
    }

    /** Ends the game thread that a test started, so that it doesn't spin on into the next one. */
    @After
    public void endGame()
    {
        if (Start.gameScreen != null)
            Start.gameScreen.stopped = true;
    }
}
