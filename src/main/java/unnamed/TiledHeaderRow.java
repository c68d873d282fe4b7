package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The {@code TiledHeaderRow} class is an extension of the {@code TitleBar} class, designed to display a tiled header row within a screen.
 */
final class TiledHeaderRow extends TitleBar {
    /**
     * Constructs a {@code TiledHeaderRow} object with the given parent widget, title text, and size.
     *
     * @param parent    the parent screen of this {@code TiledHeaderRow}
     * @param title     the title text of the header row
     * @param width     the width passed on to {@code TitleBar}
     */
    TiledHeaderRow(SportsNewsScreen parent, String title, int width) {
        // The parent argument is not passed on; only the title and width reach TitleBar.
        super(title, width);
    }

    /**
     * Paints the background of the tiled header row using the {@link #headerImage}.
     *
     * @param dc the graphics context to paint with
     */
    public final void paintBackground(Graphics dc) {
        // Call the superclass method to paint its background first
        super.paintBackground(dc);

        // Iterate through the entire width of the header row and draw the header image
        for (int x = 0; x < width; ++x) {
            // The image is drawn at every x pixel, so each copy overlaps the last and the header
            // is covered edge to edge whatever the image width.
            dc.drawImage(headerImage, x, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
