/*
 * Walks the five-item main menu on the running canvas. It cycles with DOWN and UP, opens sub-views
 * with FIRE, key 5 or the left soft key, and closes them with the right soft key. It also checks
 * help scrolling and the rankings kept in the record store.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHost.game();
	}

	/**
	 * Moves only DOWN and relies on the menu wrapping from the last item to the first, so any item
	 * is reached.
	 */
	private static void moveTo(int item) throws Exception {
		while (GameHost.getInt("menuIndex") != item) {
			GameHost.action(Canvas.DOWN);
		}
	}

	@Test
	public void mainMenuCyclesAndFireFiveOrLeftSoftKeyOpensTheItem() throws Exception {
		moveTo(0);
		int[] down = { 1, 2, 3, 4, 0 };
		for (int i = 0; i < down.length; i++) {
			GameHost.action(Canvas.DOWN);
			assertEquals(down[i], GameHost.getInt("menuIndex"));
		}
		GameHost.action(Canvas.UP);
		assertEquals(4, GameHost.getInt("menuIndex"));

		// Key code 53 is the character '5'. Each opening key is tried on a different item: item 1
		// opens sub-view 1, item 2 sub-view 2 and item 3 sub-view 6.
		int[] keys = { GameHost.game().getKeyCode(Canvas.FIRE), 53, GameHost.SOFT_LEFT };
		int[] views = { 1, 2, 6 };
		for (int i = 0; i < keys.length; i++) {
			moveTo(i + 1);
			GameHost.key(keys[i]);
			assertEquals(views[i], GameHost.getInt("subView"));
			GameHost.key(GameHost.SOFT_RIGHT);
			assertEquals(0, GameHost.getInt("subView"));
		}
		assertEquals(0, GameHost.getInt("state"));
	}

	@Test
	public void helpScrollsByPagesUpToTheLastFullPage() throws Exception {
		moveTo(1);
		GameHost.action(Canvas.FIRE);
		assertEquals(1, GameHost.getInt("subView"));
		assertEquals(0, GameHost.getInt("helpScroll"));
		// Each DOWN scrolls help by 10 lines but stops at 14, the last full page. Two UP presses
		// then bring it back to 0.
		int[] down = { 10, 14, 14 };
		for (int i = 0; i < down.length; i++) {
			GameHost.action(Canvas.DOWN);
			assertEquals(down[i], GameHost.getInt("helpScroll"));
		}
		GameHost.action(Canvas.UP);
		GameHost.action(Canvas.UP);
		assertEquals(0, GameHost.getInt("helpScroll"));
		GameHost.key(GameHost.SOFT_RIGHT);
		assertEquals(0, GameHost.getInt("subView"));
	}

	@Test
	public void aboutOpensAndRightSoftKeyReturns() throws Exception {
		moveTo(2);
		GameHost.action(Canvas.FIRE);
		assertEquals(2, GameHost.getInt("subView"));
		GameHost.key(GameHost.SOFT_RIGHT);
		assertEquals(0, GameHost.getInt("subView"));
		assertEquals(2, GameHost.getInt("menuIndex"));
	}

	@Test
	public void rankingsShowSevenScoresHighestFirstKeptInTheRecordStore() throws Exception {
		HighScores records = (HighScores) GameHost.get("highScores");
		records.addScore(300);
		records.addScore(100);
		records.addScore(200);
		moveTo(3);
		GameHost.action(Canvas.FIRE);
		assertEquals(6, GameHost.getInt("subView"));
		long[] shown = { 300, 200, 100, 0, 0, 0, 0 };
		assertArrayEquals(shown, records.getScores());
		// A fresh HighScores reads the same list, which shows the scores persist in the record
		// store.
		assertArrayEquals(shown, new HighScores().getScores());
		GameHost.key(GameHost.SOFT_RIGHT);
		assertEquals(0, GameHost.getInt("subView"));
	}
}
