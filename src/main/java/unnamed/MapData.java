package unnamed;

/**
 * Data class for storing a map of tile indices.
 * 
 */
final class MapData 
{
  /**
   * The tile indices of the map.
   */
	byte[][] tileIndices;
  
  /**
   * The number of columns in the map.
   */
  short mapCols;

  /**
   * The number of rows in the map.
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
}
