/*
 * Title bar whose background, after the inherited paint, gets headerImage drawn top-left at each x
 * from 0 to width - 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ImageStrip extends TitleBar
{
   ImageStrip(BetStakeScreen screen, String title, int width) {
       super(title, width);
   }

   public final void paintBackground(final Graphics graphics) {
       super.paintBackground(graphics);
       for (int i = 0; i < this.width; ++i) {
           graphics.drawImage(headerImage, i, 0, Graphics.TOP | Graphics.LEFT);
       }
   }
}
