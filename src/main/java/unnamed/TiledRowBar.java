package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The TiledRowBar class is an extension of the TitleBar class, providing a tiled header row functionality.
 */
final class TiledRowBar extends TitleBar {

    /**
     * Constructs a new TiledRowBar with the specified parent, title, and size.
     *
     * @param parent The parent BetScreen of the TiledRowBar.
     * @param title  The title of the TiledRowBar.
     * @param width  The width passed on to TitleBar.
     */
    TiledRowBar(BetScreen parent, String title, int width) {
        // The parent is ignored; only the title and width are passed to TitleBar.
        super(title, width);
    }

    /**
     * Paints the background of the TiledRowBar with tiled header images.
     *
     * @param dc The Graphics object used for drawing.
     */
    public final void paintBackground(Graphics dc) {
        // Paint the default background
        super.paintBackground(dc);

        // Loop through the entire width of the TiledRowBar to draw tiled header images
        for (int x = 0; x < width; ++x) {
            // One draw per pixel column tiles the image across the full width regardless of its
            // size.
            dc.drawImage(headerImage, x, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
