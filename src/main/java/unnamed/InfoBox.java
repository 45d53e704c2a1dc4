package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text in the game's font: one line in colour (drawText), wrapping (wrapText), and, as a child
 * screen, a box of wrapped text that scrolls with the up and down keys and with pointer drags.
 * <p>
 * A colour is a long: the text colour in the low 24 bits, the outline colour in the 24 above
 * them (an outline of 0 is none). In a text, a backslash and 'c' followed by 12 hex digits switch
 * to the colour those digits write in the same order, outline first: "\cDCDDDDD34609" goes on in
 * 0xD34609 outlined in 0xDCDDDD. The switch holds to the end of the text; wrapped lines carry it
 * from one line to the next.
 */
public final class InfoBox extends BaseScreen
{
    /** The game's font and its height. */
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static int fontHeight = font.getHeight();
    /** From one line of text to the next. */
    public static int lineHeight = fontHeight + 2;
    /** A row of the soft-key strip at the foot of the screen; a level takes taps in the lowest two. */
    public static int rowHeight = lineHeight + 2;
    /** The soft-key strip below a menu. */
    public static int bottomMargin = rowHeight << 1;
    /** The title and prompt strips at the top and foot of a framed screen (the results). */
    public static int border = lineHeight + 12;
    /** What the button row adds to a dialog's height. */
    public static int buttonHeight = lineHeight + 4;
    /**
     * A quarter of the width of a soft-key corner: of a menu (margin), of the level's weapon
     * corners (padding), of the shop (gap, which also indents the shop's task titles and keeps a
     * box's text clear of its scroll bar).
     */
    public static int margin = 12;
    public static int padding = 12;
    public static int gap = 12;
    /** The top of the player's status message, two lines above the HUD (which starts at y 272). */
    public static int defaultIcon = 272 - (lineHeight << 1);

    private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;
    private static final int HORIZONTAL = Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT;

    private String text;
    private String[] lines = new String[0];
    /** the colour at the start of each line */
    private long[] lineColors = new long[0];
    private int x, y, width, height;
    private int align;
    private long color;
    /** whether a scroll bar is set, its track and its cursor: type, what to draw, id */
    private boolean hasBar;
    private int barType, barId, cursorType, cursorId;
    private Object bar, cursor;
    private short barFrame, cursorFrame;
    /** the first line shown */
    private int scroll;
    private int dragY;

    /**
     * Draws one line of text from (x, y) with the MIDP anchor align (0 is TOP | LEFT), in color
     * and its outline, and in the colours its markup switches to. Returns the colour in force at
     * its end, for the next line of a wrapped text.
     */
    public static long drawText(Graphics2 g, String text, int x, int y, long color, int align)
    {
        g.setFont(font);
        int width = measureText(text);
        if ((align & Graphics.HCENTER) != 0)
            x -= width >> 1;
        else if ((align & Graphics.RIGHT) != 0)
            x -= width;
        if ((align & Graphics.VCENTER) != 0)
            y -= fontHeight >> 1;
        else if ((align & Graphics.BOTTOM) != 0)
            y -= fontHeight;
        int start = 0;
        int n = text.length();
        for (int i = 0; i <= n; i++)
        {
            boolean mark = i < n && isMarkup(text, i);
            if (i < n && !mark)
                continue;
            if (i > start)
            {
                String part = text.substring(start, i);
                int outline = (int) (color >> 24) & 0xFFFFFF;
                if (outline != 0)
                {
                    g.setColor(outline);
                    g.drawText(part, x - 1, y, TOP_LEFT);
                    g.drawText(part, x + 1, y, TOP_LEFT);
                    g.drawText(part, x, y - 1, TOP_LEFT);
                    g.drawText(part, x, y + 1, TOP_LEFT);
                }
                g.setColor((int) color & 0xFFFFFF);
                g.drawText(part, x, y, TOP_LEFT);
                x += font.stringWidth(part);
            }
            if (mark)
            {
                color = markupColor(text, i);
                i += 13;
                start = i + 1;
            }
        }
        return color;
    }

    /**
     * The text's width in the game's font, its markup left out.
     */
    public static int measureText(String text)
    {
        return font.stringWidth(plain(text, 0, text.length()));
    }

