package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The tile map of a level, drawn behind the units at the camera's scroll plus a scroll of its own
 * (a loop scroll or a glide).
 * <p>
 * The map resource that game.loadMap names is UTF-8 text; '#' starts a comment that runs to the
 * end of its line. Separated by white space it holds: the name of the tileset image, the tile
 * width and height in pixels, the number of items, then each item: its columns, its rows and one
 * number a cell, row by row. A cell's number is a tile of the tileset, counted from 0 (up to 127)
 * row by row across the image, or -1 for an empty cell. init joins the items into one map.
 */
public final class MapScroller
{
    private Image tileImage;
    private MapData[] items;
    private TileLayer layer;
    private boolean wrapping;
    private int screenWidth;
    private int mapWidth;
    private int mapHeight;
    private Image buffer;
    private ScreenPainter painter;
    private int viewCols;
    private int viewRows;
    private int margin;
    // the map's own scroll, added to the camera's
    private int offsetX;
    private int offsetY;
    private boolean looping;
    private byte loopDir;
    private byte loopSpeed;
    private boolean gliding;
    private int glideTo;
    private int glideSpeed;
    private boolean frozen;
    private boolean filled;
    private int lastX;
    private int lastY;

    /**
     * Reads the map resource and its tileset through ResourceCache.
     */
    public static MapScroller load(String name)
    {
        MapScroller map = new MapScroller();
        try
        {
            String[] words = words(read(name));
            int w = 0;
            String imageName = words[w++];
            short tileWidth = Short.parseShort(words[w++]);
            short tileHeight = Short.parseShort(words[w++]);
            map.items = new MapData[Integer.parseInt(words[w++])];
            for (int i = 0; i < map.items.length; i++)
            {
                MapData item = new MapData();
                item.tileWidth = tileWidth;
                item.tileHeight = tileHeight;
                item.mapCols = Short.parseShort(words[w++]);
                item.mapRows = Short.parseShort(words[w++]);
                item.tileIndices = new byte[item.mapRows][item.mapCols];
                for (int r = 0; r < item.mapRows; r++)
                    for (int c = 0; c < item.mapCols; c++)
                        item.tileIndices[r][c] = Byte.parseByte(words[w++]);
                map.items[i] = item;
            }
            DataInputStream in = ResourceCache.getInstance().openStream(imageName);
            map.tileImage = Image.createImage(in);
            in.close();
        } catch (IOException e)
        {
            throw new RuntimeException(name + ": " + e.getMessage());
        }
        return map;
    }

    private static String read(String name) throws IOException
    {
        DataInputStream in = ResourceCache.getInstance().openStream(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0)
            bytes.write(buffer, 0, n);
        in.close();
        return new String(bytes.toByteArray(), "UTF-8");
    }

    private static String[] words(String text)
    {
        Vector list = new Vector(64, 64);
        int i = 0;
        int n = text.length();
        while (i < n)
        {
            char ch = text.charAt(i);
            if (ch == '#')
            {
                while (i < n && text.charAt(i) != '\n')
                    i++;
            } else if (ch <= ' ')
                i++;
            else
            {
                int start = i;
                while (i < n && text.charAt(i) > ' ' && text.charAt(i) != '#')
                    i++;
                list.addElement(text.substring(start, i));
            }
        }
        String[] words = new String[list.size()];
        list.copyInto(words);
        return words;
    }

