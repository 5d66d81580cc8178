/*
 * A state machine for the whole game kept in static fields: setState enters a numbered state,
 * zeroes the frame count and loads, once, the images that state draws, update advances the current
 * state by a frame, and handleKey routes each key to that state's menu or play logic. Play runs on
 * a 43 x 43 byte board whose outer ring starts as land: the ball leaves a trail across the sea,
 * and reaching land again turns the trail and every sea region without an actor into land. An
 * actor touching the trail, or the clock running out, costs a life. The drawing methods read the
 * same board and score fields.
 */
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's state and rules: one update() a frame (100 ms), handleKey() for each key press
 * (0 left, 1 up, 2 right, 3 down, 4 fire, 8 left soft key, 9 right soft key).
 */
public final class GameState
{
    /**
     * Pixels per board cell; cleared counts converted cells in square pixels, 25 a cell.
     */
    public static final int ZOOM_FACTOR = 5;

    /** The board is SIZE x SIZE cells of ZOOM_FACTOR px, drawn at (10, 4). */
    static final int SIZE = 43;
    /**
     * REACHED only marks sea during a capture and is turned back to SEA before capture returns.
     */
    static final byte SEA = 0, LAND = 1, TRAIL = 2, REACHED = 3;
    /**
     * Cell (x, y) is at y * SIZE + x.
     */
    static final byte[] board = new byte[SIZE * SIZE];
    /**
     * Indexed by direction in the order of the arrow key codes (0 left, 1 up, 2 right, 3 down), so
     * (d + 2) % 4 is the opposite of d.
     */
    private static final int[] DX = {-1, 0, 1, 0};
    private static final int[] DY = {0, -1, 0, 1};
    /**
     * Only picks the actors' start cells and directions in startLevel.
     */
    private static final Random random = new Random();

    /**
     * setState zeroes frameCounter, so it counts the frames spent in the current state unless play
     * resets it for a new phase.
     */
    public static int state, subState, frameCounter, phase, loadStep, language;
    public static boolean soundEnabled = true;
    public static boolean extraEnabled;

    /**
     * selectedLevel and levelIndex run from 0 to 9; levelsUnlocked is saved with the scores and
     * caps the level menu.
     */
    public static int selectedIndex, selectedLevel, levelsUnlocked, levelIndex;
    /**
     * scrollPos moves within 0..menuSize in help and about; dialogChoice 0 is the choice that
     * confirms.
     */
    public static int dialogChoice, scrollPos, menuSize;
    /** The menu that opened help or about, where Back returns. */
    static int backState;

    /**
     * Play's phases, checked in this order each frame: intro, end dialog (with an image when the
     * level is won), then the blinking of a caught ball.
     */
    public static boolean showingIntro, introFinished, showingDialog, dialogWithImage, altDialogText;
    public static boolean moving, ballStill, hidden;
    static boolean caught;

    /** Actors: packed cell x << 16 | y, then packed direction dx << 16 | dy; entry 0 is the big one. */
    public static int[] positions = new int[2];
    /**
     * activeCount actors come right after the big one; actorCount includes the big one and the
     * rest, so positions holds 2 * actorCount ints.
     */
    public static int activeCount, actorCount;
    /** The ball, packed as positions; landPos is the land cell it last stood on. */
    public static int[] ballPositions = new int[1];
    /**
     * Where restartLife puts the ball back.
     */
    static int landPos;
    /** The direction the ball goes (0..3), -1 when it stands; stepped once it moved for a press. */
    static int direction = -1;
    /**
     * Lets a single press move the ball one land cell even when the key is no longer held.
     */
    static boolean stepped;

    /**
     * timeLeft counts play frames, 800 at each life's start; cleared is land gained in square
     * pixels.
     */
    public static int stars, lives, timeLeft, cleared, score;

    public static Image frontImage, playerImage, door2Image, player2Image, enemyImage, doorImage;
    public static Image bgImage, ball, dialogImage, frameImage, highlightImage, logoImage;
    public static Image promptImage, smallLogo, splashTop, splashMid, splashBottom, splashCenter;
    public static Image sprite, tileImage;

