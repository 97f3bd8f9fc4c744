/*
 * Runs the app's life cycle. After a launch-count trial check it shows the splash, whose timer
 * opens the main menu. From the menu the game starts either with a story screen or directly with a
 * LevelCanvas on its own thread. Screens switch through the shared Display set in the constructor,
 * and the score store opened there also holds the saved sound setting. Static fields hold the
 * running instance, the current game screens, and the sound and story options.
 */
package chicken;

import com.brabetix.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Start extends MIDlet
{
    /**
     * Being static, the flag makes the trial check run on the first startApp only, not again after
     * a resume.
     */
    private static boolean isMasTrialStarted = false;

    public Start()
    {
        instance = this;
        scoreStore = new HighScoreStore();
        scoreStore.initStore();
        // The sound setting saved in the score store wins over the field's default of true.
        soundOn = scoreStore.isFlagSet();
        display = Display.getDisplay(this);
    }

    protected void startApp() throws MIDletStateChangeException
    {
    	if(!isMasTrialStarted)
    	{
        	// When the trial reports expiry, startApp returns without showing any screen.
        	if(TrialOnLaunches.expirationOnLaunches(this))
        		return;
        	else
        	{
        		isMasTrialStarted = true;
        		TrialOnLaunches.setIsCheckedExpiration();
        	}
    	}
        showSplashOrResume();
    }

    public static void startGame()
    {
        // With story scenes on, only StoryScreen 0 is shown. Otherwise the LevelCanvas, which is
        // Runnable, runs on a new thread and is shown at once.
        if(useScenes)
        {
           scene = new StoryScreen(0);
           showScreen(scene);
        } else
        {
           gameScreen = new LevelCanvas();
           gameThread = new Thread(gameScreen);
           gameThread.start();
           showScreen(gameScreen);
        }
    }

    public static void showMainMenu()
    {
        showScreen(new MainMenu());
    }

    public static void showScreen(Displayable d)
    {
        display.setCurrent(d);
    }

    public static void exitApp()
    {
        // instance is cleared last because both calls need it.
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void destroyApp(boolean unconditional)
    {
    }

    public void pauseApp()
    {
        paused = true;
    }

    public void showSplashOrResume()
    {
        // A first start shows the splash and runs its timer on a new thread. A resume after
        // pauseApp just clears the flag and leaves the current screen as it was.
        if(!paused)
        {
            SplashCanvas s = new SplashCanvas();
            display.setCurrent(s);
            (new Thread(s)).start();
        } else
        {
            paused = false;
        }
    }

    public static void applySettings(boolean sound, boolean story)
    {
        soundOn = sound;
        useScenes = story;
        // Only the sound option is written to the score store, so useScenes goes back to its
        // default of true on the next launch.
        scoreStore.setFlag(soundOn);
    }

    public static Thread gameThread;
    public static StoryScreen scene;
    public static LevelCanvas gameScreen;
    public static HighScoreStore scoreStore;
    public static Display display;
    public static Start instance;
    public static boolean paused;
    static 
    {
        paused = false;
        display = null;
        gameScreen = null;
        scene = null;
    }
    public static int totalScore;
    public static boolean introEnabled = true;
    public static boolean useScenes = true;
        
    public static boolean soundOn = true;
}
