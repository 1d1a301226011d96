/*
 * Replaces each level's board with one adjacent pair through loadBoard and joins it with two
 * picks. Checks the time bonus, the level-up screen, the tile shift on level two, and ranking
 * after the last level.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHost.game();
	}

	/** Lays out one pair side by side and joins it, which clears the board. */
	private static void clearBoard() throws Exception {
		// Inner cells (0,0) and (1,0) are neighbours of kind 1, so they join at once and leave the
		// board empty.
		GameHost.game().loadBoard(GameHost.layout(new int[][] { { 0, 0, 1 }, { 1, 0, 1 } }));
		GameHost.pick(0, 0);
		GameHost.pick(1, 0);
	}

	private static void clearLevel() throws Exception {
		int level = GameHost.getInt("level");
		clearBoard();
		GameHost.waitFor("level", Integer.valueOf(level + 1));
		// '*' does nothing in play; once it is handled, the frame that built the board is over.
		GameHost.key('*');
	}

	@Test
	public void clearingALevelAddsTheSecondsLeftAndShowsTheLevelUpScreen() throws Exception {
		GameHost.newGame();
		clearBoard();
		assertEquals(8, GameHost.getInt("state"));
		long timeUsed = ((Long) GameHost.get("timeUsed")).longValue();
		// The score is 10 for the one-cell join plus whole seconds left of 300000 ms: 12500 ms
		// used gives 10 + 287 = 297.
		assertEquals(10 + (300000L - timeUsed) / 1000L, GameHost.getInt("score"));

		GameHost.waitFor("level", Integer.valueOf(1));
		GameHost.key('*');
		assertEquals(1, GameHost.getInt("state"));
		assertEquals(100, GameHost.getInt("remainingTiles"));
	}

	@Test
	public void tilesPackLeftAfterAMatchOnLevelTwo() throws Exception {
		GameHost.newGame();
		clearLevel();
		GameHost.game().loadBoard(GameHost.layout(new int[][] { { 2, 2, 7 }, { 3, 2, 1 },
				{ 5, 2, 1 }, { 6, 2, 7 }, { 4, 5, 9 }, { 8, 5, 9 } }));
		GameHost.pick(3, 2);
		GameHost.pick(5, 2);
		byte[][] board = GameHost.board();
		// Board rows carry a ring offset, so inner row 2 is board[3]. Once the 1s join, the 7s,
		// and the 9s on row 5, pack against the left edge.
		assertArrayEquals(new byte[] { 0, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, board[3]);
		assertArrayEquals(new byte[] { 0, 9, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, board[6]);
	}

	@Test
	public void clearingTheLastLevelRanksTheScoreOnce() throws Exception {
		GameHost.newGame();
		while (GameHost.getInt("level") < LinkGameCanvas.maxLevel) {
			clearLevel();
		}
		clearBoard();
		assertEquals(1, GameHost.getInt("state"));
		assertEquals(Boolean.TRUE, GameHost.get("recordBeaten"));
		long score = GameHost.getInt("score");
		GameHost.key(GameHost.game().getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
		long[] ranked = ((HighScores) GameHost.get("highScores")).getScores();
		assertEquals(score, ranked[0]);
		// A lower second entry shows the final score was stored once, not twice.
		assertTrue(ranked[1] < score);
	}
}
