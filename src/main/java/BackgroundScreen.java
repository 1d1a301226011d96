/*
 * Paints the game background by filling the whole 176x208 display with a single solid color. The
 * constructor and setType only record the type byte.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BackgroundScreen
{		
	private Image background = null;	
	private int[] xPositions = new int[8];
	private int[] yPositions = new int[8];
	private Image image = null;
	private byte type;
	
	private static Image cachedImage = null;
	
	public BackgroundScreen(byte type, String backgroundUrl)
	{
		this.type = type;
		this.setType(type, backgroundUrl);
	}
	
	public void setType(byte type, String backgroundUrl)
	{
		this.type = type;
	}

	public void release()
	{
	}
	
	public void paint(Graphics g)
	{
	    g.setColor(0xD0FFA2);
	    g.fillRect(0,0,176,208);
	}
	
	private void randomizePositions()
	{
		Random random = new Random();
		for(int i=0; i<8; i++)
		{
			random.setSeed(System.currentTimeMillis());
			try
			{
				Thread.sleep(1);
			}
			catch(Exception e)
			{}

			// The remainder lies in -175..175, so abs keeps x within 0..175. For example, a
			// nextInt of -350 gives -174 and then 174. y below uses 208 the same way, giving
			// 0..207.
			xPositions[i] = Math.abs( random.nextInt() % 176 );
			System.gc();
			
			try
			{
				Thread.sleep(1);
			}
			catch(Exception e)
			{}
			
			System.gc();
			random.setSeed(System.currentTimeMillis());
			yPositions[i] = Math.abs( random.nextInt() % 208 );			
		}
	}
}