    /**
     * Joins the items into the map for a view of viewWidth x viewHeight.
     * @param loop the map repeats without end both ways
     * @param priority 0 sets the items side by side from left to right, any other value stacks
     *        them from top to bottom
     * @param cache draw through an off-screen ring buffer two tiles larger than the view each
     *        way, which redraws only the tiles that scroll in (every cell must then hold a tile)
     * @param itemOrder the items to join, by index, in that order (one may come again); null
     *        joins them all in the order of the resource
     */
    public void init(boolean loop, int priority, boolean cache, byte[] itemOrder, int viewWidth, int viewHeight)
    {
        int count = itemOrder == null ? items.length : itemOrder.length;
        int cols = 0;
        int rows = 0;
        for (int k = 0; k < count; k++)
        {
            MapData item = items[itemOrder == null ? k : itemOrder[k]];
            if (priority == 0)
            {
                cols += item.mapCols;
                rows = Math.max(rows, item.mapRows);
            } else
            {
                rows += item.mapRows;
                cols = Math.max(cols, item.mapCols);
            }
        }
        layer = new TileLayer();
        layer.tileSet = this;
        layer.tileImage = tileImage;
        layer.tileWidth = items[0].tileWidth;
        layer.tileHeight = items[0].tileHeight;
        layer.mapCols = (short) cols;
        layer.mapRows = (short) rows;
        layer.tiles = new short[rows][cols];
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++)
                layer.tiles[r][c] = -1;
        int at = 0;
        for (int k = 0; k < count; k++)
        {
            MapData item = items[itemOrder == null ? k : itemOrder[k]];
            for (int r = 0; r < item.mapRows; r++)
                for (int c = 0; c < item.mapCols; c++)
                    if (priority == 0)
                        layer.tiles[r][at + c] = item.tileIndices[r][c];
                    else
                        layer.tiles[at + r][c] = item.tileIndices[r][c];
            at += priority == 0 ? item.mapCols : item.mapRows;
        }
        wrapping = loop;
        screenWidth = viewWidth;
        mapWidth = cols * layer.tileWidth;
        mapHeight = rows * layer.tileHeight;
        layer.wrap = cache;
        if (cache)
        {
            int screenCols = (viewWidth + layer.tileWidth - 1) / layer.tileWidth;
            viewCols = screenCols + 2;
            viewRows = (viewHeight + layer.tileHeight - 1) / layer.tileHeight + 2;
            // the spare tiles beyond one that the ring may run ahead before it redraws
            margin = viewCols - screenCols - 1;
            buffer = Image.createImage(viewCols * layer.tileWidth, viewRows * layer.tileHeight);
            painter = new ScreenPainter(buffer.getWidth(), buffer.getHeight());
            painter.setGraphics(buffer.getGraphics());
        }
    }

    /**
     * One frame of the map's own scroll, unless frozen: a loop scroll, else a glide.
     */
    public void update()
    {
        if (frozen)
            return;
        if (looping)
        {
            if ((loopDir & 4) != 0)
                offsetX += loopSpeed;
            else if ((loopDir & 8) != 0)
                offsetX -= loopSpeed;
            if ((loopDir & 16) != 0)
                offsetY += loopSpeed;
            else if ((loopDir & 32) != 0)
                offsetY -= loopSpeed;
            if (wrapping)
            {
                offsetX = (offsetX % mapWidth + mapWidth) % mapWidth;
                offsetY = (offsetY % mapHeight + mapHeight) % mapHeight;
            }
        } else if (gliding)
        {
            int d = glideTo - (GameEngine.getInstance().getGameScreen().getScrollX() + offsetX);
            if (d > glideSpeed)
                d = glideSpeed;
            else if (d < -glideSpeed)
                d = -glideSpeed;
            offsetX += d;
            gliding = d != 0;
        }
    }

    /**
     * Draws the part of the map in view. A jump of more than a tile (or the first draw) fills the
     * view anew; the ring buffer shows the map from its top left corner on.
     */
    public void draw(Graphics2 g)
    {
        GameView view = GameEngine.getInstance().getGameScreen();
        int x = view.getScrollX() + offsetX;
        int y = view.getScrollY() + offsetY;
        if (layer.wrap)
        {
            x = x < 0 ? 0 : x;
            y = y < 0 ? 0 : y;
        }
        if (!filled || Math.abs(x - lastX) > layer.tileWidth || Math.abs(y - lastY) > layer.tileHeight)
        {
            layer.fillView(x, y);
            filled = true;
        } else
            layer.scrollTo(x, y);
        lastX = x;
        lastY = y;
        layer.paint(g);
    }

    public void destroy()
    {
        ResourceCache.release(tileImage);
        tileImage = null;
        buffer = null;
        painter = null;
        layer = null;
    }

    /**
     * Starts a loop scroll: each frame the map moves speed pixels on the screen toward dir (4
     * left, 8 right, 16 up, 32 down), until setLooping(false).
     */
    public void scroll(byte dir, byte speed)
    {
        loopDir = dir;
        loopSpeed = speed;
        looping = true;
        gliding = false;
    }

    public void setLooping(boolean loop)
    {
        looping = loop;
    }

    /**
     * A frozen map keeps its own scroll where it is; it still follows the camera.
     */
    public void setFrozen(boolean frozen)
    {
        this.frozen = frozen;
    }

    /**
     * The view x at which the middle of the map is in the middle of the view.
     */
    public int getCenter()
    {
        return (mapWidth - screenWidth) / 2;
    }

    /**
     * Glides the view toward view x pos, speed pixels a frame; it ends a loop scroll.
     */
    public void scrollTo(int pos, int speed)
    {
        glideTo = pos;
        glideSpeed = speed;
        gliding = true;
        looping = false;
    }

    /**
     * The ring buffer (only with cache).
     */
    public Image getImage()
    {
        return buffer;
    }

    public int getMargin()
    {
        return margin;
    }

    public Graphics2 getPainter()
    {
        return painter;
    }

    public int getViewCols()
    {
        return viewCols;
    }

    public int getViewRows()
    {
        return viewRows;
    }

    public int getViewWidth()
    {
        return viewCols * layer.tileWidth;
    }

    public int getViewHeight()
    {
        return viewRows * layer.tileHeight;
    }

    public boolean isWrapping()
    {
        return wrapping;
    }
}
