/*
 * Plays LevelCanvas by key while its game thread runs, and checks the fields that thread updates.
 * cupInWindow, takeCup and play poll that state and answer with keys, while assertTicking and
 * assertStandingStill tell a running clock from a held one by watching timeLeft. Because the
 * thread writes while the tests read, each check either waits with a timeout or sleeps first.
 */
package chicken;

import static chicken.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Plays the levels by key through the real game thread. */
public class GameTest extends FromMainMenu
{
    /**
     * True when a Runner sits at y 95 with progress from 128 to 145 inclusive, so progress 140
     * qualifies and 146 does not.
     */
    static boolean cupInWindow(LevelCanvas game)
    {
        for (int i = 0; i < game.walkers.size(); i++)
        {
            Runner cup = (Runner) game.walkers.elementAt(i);
            if (cup.y == 95 && cup.progress >= 128 && cup.progress <= 145)
                return true;
        }
        return false;
    }

    /** Waits for a cup in the window and takes it. */
    static void takeCup(LevelCanvas game) throws Exception
    {
        waitFor(() -> cupInWindow(game), 10000);
        key(-1);
    }

    /** Plays until the round ends: ads first, then cups, keeping heat toward heatWanted. */
    static void play(LevelCanvas game, int ads, int heatWanted, long millis) throws Exception
    {
        keys(-3, ads);
        long end = System.currentTimeMillis() + millis;
        while (!game.levelComplete && !game.paused && System.currentTimeMillis() < end)
        {
            if (cupInWindow(game))
                key(-1);
            // Counts 50 heat for each advert not yet applied, so it doesn't overbuy: heat 100 with
            // two adverts gives 200, which is under 260, so one more goes on.
            if (game.popularity > 0 && game.heat + 50 * game.adverts.size() < heatWanted)
                key(-3);
            // Acts only while popularity is above zero, because an unaffordable action at zero
            // pauses the round.
            if (game.popularity > 0 && game.canSpend && game.wineStock < 50)
                key(-2);
            Thread.sleep(2);
        }
        assertTrue(game.levelComplete);
    }

    static void assertTicking(LevelCanvas game) throws Exception
    {
        int time = game.timeLeft;
        waitFor(() -> game.timeLeft < time, 2000);
    }

    static void assertStandingStill(LevelCanvas game) throws Exception
    {
        // Fails if timeLeft moves at all within 1.5 seconds.
        int time = game.timeLeft;
        Thread.sleep(1500);
        assertEquals(time, game.timeLeft);
    }

    @Test
    public void eachKeyPlaysItsAction() throws Exception
    {
        newGame(false);
        LevelCanvas game = (LevelCanvas) screen();
        assertStandingStill(game);
        key(-5);
        assertTicking(game);

        key(-1);
        assertEquals(1, game.bad);

        key(-2);
        assertEquals(50, game.wineStock);

        key(-3);
        int advertised = game.timeLeft;
        assertEquals(0, game.heat);
        waitFor(() -> game.heat > 0, 5000);
        // Heat still reads 0 when the advert is bought, and it rises only after at least four
        // units of timeLeft.
        assertTrue(advertised - game.timeLeft >= 4);
        assertEquals(1, game.popularity);

        takeCup(game);
        assertEquals(1, game.cool + game.good);

        game.reset(2);
        key(-5);
        key(-4);
        assertEquals(1, game.spawnQueue.size());

        // A guard whose time is up leaves the queue and no longer counts as live.
        game.reset(1);
        key(-5);
        Pacer guard = new Pacer();
        guard.speed = 0;
        game.spawnQueue.addElement(guard);
        waitFor(() -> game.spawnQueue.isEmpty(), 3000);
        // Gives the game thread time to update liveCount after the queue empties.
        Thread.sleep(100);
        assertEquals(0, game.liveCount);
    }

