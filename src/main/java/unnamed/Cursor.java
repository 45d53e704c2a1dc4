package unnamed;

/**
 * The one aim point that all weapon slots share. It lives in level coordinates, moves with the
 * arrow keys (or 2, 4, 6, 8) and jumps to the pointer, and stays inside the 240 x 320 view. As
 * the player's animator it also runs the player's script and turns the player toward it.
 */
public final class Cursor extends ActionQueue
{
    private static Cursor instance;

    private int x = 120;
    private int y = 160;
    private int anim;
    // direction bits of the keys held: 4 left, 8 right, 16 up, 32 down
    private int held;
    private int heldFrames;

    public static Cursor getInstance()
    {
        if (instance == null)
            instance = new Cursor();
        return instance;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    /**
     * The box a shot covers, centred on the aim point; the larger slots cover more.
     */
    public int[] getBounds()
    {
        int r = radius();
        return new int[] {x - r, y - r, x + r, y + r};
    }

    /**
     * The look of the aim point: from 0 the still one of each slot, from 5 the firing one.
     */
    public void setAnim(int animId)
    {
        anim = animId;
    }

    private int radius()
    {
        return 6 + ((anim % 5) << 1);
    }

    /**
     * Key press and release (types 0 and 1) hold or let go of a direction; a pointer press,
     * release or drag (types 2, 3 and 4) puts the aim point under the pointer.
     */
    public void onInput(int code, int type)
    {
        int bit = 0;
        switch (code)
        {
            case 3:
            case 52:
                bit = 4;
                break;
            case 4:
            case 54:
                bit = 8;
                break;
            case 5:
            case 50:
                bit = 16;
                break;
            case 6:
            case 56:
                bit = 32;
                break;
        }
        switch (type)
        {
            case 0:
                held |= bit;
                heldFrames = 0;
                break;
            case 1:
                held &= ~bit;
                break;
            case 2:
            case 3:
            case 4:
                GameView view = GameEngine.getInstance().getGameScreen();
                x = (code >> 16 & 0xffff) + view.getScrollX();
                y = (code & 0xffff) + view.getScrollY();
                clamp(view);
                break;
        }
    }

    /**
     * One frame of movement while keys are held: 4 pixels at first, one more each frame, up to
     * 12.
     */
    public void show()
    {
        if (held == 0)
            return;
        int step = 4 + heldFrames;
        if (step < 12)
            heldFrames++;
        if ((held & 4) != 0)
            x -= step;
        else if ((held & 8) != 0)
            x += step;
        if ((held & 16) != 0)
            y -= step;
        else if ((held & 32) != 0)
            y += step;
        clamp(GameEngine.getInstance().getGameScreen());
    }

    private void clamp(GameView view)
    {
        int left = view.getScrollX();
        int top = view.getScrollY();
        x = x < left ? left : (x >= left + 240 ? left + 239 : x);
        y = y < top ? top : (y >= top + 320 ? top + 319 : y);
    }

    /**
     * Runs the player's script, then turns the player toward the aim point.
     */
    public void update()
    {
        super.update();
        ((PlayerSprite) unit).updateTarget(this);
    }

    /**
     * A cross in a square, white while still and red while firing, when the square pulsing by two
     * pixels every other frame.
     */
    public void draw(Graphics2 g)
    {
        GameView view = GameEngine.getInstance().getGameScreen();
        int lx = x - view.getScrollX();
        int ly = y - view.getScrollY();
        int r = radius();
        if (anim >= 5)
        {
            g.setColor(0xff4020);
            if ((GameEngine.getTick() & 1) == 0)
                r += 2;
        }
        else
            g.setColor(0xffffff);
        g.drawRectOutline(lx - r, ly - r, r << 1, r << 1);
        g.drawLine(lx - r - 4, ly, lx - 2, ly);
        g.drawLine(lx + 2, ly, lx + r + 4, ly);
        g.drawLine(lx, ly - r - 4, lx, ly - 2);
        g.drawLine(lx, ly + 2, lx, ly + r + 4);
    }
}
