package unnamed;

/**
 * The prompt the title shows once its frames have played: the menu label in the bottom left
 * corner, moved by x, y. Left alone for WAIT frames it closes, and the title then plays its
 * scripted frames again or moves on to the main menu.
 */
public final class Menu extends BaseScreen
{
    /** Frames the prompt waits for a key: ten seconds. */
    private static final int WAIT = 100;

    private int x;

    private int y;

    private int frames;

    public Menu(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public void show()
    {
        super.show();
        frames++;
        if (frames >= WAIT)
        {
            hide();
        }
    }

    /** Light grey text with a dark outline, as the other soft-key labels. */
    public void paint(Graphics2 g)
    {
        InfoBox.drawText(g, GameEngine.getString(0), 8 + x, 320 - InfoBox.lineHeight + y,
                13421772L | 1513239L << 24, 0);
        super.paint(g);
    }
}
