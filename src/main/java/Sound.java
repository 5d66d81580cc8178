/*
 * Plays the game's MIDI tracks by index through MIDP media Players. Each slot of players matches
 * the same slot in trackPaths, and loadPlayer must fill a slot before playSound can start it.
 * While GameState.soundEnabled is false, no player is created, started or stopped.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class Sound
{
    public static final String[] trackPaths =
    {
        "/res/title.mid",
        "/res/levelclear.mid",
        "/res/fr.mid",
        "/res/gameover.mid"
    };

    /**
     * Only the first trackPaths.length entries are ever read, since every method rejects indexes
     * from trackPaths.length upward. A count of 1 plays a track once.
     */
    public static final int[] loopCounts = {1, 1, 1, 1, 1, 1, 1};

    public static final Player[] players = new Player[trackPaths.length];

    public static final void loadPlayer(int index)
    {
        if (!GameState.soundEnabled) return;
        if (index < 0 || index >= trackPaths.length) return;
        try
        {
            // The path starts with "/", so it is resolved from the root of the application's
            // resources.
            InputStream is = trackPaths.getClass().getResourceAsStream(trackPaths[index]);
            players[index] = Manager.createPlayer(is, "audio/midi");
            players[index].setLoopCount(loopCounts[index]);
        }
        catch (MediaException me)
        {
            // On a failure the slot stays null, and playSound then returns without playing that
            // index.
            me.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static final void playSound(int index)
    {
        if (!GameState.soundEnabled) return;
        System.out.println("playSound: " + index);
        try
        {
            if (index < 0 || index >= Sound.trackPaths.length) return;
            Player p = players[index];
            if (p == null) return;

            // Only start the track when no other track is playing
            boolean isrunning = false;
            // A request made while any track is in the STARTED state is dropped, not queued.
            for (int i = 0; i < Sound.trackPaths.length; i++)
            {
                if (players[i] != null && players[i].getState() == Player.STARTED)
                    isrunning = true;
            }
            if (!isrunning)
                p.start();
        }
        catch (MediaException me)
        {}
    }

    public static final void stopSound(int index)
    {
        System.out.println("stopSound: " + index);
        if (!GameState.soundEnabled) return;
        try
        {
            if (index >= trackPaths.length) return;
            // A negative index stops every loaded player, and an index past the end does nothing.
            if (index < 0)
            {
                for (int i = 0; i < trackPaths.length; i++)
                {
                    if (players[i] != null)
                        players[i].stop();
                }
            }
            else
            {
                Player p = players[index];
                if (p != null)
                    p.stop();
            }
        }
        catch (MediaException me)
        {}
    }
}
