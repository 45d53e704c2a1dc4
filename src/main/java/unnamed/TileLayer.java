/*
 * Renders one tile-map layer. Each tile entry holds an index into the tileset image in its low 12
 * bits and transform flags in bits 12 to 15; a negative entry is empty. When wrap is set, fillView
 * fills the scroller's view buffer as a ring buffer, scrollTo redraws one column or row of that
 * buffer as the camera crosses a tile edge, and paint copies the buffer to the screen in four
 * pieces. Without wrap, paint draws the visible tiles directly. fillView sets tilesPerRow and the
 * camera, so it must run before paint or scrollTo.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Internal class for managing a layer of tiles. Its position coincides with
 * the map offset in <code>MapScroller</code>.
 * 
 */
final class TileLayer 
{
  /**
   * The indices of the tiles in the layer.
   */
  short[][] tiles;

  /**
   * The <code>MapScroller</code> containing the current layer.
   */
  MapScroller tileSet;

  /**
   * The image containing the tileset.
   */
  Image tileImage;
  
  /** 
   * The number of columns in the layer.
   */
  short mapCols; 

  /**
   * The number of rows in the layer.
   */
  short mapRows;

  /**
   * The width of a tile, in pixels.
   */
  short tileWidth;

  /**
   * The height of a tile, in pixels.
   */
  short tileHeight;

  /**
   * cameraX and cameraY are the last camera position in pixels; mapOffsetX and mapOffsetY are the
   * map pixel position at which the ring buffer's content starts.
   */
  private int cameraX, cameraY, mapOffsetX, mapOffsetY, tilesPerRow;
  /**
   * Selects ring-buffer rendering; tileSet.isWrapping() separately makes the map indices repeat.
   */
  protected boolean wrap = false;

