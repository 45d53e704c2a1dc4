/*
 * Implements Graphics2 by forwarding to a MIDP Graphics that setGraphics must supply before any
 * drawing call. Beyond plain forwarding, it places images by anchor, draws flipped or rotated
 * sub-images through DirectGraphics within a clip, and fills translucent rectangles from a pixel
 * buffer. The width and height given to the constructor define the clip that resetClip restores;
 * the no-argument constructor leaves both 0, so there resetClip clips to an empty area.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScreenPainter
implements Graphics2
{
	//一個畫面類別，這個類最重要的物件，"Graphics",
	public ScreenPainter()
	{
		
	}
	
    private int width;
    
    private int height;
    
    private Graphics graphics;
    
    public static boolean isReady()
    {
        // True once Globals.current is set.
        if(Globals.current != null)
            return true;
        else
            return false;
    }

    public ScreenPainter(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
    public void setGraphics(Graphics graphics)
    {
        this.graphics = graphics;
    }
    
    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setColor(int c)
    {
        graphics.setColor(c);
    }

    public void setFont(Font font)
    {
        graphics.setFont(font);
    }

    public void drawImageAnchored(Image image, int x, int y, int anchor)
    {
        // Moves to the top-left corner itself and draws with anchor 0: a 40-pixel-wide image with
        // HCENTER at x 100 is drawn from x 80.
        int x0 = x, y0 = y;
        if((anchor & Graphics.RIGHT) != 0)
            x0 -= image.getWidth();
        else
        if((anchor & Graphics.HCENTER) != 0)
        {
            x0 -= image.getWidth() >> 1;
        }
        if((anchor & Graphics.BOTTOM) != 0)
            y0 -= image.getHeight();
        else
        if((anchor & Graphics.VCENTER) != 0)
        {
            y0 -= image.getHeight() >> 1;
        }
        graphics.drawImage(image, x0, y0, 0);
    }
    
    /**
     * Flip codes 0-3 and 4-7 give the same anchors; any other code gives 20.
     */
    public static int getAnchor(int flip)
    {
        // Returns MIDP anchors (20 is TOP|LEFT, 24 TOP|RIGHT, 36 BOTTOM|LEFT, 40 BOTTOM|RIGHT),
        // naming the corner at which each flipped image is pinned.
        switch(flip)
        {
        case 0:
        case 4:
            return 20;

        case 2:
        case 5:
            return 24;

        case 1:
        case 6:
            return 36;

        case 3:
        case 7:
            return 40;
        }
        return 20;
    }
    
    public void drawTransformedImage(Image image, int x, int y, int w, int h, int flip, int dstX, int dstY, 
            int anchor)
    {
        int clipX = 0, clipY = 0, offsetX = 0, offsetY = 0;
        int cw = 0, ch = 0;
        // Works out a clip the size of the source region at the destination, and an offset that
        // places that region inside it. Flips move the clip left or up of dst, and codes 4 to 7
        // swap width and height. Example: flip 0 with source (16, 0, 16, 16) at (100, 50) clips to
        // (100, 50, 16, 16) and draws the image at (84, 50).
        switch(flip)
        {
        case 0:
            offsetX = -x;
            offsetY = -y;
            cw = w;
            ch = h;
            break;

        case 1:
            offsetX = -x;
            offsetY = y;
            cw = w;
            ch = h;
            clipY = -h;
            break;

        case 2:
            offsetX = x;
            offsetY = -y;
            cw = w;
            ch = h;
            clipX = -w;
            break;

        case 3:
            offsetX = x;
            offsetY = y;
            cw = w;
            ch = h;
            clipX = -w;
            clipY = -h;
            break;

        case 4:
            offsetX = -y;
            offsetY = -x;
            cw = h;
            ch = w;
            break;

        case 5:
            offsetX = y;
            offsetY = -x;
            cw = h;
            ch = w;
            clipX = -h;
            break;

        case 6:
            offsetX = -y;
            offsetY = x;
            cw = h;
            ch = w;
            clipY = -w;
            break;

        case 7:
            offsetX = y;
            offsetY = x;
            cw = h;
            ch = w;
            clipX = -h;
            clipY = -w;
            break;
        }
        graphics.setClip(clipX + dstX, clipY + dstY, cw, ch);
        if(flip == 0)
        {
            graphics.drawImage(image, offsetX + dstX, offsetY + dstY, anchor);
        } else
        {
            // Flip flags 8192 and 16384 combined with a rotation in degrees, as DirectGraphics
            // expects.
            int matrix = 0;
            switch(flip)
            {
            case 0:
                matrix = 0;
                break;

            case 1:
                matrix = 16384;
                break;

            case 2:
                matrix = 8192;
                break;

            case 3:
                matrix = 180;
                break;

            case 4:
                matrix = 16384 | 90;
                break;

            case 5:
                matrix = 270;
                break;

            case 6:
                matrix = 90;
                break;

            case 7:
                matrix = 8192 | 90;
                break;
            }
            DirectUtils.getDirectGraphics(graphics).drawImage(image, offsetX + dstX, offsetY + dstY, anchor, matrix);
        }
        // The clip always ends as the whole screen, so a clip set by the caller is not kept.
        resetClip();
    }
    
    public void drawRectOutline(int x, int y, int w, int h)
    {
       graphics.drawRect(x, y, w, h);
    }

    public void fillRect(int x, int y, int w, int h)
    {
        graphics.fillRect(x, y, w, h);
    }

    public void drawText(String text, int px, int py, int anchor)
    {
        graphics.drawString(text, px, py, anchor);
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public void setClip(int x, int y, int w, int h)
    {
        graphics.setClip(x, y, w, h);
    }

    public void fillAlphaRect(int x, int y, int w, int h, int rgb, int alpha)
    {
        if(alpha > 100)
            alpha = 100;
        // A new buffer of w*h pixels is built on every call.
        int pixel[] = new int[w * h];
        rgb &= 0xffffff;
        // Alpha in 0-100 is scaled to 0-255: 50 gives 127, so each pixel is rgb with 0x7F in the
        // top byte.
        alpha = alpha * 255 / 100;
        for(int i = 0; i < pixel.length; i++)
            pixel[i] = rgb | alpha << 24;

        graphics.drawRGB(pixel, 0, w, x, y, w, h, true);
    }
    
    public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle)
    {
        graphics.fillArc(x, y, w, h, startAngle, arcAngle);
    }
    
    public void resetClip()
    {
        graphics.setClip(0, 0, width, height);
    }
}
