package unnamed;

/**
 * One snowflake of a SnowEffect. An idle flake is started by start(wind), wind being the
 * sideways pixels it drifts a step; it falls 1 to 3 pixels a step, swaying a pixel either way,
 * and goes idle again once it leaves the area set by setBounds.
 */
public final class Flake
{
    private static int areaWidth;
    private static int areaHeight;

    private int x;
    private int y;
    private int wind;
    private int speed;
    private int size;
    private boolean alive;

    public static void setBounds(int width, int height)
    {
        areaWidth = width;
        areaHeight = height;
    }

    /**
     * Draws the flake in the colour set, then moves it a step.
     */
    public void draw(Graphics2 g)
    {
        g.fillRect(x, y, size, size);
        x += wind + Geometry.randomSigned(1);
        y += speed;
        if (!isVisible())
            alive = false;
    }

    public boolean isAlive()
    {
        return alive;
    }

    /**
     * Whether the flake lies inside the area.
     */
    public boolean isVisible()
    {
        return x >= 0 && x < areaWidth && y >= 0 && y < areaHeight;
    }

    /**
     * Makes the flake idle.
     */
    public void reset()
    {
        alive = false;
    }

    /**
     * Starts the flake at a random place on the top edge, drifting wind pixels a step.
     */
    public void start(int wind)
    {
        this.wind = wind;
        x = Geometry.random(areaWidth);
        y = 0;
        speed = 1 + Geometry.random(3);
        size = 1 + Geometry.random(3);
        alive = true;
    }
}
