package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Small helpers of the client: hit tests, text, times, images and the rows every list shares.
 */
public final class Bounds {

    /** How far, in pixels each way, the pointer may move from its press before it drags. */
    private static final int NEAR = 8;
    private static final Hashtable images = new Hashtable();

    public static boolean contains(int px, int py, int x, int y, int width, int height) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public static boolean isNear(int x, int y, int px, int py) {
        return Math.abs(x - px) <= NEAR && Math.abs(y - py) <= NEAR;
    }

    /**
     * Draws text with its middle at cx, cy in the current font.
     */
    public static void drawCentered(Graphics g, String text, int cx, int cy) {
        g.drawString(text, cx, cy - g.getFont().getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }

    public static void log(String text) {
        System.out.println(text);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits text into lines no wider than width: at each line break, and wherever the next
     * character would not fit.
     */
    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                lineWidth = 0;
                continue;
            }
            int w = font.charWidth(c);
            if (lineWidth + w > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += w;
        }
        lines.addElement(text.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * A time in milliseconds as year-month-day hours:minutes, in the device's time zone.
     */
    public static String formatTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        return new StringBuffer().append(c.get(Calendar.YEAR)).append('-')
                .append(twoDigits(c.get(Calendar.MONTH) + 1)).append('-')
                .append(twoDigits(c.get(Calendar.DAY_OF_MONTH))).append(' ')
                .append(twoDigits(c.get(Calendar.HOUR_OF_DAY))).append(':')
                .append(twoDigits(c.get(Calendar.MINUTE))).toString();
    }

    private static String twoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /**
     * The server's image for a key, fetched once and kept; null when there is no key or the
     * server has none.
     */
    public static Image loadImage(String key) {
        if (key == null || key.length() == 0) {
            return null;
        }
        Image image = (Image) images.get(key);
        if (image == null) {
            try {
                byte[] data = Globals.fetch("avatar?key=" + Globals.encode(key));
                image = Image.createImage(data, 0, data.length);
                images.put(key, image);
            } catch (IOException e) {
                log("no image " + key + ": " + e.getMessage());
            } catch (IllegalArgumentException e) {
                log("bad image " + key);
            }
        }
        return image;
    }

    /**
     * Makes the box width wide and puts the image of iconKey at the start of the given line.
     */
    public static void layout(DialogBox box, String iconKey, int width, int line) {
        box.width = width;
        box.setIcon(loadImage(iconKey), line);
    }

    /**
     * The row an empty list shows: flags 2, so choosing it does nothing, and size lines high.
     */
    public static ChallengeItem placeholder(int width, byte size) {
        ChallengeItem item = centeredRow(width, 2);
        DialogBox box = item.box;
        box.addLine("\u6682\u65e0\u5185\u5bb9", 0x808080);
        box.arrange((size - 1) * box.font.getHeight());
        item.setBox(box);
        return item;
    }

    /**
     * Adds the paging row (flags 1) under a list that has more than one page: the page number,
     * then the previous-page and next-page labels where there is such a page.
     */
    public static void layoutPages(ItemList list, int width, int pages, int page) {
        if (pages <= 1) {
            return;
        }
        ChallengeItem item = centeredRow(width, 1);
        DialogBox box = item.box;
        box.addLine(new StringBuffer().append(page).append('/').append(pages).toString(), 0);
        if (page > 1) {
            LabelItem previous = new LabelItem(5876190, "\u4e0a\u4e00\u9875", box.font);
            box.addLabel(previous);
            box.labels.addElement(previous);
        }
        if (page < pages) {
            LabelItem next = new LabelItem(5876190, "\u4e0b\u4e00\u9875", box.font);
            if (page > 1) {
                box.addLabelRight(next);
            } else {
                box.addLabel(next);
            }
            box.labels.addElement(next);
        }
        box.selectedIndex = 0;
        box.arrange(0);
        item.setBox(box);
        list.addItem(item);
    }

    private static ChallengeItem centeredRow(int width, int flags) {
        ChallengeItem item = new ChallengeItem();
        item.width = width;
        item.flags = (byte) flags;
        DialogBox box = new DialogBox();
        box.centered = true;
        item.setBox(box);
        return item;
    }
}
