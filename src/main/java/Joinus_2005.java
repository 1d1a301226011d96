/*
 * Starts on a splash screen whose thread later calls startGame, which drops the splash and shows a
 * new LinkGameCanvas. Menu item 0 calls onPaused on that canvas and shows it again. exitGame
 * clears the static LinkGameCanvas.running flag before notifying the platform that the MIDlet is
 * destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Joinus_2005 extends MIDlet{
    private Display display;
    private LinkGameCanvas gameCanvas;
    SplashCanvas splashCanvas = null;
    public void showMessage(String msg) {
    }
    public void onMenuItem(int itemIndex) {
        System.gc();
        switch (itemIndex) {
        case 0:
            // Expects startGame to have run, since gameCanvas is only assigned there.
            gameCanvas.onPaused();
            display.setCurrent( gameCanvas );
            break;
        }
        System.gc();
    }
    public Joinus_2005() {
        this.display = Display.getDisplay(this);
        this.splashCanvas = new SplashCanvas(this);
        display.setCurrent(splashCanvas);
    }
    public void destroyApp(boolean flag) {
    }
    public void exitGame() {
        if (gameCanvas != null) {
            LinkGameCanvas.running = false;
        }
        super.notifyDestroyed();
        destroyApp(true);
    }
    public void pauseApp() {
    }
    public void startGame() {
        splashCanvas = null;
        System.gc();
        gameCanvas = new LinkGameCanvas(this);
        display.setCurrent(gameCanvas);
    }
    public void startApp() {
    }
}
