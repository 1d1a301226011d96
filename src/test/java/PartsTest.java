/*
 * Exercises smaller parts against the running MIDlet's record-store emulation: option saving,
 * PlayCounter's countdown, SpriteAnimation stepping and drawing, and HighScores ordering and byte
 * encoding. Sprite checks draw solid-colour 2x2 frames into a black 2x2 image and read back single
 * pixels, so the colour identifies the frame drawn.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The record stores, SpriteAnimation and HighScores, with the MIDlet running. */
public class PartsTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHost.game();
	}

	@Test
	public void optionsLoadAtStartAndRoundTrip() throws Exception {
		// Expects both sound options on at start while record 1 of OPTION_RMS holds two zero
		// bytes.
		assertArrayEquals(new boolean[] { true, true }, (boolean[]) GameHost.get("soundOptions"));
		RecordStore store = RecordStore.openRecordStore("OPTION_RMS", false);
		assertArrayEquals(new byte[] { 0, 0 }, store.getRecord(1));
		store.closeRecordStore();

		OptionStore.saveOptions(false, true);
		assertArrayEquals(new boolean[] { false, true }, OptionStore.loadOptions());
		OptionStore.saveOptions(true, false);
		assertArrayEquals(new boolean[] { true, false }, OptionStore.loadOptions());
	}

	@Test
	public void consumeUserTimeCountsDown() {
		// Relies on being the first caller in this JVM: the first call gives 59, the next 58.
		assertEquals(59, PlayCounter.consumeUserTime());
		assertEquals(58, PlayCounter.consumeUserTime());
	}

	private static Image frame(int color) {
		Image image = Image.createImage(2, 2);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 2, 2);
		return image;
	}

	private static Image blank() {
		Image target = Image.createImage(2, 2);
		Graphics g = target.getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, 2, 2);
		return target;
	}

	private static int color(Image target, int x, int y) {
		int[] rgb = new int[1];
		target.getRGB(rgb, 0, 1, x, y, 1, 1);
		// getRGB yields ARGB, and the mask drops the alpha byte so colours compare as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	private static int drawnColor(SpriteAnimation sprite) {
		Image target = blank();
		sprite.draw(target.getGraphics(), 0, 0, Graphics.TOP | Graphics.LEFT);
		return color(target, 0, 0);
	}

	@Test
	public void spriteAnimationAdvancesLoopsStopsDrawsAndHides() {
		Image[] frames = { frame(0xFF0000), frame(0x00FF00), frame(0x0000FF) };
		// Two ticks a frame: the first step comes on the second call, later ones every third.
		SpriteAnimation sprite = new SpriteAnimation(frames, true, 0, 0, 0, 2, 2);
		assertEquals(0xFF0000, drawnColor(sprite));
		// Advance calls 1 to 8 give frames 0,1,1,1,2,2,2,0, so red shows again after the wrap.
		// Three more calls reach frame 1, green.
		int[] expected = { 0, 1, 1, 1, 2, 2, 2, 0 };
		for (int i = 0; i < expected.length; i++) {
			sprite.advance();
			assertEquals(expected[i], sprite.currentFrame);
		}
		assertEquals(0xFF0000, drawnColor(sprite));
		sprite.advance();
		sprite.advance();
		sprite.advance();
		assertEquals(0x00FF00, drawnColor(sprite));

		// With looping off, setLoopRange(1, 2) jumps straight to frame 1. Twelve advances then
		// leave it held at frame 2, the range end, instead of wrapping.
		sprite.setLooping(false);
		sprite.setLoopRange(1, 2);
		assertEquals(1, sprite.currentFrame);
		for (int i = 0; i < 12; i++) {
			sprite.advance();
		}
		assertEquals(2, sprite.currentFrame);
		assertEquals(0x0000FF, drawnColor(sprite));

		sprite.hide();
		// After hide, draw leaves the black background untouched.
		assertEquals(0x000000, drawnColor(sprite));

		// drawAtPosition draws where the constructor, and then setFrames, placed the sprite.
		SpriteAnimation placed = new SpriteAnimation(frames, false, 1, 1, 0, 2, 0);
		Image target = blank();
		placed.drawAtPosition(target.getGraphics(), Graphics.TOP | Graphics.LEFT);
		// Position (1, 1) from the constructor puts the 2x2 frame's corner at pixel (1,1), so only
		// that pixel of the target turns red.
		assertEquals(0x000000, color(target, 0, 0));
		assertEquals(0xFF0000, color(target, 1, 1));
		placed.setFrames(frames, false, 0, 1, 0, 2, 0);
		target = blank();
		placed.drawAtPosition(target.getGraphics(), Graphics.TOP | Graphics.LEFT);
		// setFrames moves the sprite to (0, 1), so the red pixel is now (0,1) and (1,0) stays
		// black.
		assertEquals(0x000000, color(target, 1, 0));
		assertEquals(0xFF0000, color(target, 0, 1));
	}

	@Test
	public void highScoresMainPrintsTheRoundTrip() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			HighScores.main(new String[0]);
		} finally {
			// System.out is restored in finally, so a failing main does not leave later tests
			// printing into the buffer.
			System.setOut(out);
		}
		String text = printed.toString();
		// Only fragments of the captured output are checked, not its full layout.
		assertTrue(text, text.startsWith("252645135"));
		assertTrue(text, text.contains("byte[0] = 15"));
		assertTrue(text, text.contains("byte[3] = 15"));
		assertTrue(text, text.contains("long252645135"));
	}

	@Test
	public void highScoresKeepSevenHighestFirstInTheRecordStore() throws Exception {
		// The in-memory record store is shared within this JVM, so deleting it clears scores left
		// by other tests.
		RecordStore.deleteRecordStore("JOINUS_RECORDER");
		HighScores scores = new HighScores();
		long[] added = { 40, 70, 10, 60, 30, 50, 20 };
		for (int i = 0; i < added.length; i++) {
			assertTrue(scores.addScore(added[i]));
		}
		assertArrayEquals(new long[] { 70, 60, 50, 40, 30, 20, 10 }, scores.getScores());
		// A tie with the last entry does not push it out.
		assertFalse(scores.addScore(10));
		// 45 lands between 50 and 40, and 10, the lowest, drops off the end.
		assertTrue(scores.addScore(45));
		assertArrayEquals(new long[] { 70, 60, 50, 45, 40, 30, 20 }, scores.getScores());
		assertArrayEquals(scores.getScores(), new HighScores().getScores());

		// The round trips cover a negative value and both int limits, so the encoding must keep
		// the sign.
		assertEquals(-5L, HighScores.bytesToLong(HighScores.longToBytes(-5L)));
		assertEquals(Integer.MIN_VALUE, HighScores.bytesToLong(HighScores.longToBytes(Integer.MIN_VALUE)));
		assertEquals(Integer.MAX_VALUE, HighScores.bytesToLong(HighScores.longToBytes(Integer.MAX_VALUE)));
	}
}
