/*
 * Walks the main menu by key, from a fresh menu in each test, and checks what each entry opens:
 * the about list, high scores, settings, paged help, and a new game with or without story scenes.
 * The assertions read the screens' own fields (items, firstVisible, lineIndex) and the shared
 * Start flags and score store right after each settled key. Pause and resume go through the
 * emulator's MIDlet access instead of keys.
 */
package chicken;

import static chicken.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class MenuTest extends FromMainMenu
{
    @Test
    public void upAndDownWrapBetweenTheFirstAndLastEntries() throws Exception
    {
        // Two -1 presses wrap from the first entry back around, and -6 then opens the list checked
        // below.
        key(-1);
        key(-1);
        key(-6);
        assertEquals("==关于==", ((ListScreen) screen()).items[0]);
        key(-7);
        Start.showMainMenu();
        settle();
        // From the first entry, -1 wraps to the last and -2 wraps back to the first, where -5
        // shows the hint.
        key(-1);
        key(-2);
        key(-5);
        assertTrue(((MainMenu) screen()).showingHint);
    }

    @Test
    public void highScoresListTheEightStoredEntries() throws Exception
    {
        Start.scoreStore.insertScore(1, "甲", 300);
        key(-2);
        key(-5);
        String[] items = ((ListScreen) screen()).items;
        // Nine items make up the list: a header plus eight ranked rows, where unused slots read 无
        // with a score of 0.
        assertEquals(9, items.length);
        assertTrue(items[1].matches("\\s*1\\s+甲\\s+300"));
        assertTrue(items[8].matches("\\s*8\\s+无\\s+0"));
    }

    @Test
    public void settingsKeepBothRowsOrDropTheEdits() throws Exception
    {
        Displayable menu = screen();
        keys(-2, 2);
        key(-5);
        key(-4);
        key(-2);
        key(-4);
        // Each -4 flips one row from on to off, and -5 keeps both edits and clears the stored
        // flag.
        key(-5);
        assertSame(menu, screen());
        assertFalse(Start.soundOn);
        assertFalse(Start.useScenes);
        assertFalse(new HighScoreStore().isFlagSet());

        keys(-2, 2);
        key(-5);
        key(-4);
        key(-2);
        key(-4);
        // Flipping both rows again would turn them back on, but -7 drops those edits, so both stay
        // off.
        key(-7);
        assertSame(menu, screen());
        assertFalse(Start.soundOn);
        assertFalse(Start.useScenes);
        assertFalse(new HighScoreStore().isFlagSet());
    }

    @Test
    public void helpPagesDownAndUpByEight() throws Exception
    {
        Displayable menu = screen();
        keys(-2, 3);
        key(-5);
        ListScreen help = (ListScreen) screen();
        key(-2);
        // Each -2 moves firstVisible on by eight, so one press gives 8 and three more give 24,
        // while -1 goes back to 16.
        assertEquals(8, help.firstVisible);
        keys(-2, 3);
        assertEquals(24, help.firstVisible);
        key(-1);
        assertEquals(16, help.firstVisible);
        key(-5);
        assertSame(menu, screen());
    }

    @Test
    public void pauseAndResumeKeepTheScreen() throws Exception
    {
        Displayable menu = screen();
        MIDletAccess midlet = MIDletBridge.getMIDletAccess();
        midlet.pauseApp();
        midlet.startApp();
        Thread.sleep(300);
        assertSame(menu, screen());
    }

    @Test
    public void newGameWithTheStoryOnPlaysSceneZeroThenLevelOne() throws Exception
    {
        newGame(true);
        StoryScreen story = (StoryScreen) screen();
        assertEquals(0, story.scene);
        // Five -2 presses reach lineIndex 4, then keys 49 and 53 bring it to 6.
        keys(-2, 5);
        assertEquals(4, story.lineIndex);
        key(49);
        key(53);
        assertEquals(6, story.lineIndex);
        key(-5);
        LevelCanvas level = (LevelCanvas) screen();
        assertEquals(1, level.levelNumber);
        assertTrue(level.showLevelIntro);
    }

    @Test
    public void aStoryChoiceTakesItsBranch() throws Exception
    {
        newGame(true);
        StoryScreen story = (StoryScreen) screen();
        keys(-2, 4);
        key(50);
        assertEquals(7, story.lineIndex);
        keys(-2, 14);
        assertEquals(21, story.lineIndex);
        key(50);
        assertEquals(7, story.lineIndex);
        keys(-2, 14);
        key(49);
        assertEquals(22, story.lineIndex);
        keys(-2, 4);
        assertSame(story, screen());
        key(-2);
        assertTrue(screen() instanceof LevelCanvas);
    }

    @Test
    public void newGameWithTheStoryOffStartsLevelOneOnItsThread() throws Exception
    {
        newGame(false);
        LevelCanvas level = (LevelCanvas) screen();
        assertEquals(1, level.levelNumber);
        assertTrue(Start.gameThread.isAlive());
    }
}
