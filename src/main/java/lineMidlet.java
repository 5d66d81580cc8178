/*
 * Runs the game on its own thread, which calls GameScreen.runLoop over and over for a 240 by 300
 * area. destroyApp clears the shared running flag to end the loop, and the thread then calls
 * notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class lineMidlet extends MIDlet implements Runnable
{
    private Thread gameThread;

    public static Display display;
    public static lineMidlet instance;
    public static GameScreen game;
    public static String appVersion = "0.0.0";
    public static volatile boolean running = false;

    public final void startApp()
    {
        // The null check keeps a second startApp, such as a resume after a pause, from creating
        // another GameScreen or thread.
        if (game == null)
        {
            try
            {
                game = new GameScreen();
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
            instance = this;
            appVersion = getAppProperty("MIDlet-Version");
            display = Display.getDisplay(this);
            gameThread = new Thread(this);
            running = true;
            gameThread.start();
        }
    }

    public final void destroyApp(boolean unconditional)
    {
        running = false;
        // Setting game.stopped as well lets the runLoop call in progress end, so the run loop can
        // see that running is false.
        game.stopped = true;
    }

    public final void pauseApp()
    {}

    public final void run()
    {
        // running is volatile, so a change made by destroyApp on another thread is seen here.
        while (running)
        {
            game.runLoop(display, 240, 300);
        }
        notifyDestroyed();
    }
}
