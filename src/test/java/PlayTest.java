/*
 * Plays the headless game through real key presses: dealing, picking and joining tiles, the stored
 * hint pair in lastMatch, the '#' hint, the time limit, the in-game menu and pausing. Inner cell
 * (col,row) is board[row+1][col+1], and the outer ring stays empty. lastMatch holds board
 * coordinates {col1,row1,col2,row2}, so playHint subtracts one from each to get the inner cells
 * that pick expects.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlayTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHost.game();
	}

	private static byte[][] copy(byte[][] board) {
		byte[][] copy = new byte[board.length][];
		for (int i = 0; i < board.length; i++) {
			// Rows are cloned because board() returns the game's live array, which later moves
			// change.
			copy[i] = (byte[]) board[i].clone();
		}
		return copy;
	}

	/** Picks the stored hint pair, given in board coordinates. */
	private static void playHint(int[] pair) throws Exception {
		GameHost.pick(pair[0] - 1, pair[1] - 1);
		GameHost.pick(pair[2] - 1, pair[3] - 1);
	}

	private static long timeUsed() throws Exception {
		return ((Long) GameHost.get("timeUsed")).longValue();
	}

	@Test
	public void newGameDealsTwentyFiveKindsFourEachWithAJoinablePair() throws Exception {
		GameHost.newGame();
		assertEquals(0, GameHost.getInt("level"));
		assertEquals(0, GameHost.getInt("score"));
		assertTrue(timeUsed() < 5000L);
		byte[][] board = GameHost.board();
		// Index 0 counts the ring cells. Kinds 1 to 25 must appear four times each, filling the
		// 100 inner cells.
		int[] count = new int[26];
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < 12; j++) {
				boolean ring = i == 0 || j == 0 || i == 11 || j == 11;
				assertEquals(ring, board[i][j] == 0);
				count[board[i][j]]++;
			}
		}
		for (int kind = 1; kind <= 25; kind++) {
			assertEquals(4, count[kind]);
		}
		int[] hint = GameHost.game().lastMatch;
		assertEquals(board[hint[1]][hint[0]], board[hint[3]][hint[2]]);
	}

	@Test
	public void playPicksTilesAndJoinsAPairAlongAPath() throws Exception {
		GameHost.newGame();
		GameHost.game().loadBoard(GameHost.layout(new int[][] { { 2, 3, 1 }, { 5, 3, 1 },
				{ 2, 6, 4 }, { 8, 8, 3 }, { 9, 8, 3 } }));
		// (4,3) is empty in this layout, so picking it selects nothing.
		GameHost.pick(4, 3);
		assertNull(GameHost.get("firstSelected"));

		GameHost.pick(2, 3);
		assertArrayEquals(new int[] { 2, 3 }, (int[]) GameHost.get("firstSelected"));
		// (2,6) holds kind 4, not 1. Picking it drops the first selection and leaves both tiles in
		// place.
		GameHost.pick(2, 6);
		assertNull(GameHost.get("firstSelected"));
		assertEquals(1, GameHost.board()[4][3]);
		assertEquals(4, GameHost.board()[7][3]);

		GameHost.pick(2, 3);
		GameHost.pick(5, 3);
		// The 1s at (2,3) and (5,3) join straight along row 3 over 3 cells, scoring 30, and three
		// of the five tiles remain.
		assertTrue(((PathTrail) GameHost.get("trail")).hasTrail());
		assertEquals(0, GameHost.board()[4][3]);
		assertEquals(0, GameHost.board()[4][6]);
		assertEquals(30, GameHost.getInt("score"));
		assertEquals(3, GameHost.getInt("remainingTiles"));
	}

	@Test
	public void usingTheHintPairFindsANewJoinablePair() throws Exception {
		GameHost.newGame();
		int[] hint = (int[]) GameHost.game().lastMatch.clone();
		playHint(hint);
		byte[][] board = GameHost.board();
		assertEquals(0, board[hint[1]][hint[0]]);
		assertEquals(0, board[hint[3]][hint[2]]);

		int[] next = (int[]) GameHost.game().lastMatch.clone();
		// After a join the game stores a different joinable pair, still present on the board.
		assertFalse(java.util.Arrays.equals(hint, next));
		assertTrue(board[next[1]][next[0]] != 0);
		playHint(next);
		assertEquals(0, board[next[1]][next[0]]);
		assertEquals(0, board[next[3]][next[2]]);
		// Two joins remove 4 of the 100 tiles.
		assertEquals(96, GameHost.getInt("remainingTiles"));
	}

	@Test
	public void hintSelectsThePairAndAddsThirtySeconds() throws Exception {
		GameHost.newGame();
		int[] hint = GameHost.game().lastMatch;
		long before = timeUsed();
		GameHost.key(GameHost.HASH);
		long added = timeUsed() - before;
		// '#' selects the hinted pair and adds 30000 ms. The 40000 ceiling leaves room for time
		// passing during the press.
		assertTrue(added >= 30000L && added < 40000L);
		assertArrayEquals(new int[] { hint[0] - 1, hint[1] - 1 }, (int[]) GameHost.get("firstSelected"));
		assertArrayEquals(new int[] { hint[2] - 1, hint[3] - 1 }, (int[]) GameHost.get("secondSelected"));
		GameHost.action(Canvas.DOWN);
		// Moving the cursor clears both selections.
		assertNull(GameHost.get("firstSelected"));
		assertNull(GameHost.get("secondSelected"));
	}

	@Test
	public void pastThreeHundredSecondsTheGameIsLostAndTheScoreRanked() throws Exception {
		GameHost.newGame();
		playHint(GameHost.game().lastMatch);
		int score = GameHost.getInt("score");
		assertTrue(score > 0);
		// Ten hints add 300 seconds, which with the time already used passes the limit and ends
		// the game.
		for (int i = 0; i < 10; i++) {
			GameHost.key(GameHost.HASH);
		}
		GameHost.waitFor("gameOver", Boolean.TRUE);
		// The test expects the lost game's score at the top of the rankings.
		assertEquals(score, ((HighScores) GameHost.get("highScores")).getScores()[0]);
		GameHost.key(GameHost.SOFT_RIGHT);
		assertEquals(0, GameHost.getInt("state"));
		assertSame(LinkGameCanvas.mainMenuItems, GameHost.get("currentMenu"));
	}

	@Test
	public void inGameMenuContinuesTheSameBoardOrStartsANewGame() throws Exception {
		GameHost.newGame();
		playHint(GameHost.game().lastMatch);
		byte[][] before = copy(GameHost.board());
		GameHost.key(GameHost.SOFT_LEFT);
		assertEquals(0, GameHost.getInt("state"));
		// In play, the left soft key opens the continue menu on its first item. FIRE there resumes
		// the same board, checked cell by cell against the copy.
		assertSame(LinkGameCanvas.continueMenuItems, GameHost.get("currentMenu"));
		assertEquals(0, GameHost.getInt("menuIndex"));
		GameHost.action(Canvas.FIRE);
		assertEquals(1, GameHost.getInt("state"));
		assertTrue(java.util.Arrays.deepEquals(before, GameHost.board()));

		GameHost.key(GameHost.SOFT_LEFT);
		// The continue menu's second item starts a new game, resetting the score and the tiles.
		GameHost.action(Canvas.DOWN);
		GameHost.action(Canvas.FIRE);
		assertEquals(1, GameHost.getInt("state"));
		assertEquals(0, GameHost.getInt("score"));
		assertEquals(100, GameHost.getInt("remainingTiles"));
		assertFalse(java.util.Arrays.deepEquals(before, GameHost.board()));
	}

	@Test
	public void hidingTheCanvasPausesUntilTheRightSoftKey() throws Exception {
		LinkGameCanvas game = GameHost.game();
		GameHost.newGame();
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// Showing another screen hides the canvas and raises pauseShown. After the canvas returns,
		// timer keeps advancing past its value plus 500 while timeUsed stays frozen until the
		// right soft key resumes play.
		display.setCurrent(new Form("call"));
		GameHost.waitFor("pauseShown", Boolean.TRUE);
		display.setCurrent(game);
		long paused = timeUsed();
		int timer = GameHost.getInt("timer");
		GameHost.waitAbove("timer", timer + 500);
		assertEquals(paused, timeUsed());

		GameHost.key(GameHost.SOFT_RIGHT);
		assertEquals(Boolean.FALSE, GameHost.get("pauseShown"));
		assertEquals(1, GameHost.getInt("state"));
		GameHost.waitAbove("timeUsed", paused);
	}
}
