/*
 * Checks that the eight-direction sequence on the game canvas sets cheatActivated, and that a '#'
 * hint in a new game then adds less elapsed time.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CheatTest {
	@Test
	public void upUpDownDownLeftRightLeftRightMakesHintsFree() throws Exception {
		LinkGameCanvas game = GameHost.game();
		int[] sequence = { Canvas.UP, Canvas.UP, Canvas.DOWN, Canvas.DOWN, Canvas.LEFT,
				Canvas.RIGHT, Canvas.LEFT, Canvas.RIGHT };
		for (int i = 0; i < sequence.length; i++) {
			// The flag must stay false until the eighth key has been handled.
			assertFalse(game.cheatActivated);
			GameHost.action(sequence[i]);
		}
		assertTrue(game.cheatActivated);

		GameHost.newGame();
		long before = ((Long) GameHost.get("timeUsed")).longValue();
		GameHost.key(GameHost.HASH);
		assertNotNull(GameHost.get("firstSelected"));
		// A hint adds at least 30000 ms without the cheat, so this bound shows the cost is
		// lowered.
		assertTrue(((Long) GameHost.get("timeUsed")).longValue() - before < 30000L);
	}
}