    @Test
    public void anUnaffordableActionAtPopularityZeroEndsTheRound() throws Exception
    {
        newGame(false);
        LevelCanvas game = (LevelCanvas) screen();
        key(-5);
        // Four adverts leave the restock unaffordable, which pauses the round; -5 then returns to
        // the main menu and stops the game.
        keys(-3, 4);
        assertFalse(game.paused);
        key(-2);
        assertTrue(game.paused);
        key(-5);
        assertTrue(screen() instanceof MainMenu);
        assertTrue(game.stopped);
    }

    @Test
    public void theInGameMenuStopsTheGameAndListsTheGoal() throws Exception
    {
        newGame(false);
        LevelCanvas game = (LevelCanvas) screen();
        key(-5);
        key(-6);
        assertTrue(game.menuOpen);
        assertStandingStill(game);
        // The third in-game menu entry opens a list with levelGoalText as items[1], and the clock
        // stays held behind it.
        keys(-2, 2);
        key(-5);
        assertEquals(game.levelGoalText, ((ListScreen) screen()).items[1]);
        assertStandingStill(game);
        key(-5);
        assertSame(game, screen());
        keys(-1, 2);
        key(-5);
        assertFalse(game.menuOpen);
        assertTicking(game);
    }

    @Test
    public void aWonLevelShowsItsResultThenTheNextLevel() throws Exception
    {
        newGame(false);
        LevelCanvas game = (LevelCanvas) screen();
        key(-5);
        play(game, 4, 260, 90000);
        int total = Start.totalScore;
        // The score is 20 per cool, 100 per good and minus 50 per bad, so 10 cool, 3 good and 1
        // bad give 200 + 300 - 50 = 450.
        assertEquals(game.cool * 20 + game.good * 100 - 50 * game.bad, total);
        assertStandingStill(game);
        // Leaving the result keeps the total and reuses the same canvas for level 2, which opens
        // on its intro.
        key(-5);
        assertEquals(total, Start.totalScore);
        assertSame(game, screen());
        assertEquals(2, game.levelNumber);
        assertTrue(game.showLevelIntro);
        key(-5);
        assertTicking(game);
    }

    @Test
    public void withTheStoryOnTheNextSceneLeadsIntoATickingLevel() throws Exception
    {
        newGame(true);
        keys(-2, 4);
        key(49);
        keys(-2, 2);
        LevelCanvas game = (LevelCanvas) screen();
        key(-5);
        play(game, 4, 260, 90000);
        key(-5);
        StoryScreen story = (StoryScreen) screen();
        assertEquals(1, story.scene);
        keys(-2, 3);
        key(49);
        keys(-2, 2);
        assertSame(game, screen());
        assertEquals(2, game.levelNumber);
        // The intro, then the menu that hiding the game opened: continue.
        key(-5);
        key(-5);
        assertTicking(game);
    }

    @Test
    public void theLastLevelWonLeadsToTheNameForm() throws Exception
    {
        // The new entry lands between these two: 1000000 stays first, and 1 moves to third when
        // the new score is inserted second.
        Start.scoreStore.insertScore(1, "甲", 1000000);
        Start.scoreStore.insertScore(2, "乙", 1);
        newGame(false);
        LevelCanvas game = (LevelCanvas) screen();
        // Jumps straight to level 6 and plays it with no adverts, aiming heat at 1510.
        game.reset(6);
        key(-5);
        play(game, 0, 1510, 125000);
        key(-5);
        assertEquals(7, ((StoryScreen) screen()).scene);
        Start.gameThread.join(1000);
        assertFalse(Start.gameThread.isAlive());
        int total = Start.totalScore;
        key(-5);
        NameForm form = (NameForm) screen();

        // An empty name brings up an alert, and -7 again returns to the same form.
        key(-7);
        assertEquals("姓名不能为空", ((Alert) screen()).getString());
        key(-7);
        assertSame(form, screen());

        ((TextField) form.get(0)).setString("丙");
        key(-7);
        assertTrue(screen() instanceof MainMenu);
        assertEquals("甲*1000000", Start.scoreStore.getEntry(1));
        assertEquals("丙*" + total, Start.scoreStore.getEntry(2));
        assertEquals("乙*1", Start.scoreStore.getEntry(3));
    }
}
