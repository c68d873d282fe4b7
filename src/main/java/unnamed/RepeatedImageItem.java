/*
 * Title bar that, after the inherited background, draws headerImage at each x from 0 to width - 1,
 * one pixel apart.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class RepeatedImageItem extends TitleBar
{
	public final void paintBackground(Graphics g)
	{
		super.paintBackground(g);
		for (int i = 0; i < width; i++)
		{
			g.drawImage(headerImage, i, 0, Graphics.TOP | Graphics.LEFT);
		}
	}


	RepeatedImageItem(SportsNewsScreen screen, String title, int width)
	{
		super(title, width);
	}
}
