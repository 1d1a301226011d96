/**
 * Runs once loading is done, before the main menu shows.
 */
public class Launcher {
	static void start(LinkGameCanvas canvas) {
		InternetImageCacher.cacheImageResource(canvas);
	}
}
