/*
 * Title bar that paints its inherited background and then a one-pixel line in a fixed color across
 * its full top edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class DividerLabel extends TitleBar
{
    DividerLabel(StockSearchScreen screen, String text, int width) {
        super(text, width);
    }

    public final void paintBackground(final Graphics graphics)
    {
        super.paintBackground(graphics);
        graphics.setColor(11250603);
        graphics.drawLine(0, 0, this.width, 0);
    }
}