  /**
   * Writes all the tiles from <code>tiles</code> that are visible into the
   * layer.
   */
  final void fillView(int x, int y) 
  {
    try
    {
      // Tiles are laid out row-major in the image, so a tileset 128 pixels wide with 16-pixel
      // tiles gives 8 tiles per row.
      tilesPerRow = (tileImage.getWidth() / tileWidth);
      cameraX = x;
      cameraY = y;

      if (this.wrap) {
        // The offset starts one tile before the tile containing x - 1, clamped at 0: with 16-pixel
        // tiles, x = 50 gives (3 - 1) * 16 = 32.
        mapOffsetX = ((x - 1) / tileWidth - 1) * tileWidth;
        mapOffsetY = ((y - 1) / tileHeight - 1) * tileHeight;
        mapOffsetX = (mapOffsetX < 0 ? 0 : mapOffsetX);
        mapOffsetY = (mapOffsetY < 0 ? 0 : mapOffsetY);

        int rows = visibleRows();
        int cols = visibleCols();
   
        // The buffer is a ring, so it is filled in four blocks: the cells from the offset to the
        // right and bottom edges, then the cells that wrap to column 0, to row 0, and to both.
        for (int r = 0; r < rows; r++)
        {
          for (int c = 0; c < cols; c++)
          {
            int xDraw = c * tileWidth + offsetX();
            int yDraw = r * tileHeight + offsetY();

            drawCell(firstRow() + r, firstCol() + c, xDraw, yDraw);
          }
        }

        rows = visibleRows();
        cols = tileSet.getViewCols() - visibleCols();

        for (int r = 0; r < rows; r++)
        {
          for (int c = 0; c < cols; c++)
          {
            int xDraw = c * tileWidth;
            int yDraw = r * tileHeight + offsetY();

            drawCell(firstRow() + r, firstCol() + visibleCols() + c, xDraw, yDraw);
          }
        }

        rows = tileSet.getViewRows() - visibleRows();
        cols = visibleCols();

        for (int r = 0; r < rows; r++)
        {
          for (int c = 0; c < cols; c++)
          {
            int xDraw = c * tileWidth + offsetX();
            int yDraw = r * tileHeight;

            drawCell(firstRow() + visibleRows() + r, firstCol() + c, xDraw, yDraw);
          }
        }

        rows = tileSet.getViewRows() - visibleRows();
        cols = tileSet.getViewCols() - visibleCols();

        for (int r = 0; r < rows; r++)
        {
          for (int c = 0; c < cols; c++)
          {
            int xDraw = c * tileWidth;
            int yDraw = r * tileHeight;

            drawCell(firstRow() + visibleRows() + r, firstCol() + visibleCols() + c, xDraw, yDraw);
          }
        }
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Renders the layer in the offscreen buffer.
   * @param graphics the target graphics
   */
  final void paint(Graphics2 graphics)
  {
    if (this.wrap)
    {
      // Wraps a negative remainder up into range: cameraX = -10 with a view width of 240 gives
      // 230.
      int offsetX = (this.cameraX % tileSet.getViewWidth() < 0) ? this.cameraX % tileSet.getViewWidth() + tileSet.getViewWidth() : this.cameraX % tileSet.getViewWidth();
      int offsetY = (this.cameraY % tileSet.getViewHeight() < 0) ? this.cameraY % tileSet.getViewHeight() + tileSet.getViewHeight() : this.cameraY % tileSet.getViewHeight();
      int viewWidth = tileSet.getViewWidth() - offsetX;
      int viewHeight = tileSet.getViewHeight() - offsetY;

      // Stitches the four ring-buffer pieces back into order; drawClipped drops pieces whose width
      // or height is not positive.
      TileLayer.drawClipped(graphics, tileSet.getImage(), offsetX, offsetY, viewWidth, viewHeight, 0, 0);
      TileLayer.drawClipped(graphics, tileSet.getImage(), 0, offsetY, graphics.getWidth() - viewWidth, viewHeight, viewWidth, 0);
      TileLayer.drawClipped(graphics, tileSet.getImage(), offsetX, 0, viewWidth, graphics.getHeight() - viewHeight, 0, viewHeight);
      TileLayer.drawClipped(graphics, tileSet.getImage(), 0, 0, graphics.getWidth() - viewWidth, graphics.getHeight() - viewHeight, viewWidth, viewHeight);
    }
    else
    {
      // The draw origin of the first tile: cameraX = 50 with 16-pixel tiles gives -2, so the first
      // column starts 2 pixels off screen.
      int offsetX = (-this.cameraX % tileWidth);
      int offsetY = (-this.cameraY % tileHeight);
      int startRow = cameraY / tileHeight;
      int startCol = cameraX / tileWidth;
      // Rounds up so that a partial tile at the far edge is still drawn: a width of 240 with
      // offset -2 gives 242 / 16, which becomes 16 columns.
      int cols = (((graphics.getWidth() - offsetX) % tileWidth) != 0) ? ((graphics.getWidth() - offsetX) / tileWidth) + 1 : (graphics.getWidth() - offsetX) / tileWidth;
      int rows = (((graphics.getHeight() - offsetY) % tileHeight) != 0) ? ((graphics.getHeight() - offsetY) / tileHeight) + 1 : (graphics.getHeight() - offsetY) / tileHeight;

      for (int rowIndex = startRow, dy = offsetY; rowIndex  < (rows + startRow); rowIndex++, dy += tileHeight)
      {
        for (int col = startCol, dx = -this.cameraX % tileWidth; col < (cols+startCol); col++, dx += tileWidth)
        {
          int row = rowIndex;
          int column = col;
        	
          if (tileSet.isWrapping())
          {
            // Java's % keeps the sign, so a negative index stays negative and is skipped by the
            // bounds check below.
            row %= mapRows;
            column %= mapCols;
          }

          if (row < 0 || row >= mapRows || column < 0 || column >= mapCols || this.tiles[row][column] < 0)
          {
            continue;
          }

          int imgX = tileImageX(row, column);
          int imgY = tileImageY(row, column);
          int flags = (this.tiles[row][column] >> 12) & 0xf;
          
          int anchor = ScreenPainter.getAnchor(flags);
          // Flag 0x2 moves the draw point one tile right and flag 0x1 moves it one tile down,
          // matched by the anchor from getAnchor.
          graphics.drawTransformedImage(tileImage, imgX, imgY, tileWidth, tileHeight, flags, (flags&0x2) == 0 ? dx : dx + tileWidth, (flags&0x1) == 0 ? dy : dy + tileHeight, anchor);
        }
      }
    }
  }

  /**
   * Scrolls the layer to show the right part when the view position or <code>
   * mapOffset* variable</code> is changed.
   * @param x The new X horizontal position in pixels.
   * @param y The new Y vertical position in pixels.
   */
  final void scrollTo(int x, int y)
  {
    cameraX = x;
    cameraY = y;

    if (this.wrap)
    {
	    // Moves at most one tile per axis on each call. Passing margin tiles to the right draws
	    // the column entering at the buffer's right edge, then advances the offset.
	    if (x > (mapOffsetX + tileWidth*tileSet.getMargin()))
	    {
	      int c = (mapOffsetX + tileSet.getViewWidth()) / tileWidth;
	      
	      drawRowSegment(c, firstRow(), visibleRows(), offsetX(), offsetY());
	      mapOffsetX += tileWidth;
	    }
	    
	    // Moving left first steps the offset back, so the column drawn is the new first column.
	    if (x < mapOffsetX)
	    {
	      mapOffsetX -= tileWidth;
	      drawRowSegment(firstCol(), firstRow(), visibleRows(), offsetX(), offsetY());
	    }
	    
	    if (y > (mapOffsetY + tileHeight*tileSet.getMargin()))
	    {
	      int r = (mapOffsetY + tileSet.getViewHeight()) / tileHeight;
	      
        drawColumnSegment(firstCol(), r, visibleCols(), offsetX(), offsetY());
	      mapOffsetY += tileHeight;
	    }
	    
	    if (y < mapOffsetY)
	    {
	      mapOffsetY -= tileHeight;
	      drawColumnSegment(firstCol(), firstRow(), visibleCols(), offsetX(), offsetY());
	    }
    }
  }

  /**
   * The low 12 bits select the tile: with 8 tiles per row and 16-pixel tiles, index 19 is at x 48,
   * y 32.
   */
  private int tileImageX(int row, int col)
  {
    return ((tiles[row][col] & 0xFFF) % tilesPerRow) * tileWidth;
  }

  private int tileImageY(int row, int col)
  {
    return ((tiles[row][col] & 0xFFF) / tilesPerRow) * tileHeight;
  }

  private static void drawClipped(Graphics2 graphics, Image image, int posX, int posY, int width, int height, int offsetX, int offsetY)
  {
    // Empty pieces are skipped, and oversize pieces are clamped to the target's size.
    if (width <= 0 || height <= 0)
    {
      return;
    }
    if (width > graphics.getWidth())
    {
    	width = graphics.getWidth();
    }
    if (height > graphics.getHeight())
    {
    	height = graphics.getHeight();
    }
    graphics.drawTransformedImage(image, posX, posY, width, height, 0, offsetX, offsetY, 0);
  }

  /**
   * Draws one map column c over the view's rows: the first rows cells start at offsetY and wrap
   * modulo the view height, and the rest continue down from y 0.
   */
  private void drawRowSegment(int c, int r, int rows, int offsetX, int offsetY)
  {
    for (int i = 0; i < rows; i++)
    {
      drawCell(r + i, c, offsetX, (i * tileHeight + offsetY) % tileSet.getViewHeight());
    }

    for (int i = rows; i < tileSet.getViewRows(); i++)
    {
      drawCell(r + i, c, offsetX, (i - rows) * tileHeight);
    }
  }

  private void drawColumnSegment(int c, int r, int cols, int offsetX, int offsetY)
  {
    for (int i = 0; i < cols; i++)
    {
      drawCell(r, c + i, (i * tileWidth + offsetX) % tileSet.getViewWidth(), offsetY);
    }

    for (int i = cols; i < tileSet.getViewCols(); i++)
    {
      drawCell(r, c + i, (i - cols) * tileWidth, offsetY);
    }
  }

  /**
   * Draws a single map cell into the scroller's buffer through its painter; cells outside the map,
   * or with a negative entry, leave the buffer untouched.
   */
  private void drawCell(int row, int col, int xDraw, int yDraw)
  {
    if(tileSet.isWrapping()) {
      row %= mapRows;
      col %= mapCols;
    }

    if (row < 0 || row >= mapRows || col < 0 || col >= mapCols)
    {
      return;
    }
    
    if (this.tiles[row][col] < 0)
    {
      return;
    }
    
    int imgX = tileImageX(row, col);
    int imgY = tileImageY(row, col);
    int flags = (this.tiles[row][col] >> 12) & 0xf;
  
    if ((flags&0x1)!=0)
    {
    	yDraw += tileHeight;
    }
    if ((flags&0x2)!=0)
    {
    	xDraw += tileWidth;
    }
    
    int anchor = ScreenPainter.getAnchor(flags);
    tileSet.getPainter().drawTransformedImage
      (tileImage, imgX, imgY, tileWidth, tileHeight, flags, xDraw, yDraw, anchor);
  }
  
  /**
   * The buffer position of mapOffsetX; a negative remainder is shifted up by one view width.
   */
  private int offsetX() 
  { 
    int x = (mapOffsetX % tileSet.getViewWidth()); 
    return (x >= 0) ? x : mapOffsetX + tileSet.getViewWidth();
  }

  private int offsetY()
  { 
    int y = (mapOffsetY % tileSet.getViewHeight()); 
    return (y >= 0) ? y : mapOffsetY + tileSet.getViewHeight();
  }

  private int firstCol()
  { 
    return mapOffsetX / tileWidth; 
  }

  private int firstRow() 
  { 
    return mapOffsetY / tileHeight; 
  }

  /**
   * Counts the whole tiles from the ring offset down to the buffer's bottom edge, capped at the
   * view's row count: a view height of 320, 16-pixel tiles and mapOffsetY 352 give (320 - 32) / 16
   * = 18.
   */
  private int visibleRows() 
  { 
    int r = ((tileSet.getViewHeight() - mapOffsetY % tileSet.getViewHeight()) / tileHeight);

    return (r > tileSet.getViewRows()) ? tileSet.getViewRows() : r;
  }

  private int visibleCols()
  {     
    int c = ((tileSet.getViewWidth() - mapOffsetX % tileSet.getViewWidth()) / tileWidth);

    return (c > tileSet.getViewCols()) ? tileSet.getViewCols() : c;
  }
}
