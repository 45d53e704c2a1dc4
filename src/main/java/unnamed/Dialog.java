package unnamed;

/**
 * The script's game.dialog box: plain text in a box, from the table's fields: text, x, y, width
 * and height (the box; the text wraps to its width and is centred in it), color (text colour in
 * the low 24 bits, outline in the next 24), and the optional bg_color (the box is filled with it)
 * and left and right (labels of the soft keys, drawn in the bottom corners of the screen). The box
 * takes no input: keys go on to the screen it is shown on.
 */
public final class Dialog extends BaseScreen
{
    private String[] lines;

    private int x;

    private int y;

    private int width;

    private int height;

    private long color;

    /** -1 for no fill. */
    private int background = -1;

    private String left;

    private String right;

    public Dialog(LuaTable params)
    {
        x = (int) Numbers.toLong(params.get("x")).longValue();
        y = (int) Numbers.toLong(params.get("y")).longValue();
        width = (int) Numbers.toLong(params.get("width")).longValue();
        height = (int) Numbers.toLong(params.get("height")).longValue();
        color = Numbers.toLong(params.get("color")).longValue();
        if (params.get("bg_color") != null)
        {
            background = (int) Numbers.toLong(params.get("bg_color")).longValue();
        }
        left = Numbers.toStr(params.get("left"));
        right = Numbers.toStr(params.get("right"));
        lines = InfoBox.wrapText(Numbers.toStr(params.get("text")), width);
    }

    public void paint(Graphics2 g)
    {
        if (background != -1)
        {
            g.setColor(background);
            g.fillRect(x, y, width, height);
        }
        int top = y + (height - lines.length * InfoBox.lineHeight) / 2;
        for (int i = 0; i < lines.length; i++)
        {
            InfoBox.drawText(g, lines[i], x + width / 2, top + i * InfoBox.lineHeight, color, 1);
        }
        if (left != null)
        {
            InfoBox.drawText(g, left, 8, 320 - InfoBox.lineHeight, color, 0);
        }
        if (right != null)
        {
            InfoBox.drawText(g, right, 232 - InfoBox.measureText(right), 320 - InfoBox.lineHeight, color, 0);
        }
        super.paint(g);
    }

    /** Input goes on to the screen the box is shown on. */
    public void handleInput(int code, int type)
    {
        if (owner != null)
        {
            owner.handleInput(code, type);
        }
    }
}
