/*
 * A title bar for ScoreBetScreen whose background is headerImage drawn at each x from 0 to width -
 * 1, on top of any colour fill from TitleBar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TiledBackdropBar extends TitleBar {
    TiledBackdropBar(ScoreBetScreen screen, String title, int width) {
        super(title, width);
    }

    public final void paintBackground(Graphics graphics) {
        super.paintBackground(graphics);
        for (int i = 0; i < this.width; i++) {
            graphics.drawImage(this.headerImage, i, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
