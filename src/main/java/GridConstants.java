public final class GridConstants {
	public static int cellWidth = 16;
	public static int cellHeight = 32;
	/**
	 * Computed once when the class is initialised: 32 * 16 = 512. Changing cellWidth or cellHeight
	 * later does not update it.
	 */
	public static int cellArea = cellHeight * cellWidth;
	public static int gridScale = 2;
}
