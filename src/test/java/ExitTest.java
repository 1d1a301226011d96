/*
 * Checks that choosing the last main-menu item stops the canvas's worker thread and ends the
 * running MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitEndsTheMidletAndTheFrameLoop() throws Exception {
		LinkGameCanvas game = GameHost.game();
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		Thread worker = (Thread) GameHost.get("worker");
		GameHost.action(Canvas.UP);
		// UP from item 0 wraps to item 4, the last of five.
		assertEquals(4, GameHost.getInt("menuIndex"));
		game.keyPressed(game.getKeyCode(Canvas.FIRE));
		// The bounded join makes a loop that keeps running fail the next assertion rather than
		// hang.
		worker.join(GameHost.BOUND);
		assertFalse(worker.isAlive());
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
