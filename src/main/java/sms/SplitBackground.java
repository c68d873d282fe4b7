/*
 * Title bar whose background is two filled horizontal bands with a line across the top edge; the
 * title and width go to TitleBar.
 */
package sms;

import javax.microedition.lcdui.Graphics;

import unnamed.TitleBar;

final class SplitBackground extends TitleBar {

    SplitBackground(SearchScreen owner, String title, int width) {
        super(title, width);
    }

    public final void paintBackground(Graphics graphics) {
        graphics.setColor(5460820);
        graphics.fillRect(0, 0, this.width, this.height >> 1);
        graphics.setColor(4210753);
        // The lower band takes the remainder, so an odd height is fully covered: for height 25,
        // the top band is 12 and the bottom band 13.
        graphics.fillRect(0, this.height >> 1, this.width, this.height - (this.height >> 1));
        graphics.setColor(8421764);
        graphics.drawLine(0, 0, this.width, 0);
    }
}
