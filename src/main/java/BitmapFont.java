import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text in one of six styles: 0 large, 1 selected, 2 locked, 3 small, 4 credits, 5 title. The glyph
 * art is missing, so each style draws with the MIDP system font in a colour of its own.
 */
public final class BitmapFont
{
    private static final int[] colors = {0xff4020, 0xffe400, 0x909090, 0xffffff, 0x000000, 0xffa700};

    private final Font font;
    private final int color;
    public final int height;

    public BitmapFont(int style)
    {
        font = Font.getFont(Font.FACE_SYSTEM, style == 5 ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        color = colors[style];
        height = font.getHeight();
    }

    /**
     * Places the anchor itself, so any mix of flags is accepted; BOTTOM wins over TOP.
     */
    public final void drawString(Graphics g, String s, int x, int y, int anchor)
    {
        if ((anchor & Graphics.HCENTER) != 0)
            x -= font.stringWidth(s) / 2;
        else if ((anchor & Graphics.RIGHT) != 0)
            x -= font.stringWidth(s);
        if ((anchor & Graphics.BOTTOM) != 0)
            y -= height;
        // The caller's colour and font stay as they were, as with drawn glyphs.
        int oldColor = g.getColor();
        Font oldFont = g.getFont();
        g.setColor(color);
        g.setFont(font);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(oldColor);
        g.setFont(oldFont);
    }

    public final void drawText(Graphics g, String s, int x, int y, int anchor)
    {
        drawString(g, s, x, y, anchor);
    }

    /**
     * Word-wraps s within width, one line a font height.
     */
    public final void drawText(Graphics g, String s, int x, int y, int width, int anchor)
    {
        String[] lines = wrap(s, width);
        for (int i = 0; i < lines.length; i++)
        {
            drawString(g, lines[i], x, y + i * height, anchor);
        }
    }

    public final String[] wrap(String s, int width)
    {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start < s.length())
        {
            int end = s.indexOf(' ', start);
            if (end < 0)
                end = s.length();
            String word = s.substring(start, end);
            if (line.length() > 0 && font.stringWidth(line + " " + word) > width)
            {
                lines.addElement(line);
                line = word;
            }
            else
            {
                line = line.length() == 0 ? word : line + " " + word;
            }
            start = end + 1;
        }
        lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
