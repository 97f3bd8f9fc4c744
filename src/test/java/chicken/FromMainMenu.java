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

    /** Main menu, new game, the help image's key: level 1's intro, or scene 0 with the story on. */
    static void newGame(boolean story) throws Exception
    {
        Start.useScenes = story;
        Phone.key(-5);
        Phone.key(-5);
    }

    /** Ends the game thread that a test started, so that it doesn't spin on into the next one. */
    @After
    public void endGame()
    {
        if (Start.gameScreen != null)
            Start.gameScreen.stopped = true;
    }
}
