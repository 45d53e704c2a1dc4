// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

import javax.microedition.lcdui.Font;

public final class InfoBox extends BaseScreen
{
    public static int border, bottomMargin, buttonHeight, defaultIcon, fontHeight, gap, lineHeight, margin, padding, rowHeight;
    public static Font font;
    public static void drawLabel(Graphics2 g, String text, int x, int y, long color, byte align) {}
    public static void drawText(Graphics2 g, String text, int x, int y, long color, int align) {}
    public static void drawTextArea(Graphics2 g, String text, int x, int y, int width, int height, int lines) {}
    public static String marquee(String text) { return null; }
    public static int measureText(String text) { return 0; }
    public static String[] wrapText(String text, int width) { return null; }
    public static String[] wrap(String text, int width) { return null; }
    public void setTextArea(String text, int x, int y, int width, int height) {}
    public void setText(String text, int x, int y, int width, int height) {}
    public void setStyle(int align, int color, int outline) {}
    public void setBorder(int a, int b, int c) {}
    public void setScrollBar(int barType, Object bar, int scroll, int cursorType, Object cursor, int cursorId) {}
    public void setRow(int a, Long b, int c, int d, Long e, int f) {}
}
