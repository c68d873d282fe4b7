package unnamed;

import javax.microedition.lcdui.Graphics;

final class ImageStripItem extends TitleBar {

    /**
     * The host argument is never stored or passed on; only the title and width reach the
     * superclass.
     */
    ImageStripItem(PlayerHost host, String title, int width) {
        super(title, width);
    }

    public final void paintBackground(Graphics g) {
        super.paintBackground(g);

        // Tile the header image across the full width
        for (int x = 0; x < this.width; ++x) {
            g.drawImage(this.headerImage, x, 0, Graphics.TOP | Graphics.LEFT);
        }

    }
}