    public static final String saveRecord = "linesave";
    public static SaveData saveData = new SaveData();

    /**
     * Keeps an image once loaded, so a state entered again loads nothing.
     */
    private static Image image(Image loaded, String name)
    {
        return loaded != null ? loaded : GameScreen.loadImage(name);
    }

    /**
     * Enters state n at frame 0 and loads the images it draws that are not loaded yet.
     */
    public static final void setState(int n)
    {
        state = n;
        frameCounter = 0;
        // Each confirmation dialog opens on its confirming choice.
        dialogChoice = 0;
        switch (n)
        {
            case 21:
                logoImage = image(logoImage, "logo.png");
                break;
            case 22:
                tileImage = image(tileImage, "tile.png");
                break;
            case 16:
                ball = image(ball, "ball.png");
                break;
            case 23:
                promptImage = image(promptImage, "prompt.png");
                break;
            case 10:
                splashTop = image(splashTop, "splash_top.png");
                splashMid = image(splashMid, "splash_mid.png");
                splashBottom = image(splashBottom, "splash_bottom.png");
                splashCenter = image(splashCenter, "splash_center.png");
                break;
            case 3:
                highlightImage = image(highlightImage, "highlight.png");
                // Help, about, the hall of fame and the pause menu are all reached through here.
                smallLogo = image(smallLogo, "small_logo.png");
                // The menu sound plays on each entry to the main menu.
                Sound.playSound(0);
                break;
            case 2:
                bgImage = image(bgImage, "bg.png");
                sprite = image(sprite, "sprite.png");
                dialogImage = image(dialogImage, "dialog.png");
                // fall through: play draws the frame too
            case 6:
            case 9:
            case 13:
                frameImage = image(frameImage, "frame.png");
                break;
        }
    }

    public static final void update()
    {
        frameCounter++;
        switch (state)
        {
            case 21:
                // The logo shows for 20 frames; in credits mode it goes on to the exit prompt
                // instead of the language menu.
                if (frameCounter > 20)
                    setState(GameScreen.creditsMode ? 23 : 22);
                break;
            case 16:
                // Each frame of this state passes its frame number to Screens as loadStep and
                // calls both setup methods, moving on after 20 frames.
                loadStep = frameCounter;
                Screens.loadImages();
                Screens.initObjects();
                if (frameCounter > 20)
                    setState(23);
                break;
            case 10:
                // The splash ends by itself after 40 frames, or sooner on any key.
                if (frameCounter > 40)
                    setState(3);
                break;
            case 5:
                // startLevel ends in setState(2), so this runs once a level.
                startLevel();
                break;
            case 2:
                play();
                break;
            case 9:
                if (subState == 0)
                {
                    // Moves up to 20 a frame from the time left to the score: 45 left scores 20,
                    // 20 and 5 over three frames, then subState 1 waits for a key.
                    int step = Math.min(timeLeft, 20);
                    timeLeft -= step;
                    score += step;
                    if (timeLeft == 0)
                        subState = 1;
                }
                break;
            case 4:
                // Game over shows for 30 frames before the score is filed.
                if (frameCounter > 30)
                    endGame();
                break;
        }
    }

    /** Up and down move a selection from first to last, round the ends. */
    private static int move(int selected, int key, int first, int last)
    {
        // Wraps round: with first 0 and last 5, up from 0 gives 5 and down from 5 gives 0; other
        // keys leave the selection as it is.
        if (key == 1)
            return selected > first ? selected - 1 : last;
        if (key == 3)
            return selected < last ? selected + 1 : first;
        return selected;
    }

