/*
 * Holds grid cells as int[] {column, row} pairs and draws them as joined line segments. addPoint
 * arms the trail, the next drawTrail draws it and disarms it, and the call after that clears the
 * points.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class PathTrail 
{
	private Vector points;
	private int trailLength = 0;
	private Graphics graphics;

	
	public void addPoint(int[] point)
	{
		if (point == null) return;
		
		// trailLength never drops below 0, so this holds only when no trail is armed; points from
		// an earlier trail are cleared first.
		if (this.trailLength < 1 && this.trailLength >= 0)
		{
			this.points.removeAllElements();
		}			
		
		this.trailLength = 1;
		
		this.points.addElement(point);
	}
	
	public void reset()
	{
		this.trailLength = 0;
	}
	
	public PathTrail()
	{
		this.points = new Vector(0, 1);
	}

	public void drawTrail(Graphics page)
	{
		int colorIndex;
		int[] p, q;
		int x1, y1, x2, y2;
		
		if (this.trailLength > 0)
		{
			--trailLength;
			
			// addPoint sets the length to 1, so after the decrement this index is 0.
			colorIndex = this.trailLength % Palette.trailColors.length;
			page.setColor(Palette.trailColors[colorIndex]);
			
			for(int i = 0; i < this.points.size() - 1; ++i)
			{
				p = (int[])this.points.elementAt(i);
				q = (int[])this.points.elementAt(i + 1);
				
				// Centre of each 16-pixel cell in screen coordinates
				x1 = 7+p[0]*16+8;
				// For example, cell (0,2) maps to x 15 and y 65; the clamps keep line ends within
				// 0..175 and 0..207.
				y1 = 25+p[1]*16+8;
				x2 = 7+q[0]*16+8;
				y2 = 25+q[1]*16+8;
				
				if (x1<0)
					x1 = 0;
				if (x1 > 175)
					x1 = 175;
				
				if (x2<0)
					x2 = 0;
				if (x2 > 175)
					x2 = 175;
				if (y1<0)
					y1 = 0;
				if (y1 > 207)
					y1 = 207;
				
				if (y2<0)
					y2 = 0;
				if (y2 > 207)
					y2 = 207;
				
				page.drawLine(x1, y1, x2,y2);
			}
		}
		else
		{
			if (this.points.size() > 0)
			{
				this.points.removeAllElements();
			}
		}
	}
	public boolean hasTrail()
	{
		if (this.trailLength > 0){
			return true;
		}
		else
			return false;
	}
	
}
