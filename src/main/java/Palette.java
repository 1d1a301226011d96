/**
 * Colours used by PathTrail for the joining path and by drawBoard for the board of each level.
 */
public class Palette {
	// Bright colours that show against the board; the trail cycles through them.
	public static final int[] trailColors = { 0xFF0000, 0xFFFF00, 0x00FFFF,
			0xFF00FF, 0xFFFFFF };

	// One pair per level 0 to maxLevel: the board colour, then the lighter checker colour.
	public static final int[][] levelColors = { { 0x336699, 0x6699CC },
			{ 0x339966, 0x66CC99 }, { 0x996633, 0xCC9966 },
			{ 0x663399, 0x9966CC }, { 0x993333, 0xCC6666 },
			{ 0x336666, 0x669999 }, { 0x666633, 0x999966 },
			{ 0x993366, 0xCC6699 }, { 0x333399, 0x6666CC },
			{ 0x555555, 0x888888 } };
}
