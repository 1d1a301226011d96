import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs Joinus_2005 in MicroEmulator without a window, once per test JVM, and presses keys on its
 * game canvas the way the phone does.
 */
public class GameHost {
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;
	static final int HASH = 35;
	static final long BOUND = 20000L;

	private static LinkGameCanvas canvas;

	static synchronized void startMidlet() {
		if (MIDletBridge.getCurrentMIDlet() == null) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
					"Joinus_2005" });
		}
	}

	static synchronized LinkGameCanvas game() throws Exception {
		if (canvas == null) {
			startMidlet();
			long end = System.currentTimeMillis() + BOUND;
			while (canvas == null) {
				Displayable current = Display.getDisplay(MIDletBridge.getCurrentMIDlet())
						.getCurrent();
				if (current instanceof LinkGameCanvas && ((LinkGameCanvas) current).resourcesLoaded) {
					canvas = (LinkGameCanvas) current;
				} else if (System.currentTimeMillis() > end) {
					throw new AssertionError("the game canvas did not load");
				} else {
					Thread.sleep(20);
				}
			}
		}
		return canvas;
	}

	/** Presses a key and waits until the frame loop has handled it. */
	static void key(int code) throws Exception {
		LinkGameCanvas game = game();
		game.keyPressed(code);
		waitFor("keyPending", Boolean.FALSE);
	}

	static void action(int gameAction) throws Exception {
		key(game().getKeyCode(gameAction));
	}

	static Object get(String name) throws Exception {
		Field field = LinkGameCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(game());
	}

	static int getInt(String name) throws Exception {
		return ((Number) get(name)).intValue();
	}

	static void waitFor(String name, Object value) throws Exception {
		long end = System.currentTimeMillis() + BOUND;
		while (!value.equals(get(name))) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(name + " never became " + value + ", is " + get(name));
			}
			Thread.sleep(5);
		}
	}

	/** Waits until a number field of the game grows past the given value. */
	static void waitAbove(String name, long value) throws Exception {
		long end = System.currentTimeMillis() + BOUND;
		while (((Number) get(name)).longValue() <= value) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(name + " stayed at " + get(name));
			}
			Thread.sleep(5);
		}
	}

	/** Starts a new game from the main menu or from a game in progress. */
	static void newGame() throws Exception {
		if (getInt("state") != 0) {
			key(SOFT_LEFT);
		}
		int target = ((String[]) get("currentMenu")).length == 5 ? 0 : 1;
		while (getInt("menuIndex") != target) {
			action(Canvas.UP);
		}
		action(Canvas.FIRE);
		waitFor("state", Integer.valueOf(1));
	}

	/** Moves the cursor to an inner cell and presses FIRE there. */
	static void pick(int col, int row) throws Exception {
		while (getInt("cursorCol") != col) {
			action(getInt("cursorCol") < col ? Canvas.RIGHT : Canvas.LEFT);
		}
		while (getInt("cursorRow") != row) {
			action(getInt("cursorRow") < row ? Canvas.DOWN : Canvas.UP);
		}
		action(Canvas.FIRE);
	}

	/** A 12x12 board, ring included, with the given kinds at inner cells {col, row, kind}. */
	static byte[][] layout(int[][] tiles) {
		byte[][] board = new byte[12][12];
		for (int i = 0; i < tiles.length; i++) {
			board[tiles[i][1] + 1][tiles[i][0] + 1] = (byte) tiles[i][2];
		}
		return board;
	}

	static byte[][] board() throws Exception {
		return (byte[][]) get("board");
	}
}
