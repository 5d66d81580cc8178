/*
 * Checks that the hall of fame scores and the unlocked level count survive a save and a reload,
 * and that the reset reached from main menu row 2 saves empty scores. The reload helper clears
 * both values and builds a fresh SaveData before it runs the loader step, so any value asserted
 * afterwards came from the record store.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class SaveDataTest
{
    @Before
    public void mainMenu() throws Exception
    {
        Emulator.toMainMenu();
    }

    /** Reads the record store as the loading screen does, into a fresh state. */
    private static void reload()
    {
        // Both values are zeroed first, so any nonzero value after initObjects can only have come
        // from storage.
        Scores.scores = new int[6];
        GameState.levelsUnlocked = 0;
        GameState.saveData = new SaveData();
        // Setting loadStep to 14 runs only the loading step that reads the saved data.
        GameState.loadStep = 14;
        Screens.initObjects();
    }

    @Test
    public void savedScoresAndLevelsComeBack()
    {
        Scores.scores = new int[] {500, 400, 300, 200, 100, 0};
        GameState.levelsUnlocked = 3;
        GameState.saveData.save();
        reload();
        assertEquals("[500, 400, 300, 200, 100, 0]", Arrays.toString(Scores.scores));
        assertEquals(3, GameState.levelsUnlocked);
    }

    @Test
    public void resetEmptiesTheSavedHallOfFame()
    {
        Scores.scores = new int[] {500, 400, 300, 200, 100, 0};
        GameState.saveData.save();
        Emulator.mainRow(2);
        // The left soft key on the hall of fame opens state 20, and a second left soft confirms
        // the reset and returns to 14.
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(20, GameState.state);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(14, GameState.state);
        reload();
        assertEquals("[0, 0, 0, 0, 0, 0]", Arrays.toString(Scores.scores));
    }
}
