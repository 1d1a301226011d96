import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {
	// A pair side by side in the bottom-left corner, that the player joins to start a hint search.
	private static final int[][] SEARCH_PAIR = { { 0, 9, 9 }, { 1, 9, 9 } };

	@BeforeClass
	public static void start() throws Exception {
		GameHost.game();
	}

	private static int[][] with(int[][] tiles, int[][] more) {
		int[][] all = new int[tiles.length + more.length][];
		System.arraycopy(tiles, 0, all, 0, tiles.length);
		System.arraycopy(more, 0, all, tiles.length, more.length);
		return all;
	}

	/**
	 * Joins the search pair on the given layout, so that the hint search runs over what is left.
	 * A first board leaves the stored hint pair in the bottom-right corner, empty in every layout.
	 */
	private static void searchAfterJoiningTheSearchPair(int[][] tiles) throws Exception {
		GameHost.game().loadBoard(GameHost.layout(with(SEARCH_PAIR, new int[][] { { 8, 9, 8 },
				{ 9, 9, 8 } })));
		GameHost.pick(0, 9);
		GameHost.pick(1, 9);
		GameHost.game().loadBoard(GameHost.layout(with(SEARCH_PAIR, tiles)));
		GameHost.pick(0, 9);
		GameHost.pick(1, 9);
	}

	private static boolean hintIs(int[] a, int[] b) throws Exception {
		int[] hint = GameHost.game().lastMatch;
		int[] ab = { a[0] + 1, a[1] + 1, b[0] + 1, b[1] + 1 };
		int[] ba = { b[0] + 1, b[1] + 1, a[0] + 1, a[1] + 1 };
		return java.util.Arrays.equals(hint, ab) || java.util.Arrays.equals(hint, ba);
	}

	/**
	 * Tries to join tiles a and b on the layout, first by picking them, then by the hint search,
	 * and checks that both agree with joins. A join of path length cells scores 10 points each.
	 */
	private static void checkJoin(int[][] tiles, int[] a, int[] b, boolean joins, int cells)
			throws Exception {
		GameHost.newGame();
		GameHost.game().loadBoard(GameHost.layout(with(SEARCH_PAIR, tiles)));
		GameHost.pick(a[0], a[1]);
		GameHost.pick(b[0], b[1]);
		byte[][] board = GameHost.board();
		assertEquals(joins, board[a[1] + 1][a[0] + 1] == 0);
		assertEquals(joins, board[b[1] + 1][b[0] + 1] == 0);
		assertEquals(joins ? cells * 10 : 0, GameHost.getInt("score"));

		searchAfterJoiningTheSearchPair(tiles);
		assertEquals(joins, hintIs(a, b));
	}

	@Test
	public void pairsJoinByAtMostThreeSegmentsThroughEmptyCells() throws Exception {
		int[] a = { 2, 4 }, b = { 6, 4 };
		// straight along a row
		checkJoin(new int[][] { { 2, 4, 2 }, { 6, 4, 2 } }, a, b, true, 4);
		// one turn
		a = new int[] { 2, 2 };
		b = new int[] { 5, 6 };
		checkJoin(new int[][] { { 2, 2, 2 }, { 5, 6, 2 } }, a, b, true, 7);
		// two turns, with the one-turn paths blocked
		checkJoin(new int[][] { { 2, 2, 2 }, { 5, 6, 2 }, { 5, 5, 5 }, { 2, 3, 6 } }, a, b, true, 9);
		// round the empty ring left of the board
		a = new int[] { 0, 3 };
		b = new int[] { 0, 6 };
		checkJoin(new int[][] { { 0, 3, 2 }, { 0, 6, 2 }, { 0, 4, 5 }, { 1, 3, 6 }, { 1, 6, 7 } },
				a, b, true, 5);
	}

	@Test
	public void blockedPairsAndDifferentKindsDoNotJoin() throws Exception {
		int[] a = { 3, 2 }, b = { 6, 7 };
		checkJoin(new int[][] { { 3, 2, 2 }, { 6, 7, 2 }, { 2, 2, 10 }, { 4, 2, 11 },
				{ 3, 1, 12 }, { 3, 3, 13 } }, a, b, false, 0);
		a = new int[] { 2, 4 };
		b = new int[] { 3, 4 };
		checkJoin(new int[][] { { 2, 4, 2 }, { 3, 4, 3 }, { 7, 6, 4 }, { 8, 6, 4 } }, a, b,
				false, 0);
		assertTrue(hintIs(new int[] { 7, 6 }, new int[] { 8, 6 }));
	}

	@Test
	public void noJoinablePairLeftReshufflesTheSameTilesIntoOne() throws Exception {
		GameHost.newGame();
		// Each kind sits on a diagonal of the block, so no pair joins.
		searchAfterJoiningTheSearchPair(new int[][] { { 4, 4, 2 }, { 5, 5, 2 }, { 5, 4, 3 },
				{ 4, 5, 3 } });
		byte[][] board = GameHost.board();
		int[] count = new int[26];
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < 12; j++) {
				boolean block = (i == 5 || i == 6) && (j == 5 || j == 6);
				assertEquals(block, board[i][j] != 0);
				count[board[i][j]]++;
			}
		}
		assertEquals(2, count[2]);
		assertEquals(2, count[3]);
		int[] hint = GameHost.game().lastMatch;
		assertEquals(board[hint[1]][hint[0]], board[hint[3]][hint[2]]);
		assertEquals(1, Math.abs(hint[0] - hint[2]) + Math.abs(hint[1] - hint[3]));
	}

	@Test
	public void gravityPacksEachLineTowardItsSideInOrder() throws Exception {
		GameHost.newGame();
		int[][] tiles = new int[40][];
		int n = 0;
		for (int row = 0; row < 10; row++) {
			for (int col = 0; col < 10; col++) {
				if ((col * 3 + row * 7) % 5 < 2) {
					tiles[n++] = new int[] { col, row, (col + row) % 25 + 1 };
				}
			}
		}
		byte[][] start = GameHost.layout(tiles);
		for (int direction = 1; direction <= 4; direction++) {
			GameHost.game().loadBoard(start);
			GameHost.game().shiftBoard(direction);
			byte[][] board = GameHost.board();
			for (int line = 1; line <= 10; line++) {
				// Rows for directions 1 and 2, columns for 3 and 4, read from the side packed to;
				// the line's tiles keep their order and the gaps all end up on the far side.
				String packed = "", gaps = "", after = "";
				for (int k = 1; k <= 10; k++) {
					int at = direction % 2 == 1 ? k : 11 - k;
					byte was = direction <= 2 ? start[line][at] : start[at][line];
					byte is = direction <= 2 ? board[line][at] : board[at][line];
					packed += was == 0 ? "" : was + ",";
					gaps += was == 0 ? "." : "";
					after += is == 0 ? "." : is + ",";
				}
				assertEquals("direction " + direction + " line " + line, packed + gaps, after);
			}
		}
	}

	@Test
	public void cursorWrapsAtEachEdge() throws Exception {
		GameHost.newGame();
		GameHost.action(Canvas.LEFT);
		assertEquals(9, GameHost.getInt("cursorCol"));
		GameHost.action(Canvas.RIGHT);
		assertEquals(0, GameHost.getInt("cursorCol"));
		GameHost.action(Canvas.UP);
		assertEquals(9, GameHost.getInt("cursorRow"));
		GameHost.action(Canvas.DOWN);
		assertEquals(0, GameHost.getInt("cursorRow"));
	}
}