    /**
     * The text cut into lines no wider than width: at each line feed, else after the last space
     * that follows a word, else before the character that would not fit (a character wider than
     * the whole width stands alone). The space a line breaks at is dropped; markup stays whole in
     * its line. A null text has no lines.
     */
    public static String[] wrapText(String text, int width)
    {
        if (text == null)
            return new String[0];
        Vector lines = new Vector(4, 4);
        int n = text.length();
        int start = 0;
        // the line so far, its markup left out
        StringBuffer line = new StringBuffer();
        int space = -1;
        boolean word = false;
        int i = 0;
        while (i < n)
        {
            char c = text.charAt(i);
            if (c == '\n')
            {
                lines.addElement(text.substring(start, i));
                start = ++i;
                line.setLength(0);
                space = -1;
                word = false;
                continue;
            }
            if (isMarkup(text, i))
            {
                i += 14;
                continue;
            }
            line.append(c);
            if (line.length() > 1 && font.stringWidth(line.toString()) > width)
            {
                if (c == ' ' && word)
                    space = i;
                if (space >= 0)
                {
                    lines.addElement(text.substring(start, space));
                    start = space + 1;
                } else
                {
                    lines.addElement(text.substring(start, i));
                    start = i;
                }
                // a space that breaks the line is dropped
                if (start > i)
                    i = start;
                line = new StringBuffer(plain(text, start, i));
                space = -1;
                word = line.toString().trim().length() > 0;
                continue;
            }
            if (c != ' ')
                word = true;
            else if (word)
                space = i;
            i++;
        }
        lines.addElement(text.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * A text too wide for the screen as the part of it that fits, moving on a character every
     * tick and coming round again; a text that fits as it is.
     */
    public static String marquee(String text)
    {
        String shown = plain(text, 0, text.length());
        int room = 240 - (margin << 1);
        if (font.stringWidth(shown) <= room)
            return shown;
        shown = shown + "   ";
        int n = shown.length();
        int first = GameEngine.getTick() % n;
        StringBuffer window = new StringBuffer();
        int width = 0;
        for (int i = 0; i < n; i++)
        {
            char c = shown.charAt((first + i) % n);
            width += font.charWidth(c);
            if (width > room)
                break;
            window.append(c);
        }
        return window.toString();
    }

    /**
     * Sets the text and the box it fills, and shows it from its first line.
     */
    public void setTextArea(String text, int x, int y, int width, int height)
    {
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        scroll = 0;
        layout();
    }

    /**
     * Sets how the lines stand in the box (a MIDP anchor: LEFT, HCENTER or RIGHT) and their colour
     * and outline, as the long colours hold them.
     */
    public void setStyle(int align, int outline, int color)
    {
        this.align = align & HORIZONTAL;
        this.color = (long) (outline & 0xFFFFFF) << 24 | (color & 0xFFFFFF);
        layout();
    }

    /**
     * Sets the scroll bar shown at the box's right edge while the text is taller than the box: its
     * track and its cursor. Each is given by a type and a source: type 1 an image list (.xmod) by
     * name, drawing its image id; type 2 an animation (.xani) by name, playing its animation id;
     * any other type a colour (a number), drawing a bar id pixels wide.
     */
    public void setScrollBar(int barType, Object bar, int barId, int cursorType, Object cursor, int cursorId)
    {
        releaseBar();
        this.barType = barType;
        this.barId = barId;
        this.bar = loadBar(barType, bar);
        this.cursorType = cursorType;
        this.cursorId = cursorId;
        this.cursor = loadBar(cursorType, cursor);
        if (barType == 2)
            barFrame = ((Animation) this.bar).frameAt(barId, 0);
        if (cursorType == 2)
            cursorFrame = ((Animation) this.cursor).frameAt(cursorId, 0);
        hasBar = true;
        layout();
    }

    /**
     * Up (5 or '2') and down (6 or '8') scroll a line; a pointer dragged by a line's height
     * scrolls a line the other way, as if it pulled the text.
     */
    public void handleInput(int code, int type)
    {
        switch (type)
        {
            case 0:
                if (code == 5 || code == 50)
                    scrollBy(-1);
                else if (code == 6 || code == 56)
                    scrollBy(1);
                break;

            case 2:
                dragY = code & 0xFFFF;
                break;

            case 4:
                int pointerY = code & 0xFFFF;
                for (; dragY - pointerY >= lineHeight; dragY -= lineHeight)
                    scrollBy(1);
                for (; pointerY - dragY >= lineHeight; dragY += lineHeight)
                    scrollBy(-1);
                break;
        }
    }

    public void paint(Graphics2 g)
    {
        int textWidth = textWidth();
        int lineX = x;
        if (align == Graphics.HCENTER)
            lineX += textWidth >> 1;
        else if (align == Graphics.RIGHT)
            lineX += textWidth;
        int shown = visibleLines();
        for (int i = 0; i < shown && scroll + i < lines.length; i++)
            drawText(g, lines[scroll + i], lineX, y + i * lineHeight, lineColors[scroll + i], align);
        if (hasBar && lines.length > shown)
            paintBar(g, shown);
    }

    public void dispose()
    {
        releaseBar();
        hasBar = false;
        super.dispose();
    }

    private void paintBar(Graphics2 g, int shown)
    {
        barFrame = paintBarPart(g, barType, bar, barId, barFrame, y, height, false);
        // the cursor is as tall against the track as the shown lines against all of them
        int cursorHeight = height * shown / lines.length;
        int cursorY = y + (height - cursorHeight) * scroll / (lines.length - shown);
        cursorFrame = paintBarPart(g, cursorType, cursor, cursorId, cursorFrame, cursorY, cursorHeight, true);
    }

    /**
     * Draws the track or the cursor at the box's right edge from top down, h tall (a colour bar
     * outlined or filled); returns its animation's next position.
     */
    private short paintBarPart(Graphics2 g, int type, Object source, int id, short frame, int top, int h, boolean fill)
    {
        int right = x + width;
        if (type == 1)
            ((ImageListPainter) source).draw(g, right, top, id, Graphics.TOP | Graphics.RIGHT);
        else if (type == 2)
        {
            frame = ((Animation) source).nextFrame(id, frame);
            ((Animation) source).draw(g, right, top, id, frame, 0, false);
        } else
        {
            g.setColor(((Long) source).intValue());
            if (fill)
                g.fillRect(right - id, top, id, h);
            else
                g.drawRectOutline(right - id, top, id, h);
        }
        return frame;
    }

    private static Object loadBar(int type, Object source)
    {
        if (type == 1)
            return ImageListPainter.load(Numbers.toStr(source));
        if (type == 2)
            return Animation.load(Numbers.toStr(source));
        return Numbers.toLong(source);
    }

    private void releaseBar()
    {
        if (!hasBar)
            return;
        releaseBar(barType, bar);
        releaseBar(cursorType, cursor);
    }

    private static void releaseBar(int type, Object source)
    {
        if (type == 1)
            ((ImageListPainter) source).release();
        else if (type == 2)
            ((Animation) source).release();
    }

    /** Wraps the text to the box and works out each line's starting colour. */
    private void layout()
    {
        lines = wrapText(text, textWidth());
        lineColors = new long[lines.length];
        long lineColor = color;
        for (int i = 0; i < lines.length; i++)
        {
            lineColors[i] = lineColor;
            String line = lines[i];
            for (int j = 0; j < line.length(); j++)
                if (isMarkup(line, j))
                    lineColor = markupColor(line, j);
        }
        scrollBy(0);
    }

    private int textWidth()
    {
        return hasBar ? width - gap : width;
    }

    private int visibleLines()
    {
        int shown = height / lineHeight;
        return shown > 0 ? shown : 1;
    }

    private void scrollBy(int delta)
    {
        int maxScroll = lines.length - visibleLines();
        scroll += delta;
        if (scroll > maxScroll)
            scroll = maxScroll;
        if (scroll < 0)
            scroll = 0;
    }

    private static boolean isMarkup(String text, int i)
    {
        if (i + 14 > text.length() || text.charAt(i) != '\\' || text.charAt(i + 1) != 'c')
            return false;
        for (int j = i + 2; j < i + 14; j++)
        {
            char c = text.charAt(j);
            if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a' && c <= 'f'))
                return false;
        }
        return true;
    }

    private static long markupColor(String text, int i)
    {
        return Long.parseLong(text.substring(i + 2, i + 14), 16);
    }

    /** The characters from start to end with the markup left out. */
    private static String plain(String text, int start, int end)
    {
        StringBuffer plain = new StringBuffer(end - start);
        for (int i = start; i < end; i++)
        {
            if (isMarkup(text, i))
                i += 13;
            else
                plain.append(text.charAt(i));
        }
        return plain.toString();
    }
}
