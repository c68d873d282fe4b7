/*
 * Title bar that paints the inherited background, then a grey line along its top edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TopRuleItem extends TitleBar
{
	public final void paintBackground(Graphics g)
	{
		super.paintBackground(g);
		g.setColor(0xABABAB);
		g.drawLine(0, 0, width, 0);
	}


	TopRuleItem(SportsNewsScreen screen, String title, int width)
	{
		super(title, width);
	}
}
