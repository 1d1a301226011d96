/*
 * Checks startup: the splash canvas is the first screen shown, and loading ends on the main menu.
 * The bundled INTERNET.png is stored byte for byte as the single record of GAOGAO, and calling
 * Launcher.start again adds no record.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
	@Test
	public void splashLeadsToTheMainMenuAndTheInternetImageIsCachedOnce() throws Exception {
		GameHost.startMidlet();
		Displayable first = null;
		long end = System.currentTimeMillis() + GameHost.BOUND;
		// Polls until the display holds any screen, so the first one is caught before the splash
		// gives way.
		while (first == null && System.currentTimeMillis() < end) {
			first = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
			Thread.sleep(5);
		}
		assertTrue(first instanceof SplashCanvas);

		LinkGameCanvas game = GameHost.game();
		assertEquals(0, GameHost.getInt("state"));
		assertEquals(0, GameHost.getInt("subView"));
		assertSame(LinkGameCanvas.mainMenuItems, GameHost.get("currentMenu"));

		InputStream in = getClass().getResourceAsStream("/INTERNET.png");
		// available() is taken as the whole length of the resource, and readFully fills exactly
		// that many bytes.
		byte[] png = new byte[in.available()];
		new DataInputStream(in).readFully(png);
		RecordStore store = RecordStore.openRecordStore("GAOGAO", false);
		assertEquals(1, store.getNumRecords());
		assertArrayEquals(png, store.getRecord(1));
		store.closeRecordStore();
		Launcher.start(game);
		store = RecordStore.openRecordStore("GAOGAO", false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
	}
}