    public static final void handleKey(int key)
    {
        // Fire acts as the left soft key everywhere but in play.
        if (key == 4 && state != 2)
            key = 8;
        switch (state)
        {
            case 22:
                // Language rows are 1..6, so language is 0..5, the index into Labels.items.
                Menu.selected = move(Menu.selected, key, 1, 6);
                if (key == 8)
                {
                    language = Menu.selected - 1;
                    // The last main menu row opens the site only when the JAD names an info URL.
                    extraEnabled = infoUrl() != null;
                    setState(16);
                }
                break;
            case 23:
                // Only the soft keys answer this prompt.
                if (key != 8 && key != 9)
                    break;
                if (!GameScreen.creditsMode)
                {
                    // Outside credits mode the left soft key starts with sound on, the right with
                    // sound off.
                    soundEnabled = key == 8;
                    setState(10);
                    break;
                }
                if (key == 8)
                    openSite();
                // In credits mode either soft key ends the MIDlet, the left one after opening the
                // site.
                lineMidlet.running = false;
                lineMidlet.game.stopped = true;
                break;
            case 10:
                // Any key skips the splash.
                setState(3);
                break;
            case 3:
                // The soft keys pass through move unchanged; right goes to the exit confirmation.
                selectedIndex = move(selectedIndex, key, 0, Menu.itemCount - 1);
                if (key == 9)
                    setState(19);
                else if (key == 8)
                    chooseMainRow();
                break;
            case 6:
                // Only levels up to the highest unlocked, and at most index 9, can be chosen.
                selectedLevel = move(selectedLevel, key, 0, Math.min(levelsUnlocked, 9));
                if (key == 9)
                {
                    setState(3);
                }
                else if (key == 8)
                {
                    // A new game: three lives and no score, from the chosen level on.
                    lives = 3;
                    score = 0;
                    levelIndex = selectedLevel;
                    setState(5);
                }
                break;
            case 2:
                // During the intro a key only marks it finished, and play still keeps it for 35
                // frames; while a dialog shows, keys do nothing.
                if (showingIntro)
                    introFinished = true;
                else if (showingDialog)
                    break;
                else if (key == 9)
                {
                    setState(17);
                    Menu.selected = 1;
                }
                else if (key >= 0 && key < 4 && !(atSea() && key == (direction + 2) % 4))
                {
                    // At sea the ball can't turn straight back over its trail: moving right (2),
                    // left (0) equals (2 + 2) % 4 and is ignored. Clearing stepped lets the next
                    // frame move it at least once.
                    direction = key;
                    stepped = false;
                }
                break;
            case 17:
                Menu.selected = move(Menu.selected, key, 1, 4);
                // Pause rows: 1 resume, 2 sound, 3 help, 4 quit after confirmation (18); the right
                // soft key resumes too.
                if (key == 9 || key == 8 && Menu.selected == 1)
                    setState(2);
                else if (key == 8 && Menu.selected == 2)
                    toggleSound();
                else if (key == 8 && Menu.selected == 3)
                    openText(11);
                else if (key == 8)
                    setState(18);
                break;
            case 18:
            case 19:
            case 20:
                // The three confirmations: 18 quits the game, 19 exits, 20 resets the scores;
                // declining returns to the pause menu, main menu or hall of fame in that order.
                dialogChoice = move(dialogChoice, key, 0, 1);
                if (key == 8 && dialogChoice == 0)
                    confirm();
                else if (key == 8 || key == 9)
                    setState(state == 18 ? 17 : state == 19 ? 3 : 14);
                break;
            case 11:
            case 12:
                // Back returns to the menu that opened the text, kept in backState.
                if (key == 1 && scrollPos > 0)
                    scrollPos--;
                else if (key == 3 && scrollPos < menuSize)
                    scrollPos++;
                else if (key == 9)
                    setState(backState);
                break;
            case 14:
                // Hall of fame: left asks to reset the scores, right returns to the main menu.
                if (key == 8)
                    setState(20);
                else if (key == 9)
                    setState(3);
                break;
            case 9:
                // After the tally a key starts the next level, or after level index 9 the ending.
                if (subState == 1)
                {
                    if (levelIndex == 9)
                    {
                        setState(13);
                    }
                    else
                    {
                        levelIndex++;
                        setState(5);
                    }
                }
                break;
            case 13:
                // Any key on the ending files the score.
                endGame();
                break;
        }
    }

