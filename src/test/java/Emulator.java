import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * MicroEmulator without a window as the tests' host: its device, memory record stores and the
 * JAD's properties, with the game's MIDlet and canvas made as lineMidlet.startApp makes them.
 */
final class Emulator extends Common
{
    /** The last URL the game asked the platform to open. */
    static String requested;

    private Emulator()
    {
        super(new Context());
    }

    static synchronized void start() throws IOException
    {
        if (lineMidlet.instance != null)
            return;
        Emulator emulator = new Emulator();
        emulator.initParams(new ArrayList(Arrays.asList("--rms", "memory")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        emulator.jad.read(new FileInputStream("line.jad"));
        lineMidlet.instance = new lineMidlet();
        lineMidlet.appVersion = lineMidlet.instance.getAppProperty("MIDlet-Version");
        lineMidlet.display = Display.getDisplay(lineMidlet.instance);
        lineMidlet.game = new GameScreen();
    }

    /** Runs the game from its start, English and sound off, to the main menu. */
    static void toMainMenu() throws IOException
    {
        start();
        lineMidlet.game.initGame();
        frames(21);
        press(LEFT_SOFT);
        frames(21);
        press(RIGHT_SOFT);
        frames(41);
    }

    /** Chooses main menu row i from the top, with fire. */
    static void mainRow(int i)
    {
        GameState.setState(3);
        GameState.selectedIndex = 0;
        for (int k = 0; k < i; k++)
            press(key(Canvas.DOWN));
        press(key(Canvas.FIRE));
    }

    /** Starts a new game at level 1 from the main menu; it opens with the level's intro. */
    static void startLevelOne()
    {
        mainRow(0);
        GameState.selectedLevel = 0;
        press(LEFT_SOFT);
        frames(1);
    }

    static final int LEFT_SOFT = -21, RIGHT_SOFT = -22;

    /** A key code for a game action such as Canvas.UP, as the device sends it. */
    static int key(int gameAction)
    {
        return lineMidlet.game.getKeyCode(gameAction);
    }

    static void press(int keyCode)
    {
        lineMidlet.game.keyPressed(keyCode);
        lineMidlet.game.keyReleased(keyCode);
    }

    static void frames(int n)
    {
        for (int i = 0; i < n; i++)
            GameState.update();
    }

    public boolean platformRequest(String url)
    {
        requested = url;
        return false;
    }

    private static final class Context implements EmulatorContext
    {
        private final DisplayComponent component = new NoUiDisplayComponent();
        private final InputMethod input = new J2SEInputMethod();
        private final DeviceDisplay display = new J2SEDeviceDisplay(this);
        private final FontManager fonts = new J2SEFontManager();

        public DisplayComponent getDisplayComponent()
        {
            return component;
        }

        public InputMethod getDeviceInputMethod()
        {
            return input;
        }

        public DeviceDisplay getDeviceDisplay()
        {
            return display;
        }

        public FontManager getDeviceFontManager()
        {
            return fonts;
        }

        public InputStream getResourceAsStream(String name)
        {
            return Emulator.class.getResourceAsStream(name);
        }

        public boolean platformRequest(String url)
        {
            return false;
        }
    }
}
