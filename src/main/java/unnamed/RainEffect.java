package unnamed;

/**
 * Rain over a width x height area: up to 40 slanting drops, each a line falling 12 to 19 pixels
 * a paint. Each paint starts frequency idle drops (2 unless set) at the top edge.
 */
public final class RainEffect extends BaseScreen
{
    private static final int DROPS = 40;

    private int width;
    private int height;
    private int color = 0xA0B0D0;
    private int frequency = 2;
    private int[] dropX = new int[DROPS];
    private int[] dropY = new int[DROPS];
    /** pixels a paint; 0 for an idle drop */
    private int[] dropSpeed = new int[DROPS];

    public RainEffect(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public void setFrequency(int frequency)
    {
        this.frequency = frequency;
    }

    public void paint(Graphics2 g)
    {
        g.setColor(color);
        int started = 0;
        for (int i = 0; i < DROPS; i++)
        {
            int speed = dropSpeed[i];
            if (speed == 0)
            {
                if (started >= frequency)
                    continue;
                // the slant carries a drop left, so drops also start right of the area
                started++;
                dropX[i] = Geometry.random(width + (height >> 2));
                dropY[i] = 0;
                dropSpeed[i] = speed = 12 + Geometry.random(8);
            }
            g.drawLine(dropX[i], dropY[i], dropX[i] + (speed >> 2), dropY[i] - speed);
            dropX[i] -= speed >> 2;
            dropY[i] += speed;
            if (dropY[i] - speed >= height)
                dropSpeed[i] = 0;
        }
    }
}
