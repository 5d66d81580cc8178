import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The saved progress: the five best scores and GameState.levelsUnlocked, as ints in record 1.
 */
public final class SaveData
{
    private RecordStore store;

    /** Screens hands over the display and the game here; the save needs neither of them. */
    public final void attach(Display display, GameScreen game)
    {
    }

    public final void open(String name) throws RecordStoreException
    {
        store = RecordStore.openRecordStore(name, true);
        if (store.getNumRecords() == 0)
            return;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        try
        {
            for (int i = 0; i < 5; i++)
                Scores.scores[i] = in.readInt();
            GameState.levelsUnlocked = in.readInt();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void save()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            for (int i = 0; i < 5; i++)
                out.writeInt(Scores.scores[i]);
            out.writeInt(GameState.levelsUnlocked);
            byte[] data = bytes.toByteArray();
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
        }
        catch (Exception e)
        {
            // An IOException, a RecordStoreException, or a store that open never reached: the
            // game goes on unsaved.
            e.printStackTrace();
        }
    }
}
