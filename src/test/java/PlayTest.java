/*
 * Drives level 1 through the emulator and checks its play rules by reading static GameState fields
 * after whole frames have run. The rules covered are the board cut, ball movement, losing a life
 * on the trail or on the timer, game over into the hall of fame, and level completion. The setup
 * runs before every test because all state is static and shared. It enters level 1 and skips the
 * intro, so every test starts from the same placed actors. Ball positions pack x in the high 16
 * bits and y in the low 16 bits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class PlayTest
{
    /** Starts level 1 from the level select and plays past its intro, the big actor at the right. */
    @Before
    public void playLevelOne() throws Exception
    {
        Emulator.toMainMenu();
        Emulator.startLevelOne();
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.frames(36);
        assertEquals(2, GameState.state);
        assertFalse(GameState.showingIntro);
        // Fixed packed coordinates, so every test sees the actors in the same places and the frame
        // counts below stay exact.
        GameState.positions[0] = 33 << 16 | 10;
        GameState.positions[1] = 1 << 16 | 1;
    }

    /**
     * Scans the whole board array for cells equal to kind. A result of zero for TRAIL shows the
     * trail was turned into something else or removed.
     */
    private static int count(byte kind)
    {
        int n = 0;
        for (int c = 0; c < GameState.board.length; c++)
            n += GameState.board[c] == kind ? 1 : 0;
        return n;
    }

    /** The ball starts at the middle of the bottom edge; up cuts the board in two halves. */
    private static void cutUp()
    {
        // The ball climbs from row 42 to row 0, and 42 frames are enough for it to reach the top
        // edge.
        Emulator.press(Emulator.key(Canvas.UP));
        Emulator.frames(42);
    }

    @Test
    public void cutFillsTheRegionWithoutAnActor()
    {
        // Cleared grows by 25 per cell, so 21 columns by 41 rows give 21525.
        cutUp();
        // Columns 1..20 and the trail in column 21, rows 1..41.
        assertEquals(21 * 41 * 25, GameState.cleared);
        assertEquals(0, count(GameState.TRAIL));
        // The board is indexed as row * 43 + column. Index 20*43+5 is column 5 of row 20, left of
        // the cut, and index 20*43+30 is column 30, on the actor's side.
        assertEquals(GameState.LAND, GameState.board[20 * 43 + 5]);
        assertEquals(GameState.SEA, GameState.board[20 * 43 + 30]);
        assertEquals(21 << 16 | 0, GameState.ballPositions[0]);
    }

    @Test
    public void ballOnLandMovesOnlyWhileItsKeyIsHeld()
    {
        // The ball is held left for 5 frames and then released for 5. It moves from column 21 to
        // 16, one column per held frame and none while released. It lays no trail because it stays
        // on the land edge.
        int left = Emulator.key(Canvas.LEFT);
        lineMidlet.game.keyPressed(left);
        Emulator.frames(5);
        lineMidlet.game.keyReleased(left);
        Emulator.frames(5);
        assertEquals(16 << 16 | 42, GameState.ballPositions[0]);
        assertEquals(0, count(GameState.TRAIL));
    }

    @Test
    public void actorOnTheTrailCostsALifeAndTheTrail()
    {
        Emulator.press(Emulator.key(Canvas.UP));
        Emulator.frames(15);
        // After 15 frames the trail is partway up column 21, and the actor is put beside it. One
        // frame later the hit has already taken a life.
        GameState.positions[0] = 19 << 16 | 30;
        Emulator.frames(1);
        assertEquals(2, GameState.lives);
        Emulator.frames(11);
        assertTrue(GameState.showingDialog);
        // Here altDialogText is false, which tells this dialog apart from the timeout dialog,
        // where it is true.
        assertFalse(GameState.altDialogText);
        Emulator.frames(36);
        assertFalse(GameState.showingDialog);
        assertEquals(0, count(GameState.TRAIL));
        assertEquals(21 << 16 | 42, GameState.ballPositions[0]);
        // Once the 36-frame dialog closes, the ball is back at its start, the trail is gone and
        // the timer is refilled to 800.
        assertEquals(800, GameState.timeLeft);
    }

    @Test
    public void timeOutCostsALife()
    {
        // With one tick left, the timer runs out on the next frame, and 11 more frames bring up
        // the dialog, the same delay as a trail hit.
        GameState.timeLeft = 1;
        Emulator.frames(12);
        assertEquals(2, GameState.lives);
        assertTrue(GameState.altDialogText);
        Emulator.frames(36);
        assertEquals(800, GameState.timeLeft);
        assertEquals(2, GameState.state);
    }

    @Test
    public void lastLifeEndsTheGameWithItsScoreInTheHallOfFame()
    {
        // Only the first five slots are ranked. 650 goes in at index 3, 600 shifts down, 500 drops
        // out and the sixth entry stays 0.
        Scores.scores = new int[] {900, 800, 700, 600, 500, 0};
        GameState.lives = 1;
        GameState.score = 650;
        GameState.timeLeft = 1;
        // One frame for the timeout, 11 to the dialog and 36 for the dialog. With no lives left
        // this leads to state 4 instead of back to play.
        Emulator.frames(1 + 11 + 36);
        assertEquals(4, GameState.state);
        Emulator.frames(31);
        assertEquals(14, GameState.state);
        assertEquals(3, Scores.rank);
        assertEquals("[900, 800, 700, 650, 600, 0]", java.util.Arrays.toString(Scores.scores));
    }

    @Test
    public void threeQuartersCompleteTheLevelAndUnlockTheNext()
    {
        GameState.levelsUnlocked = 0;
        // The test starts at 46225 * 60 / 100 = 27735. The cut's 21525 brings the total to 49260,
        // well over three quarters of 46225 (34668).
        GameState.cleared = 46225 * 60 / 100;
        cutUp();
        assertEquals(1, GameState.levelsUnlocked);
        assertTrue(GameState.dialogWithImage);
        Emulator.frames(46);
        assertEquals(9, GameState.state);
        int timeLeft = GameState.timeLeft;
        Emulator.frames(40);
        assertEquals(1, GameState.subState);
        // The score, read during the tally in state 9, equals the time left captured when that
        // state was entered.
        assertEquals(timeLeft, GameState.score);
        Emulator.press(Emulator.key(Canvas.FIRE));
        Emulator.frames(1);
        assertEquals(2, GameState.state);
        assertEquals(1, GameState.levelIndex);
        assertTrue(GameState.showingIntro);
    }
}
