package unnamed;

/**
 * Clouds drifting from left to right across the upper quarter of a width x height area: up to
 * three, each three ellipses moving 1 or 2 pixels a paint. Each paint an idle cloud sets out with
 * a chance of frequency in 100 (2 unless set).
 */
public final class CloudEffect extends BaseScreen
{
    private static final int CLOUDS = 3;

    private int width;
    private int height;
    private int color = 0xF0F0F0;
    private int frequency = 2;
    private int[] cloudX = new int[CLOUDS];
    private int[] cloudY = new int[CLOUDS];
    private int[] cloudSize = new int[CLOUDS];
    /** pixels a paint; 0 for an idle cloud */
    private int[] cloudSpeed = new int[CLOUDS];

    public CloudEffect(int width, int height)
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
        for (int i = 0; i < CLOUDS; i++)
        {
            int size = cloudSize[i];
            if (cloudSpeed[i] == 0)
            {
                if (Geometry.random(100) >= frequency)
                    continue;
                cloudSize[i] = size = 20 + Geometry.random(20);
                cloudX[i] = -(size << 1);
                cloudY[i] = Geometry.random(height >> 2);
                cloudSpeed[i] = 1 + Geometry.random(2);
            }
            int x = cloudX[i];
            int y = cloudY[i];
            g.fillArc(x, y + (size >> 2), size, size >> 1, 0, 360);
            g.fillArc(x + (size >> 1), y, size, size * 3 >> 2, 0, 360);
            g.fillArc(x + size, y + (size >> 2), size, size >> 1, 0, 360);
            cloudX[i] += cloudSpeed[i];
            if (cloudX[i] >= width)
                cloudSpeed[i] = 0;
        }
    }
}
