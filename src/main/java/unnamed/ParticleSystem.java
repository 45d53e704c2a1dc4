package unnamed;

/**
 * Sparks over a width x height area: count of them (20 unless set), each a 2 x 2 dot rising and
 * drifting from a random place for 10 to 29 paints, then starting again elsewhere.
 */
public final class ParticleSystem extends BaseScreen
{
    private int width;
    private int height;
    private int color = 0xFFE080;
    private int[] particleX;
    private int[] particleY;
    private int[] speedX;
    private int[] speedY;
    /** paints left; 0 for a spark to start again */
    private int[] life;

    public ParticleSystem(int width, int height)
    {
        this.width = width;
        this.height = height;
        setCount(20);
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    /**
     * Sets how many sparks there are; they all start again.
     */
    public void setCount(int count)
    {
        if (count < 0)
            count = 0;
        particleX = new int[count];
        particleY = new int[count];
        speedX = new int[count];
        speedY = new int[count];
        life = new int[count];
    }

    public void paint(Graphics2 g)
    {
        g.setColor(color);
        for (int i = 0; i < life.length; i++)
        {
            if (life[i] == 0)
            {
                particleX[i] = Geometry.random(width);
                particleY[i] = Geometry.random(height);
                speedX[i] = Geometry.randomSigned(2);
                speedY[i] = -1 - Geometry.random(3);
                life[i] = 10 + Geometry.random(20);
            }
            g.fillRect(particleX[i], particleY[i], 2, 2);
            particleX[i] += speedX[i];
            particleY[i] += speedY[i];
            life[i]--;
        }
    }
}