    private static void chooseMainRow()
    {
        // Rows: 0 play, 1 sound, 2 hall of fame, 3 help, 4 about; the last opens the site or,
        // without an info URL, asks to exit.
        switch (selectedIndex)
        {
            case 0:
                // The level menu opens on the highest level that can be chosen.
                selectedLevel = Math.min(levelsUnlocked, 9);
                setState(6);
                break;
            case 1:
                toggleSound();
                break;
            case 2:
                setState(14);
                break;
            case 3:
                openText(11);
                break;
            case 4:
                openText(12);
                break;
            default:
                if (extraEnabled)
                    openSite();
                else
                    setState(19);
        }
    }

    private static void confirm()
    {
        if (state == 18)
        {
            // Quitting a game leaves for the main menu without filing its score.
            setState(3);
        }
        else if (state == 19)
        {
            // Exiting passes through the logo again in credits mode, whose prompt then ends the
            // MIDlet.
            GameScreen.creditsMode = true;
            setState(21);
        }
        else
        {
            // All six entries are zeroed, the unplaced last score too, then saved.
            for (int i = 0; i < Scores.scores.length; i++)
                Scores.scores[i] = 0;
            saveData.save();
            setState(14);
        }
    }

    private static void toggleSound()
    {
        // stopSound(-1) is called only when sound goes from on to off.
        if (soundEnabled)
            Sound.stopSound(-1);
        soundEnabled = !soundEnabled;
    }

    /** Opens help (11) or about (12) at the top, scrollable over what the text area can't show. */
    private static void openText(int n)
    {
        // backState must be read before setState changes state.
        backState = state;
        setState(n);
        scrollPos = 0;
        String text = n == 12 ? Labels.texts[13] + " " + lineMidlet.appVersion : Labels.texts[14];
        // menuSize is the overflow in 12 px steps, rounded up: 20 lines of 13 px make 260, 58 over
        // 202, and (58 + 11) / 12 gives 5 steps; text that fits gives 0.
        BitmapFont font = GameScreen.menuFont;
        // The text area is 202 px tall and a scroll step moves the text 12 px.
        menuSize = Math.max(0, (font.wrap(text, 235).length * font.height - 202 + 11) / 12);
    }

    private static String infoUrl()
    {
        // extraEnabled is set from whether this property exists.
        return lineMidlet.instance.getAppProperty("MIDlet-Info-URL");
    }

