import javax.microedition.lcdui.Canvas;

/**
 * The game draws the whole 176x208 screen with its own soft-key labels and reads the soft keys
 * as key codes -6 and -7, which a MIDP 2.0 canvas only delivers in full-screen mode.
 */
public abstract class BaseCanvas extends Canvas {
	public BaseCanvas() {
		setFullScreenMode(true);
	}
}
