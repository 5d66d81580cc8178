/*
 * Holds the interface strings: the language names and their Select words as fixed tables, and
 * texts, loaded per language from a resource file with one label a line and indexed by line
 * number.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public final class Labels
{
    /** The languages of the language menu, in the order of GameState.language. */
    public static final String[] items =
    {
        "English", "Deutsch", "Fran\u00e7ais", "Italiano", "Espa\u00f1ol", "Portugu\u00eas"
    };

    /** The word for "Select" in each language of items. */
    public static final String[] hints =
    {
        "Select", "W\u00e4hlen", "Choisir", "Scegli", "Elegir", "Escolher"
    };

    public static String[] texts;

    /**
     * Reads /res/lang<language>.txt, UTF-8, one label a line.
     */
    public static final void loadLabels(int language)
    {
        try
        {
            // Language 2 reads /res/lang2.txt.
            InputStream is = Labels.class.getResourceAsStream("/res/lang" + language + ".txt");
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            Vector lines = new Vector();
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1)
            {
                // Carriage returns are dropped, so CRLF files work; text after the last newline is
                // not kept, so every label needs its line ending.
                if (c == '\n')
                {
                    lines.addElement(line.toString());
                    line.setLength(0);
                }
                else if (c != '\r')
                {
                    line.append((char) c);
                }
            }
            reader.close();
            texts = new String[lines.size()];
            lines.copyInto(texts);
        }
        catch (IOException e)
        {
            // On failure texts keeps its previous value.
            e.printStackTrace();
        }
    }
}
