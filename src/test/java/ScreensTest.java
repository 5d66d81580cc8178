/*
 * Walks the menus and screens through the emulator from the main menu, state 3, and checks the
 * state number after each key press or run of frames. It also checks the bitmap font's wrapping by
 * scanning pixels, and checks the label tables of all six languages. A final test paints every
 * state, including special play and dialog modes. Tests that change shared statics, such as
 * creditsMode, stopped or the loaded language, set them back because later tests read the same
 * fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class ScreensTest
{
    @Before
    public void mainMenu() throws Exception
    {
        Emulator.toMainMenu();
    }

    @Test
    public void startSequenceReachesMainMenuWithChosenLanguageAndSound() throws Exception
    {
        // A fresh start, where initGame puts the game in state 21 and 21 frames move it on to 22.
        Emulator.start();
        lineMidlet.game.initGame();
        assertEquals(21, GameState.state);
        Emulator.frames(21);
        assertEquals(22, GameState.state);
        // The test picks the row below the default, then waits through state 16 to reach the sound
        // prompt in state 23. On that prompt, the hint for the selected row matches label 4.
        Emulator.press(Emulator.key(Canvas.DOWN));
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(16, GameState.state);
        Emulator.frames(21);
        assertEquals(23, GameState.state);
        assertEquals(Labels.hints[Menu.selected - 1], Labels.texts[4]);
        // Accepting with the left soft key turns sound on. After state 10, fire reaches the main
        // menu.
        Emulator.press(Emulator.LEFT_SOFT);
        assertTrue(GameState.soundEnabled);
        assertEquals(10, GameState.state);
        Emulator.press(Emulator.key(Canvas.FIRE));
        assertEquals(3, GameState.state);
    }

    @Test
    public void wrappedTextStaysInsideItsWidth()
    {
        Image image = Image.createImage(240, 300);
        Graphics g = image.getGraphics();
        // The image is filled black first, so any pixel whose RGB part is nonzero was drawn by the
        // font. The mask drops alpha.
        g.setColor(0);
        g.fillRect(0, 0, 240, 300);
        BitmapFont font = new BitmapFont(0);
        // The text is drawn at x 10 with width 100, so every lit pixel must sit at x 110 or less.
        font.drawText(g, Labels.texts[14], 10, 0, 100, Graphics.TOP | Graphics.LEFT);
        int[] rgb = new int[240 * 300];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 300);
        int lowest = 0;
        for (int i = 0; i < rgb.length; i++)
        {
            if ((rgb[i] & 0xffffff) != 0)
            {
                assertTrue("pixel at x " + i % 240, i % 240 <= 110);
                // The scan is row-major, so lowest ends as the last row holding text. A value over
                // three font heights proves the label wrapped onto several lines.
                lowest = i / 240;
            }
        }
        assertTrue(lowest > 3 * font.height);
    }

    @Test
    public void everyLanguageHasEveryLabelAScreenReads()
    {
        // These are label indexes above 36 that screens use. Indexes 0 to 36 are all checked in
        // the loop.
        int[] read = {39, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 54, 55, 59, 60, 61, 62, 63, 64};
        for (int language = 0; language < 6; language++)
        {
            Labels.loadLabels(language);
            for (int i = 0; i <= 36; i++)
                assertTrue(language + ":" + i, Labels.texts[i].length() > 0);
            for (int i = 0; i < read.length; i++)
                assertTrue(language + ":" + read[i], Labels.texts[read[i]].length() > 0);
        }
        // Language 0 is loaded again so that later tests read the same labels as before this test.
        Labels.loadLabels(0);
    }

    @Test
    public void mainMenuRowsLeadToTheirScreens()
    {
        Emulator.mainRow(0);
        assertEquals(6, GameState.state);
        Emulator.mainRow(1);
        assertTrue(GameState.soundEnabled);
        // Row 1 toggles sound, so two presses turn it on and then off.
        Emulator.mainRow(1);
        assertFalse(GameState.soundEnabled);
        Emulator.mainRow(2);
        assertEquals(14, GameState.state);
        Emulator.mainRow(3);
        assertEquals(11, GameState.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(3, GameState.state);
        Emulator.mainRow(4);
        assertEquals(12, GameState.state);
        Emulator.mainRow(5);
        // With extraEnabled, row 5 sends a platform request and stays on the main menu.
        assertEquals("http://www.samplestudio.example", Emulator.requested);
        assertEquals(3, GameState.state);
        GameState.extraEnabled = false;
        Emulator.mainRow(5);
        // Without extraEnabled, row 5 opens state 19 instead. Right soft leaves it, and right soft
        // on the main menu opens 19 again.
        assertEquals(19, GameState.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(3, GameState.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(19, GameState.state);
    }

    @Test
    public void aboutScrollsWithinItsLength()
    {
        Emulator.mainRow(4);
        // The extra three presses go past the end and prove that scrollPos clamps at menuSize
        // going down and at 0 going up.
        for (int i = 0; i < GameState.menuSize + 3; i++)
            Emulator.press(Emulator.key(Canvas.DOWN));
        assertEquals(GameState.menuSize, GameState.scrollPos);
        for (int i = 0; i < GameState.menuSize + 3; i++)
            Emulator.press(Emulator.key(Canvas.UP));
        assertEquals(0, GameState.scrollPos);
    }

    @Test
    public void pauseMenuAndQuitDialog()
    {
        Emulator.startLevelOne();
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.frames(36);
        assertFalse(GameState.showingIntro);
        // Right soft pauses into 17 and resumes into 2. hideNotify also pauses, the same as a key
        // press.
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(17, GameState.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(2, GameState.state);
        lineMidlet.game.hideNotify();
        assertEquals(17, GameState.state);
        Emulator.press(Emulator.key(Canvas.DOWN));
        Emulator.press(Emulator.key(Canvas.DOWN));
        // The third pause row opens 11, the same state as main menu row 3, and right soft returns
        // to the pause menu.
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(11, GameState.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(17, GameState.state);
        Emulator.press(Emulator.key(Canvas.DOWN));
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(18, GameState.state);
        Emulator.press(Emulator.key(Canvas.DOWN));
        // Choosing the lower row of the quit dialog in state 18 declines and returns to the pause
        // menu. The two left soft presses that follow reach the main menu.
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(17, GameState.state);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(3, GameState.state);
    }

    @Test
    public void exitShowsCreditsThenEndsTheMidlet()
    {
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.LEFT_SOFT);
        // Confirming exit shows the credits through the start screens with creditsMode set. Right
        // soft on state 23 then stops the midlet.
        assertEquals(21, GameState.state);
        assertTrue(GameScreen.creditsMode);
        Emulator.frames(21);
        assertEquals(23, GameState.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertFalse(lineMidlet.running);
        assertTrue(lineMidlet.game.stopped);
        // These statics outlive the test, so they are reset for the tests that follow.
        GameScreen.creditsMode = false;
        lineMidlet.game.stopped = false;
    }

    @Test
    public void everyScreenPaints()
    {
        Emulator.startLevelOne();
        Graphics g = Image.createImage(240, 300).getGraphics();
        // Every state the other tests reach is set directly and painted once. The test passes if
        // no paint throws.
        int[] states = {21, 22, 16, 23, 10, 3, 6, 5, 2, 17, 18, 19, 20, 11, 12, 14, 9, 13, 4};
        for (int i = 0; i < states.length; i++)
        {
            GameState.setState(states[i]);
            lineMidlet.game.paint(g);
        }
        GameScreen.creditsMode = true;
        GameState.setState(21);
        lineMidlet.game.paint(g);
        GameState.setState(23);
        lineMidlet.game.paint(g);
        GameScreen.creditsMode = false;
        GameState.setState(2);
        GameState.showingIntro = false;
        for (int i = 0; i < 2; i++)
        {
            // Paints play with both combinations of moving and ballStill, then an image dialog at
            // frame 20 and the tally substate of state 9.
            GameState.moving = i == 0;
            GameState.ballStill = i == 0;
            lineMidlet.game.paint(g);
        }
        GameState.showingDialog = true;
        GameState.dialogWithImage = true;
        GameState.frameCounter = 20;
        lineMidlet.game.paint(g);
        GameState.setState(9);
        GameState.subState = 1;
        lineMidlet.game.paint(g);
        assertNotNull(GameState.frontImage);
    }
}