    private static void openSite()
    {
        try
        {
            // A failed request is printed and the game goes on.
            lineMidlet.instance.platformRequest(infoUrl());
        }
        catch (ConnectionNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /** The game's score goes into the hall of fame, which is saved and shown. */
    private static void endGame()
    {
        // Scores.add places the score before the save writes the top five.
        Scores.add(score);
        saveData.save();
        setState(14);
    }

    // ========================================================================
    //  Play
    // ========================================================================

    private static void startLevel()
    {
        // The border ring starts as land and the rest as sea.
        for (int i = 0; i < board.length; i++)
        {
            int x = i % SIZE, y = i / SIZE;
            board[i] = x == 0 || y == 0 || x == SIZE - 1 || y == SIZE - 1 ? LAND : SEA;
        }
        cleared = 0;
        timeLeft = 800;
        // The ball starts in the middle of the bottom row, on land, which is also its first return
        // point: (21, 42) packs to 21 << 16 | 42.
        ballPositions[0] = landPos = (SIZE / 2) << 16 | (SIZE - 1);
        direction = -1;
        // Six settings a level: actor counts at 0 and 2, the speeds of those two groups at 1 and
        // 3, and at 4 the big actor's speed, which also gives stars.
        int base = levelIndex * 6;
        activeCount = Screens.levelSettings[base];
        actorCount = 1 + activeCount + Screens.levelSettings[base + 2];
        stars = Screens.levelSettings[base + 4] - 1;
        positions = new int[2 * actorCount];
        for (int i = 0; i < actorCount; i++)
        {
            // Start cells run from 2 to SIZE - 3 - size, keeping each block off the land ring: the
            // big one (5 cells) gets x in 2..35, so it covers at most cell 39.
            int room = SIZE - 4 - actorSize(i);
            positions[2 * i] = (2 + random.nextInt(room)) << 16 | (2 + random.nextInt(room));
            // Each component is +1 or -1; dy is masked to 16 bits so a -1 does not overwrite dx in
            // the high half, and moveActors reads it back signed.
            positions[2 * i + 1] = (random.nextInt(2) * 2 - 1) << 16 | (random.nextInt(2) * 2 - 1) & 0xffff;
        }
        // Flags left from the last life or level are cleared before play begins.
        showingIntro = true;
        introFinished = false;
        showingDialog = false;
        caught = false;
        hidden = false;
        ballStill = true;
        setState(2);
    }

    /** Actors take the cells their sprite covers: 24 px for the big one, 12 px for the others. */
    private static int actorSize(int i)
    {
        // At ZOOM_FACTOR 5 a 5-cell block is 25 px and a 3-cell block 15 px.
        return i == 0 ? 5 : 3;
    }

    /**
     * An actor steps every 5 - speed frames: speed 4 moves every frame, speed 1 every fourth.
     */
    private static int speed(int i)
    {
        return Screens.levelSettings[levelIndex * 6 + (i == 0 ? 4 : i <= activeCount ? 1 : 3)];
    }

    private static int cell(int packed)
    {
        // x is the high half, y the low: (21, 42) gives 42 * 43 + 21 = 1827.
        return (packed & 0xffff) * SIZE + (packed >> 16);
    }

    private static boolean atSea()
    {
        // TRAIL counts as sea here too: the ball is off land.
        return board[cell(ballPositions[0])] != LAND;
    }

    /** LAND when the block of s x s cells at x, y covers land, TRAIL when it covers trail, else SEA. */
    private static int block(int x, int y, int s)
    {
        // LAND returns at once, so it outranks TRAIL.
        int found = SEA;
        for (int i = x; i < x + s; i++)
        {
            for (int j = y; j < y + s; j++)
            {
                if (board[j * SIZE + i] == LAND)
                    return LAND;
                if (board[j * SIZE + i] == TRAIL)
                    found = TRAIL;
            }
        }
        return found;
    }

    private static void play()
    {
        if (showingIntro)
        {
            // Both a key and 35 frames are needed before play starts.
            if (introFinished && frameCounter > 35)
                showingIntro = false;
            return;
        }
        if (showingDialog)
        {
            // A won level shows its dialog for 45 frames, then the time left is tallied.
            if (dialogWithImage && frameCounter > 45)
            {
                setState(9);
                subState = 0;
            }
            else if (!dialogWithImage && frameCounter > 35)
            {
                showingDialog = false;
                // loseLife already lowered lives, so 0 here means the last life is gone.
                if (lives == 0)
                {
                    setState(4);
                    Sound.playSound(3);
                }
                else
                {
                    restartLife();
                }
            }
            return;
        }
        if (caught)
        {
            // The caught ball blinks for a second, then the dialog tells why.
            hidden = (frameCounter & 1) == 1;
            if (frameCounter > 10)
            {
                caught = false;
                hidden = false;
                showingDialog = true;
                dialogWithImage = false;
                frameCounter = 0;
                Sound.playSound(2);
            }
            return;
        }
        // The ball moves first; a capture inside it can win the level, and the return below then
        // keeps the actors still that frame.
        ballStill = !moveBall();
        if (showingDialog)
            return;
        // The big actor moves for 30 frames of every 50 and rests for 20.
        moving = frameCounter % 50 < 30;
        // A touch of the trail is checked before the clock, so at most one life goes in a frame.
        if (moveActors())
            loseLife(false);
        else if (--timeLeft == 0)
            loseLife(true);
    }

    /**
     * Moves the ball a cell: on land while its direction is held (once for any press), at sea
     * always. Returns whether it moved.
     */
    private static boolean moveBall()
    {
        boolean atSea = atSea();
        // On land, after the first step, the ball stops when the held key is not its direction; at
        // sea it keeps going whatever is held.
        if (direction < 0 || !atSea && stepped && GameScreen.pressedKey != direction)
        {
            direction = -1;
            return false;
        }
        stepped = true;
        int x = (ballPositions[0] >> 16) + DX[direction];
        int y = (ballPositions[0] & 0xffff) + DY[direction];
        // A step off the board stops the ball where it is.
        if (x < 0 || y < 0 || x >= SIZE || y >= SIZE)
        {
            direction = -1;
            return false;
        }
        ballPositions[0] = x << 16 | y;
        int c = y * SIZE + x;
        // Any cell that is not land becomes trail, including trail the ball crosses again.
        if (board[c] != LAND)
        {
            board[c] = TRAIL;
        }
        else if (atSea)
        {
            // Coming ashore from sea closes the trail.
            capture();
            direction = -1;
        }
        else
        {
            // A step from land onto land makes the new return point.
            landPos = ballPositions[0];
        }
        return true;
    }

    /**
     * The trail and every sea region that holds no actor become land; at 75% of the board the
     * level is done.
     */
    static void capture()
    {
        // Each sea cell is marked once and pushes four neighbours, so the pushes of all fills stay
        // under 4 * board.length.
        int[] stack = new int[4 * board.length];
        for (int i = 0; i < actorCount; i++)
        {
            int top = 0;
            // A fill starts at the actor's top-left cell and spreads only through SEA; an actor
            // whose cell is trail or land fills nothing.
            stack[top++] = cell(positions[2 * i]);
            while (top > 0)
            {
                int c = stack[--top];
                if (board[c] != SEA)
                    continue;
                board[c] = REACHED;
                // Sea never lies on the outer ring, so the neighbours are on the board.
                stack[top++] = c - 1;
                stack[top++] = c + 1;
                stack[top++] = c - SIZE;
                stack[top++] = c + SIZE;
            }
        }
        // Seas an actor reached stay sea; trail and every unreached sea turn to land, each adding
        // 25.
        for (int c = 0; c < board.length; c++)
        {
            if (board[c] == REACHED)
            {
                board[c] = SEA;
            }
            else if (board[c] != LAND)
            {
                board[c] = LAND;
                cleared += ZOOM_FACTOR * ZOOM_FACTOR;
            }
        }
        // 46225 is 43 * 43 * 25, the whole board in square pixels: 1387 cells (34675) give 75
        // after integer division, 1386 cells give 74.
        if (cleared * 100 / 46225 >= 75)
        {
            // Winning unlocks the next level index and saves it at once.
            levelsUnlocked = Math.max(levelsUnlocked, levelIndex + 1);
            saveData.save();
            showingDialog = true;
            dialogWithImage = true;
            frameCounter = 0;
            Sound.playSound(1);
        }
    }

    /**
     * Actors bounce diagonally off land at their speeds, the big one only while moving. Returns
     * whether one touches the trail.
     */
    private static boolean moveActors()
    {
        boolean touched = false;
        for (int i = 0; i < actorCount; i++)
        {
            int x = positions[2 * i] >> 16, y = positions[2 * i] & 0xffff;
            int s = actorSize(i);
            // The big actor moves only while moving is set; each actor steps on frames divisible
            // by 5 - speed.
            if ((i > 0 || moving) && frameCounter % (5 - speed(i)) == 0)
            {
                // The short cast restores the sign of dy kept in the low 16 bits.
                int dx = positions[2 * i + 1] >> 16, dy = (short) positions[2 * i + 1];
                // Each axis that would run into land reverses; the step is taken only when the
                // block at the new diagonal spot holds no land, otherwise the actor keeps its cell
                // this frame.
                if (block(x + dx, y, s) == LAND)
                    dx = -dx;
                if (block(x, y + dy, s) == LAND)
                    dy = -dy;
                if (block(x + dx, y + dy, s) != LAND)
                {
                    x += dx;
                    y += dy;
                }
                positions[2 * i] = x << 16 | y;
                positions[2 * i + 1] = dx << 16 | dy & 0xffff;
            }
            // Checked for every actor each frame, whether it moved or not.
            touched |= block(x, y, s) == TRAIL;
        }
        return touched;
    }

    private static void loseLife(boolean timeUp)
    {
        // The blink starts, and the life is taken now, before the dialog.
        caught = true;
        // True when the clock ran out, false when an actor touched the trail.
        altDialogText = timeUp;
        ballStill = false;
        lives--;
        frameCounter = 0;
    }

    /** The ball goes back to land without its trail, and the time starts again. */
    private static void restartLife()
    {
        // Only trail turns back to sea; land already gained stays.
        for (int c = 0; c < board.length; c++)
        {
            if (board[c] == TRAIL)
                board[c] = SEA;
        }
        ballPositions[0] = landPos;
        direction = -1;
        timeLeft = 800;
        ballStill = true;
    }

    // ========================================================================
    //  Drawing
    // ========================================================================

    public static final void drawStateScreen(Graphics g)
    {
        // The main menu draws itself; every other state here gets a black screen and the score
        // panel.
        if (state == 3)
        {
            Screens.drawMenu(g);
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, 240, 300);
        drawPanel(g, false);
    }

    /**
     * The level and score after a level (levelDone), or game over and the score.
     */
    public static final void drawPanel(Graphics g, boolean levelDone)
    {
        // Centred on x = 120, the middle of the 240 px screen.
        g.drawImage(smallLogo, 120, 3, Graphics.TOP | Graphics.HCENTER);
        GameScreen.titleFont.drawText(g, levelDone ? Labels.texts[39] + "  " + (levelIndex + 1)
                : Labels.texts[6], 120, 110, Graphics.TOP | Graphics.HCENTER);
        GameScreen.menuFont.drawText(g, Labels.texts[12] + " " + score, 120, 140,
                Graphics.TOP | Graphics.HCENTER);
    }

    /** Land shows frontImage, a clip for each run of land in a row. */
    public static final void drawBoard(Graphics g)
    {
        // Each horizontal run of land is one clip, so a row that is all land costs one drawImage:
        // row 0 clips 215 x 5 px at (10, 4).
        for (int y = 0; y < SIZE; y++)
        {
            int x = 0;
            while (x < SIZE)
            {
                int start = x;
                while (x < SIZE && board[y * SIZE + x] == LAND)
                    x++;
                if (x > start)
                {
                    g.setClip(10 + start * ZOOM_FACTOR, 4 + y * ZOOM_FACTOR,
                            (x - start) * ZOOM_FACTOR, ZOOM_FACTOR);
                    // frontImage is drawn at the board origin each time, so only the part under
                    // the clip shows.
                    g.drawImage(frontImage, 10, 4, Graphics.TOP | Graphics.LEFT);
                }
                else
                {
                    // Skips a cell that is not land.
                    x++;
                }
            }
        }
        // Restores the full 240 x 300 clip for what is drawn next.
        g.setClip(0, 0, 240, 300);
    }

    /** The trail, over the board. */
    public static final void drawOverlay(Graphics g)
    {
        // Trail is filled in yellow, one ZOOM_FACTOR square per cell at the board's (10, 4)
        // offset.
        g.setColor(0xffe400);
        for (int c = 0; c < board.length; c++)
        {
            if (board[c] == TRAIL)
                g.fillRect(10 + c % SIZE * ZOOM_FACTOR, 4 + c / SIZE * ZOOM_FACTOR,
                        ZOOM_FACTOR, ZOOM_FACTOR);
        }
    }

    /** The big actor's moving picture, centred on x, y. */
    public static final void drawPlayer(Graphics g, int x, int y)
    {
        g.drawImage(playerImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
