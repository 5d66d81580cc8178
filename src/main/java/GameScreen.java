/*
 * Draws every screen of the game on a fixed 240 by 300 area and runs the frame loop that advances
 * it. runLoop calls initGame, makes the canvas current, then repeatedly calls update, which steps
 * GameState, repaints and waits for paint to finish, then sleeps out the rest of the interval set
 * by setFrameDelay. paint picks what to draw from GameState.state and reads positions, flags and
 * frame counts held in GameState, plus the static fonts, Labels texts, Menu.selected and Scores
 * tables. Key events become small codes kept in the static pressedKey, which goes to
 * GameState.handleKey and is also read by the scroll arrows.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas
{

	/**
	 * Shared key code: 0 left, 1 up, 2 right, 3 down, 4 select, 8 and 9 the soft keys, and -1 once
	 * the key is released.
	 */
	public static int pressedKey = 0;
	
	public final void keyReleased(int key) {
		// Resetting to -1 means the arrow highlights in drawUpButton and drawDownButton only show
		// while a key is held.
		pressedKey = -1;
	}

	public static BitmapFont largeFont, smallFont, menuFont, selectedFont, itemFont, lockedFont, creditsFont, titleFont;
	
	/**
	 * Maps the key in two passes and then always calls GameState.handleKey. If neither switch
	 * matches, pressedKey keeps its earlier value, which is -1 after a release.
	 */
	public final void keyPressed(int key) {
		
		switch (key)
		{
			case Canvas.KEY_NUM8:
				pressedKey = 3;
				break;
			case Canvas.KEY_NUM6:
				pressedKey = 2;
				break;
			case Canvas.KEY_NUM4:
				pressedKey = 0;
				break;
			case Canvas.KEY_NUM2:	
				pressedKey = 1;
				break;	
			case Canvas.KEY_NUM5:
				pressedKey = 4;
				break;		
			case -21: // left soft key
				pressedKey = 8;
				break;			
			case -22: // right soft key
				pressedKey = 9;
				break;							
		}
		
		// The game action pass runs second, so for keys the device reports as UP, DOWN, LEFT,
		// RIGHT or FIRE it decides the code over the digit pass. Both passes give the same codes,
		// so digit 2 and UP both yield 1.
		switch (getGameAction(key))
		{
			case Canvas.UP:
				pressedKey = 1;
				break;
			case Canvas.DOWN:
				pressedKey = 3;
				break;
			case Canvas.LEFT:
				pressedKey = 0;
				break;
			case Canvas.RIGHT:	
				pressedKey = 2;			
				break;
			case Canvas.FIRE:
				pressedKey = 4;
				break;
		}		
		
		GameState.handleKey(pressedKey);
	}

	/**
	 * Must run before the loop starts: it sets full screen, fixes the frame rate and opens one
	 * player per track. A delay of 10000 gives a frameInterval of 1000000 / 10000 = 100 ms.
	 */
	public final void initGame()
	{		
		setFullScreenMode(true);
		setFrameDelay(10000);
		GameState.frameCounter = 0;
		 
		for (int i = 0; i < Sound.trackPaths.length; i++) {
			Sound.loadPlayer(i);
		}

		// State 21 is drawn by paint as the logo screen, so the game opens on it.
		GameState.phase = 2;
		GameState.setState(21);
	}
	
	/**
	 * Draws a down-pointing triangle near the bottom centre: rows i = 0..5 have half-width i at y
	 * = 297 - i, so the tip is at 297. A shadow copy goes first, then a copy 2 px higher that
	 * turns white while the down code 3 is held.
	 */
	private static void drawDownButton(Graphics g)
	{
		g.setColor(12594477);

		for (int i = 0; i < 6; i++)
		{
			g.drawLine(120 - i, 297 - i, 120 + i, 297 - i);
		}
		
		if (pressedKey == 3) {
			g.setColor(0xffffff);
		} else {
			g.setColor(0xffe400);
		}
			
		for (int i = 0; i < 6; i++)
		{
			g.drawLine(120 - i, 295 - i, 120 + i, 295 - i);
		}
	}

	/**
	 * Same idea pointing up, with its tip at y 282. Only rows 4 and 5 of the shadow are drawn (y
	 * 288 and 289), so just its lower edge shows below the main shape, which turns white while
	 * code 1 is held.
	 */
	private static void drawUpButton(Graphics g)
	{
		g.setColor(12594477);

		for (int i = 4; i < 6; i++)
		{
			g.drawLine(120 - i, 284 + i, 120 + i, 284 + i);
		}
		
		if (pressedKey == 1) {
			g.setColor(0xffffff);
		} else {
			g.setColor(0xffe400);
		}

		for (int i = 0; i < 6; i++)
		{
			g.drawLine(120 - i, 282 + i, 120 + i, 282 + i);
		}
	}
	
	static
    {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Only menuFont is built here. It is ready when the class loads, so the menu screens can
        // use it without any setup call.
        menuFont = new BitmapFont(3);
    }
	public static boolean creditsMode = false;

	/**
	 * Draws the screen for the current GameState.state. Board coordinates in positions and
	 * ballPositions pack x in the high 16 bits and y in the low 16 bits. For example, 0x00050003
	 * is drawn at 10 + 5 * ZOOM_FACTOR, 4 + 3 * ZOOM_FACTOR, since the board starts at (10, 4).
	 */
	public final void paint(Graphics g)
	{
		switch (GameState.state)
		{
			
			case 1: {
				
				g.setColor(0);			
				g.fillRect(0, 0, 1000, 1000);			
				// A new font is made on every paint in this state.
				BitmapFont testFont = new BitmapFont(0);
				
				testFont.drawText(g, "GAMESTATE_TEST", 10, 10, Graphics.LEFT | Graphics.TOP);
				return;
			}

			case 2:
			
				g.setColor(0);
				g.fillRect(0, 0, 240, 300);
				g.setColor(16777215);
				g.drawImage(GameState.bgImage, 10, 4, Graphics.TOP | Graphics.LEFT);		
				if (!GameState.showingIntro && !GameState.showingDialog)
				{
					Screens.drawSoftKey(g, 1, Labels.texts[54]);
					
					// The big actor is 24 px square. The clip limits the sprite sheet to one cell,
					// and moving the sheet left selects the cell: 72 px when moving, else 72 + 24
					// * (frameCounter % 4), so it cycles through sheet x 72, 96, 120 and 144 while
					// standing.
					g.setClip(10 + ((GameState.positions[0] >> 16) & 0xffff) * GameState.ZOOM_FACTOR, 4 + (GameState.positions[0] & 0xffff) * GameState.ZOOM_FACTOR, 24, 24);
					g.drawImage(GameState.sprite, 10 + ((GameState.positions[0] >> 16) & 0xffff) * GameState.ZOOM_FACTOR - 72 - 24 * (GameState.moving ? 0 : (GameState.frameCounter % 4)), 4 + (GameState.positions[0] & 0xffff) * GameState.ZOOM_FACTOR, Graphics.TOP | Graphics.LEFT);

					g.setClip(0, 0, 240, 300);	
					
					// When moving, drawPlayer also runs, centred on the cell (+12), but only on
					// even frames, so that extra drawing blinks.
					if (GameState.moving)
					{
						if ((GameState.frameCounter & 1) == 0) 
						{
							GameState.drawPlayer(g, (((GameState.positions[0] >> 16) & 0xffff) * GameState.ZOOM_FACTOR) + 10 + 12, (GameState.positions[0] & 0xffff) * GameState.ZOOM_FACTOR + 4 + 12);
						}
					}
					
					try
					{
						// Entries sit at every second index from 2 up to 2*actorCount; index 0 is
						// the big actor and odd indices are not read here.
						for (int i = 2; i < 2 * GameState.actorCount; i += 2)
						{
							g.setClip(10 + ((GameState.positions[i] >> 16) & 0xffff) * GameState.ZOOM_FACTOR, 4 + (GameState.positions[i] & 0xffff) * GameState.ZOOM_FACTOR, 12, 12);
							
							// Small actors use 12 px cells: the column cycles with frameCounter %
							// 3, and the row is 0 for actors with i / 2 <= activeCount and row 1
							// (12 px up) for the rest. If any step throws, the loop stops and
							// painting carries on with the clip reset below.
							g.drawImage(GameState.sprite, 10 + ((GameState.positions[i] >> 16) & 0xffff) * GameState.ZOOM_FACTOR - (12 * (GameState.frameCounter % 3)), 4 + (GameState.positions[i] & 0xffff) * GameState.ZOOM_FACTOR - (12 * (i / 2 <= GameState.activeCount ? 0 : 1)), Graphics.TOP | Graphics.LEFT);
						}
					}
					catch (Exception e) {}
					
					// The clip still covers the last actor cell, so it must be reset or the
					// drawing that follows would be cut down to that cell.
					g.setClip(0, 0, 240, 300);	
				}
							
				Screens.drawBottomImage(g);								
								
				if (!GameState.showingIntro && !GameState.showingDialog)
				{
					GameState.drawBoard(g);				
					
					if (GameState.ballStill)
					{
						// The ball image is 14 px per frame. It is clipped to one frame whose left
						// edge is 6 px left of the cell x and whose top is raised by half the
						// image height, plus one. A still ball always shows frame 0.
						g.setClip(10 + ((GameState.ballPositions[0] >> 16) & 0xffff) * GameState.ZOOM_FACTOR + 1 - 7, 4 + (GameState.ballPositions[0] & 0xffff) * GameState.ZOOM_FACTOR - (GameState.ball.getHeight() / 2) + 1, 14, 14);
						
						g.drawImage(GameState.ball, 10 + ((GameState.ballPositions[0] >> 16) & 0xffff) * GameState.ZOOM_FACTOR + 1 - 7, 4 + (GameState.ballPositions[0] & 0xffff) * GameState.ZOOM_FACTOR - (GameState.ball.getHeight() / 2) + 1, Graphics.TOP | Graphics.LEFT);
					}
					else 
						if (!GameState.hidden)
						{
							g.setClip(10 + ((GameState.ballPositions[0] >> 16) & 0xffff) * GameState.ZOOM_FACTOR + 1 - 7, 4 + (GameState.ballPositions[0] & 0xffff) * GameState.ZOOM_FACTOR - (GameState.ball.getHeight() / 2) + 1 + 2, 14, 14);
							
							// While it rolls, the ball sits 2 px lower and animates over three 14
							// px frames.
							g.drawImage(GameState.ball, 10 + ((GameState.ballPositions[0] >> 16) & 0xffff) * GameState.ZOOM_FACTOR + 1 - 7 - 14 * (GameState.frameCounter % 3), 4 + (GameState.ballPositions[0] & 0xffff) * GameState.ZOOM_FACTOR - (GameState.ball.getHeight() / 2) + 1 + 2, Graphics.TOP | Graphics.LEFT);
						}
					
					g.setClip(0, 0, 240, 300);	
			
					// The clip is reset just before this, so the overlay can draw anywhere on
					// screen.
					GameState.drawOverlay(g);
				}
					
				Screens.drawHud(g);

				// The level intro is drawn over the board just painted. Frame, bottom image and
				// HUD are redrawn on top, so only the intro shows. The title adds the 1-based
				// level number, so levelIndex 0 reads as level 1.
				if (GameState.showingIntro && !GameState.introFinished)
				{
					g.setClip(0, 0, 240, 300);
					g.drawImage(GameState.frameImage, 14, 8, Graphics.TOP | Graphics.LEFT);
				
					Screens.drawBottomImage(g);
				
					Screens.drawHud(g);
					
					titleFont.drawText(g, Labels.texts[39] + "  " + (GameState.levelIndex + 1), 42, 29, Graphics.TOP | Graphics.LEFT);
						
					for (int i = 0; i < 3; i++) {					
						// levelSettings holds six entries per level; entries 0 and 2 give the number of
						// each extra icon, shown only when above zero. The first icon always shows
						// with "X 1".
						if (i == 0 || (i == 1 && Screens.levelSettings[GameState.levelIndex * 6] > 0) || (i == 2 && Screens.levelSettings[GameState.levelIndex * 6 + 2] > 0)) {
							
							// Icon 0 is a 24 px cell at x 23 taken from sheet x 120. Icons 1 and 2
							// are 12 px cells at x 70 and 117 and y 59, using sheet rows 0 and 1.
							g.setClip(23 + (i * 47), 52 + (i > 0 ? 7 : 0), (i == 0 ? 24 : 12), (i == 0 ? 24: 12));						
							g.drawImage(GameState.sprite, 23 + (i * 47) - (i == 0 ? 120 : 0), 52 + (i > 0 ? 7 : 0) - ((i == 2 ? 12 : 0)), Graphics.TOP | Graphics.LEFT);
							
							g.setClip(0, 0, 240, 300);						
							
							if (i > 0) {
								// The count sits 18 px right of the icon: for i = 1 that is x 88,
								// y 61.
								menuFont.drawText(g, "X " + Screens.levelSettings[GameState.levelIndex * 6 + (i == 1 ? 0 : 2)], 23 + (i * 47) - (i == 0 ? 120 : 0) + 12 + 6, 52 + (i > 0 ? 7 : 0) + 2, Graphics.LEFT | Graphics.TOP);
							} else if (i == 0) {
								menuFont.drawText(g, "X 1", 51, 61, Graphics.LEFT | Graphics.TOP);
							}							
						}
					}
					
					g.setClip(0, 0, 240, 300);
					
					// The level description comes from texts[17 + levelIndex] and is drawn with a
					// width argument of 205.
					menuFont.drawText(g, Labels.texts[17 + GameState.levelIndex], 17, 86, 205, Graphics.LEFT | Graphics.TOP);
				}
				else if (GameState.showingIntro && GameState.introFinished)
				{
					
					g.setClip(0, 0, 240, 300);
					
					g.drawImage(GameState.frameImage, 14, 8, Graphics.TOP | Graphics.LEFT);
						
					Screens.drawBottomImage(g);
				
					Screens.drawHud(g);
		
					// Once the intro is finished, the same title, icons and description stay up
					// only through frame 30. After that only the frame, bottom image and HUD
					// remain.
					if (GameState.frameCounter <= 30) {
				
						titleFont.drawText(g, Labels.texts[39] + "  " + (GameState.levelIndex + 1), 42, 29, Graphics.TOP | Graphics.LEFT);
						
						for (int i = 0; i < 3; i++) {			
							if (i == 0 || (i == 1 && Screens.levelSettings[GameState.levelIndex * 6] > 0) || (i == 2 && Screens.levelSettings[GameState.levelIndex * 6 + 2] > 0)) {
								
								g.setClip(23 + (i * 47), 52 + (i > 0 ? 7 : 0), (i == 0 ? 24 : 12), (i == 0 ? 24: 12));						
								g.drawImage(GameState.sprite, 23 + (i * 47) - (i == 0 ? 120 : 0), 52 + (i > 0 ? 7 : 0) - ((i == 2 ? 12 : 0)), Graphics.TOP | Graphics.LEFT);
								
								g.setClip(0, 0, 240, 300);						
								
								if (i > 0) {
									menuFont.drawText(g, "X " + Screens.levelSettings[GameState.levelIndex * 6 + (i == 1 ? 0 : 2)], 23 + (i * 47) - (i == 0 ? 120 : 0) + 12 + 6, 52 + (i > 0 ? 7 : 0) + 2, Graphics.LEFT | Graphics.TOP);
								} else {
									menuFont.drawText(g, "X 1", 51, 61, Graphics.LEFT | Graphics.TOP);
								}							
							}
						}
						
						g.setClip(0, 0, 240, 300);
						
						menuFont.drawText(g, Labels.texts[17 + GameState.levelIndex], 17, 86, 205, Graphics.LEFT | Graphics.TOP);
					}
				}

				if (GameState.showingDialog)
				{
					// Timeline by frameCounter: the title shows through 15. From 16 to 40 a dialog
					// with an image covers it with dialogImage. Without an image, the title shows
					// again from 16 to 30, and nothing more is added after 30.
					if (GameState.frameCounter <= 15) {
						if (GameState.dialogWithImage) {
							titleFont.drawText(g, Labels.texts[62], 120, 78, Graphics.TOP | Graphics.HCENTER);
						} else {
							titleFont.drawText(g, GameState.altDialogText ? Labels.texts[63] : Labels.texts[1], 120, 78, Graphics.TOP | Graphics.HCENTER);
						}
					}
					if (GameState.frameCounter > 15 && GameState.frameCounter <= 40 && GameState.dialogWithImage) {
						g.drawImage(GameState.dialogImage, 14, 8, Graphics.TOP | Graphics.LEFT);
						Screens.drawBottomImage(g);
						Screens.drawHud(g);
					}
					if (GameState.frameCounter > 15 && GameState.frameCounter <= 30 && !GameState.dialogWithImage) {
						titleFont.drawText(g, GameState.altDialogText ? Labels.texts[63] : Labels.texts[1], 120, 78, Graphics.TOP | Graphics.HCENTER);
						g.setClip(0, 0, 240, 300);
					}
					if (GameState.frameCounter > 30 && !GameState.dialogWithImage) {
						return;
					}
				}

				break;

			case 3:
				GameState.drawStateScreen(g);
				return;

			case 4:
				// This screen is drawn only through frame 30. After that, paint draws nothing for
				// this state.
				if (GameState.frameCounter <= 30) {
					GameState.drawStateScreen(g);
					return;
				}
				break;

			case 5:
				g.setColor(0);
				g.fillRect(0, 0, 240, 300);
				g.setColor(0xffffff);
				// Uses the device system font instead of a BitmapFont.
				g.drawString(Labels.texts[2], 120, 150, Graphics.TOP | Graphics.HCENTER);
				return;

			case 6: {
				g.setColor(0);
				g.fillRect(0, 0, 240, 300);
				g.setColor(0xffffff);
				g.drawImage(GameState.frameImage, 14, 8, Graphics.TOP | Graphics.LEFT);
				Screens.drawBottomImage(g);
				Screens.drawHud(g);
				Screens.drawSoftKey(g, 0, Labels.texts[4]);
				Screens.drawSoftKey(g, 1, Labels.texts[5]);
				titleFont.drawText(g, Labels.texts[61], 120, 15, Graphics.TOP | Graphics.HCENTER);
				g.setClip(0, 0, 240, 300);

				// unlocked levels show their names, the next one a "?", the rest are locked
				for (int i = 0; i < 10; i++) {
					// For example, with levelsUnlocked at 3, rows 0 to 2 show names from texts[27
					// + i], row 3 shows "?" and can be highlighted, and rows 4 to 9 use
					// lockedFont.
					if (i < GameState.levelsUnlocked) {
						if (i == GameState.selectedLevel) {
							drawMenuItem(g, selectedFont, i, Labels.texts[27 + i]);
						} else {
							drawMenuItem(g, itemFont, i, Labels.texts[27 + i]);
						}
					} else if (i == GameState.levelsUnlocked) {
						if (i == GameState.selectedLevel) {
							drawMenuItem(g, selectedFont, i, "?");
						} else {
							drawMenuItem(g, itemFont, i, "?");
						}
					} else {
						drawMenuItem(g, lockedFont, i, "?");
					}
				}
				break;
			}

			case 9:
				// Sub-state 0 only blanks a 21 by 9 box at (190, 262) before redrawing the frame.
				// Sub-state 1 clears the screen and draws the panel. Any other sub-state draws
				// nothing.
				if (GameState.subState == 0) {
					g.setColor(0);
					g.fillRect(190, 262, 21, 9);
					g.drawImage(GameState.frameImage, 14, 8, Graphics.TOP | Graphics.LEFT);
					Screens.drawBottomImage(g);
					Screens.drawHud(g);
					return;
				}
				if (GameState.subState == 1) {
					g.setClip(0, 0, 240, 300);
					g.setColor(0);
					g.fillRect(0, 0, 240, 300);
					GameState.drawPanel(g, true);
					return;
				}
				break;

			case 11:
			case 12:

				// A 900 px tall clip lets the long text run below the screen. Each scroll step
				// lifts it one 12 px line: scrollPos 3 starts it at y 77 - 36 = 41.
				g.setClip(0, 0, 240, 900);
				g.setColor(0);
				g.fillRect(0, 0, 240, 300);
				g.setColor(12362);
				g.fillRect(0, 76, 240, 202);
				if (GameState.state == 12) {
					menuFont.drawText(g, Labels.texts[13] + " " + lineMidlet.appVersion, 5, 77 - GameState.scrollPos * 12, 235, Graphics.TOP | Graphics.LEFT);
				} else {
					menuFont.drawText(g, Labels.texts[14], 5, 77 - GameState.scrollPos * 12, 235, Graphics.TOP | Graphics.LEFT);
				}
				g.setClip(0, 0, 240, 300);

				// Text that scrolled above y 75 or below y 278 is painted over by the black bands
				// below. Only the strip between the two lines stays visible, and the logo is then
				// clipped to the top band.
				g.setColor(3757154);
				g.drawLine(0, 75, 240, 75);
				g.drawLine(0, 278, 240, 278);
				g.setColor(0);
				g.fillRect(0, 0, 240, 75);
				g.fillRect(0, 279, 240, 300);
				g.setClip(0, 0, 240, 74);

				g.drawImage(GameState.smallLogo, 120, 3, Graphics.TOP | Graphics.HCENTER);

				g.setClip(0, 0, 240, 300);

				Screens.drawSoftKey(g, 1, Labels.texts[5]);

				// The up arrow shows only when scrolled down, and the down arrow only while
				// scrollPos is below menuSize.
				if (GameState.scrollPos > 0) {
					drawUpButton(g);
				}

				if (GameState.scrollPos < GameState.menuSize)
				{
					drawDownButton(g);
				}
				
				break;
				
			case 10:
				g.setColor(0);
				g.fillRect(0, 0, 240, 300);

				// Until frame 20 the splash shows its three stacked images. After that it shows
				// one centred image.
				if (GameState.frameCounter < 20) {
					g.drawImage(GameState.splashTop, 120, 10, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(GameState.splashMid, 120, 110, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(GameState.splashBottom, 120, 174, Graphics.TOP | Graphics.HCENTER);
				} else {
					g.drawImage(GameState.splashCenter, 120, 150, Graphics.VCENTER | Graphics.HCENTER);
				}

				break;
				
			case 18:
				Screens.drawDialog(g);
				break;

			case 17:
				
				g.setColor(0);
				g.fillRect(0, 0, 240, 300);
				g.setColor(0xffffff);

				Screens.drawSoftKey(g, 1, Labels.texts[5]);
				Screens.drawSoftKey(g, 0, Labels.texts[4]);

				g.drawImage(GameState.smallLogo, 120, 3, Graphics.TOP | Graphics.HCENTER);
				
				// tileImage holds two 15 px bands. Each of the 4 rows is clipped to 15 px and
				// shows the top band. The selected row is drawn again 15 px higher, so it shows
				// the lower band.
				for (int i = 0; i < 4; i++) {
					g.setClip(75, 75 + i * 18, 240, 15);
					g.drawImage(GameState.tileImage, 120, 75 + i * 18, Graphics.TOP | Graphics.HCENTER);
				}
				
				// Menu.selected is 1-based: selected 1 puts the highlight on the row at y 75.
				g.setClip(75, 75 + (Menu.selected - 1) * 18, 240, 15);
				g.drawImage(GameState.tileImage, 120, 75 + (Menu.selected - 1) * 18 - 15, Graphics.TOP | Graphics.HCENTER);
				
				g.setClip(0, 0, 240, 300);

				g.setColor(0xffe400);

				g.drawRect(79, 75 + (Menu.selected - 1) * 18 - 1, 83, 16);				
				g.drawRect(78, 75 - 2 + (Menu.selected - 1) * 18, 85, 18);
				// The side bars run from the screen edges to the frame at y 74 + row * 18 + 8,
				// roughly the middle of the row.
				g.fillRect(0, 74 + (Menu.selected - 1) * 18 + 7 + 1,  78, 2);
				g.fillRect(161, 74 + (Menu.selected- 1) * 18 + 7 + 1,  78, 2);
								
				menuFont.drawText(g, Labels.texts[55], 120, 75 + 3, Graphics.TOP | Graphics.HCENTER);
				// The sound entry adds texts[15] when sound is on and texts[16] when it is off.
				menuFont.drawText(g, Labels.texts[42] + " " + Labels.texts[15 + (GameState.soundEnabled ? 0 : 1)], 120, 75 + 3 + 18, Graphics.TOP | Graphics.HCENTER);
				menuFont.drawText(g, Labels.texts[44], 120, 75 + 3 + 18 * 2, Graphics.TOP | Graphics.HCENTER);
				menuFont.drawText(g, Labels.texts[64], 120, 75 + 3 + 18 * 3, Graphics.TOP | Graphics.HCENTER);
				break;

			case 19:
				Screens.drawDialog(g);
				break;		

			case 13: {
				
				g.drawImage(GameState.frameImage, 14, 8, Graphics.TOP | Graphics.LEFT);
				
				Screens.drawBottomImage(g);
				
				Screens.drawHud(g);
				
				g.setColor(0xffffff);				

				menuFont.drawText(g, Labels.texts[10], 120, 58, Graphics.TOP | Graphics.HCENTER);
				
				menuFont.drawText(g, Labels.texts[11], 120, 83, 216, Graphics.TOP | Graphics.HCENTER);
			}
			break;
			
			// HALL OF FAME
			case 14: {
				
				g.setClip(0, 0, 240, 300);
				g.setColor(0);
				g.fillRect(0, 0, 240, 300);
				g.drawImage(GameState.smallLogo, 120, 3, Graphics.TOP | Graphics.HCENTER);
				
				g.setColor(12362);
				g.fillRect(0, 68, 240, 120);
				
				menuFont.drawText(g, Labels.texts[0], 120, 71 + 2, Graphics.TOP | Graphics.HCENTER);
				
				g.setColor(0xffffff);
				
				g.drawLine(0, 68, 240, 68);				
				g.drawLine(0, 188, 240, 188);
								
				// Five rows 17 px apart, from y 90 to 158: the rank 1 to 5 at x 43 and the score
				// at x 85.
				for (int i = 0; i < 5; i++) {
					menuFont.drawText(g, (i + 1) + "",  43, 90 + i * 17, Graphics.TOP | Graphics.LEFT);
					menuFont.drawText(g, Scores.scores[i] + "",  85, 90 + i * 17, Graphics.TOP | Graphics.LEFT);
				}				
				
				// The line below the table shows the score stored at index Scores.rank.
				menuFont.drawText(g, Labels.texts[12] + " " + Scores.scores[Scores.rank], 120, 171 + 4, Graphics.TOP | Graphics.HCENTER);		

				Screens.drawSoftKey(g, 1, Labels.texts[5]);
				Screens.drawSoftKey(g, 0, Labels.texts[48]);
			}
			break;

			// progress bar with the ball moving along it
			case 16: {
				
				g.setColor(0);			
				
				g.fillRect(0, 0, 240, 300);			
				
				g.setColor(0xffe400);			
				// The bar grows 12 px per frame as (frameCounter - 1) * 240 / 20, so frame 11
				// gives 120 px and frame 17 gives 192. From frame 18 on it jumps to the full 240.
				g.fillRect(0, 150, GameState.frameCounter > 17 ? 240 : (GameState.frameCounter - 1) * 240 / 20, 2);
				// The ball's first 14 px frame is centred on the bar's right end, 7 px either
				// side.
				g.setClip((GameState.frameCounter > 17 ? 240 : (GameState.frameCounter - 1) * 240 / 20) - 7, 143, 14, 14);
				g.drawImage(GameState.ball, (GameState.frameCounter > 17 ? 240 : (GameState.frameCounter - 1) * 240 / 20) - 7, 143, Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, 240, 300);				
			
			}
			break;
			
			case 20:
				Screens.drawDialog(g);
				break;				
		
			case 21:
				
				g.setColor(0xffffff);
				
				g.fillRect(0, 0, 240, 300);						
				
				g.drawImage(GameState.logoImage, 120, 150, Graphics.VCENTER | Graphics.HCENTER);
				
				// creditsMode adds two text lines at the top and bottom of the logo screen.
				if (creditsMode) {
					g.setColor(0);
					creditsFont.drawText(g, "(c)2006 Sample Studio", 120, 10, Graphics.TOP | Graphics.HCENTER);
					creditsFont.drawText(g, "www.samplestudio.example", 120, 285, Graphics.TOP | Graphics.HCENTER);
				}
				
				break;

			case 22:
				
				g.setColor(0);
				g.fillRect(0, 0, 240, 300);
				g.setColor(0xffffff);								
				
				// The left soft key shows the hint for the selected item, using the same 1-based
				// Menu.selected as the row highlight.
				Screens.drawSoftKey(g, 0, Labels.hints[Menu.selected - 1]);
				
				for (int i = 0; i < 6; i++) {
					g.setClip(75, 75 + i * 18, 240, 15);
					g.drawImage(GameState.tileImage, 120, 75 + i * 18, Graphics.TOP | Graphics.HCENTER);
				}
				
				g.setClip(75, 75 + (Menu.selected - 1) * 18, 240, 15);
				g.drawImage(GameState.tileImage, 120, 75 + (Menu.selected - 1) * 18 - 15, Graphics.TOP | Graphics.HCENTER);
				
				g.setClip(0, 0, 240, 300);

				g.setColor(0xffe400);

				g.drawRect(79, 75 + (Menu.selected - 1) * 18 - 1, 83, 16);				
				g.drawRect(78, 75 - 2 + (Menu.selected - 1) * 18, 85, 18);
				g.fillRect(0, 74 + (Menu.selected - 1) * 18 + 7 + 1,  78, 2);
				g.fillRect(161, 74 + (Menu.selected- 1) * 18 + 7 + 1,  78, 2);
				
				for (int i = 0; i < 6; i++) {
					menuFont.drawText(g, Labels.items[i], 120, 75 + 18 * i + 2 + 2, Graphics.TOP | Graphics.HCENTER);
				}
				
				break;

			case 23:

				g.setColor(0);
				g.fillRect(0, 0, 240, 300);

				// creditsMode picks other soft key labels and leaves out the two header texts.
				if (!creditsMode) {
					Screens.drawSoftKey(g, 0, Labels.texts[50]);
					Screens.drawSoftKey(g, 1, Labels.texts[51]);
					smallFont.drawText(g, Labels.texts[49], 120, 5, Graphics.TOP | Graphics.HCENTER);
					smallFont.drawText(g, Labels.texts[59], 120, 15, 220, Graphics.TOP | Graphics.HCENTER);
				} else {
					Screens.drawSoftKey(g, 0, Labels.texts[46]);
					Screens.drawSoftKey(g, 1, Labels.texts[60].toLowerCase());
				}

				g.drawImage(GameState.promptImage, 120, 162, Graphics.VCENTER | Graphics.HCENTER);
				return;
				
		}
	}

	/**
	 * Last value given to setFrameDelay. runLoop calls update only while it is 0 or more.
	 */
	public int frameDelay;
	/**
	 * Target length of one frame in milliseconds, read by runLoop: 10 when updates are paused, 0
	 * for no waiting.
	 */
	public int frameInterval;

	/**
	 * Checked at the top of each runLoop pass. It is volatile, so a write from another thread is
	 * seen by the loop.
	 */
	public volatile boolean stopped;

	/**
	 * serviceRepaints waits until paint has run, so each game step is drawn before runLoop
	 * measures the frame time.
	 */
	public final void update(long offs)
	{
		GameState.update();
		repaint();		
		serviceRepaints();
	}

	public final void hideNotify() {
		// Leaving the screen during actual play, outside the intro and dialog, moves to the state
		// 17 menu with its first row selected. Sound is stopped in every case.
		if (GameState.state == 2 && !GameState.showingIntro && !GameState.showingDialog) {
			System.out.println("we are playing the game");
			GameState.state = 17;
			Menu.selected = 1;
		}		
		Sound.stopSound(-1);
	}

	public final void showNotify()
	{
		repaint();		
		// MicroEmulator calls showNotify before the canvas is current, when serviceRepaints
		// would fail on its event thread.
		if (isShown())
			serviceRepaints();
	}
	
	/**
	 * Row i is drawn 12 px below the previous row, starting at y 34. The number is right-aligned
	 * at x 38 and the text starts at x 63.
	 */
	public static final void drawMenuItem(Graphics g, BitmapFont f, int i, String s)
	{
		f.drawText(g, "" + (i + 1), 38, 34 + i * 12, Graphics.RIGHT | Graphics.TOP);
		f.drawText(g, ".", 41, 44 + i * 12, Graphics.TOP | Graphics.BOTTOM);
		f.drawText(g, s, 63, 34 + i * 12, Graphics.LEFT | Graphics.TOP);
	}

	public final void setFrameDelay(int delay)
	{
		frameDelay = delay;
		// The interval is 1000000 / delay. For example, a delay of 10000 gives 100 ms and 20000
		// gives 50 ms. A negative delay pauses updates, but the loop still waits 10 ms per pass.
		// Zero lets the loop run without waiting.
		frameInterval = delay < 0 ? 10 : // updates paused
				delay != 0 ? 1000000 / delay :
						0; // unlimited
	}

	public static final Image loadImage(String name) 
	{
		// Bare names are looked up under /res, so "ball.png" becomes "/res/ball.png". An empty
		// name throws from charAt before any load is tried.
		if (name.charAt(0) != '/')
		{
			name = "/res/" + name;			
		}
		
		Image img = null;
		try 
		{
			img = Image.createImage(name);
		}
		catch (Exception e) 
		{
		}
		// Stays null if the image could not be created, so callers get null rather than an
		// exception.
		return img;
	}

	public static final void sleep(int millis)
	{
		try
		{
			// An interrupt is ignored, so the wait can end early without notice.
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
		}
	}

	/**
	 * Runs on the calling thread until stopped is set. The width and height arguments are not
	 * read.
	 */
	public final void runLoop(Display display, int width, int height) {

		initGame();
		display.setCurrent(this);

		long startFrameTime = System.currentTimeMillis();
		while (!stopped)
		{
			if (frameDelay >= 0)
			{
				update(startFrameTime);
			}

			long endFrameTime = System.currentTimeMillis();
			
			// The time left is the interval minus the time since the planned frame start, clamped
			// to 0..frameInterval. With 100 ms and a 30 ms frame it waits 70 ms. With a 130 ms
			// frame it waits 0.
			int millis = frameInterval - (int) (endFrameTime - startFrameTime); 
												  
			if (millis < 0) {
				millis = 0;
			} else if (millis > frameInterval) {
				millis = frameInterval;
			}
	
			// preserve the passed + surplus time by adding it _after_ the
			// current frame (theoretically we should always have the same
			// sleep time in every frame ... that's why we call this an
			// "interval")
	
			startFrameTime = endFrameTime + millis;
			// The wait is split into 50 ms naps plus the remainder: 70 ms becomes 50 then 20. The
			// stopped flag is checked only after the whole wait.
			while(millis > 50) {
				sleep(50);
				millis -= 50;
			}
			sleep(millis);
		}
	}

}
