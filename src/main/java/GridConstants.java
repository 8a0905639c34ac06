public final class GridConstants {
	public static int gridSize = 16;
	public static int cellSize = 32;
	/**
	 * Computed once when the class is initialised: 32 * 16 = 512. Changing gridSize or cellSize
	 * later does not update it.
	 */
	public static int mapPixelSize = cellSize * gridSize;
	public static int stepPixels = 2;
}
