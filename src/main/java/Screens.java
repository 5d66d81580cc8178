/*
 * Loads the game's images and objects one numbered step at a time, and draws the main menu, a
 * two-choice dialog, the in-game HUD and the soft key labels on a 240 by 300 pixel area.
 * loadImages and initObjects both act on the current GameState.loadStep, so whoever drives loading
 * sets that value and calls both for each step. drawDialog and drawHud use fonts that initObjects
 * creates in steps 11 to 13, so those steps must run before either is drawn. All drawing reads
 * shared state from GameState, Menu and Labels.texts, and the menu and dialog draw their bottom
 * labels through drawSoftKey.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStoreException;

public final class Screens
{
    public static int[] levelSettings = new int[] {
        0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 4, 0, 1, 3, 0, 0, 2, 0, 2, 2, 0, 0, 3, 0, 2, 3, 0, 0, 3, 0,
        1, 3, 1, 3, 2, 1, 1, 4, 1, 4, 2, 1, 1, 4, 1, 4, 3, 1, 1, 4, 2, 3, 2, 1, 1, 4, 2, 4, 3, 1
    };

    public static final void loadImages()
    {
        // Load steps 1 and 4, and any step not listed here, load no images.
        switch (GameState.loadStep)
        {
            case 1:
            case 4:
                break;
            case 2:
                GameState.frontImage = GameScreen.loadImage("front.png");
                GameState.playerImage = GameScreen.loadImage("p.png");
                break;
            case 5:
                GameState.door2Image = GameScreen.loadImage("d1.png");
                GameState.player2Image = GameScreen.loadImage("p1.png");
                break;
            case 3:
                GameState.enemyImage = GameScreen.loadImage("e.png");
                GameState.doorImage = GameScreen.loadImage("d.png");
                break;
        }
    }

    /**
     * Creates the objects of load step GameState.loadStep; steps without a case do nothing.
     */
    public static final void initObjects()
    {
        switch (GameState.loadStep)
        {
            case 15:
                Labels.loadLabels(GameState.language);
                break;
            case 14:
                // The save data is attached before its record is opened. A RecordStoreException
                // from open is caught and dropped, so this step finishes either way.
                GameState.saveData.attach(lineMidlet.display, lineMidlet.game);
                try
                {
                    GameState.saveData.open(GameState.saveRecord);
                }
                catch (RecordStoreException e)
                {}
                break;
            case 11:
                GameScreen.largeFont = new BitmapFont(0);
                GameScreen.creditsFont = new BitmapFont(4);
                GameScreen.titleFont = new BitmapFont(5);
                break;
            case 13:
                GameScreen.selectedFont = new BitmapFont(1);
                GameScreen.itemFont = new BitmapFont(0);
                GameScreen.lockedFont = new BitmapFont(2);
                break;
            case 12:
                GameScreen.smallFont = new BitmapFont(3);
                break;
        }
    }

    // ========================================================================
    //  Menu / Dialog / HUD drawing
    // ========================================================================

    public static final void drawMenu(Graphics g)
    {
        // Clears the whole 240 by 300 area first, because each item below is drawn on top of
        // whatever is already there.
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 300);
        g.drawImage(GameState.logoImage, 120, 3, Graphics.HCENTER | Graphics.TOP);
        drawSoftKey(g, 0, Labels.texts[4]);
        drawSoftKey(g, 1, Labels.texts[60]);

        // This color is used by the bracket rectangles drawn in the loop.
        g.setColor(0xffe400);

        for (int i = 0; i < Menu.itemCount; i++)
        {
            // Each row starts at y = 75 + i * 18, for example y = 111 for item 2. Clipping to a 15
            // px strip lets only the top 15 px of highlightImage show as the row background.
            g.setClip(75, 75 + i * 18,
                    240, 15);
            g.drawImage(GameState.highlightImage, 120, 75 + i * 18,
                    Graphics.HCENTER | Graphics.TOP);
            g.setClip(0, 0, 240, 300);

            // Item 1 is the sound entry. It shows its label followed by the on text (15) or the
            // off text (16).
            if (i != 1)
            {
                // While extras are disabled, the last item shows the next label along, 41 + i + 1,
                // in place of its own.
                if (i==Menu.itemCount - 1 && !GameState.extraEnabled)
                    GameScreen.menuFont.drawString(g, Labels.texts[41 + i+1],
                        120, 75 + i * 18 + 1 + 1 +2,
                        Graphics.HCENTER | Graphics.TOP);
                else
                    GameScreen.menuFont.drawString(g, Labels.texts[41 + i],
                        120, 75 + i * 18 + 1 + 1 +2,
                        Graphics.HCENTER | Graphics.TOP);
            }
            else
            {
                String soundVal = GameState.soundEnabled ? Labels.texts[15]
                                                         : Labels.texts[16];
                GameScreen.menuFont.drawString(g, Labels.texts[41 + i] + " " + soundVal,
                    120, 75 + i * 18 + 1 + 1 +2,
                    Graphics.HCENTER | Graphics.TOP);
            }

            // For the selected row the same image is drawn 15 px higher under the same clip, so
            // its second 15 px band shows as the selected background. The label is then drawn
            // again on top of it.
            if (i == GameState.selectedIndex)
            {
                g.setClip(75, 75 + i * 18,
                    240, 15);
                g.drawImage(GameState.highlightImage, 120,
                    75 + i * 18 - 15, Graphics.HCENTER | Graphics.TOP);
                if (i!=1)
                {
                    if (i==Menu.itemCount - 1 && !GameState.extraEnabled)
                        GameScreen.menuFont.drawString(g, Labels.texts[41 + i+1],
                            120, 75 + i * 18 + 1 + 1 +2,
                            Graphics.HCENTER | Graphics.TOP);
                    else
                        GameScreen.menuFont.drawString(g, Labels.texts[41 + i],
                            120, 75 + i * 18 + 1 + 1 +2,
                            Graphics.HCENTER | Graphics.TOP);
                }
                else
                {
                    String soundValSel = GameState.soundEnabled ? Labels.texts[15]
                                                                : Labels.texts[16];
                    GameScreen.menuFont.drawString(g,
                        Labels.texts[41 + i] + " " + soundValSel,
                        120, 75 + i * 18 + 1 + 1 +2,
                        Graphics.HCENTER | Graphics.TOP);
                }
            }

            // Selection brackets
            g.drawRect(79, 75 + GameState.selectedIndex * 18 - 1,
                    83, 16);
            g.drawRect(78, 73 + GameState.selectedIndex * 18,
                    85, 18);
            // The brackets and side bars always follow selectedIndex, not i. For selectedIndex 2
            // the inner box starts at y 110 and the two 78 px bars sit at y 118, to the left of x
            // 78 and from x 161.
            g.fillRect(0, 74 + GameState.selectedIndex * 18 + 7 + 1,
                    78, 2);
            g.fillRect(161, 74 + GameState.selectedIndex * 18 + 7 + 1,
                    78, 2);
        }
    }

    public static final void drawDialog(Graphics g)
    {
        g.setColor(0x448AC9);
        // A 140 by 70 box. The fill below is inset by 2 px on each side, which leaves a 2 px
        // border.
        g.fillRect(50, 74, 140, 70);

        g.setColor(0x3852);
        g.fillRect(52, 76, 136,
                66);

        GameScreen.largeFont.drawString(g, Labels.texts[49],
            120, 79,
            Graphics.HCENTER | Graphics.TOP);

        g.setColor(0xFFFF00);
        // The yellow bar sits at y 98 for choice 0 and at y 118 for choice 1, so it lies 2 px
        // above the text of label 50 (y 100) or label 51 (y 120).
        g.fillRect(95, 98 + 20 * GameState.dialogChoice, 50, 15);

        GameScreen.largeFont.drawString(g, Labels.texts[50],
            120, 100,
            Graphics.HCENTER | Graphics.TOP);
        GameScreen.largeFont.drawString(g, Labels.texts[51],
                120, 120,
                Graphics.HCENTER | Graphics.TOP);

        g.setColor(0x000000);
        // Clears the bottom 15 px strip so the soft key labels are drawn on black.
        g.fillRect(0, 285, 240, 15);
        drawSoftKey(g, 0, Labels.texts[4]);
        drawSoftKey(g, 1, Labels.texts[5]);
    }

    public static final void drawHud(Graphics g)
    {
        // Resets the clip to the full area, so a clip left over from earlier drawing cannot cut
        // off the HUD.
        g.setClip(0, 0, 240, 300);
        GameScreen.lockedFont.drawString(g, Labels.texts[3],
            17, 236,
            Graphics.LEFT | Graphics.TOP);
        GameScreen.lockedFont.drawString(g, Labels.texts[7],
            17, 251,
            Graphics.LEFT | Graphics.TOP);

        GameScreen.lockedFont.drawString(g, Labels.texts[8],
            150, 235,
            Graphics.LEFT | Graphics.TOP);
        GameScreen.lockedFont.drawString(g, Labels.texts[9],
            155, 251,
            Graphics.LEFT | Graphics.TOP);

        // Language 3 shows stars + 1 as a number; the others draw stars + 1 bars, 12 px apart.
        if (GameState.language == 3)
        {
            GameScreen.smallFont.drawString(g, "" +
                    (GameState.stars + 1), 72,
                236, Graphics.LEFT | Graphics.TOP);
        }
        else
        {
            g.setColor(0xffa700);
            // The loop runs stars + 1 times. For stars = 2 it draws bars at x 55, 67 and 79.
            for (int i = 0; i<=GameState.stars; i++)
            {
                g.fillRect(55 + i * 12, 238, 8, 4);
            }
        }

        g.setColor(0xffa700);
        // The bar grows as timeLeft falls: at 800 its width is 0, at 400 it is 31 (31.5
        // truncated), and at 0 it is the full 63 px.
        g.fillRect(3 * 6, 266,
                (800 - GameState.timeLeft) * 63 / 800, 5);

        GameScreen.smallFont.drawString(g, GameState.lives + "", 215,
            263, Graphics.RIGHT | Graphics.TOP);

        // Integer division truncates the result. For example, cleared = 23112 gives 2311200 /
        // 46225 = 49, shown as "49%".
        GameScreen.smallFont.drawString(g, GameState.cleared * 100 / 46225 + "%",
            196, 235,
            Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draw a soft key label at the bottom left or right.
     * @param g graphics context
     * @param key 0 for left soft key, 1 for right
     * @param label text label to show
     */
    public static final void drawSoftKey(Graphics g, int key, String label)
    {
        // Any key value other than 0 falls through to the right label. Both labels are
        // bottom-anchored at y 302, which is 2 px below the 300 px height used elsewhere.
        if (key == 0)
        {
            // Left soft key label
            GameScreen.menuFont.drawString(g, label, 2,
                    302,
                    Graphics.LEFT | Graphics.BOTTOM);
            return;
        }
        // Right soft key label
        GameScreen.menuFont.drawString(g, label,
                238,
                302,
                Graphics.RIGHT | Graphics.BOTTOM);
    }

    public static final void drawBottomImage(Graphics g)
    {
        // Subtracting the image height from 300 with a TOP anchor puts the logo's bottom edge at y
        // 300, centred at x 120.
        g.drawImage(GameState.logoImage, 120,
                300 - GameState.logoImage.getHeight(),
                Graphics.HCENTER | Graphics.TOP);
    }
}
