package unnamed;

/**
 * A window effect drawn over its owner screen for STEPS paints, then hidden, which tells the
 * owner onEvent(0, scene, Integer 0). An odd type opens (a black cover gives way to the screen),
 * an even type closes (the cover grows over it); type / 2 picks the cover's shape: 0 a wipe from
 * the left, 1 from the right, 2 from the top, 3 from the bottom, 4 a curtain from both sides, 5
 * from top and bottom, 6 a box from all four sides, 7 horizontal blinds, 8 vertical blinds, 9 and
 * 10 a fade. Scripts set types 0 to 19; a level opens with 19 and closes with 20.
 */
public final class TransitionEffect extends BaseScreen
{
    private static final int STEPS = 10;
    private static final int BLINDS = 8;

    private byte type;
    private int step;

    public TransitionEffect(byte type)
    {
        this.type = type;
    }

    public void paint(Graphics2 g)
    {
        step++;
        int covered = (type & 1) != 0 ? STEPS - step : step;
        int w = 240 * covered / STEPS;
        int h = 320 * covered / STEPS;
        g.setColor(0);
        switch (type >> 1)
        {
            case 0:
                g.fillRect(0, 0, w, 320);
                break;

            case 1:
                g.fillRect(240 - w, 0, w, 320);
                break;

            case 2:
                g.fillRect(0, 0, 240, h);
                break;

            case 3:
                g.fillRect(0, 320 - h, 240, h);
                break;

            case 4:
                g.fillRect(0, 0, w >> 1, 320);
                g.fillRect(240 - (w >> 1), 0, w >> 1, 320);
                break;

            case 5:
                g.fillRect(0, 0, 240, h >> 1);
                g.fillRect(0, 320 - (h >> 1), 240, h >> 1);
                break;

            case 6:
                g.fillRect(0, 0, 240, h >> 1);
                g.fillRect(0, 320 - (h >> 1), 240, h >> 1);
                g.fillRect(0, 0, w >> 1, 320);
                g.fillRect(240 - (w >> 1), 0, w >> 1, 320);
                break;

            case 7:
                for (int i = 0; i < BLINDS; i++)
                    g.fillRect(0, i * 320 / BLINDS, 240, h / BLINDS);
                break;

            case 8:
                for (int i = 0; i < BLINDS; i++)
                    g.fillRect(i * 240 / BLINDS, 0, w / BLINDS, 320);
                break;

            default:
                if (covered >= STEPS)
                    g.fillRect(0, 0, 240, 320);
                else if (covered > 0)
                    g.fillAlphaRect(0, 0, 240, 320, 0, 100 * covered / STEPS);
                break;
        }
        if (step >= STEPS)
            hide();
    }
}
