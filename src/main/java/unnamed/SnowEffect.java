/*
 * Animates a pool of 10 flakes over a 240 by 320 area: each paint draws every live, visible flake
 * in one colour, then starts up to frequency idle flakes with the current wind. setWind resets the
 * whole pool when the wind changes, and setColor and setFrequency take effect on the next paint.
 */
package unnamed;

public final class SnowEffect extends BaseScreen implements Screen {

    /**
     * Setting the same wind does nothing. A new wind resets every flake, so the pool restarts
     * with it.
     */
    public final void setWind(int wind) {
        if (this.wind == wind) {
            return;
        }
        this.wind = wind;
        Flake flakes[] = particles;
        int count = flakes.length;
        for (int i = 0; i < count; i++) {
            Flake flake = flakes[i];
            flake.reset();
        }

    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public SnowEffect(int w, int h) {
        int screenHeight = 320;
        int screenWidth = 240;
        this.width = screenWidth;
        this.height = screenHeight;
        Flake.setBounds(screenWidth, screenHeight);
        this.color = 16777215;
        this.wind = 0;
        frequency = 1;
        // The pool size caps how many flakes this effect holds.
        particles = new Flake[10];
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Flake();
        }

    }

    public final void paint(Graphics2 g) {
        g.setClip(0, 0, width, height);
        g.setColor(color);
        Flake flakes[] = particles;
        int count = flakes.length;
        for (int k = 0; k < count; k++) {
            Flake p = flakes[k];
            if (p.isAlive() && p.isVisible()) {
                p.draw(g);
            }
        }

        // hand the wind to up to frequency idle flakes
        for (int i = 0; i < frequency; i++) {
            Flake p = null;
            Flake pool[] = particles;
            int poolSize = pool.length;
            int j = 0;
            // Each round scans from index 0 for the first flake that is not alive; the outer loop
            // stops early on the first round that finds none idle, so frequency 3 with no idle
            // flake starts nothing.
            do {
                if (j >= poolSize) {
                    break;
                }
                Flake other = pool[j];
                if (!other.isAlive()) {
                    p = other;
                    break;
                }
                j++;
            } while (true);
            if (p == null) {
                break;
            }
            p.start(wind);
        }

    }

    private int wind;
    private Flake particles[];
    private int width;
    private int height;
    private int frequency;
    private int color;
}
