package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A component a script adds to a screen (addComponent): win type 0 is a window, the x, y, width,
 * height rectangle filled with the colour win, alpha percent opaque (-1 for fully); win type 1 a
 * picture, the resource named win placed in the rectangle at the MIDP anchor align (0 is its top
 * left corner): a .png whole, an image list (.xmod) its image id, an animation (.xani) playing
 * its animation id.
 */
public final class ImageSprite extends BaseScreen
{
    private int x;
    private int y;
    private int width;
    private int height;
    private int winType;
    private int color;
    private int alpha;
    private int align;
    private int id;
    private Image image;
    private ImageListPainter list;
    private Animation anim;
    private short frame;

    public ImageSprite(int x, int y, int width, int height, int winType, Object win, int id, int align, int alpha)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.winType = winType;
        this.id = id;
        this.align = align;
        this.alpha = alpha;
        if (winType != 1)
        {
            color = (int) Numbers.toLong(win).longValue();
            return;
        }
        String name = Numbers.toStr(win);
        if (name.endsWith(".xmod"))
            list = ImageListPainter.load(name);
        else if (name.endsWith(".xani"))
        {
            anim = Animation.load(name);
            frame = anim.frameAt(id, 0);
        } else
            image = ImageListPainter.loadImage(name);
    }

    public void paint(Graphics2 g)
    {
        if (winType != 1)
        {
            if (alpha < 0)
            {
                g.setColor(color);
                g.fillRect(x, y, width, height);
            } else
                g.fillAlphaRect(x, y, width, height, color, alpha);
        } else
        {
            int px = x;
            int py = y;
            if ((align & Graphics.HCENTER) != 0)
                px += width >> 1;
            else if ((align & Graphics.RIGHT) != 0)
                px += width;
            if ((align & Graphics.VCENTER) != 0)
                py += height >> 1;
            else if ((align & Graphics.BOTTOM) != 0)
                py += height;
            if (image != null)
                g.drawImageAnchored(image, px, py, align);
            else if (list != null)
                list.draw(g, px, py, id, align);
            else
            {
                frame = anim.nextFrame(id, frame);
                anim.draw(g, px, py, id, frame, 0, false);
            }
        }
        super.paint(g);
    }

    public void dispose()
    {
        if (image != null)
            ResourceCache.release(image);
        if (list != null)
            list.release();
        if (anim != null)
            anim.release();
        super.dispose();
    }
}
