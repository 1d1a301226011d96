/*
 * Shows one centered logo on a white 176x208 screen for the first 1500 ms of counted time, then a
 * second logo until 2500. A thread started in the constructor drives this. When it ends, the
 * thread drops both images and calls the MIDlet's startGame, so the game canvas is built on this
 * thread.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends BaseCanvas implements Runnable{
    Joinus_2005 midlet;
    Thread thread = null;
    Image javaLogo = null;
    Image logo = null;
    private int elapsed = 0;
    private int logoTime = 1500;
    private int endTime = 2500;
    public SplashCanvas(Joinus_2005 midlet) {
        this.midlet = midlet;
        try {
            // Both loads share one try, so if the first image fails the second is not loaded
            // either, and paint shows only white.
            javaLogo = Image.createImage("/java_logo.png");
        	logo = Image.createImage("/logo.png");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        elapsed = 0;
        thread = new Thread(this);
        thread.start();
    }
    public void paint(Graphics g) {
        if(elapsed<logoTime) {
            g.setColor(0xFFFFFF);
            g.fillRect(0,0,176,208);
            if(javaLogo != null) {
                // For example, a 100-pixel-wide image starts at x 38.
                g.drawImage(javaLogo, (176-javaLogo.getWidth())>>1, (208-javaLogo.getHeight())>>1, Graphics.LEFT|Graphics.TOP);
            }
        } else { 
            g.setColor(0xFFFFFF);
            g.fillRect(0,0,176,208);
            if(logo != null) {
                g.drawImage(logo, (176-logo.getWidth())>>1, (208-logo.getHeight())>>1, Graphics.LEFT|Graphics.TOP);
            }
        }
    }
    public void run() {
        // Simple animation...
        while(elapsed < endTime) {
            long started = System.currentTimeMillis();
            repaint(0, 0, 176, 208);
            serviceRepaints();
            long burnedTime = System.currentTimeMillis() - started;
            // Aim for one frame every 100 ms
            long sleepTime = 100;
            // A frame taking 100 ms or more still sleeps the full 100.
            if(burnedTime < 100)
                sleepTime = 100 - burnedTime;
            try {
                Thread.sleep(sleepTime);
            } catch(Exception e) {
                // ignore
            }
            // elapsed counts frames, not clock time: 15 frames show the first logo and 10 the
            // second.
            elapsed += 100;
        }
        javaLogo = null;
        logo = null;
    	midlet.startGame();
    }
}
