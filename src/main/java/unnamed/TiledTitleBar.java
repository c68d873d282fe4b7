/*
 * Used as FeedbackScreen's title bar. TitleBar.paintContent calls paintBackground before drawing
 * the title, so the tiled images sit behind the text, on top of the optional colour fill.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Tiles headerImage across the title bar one pixel apart.
 */
final class TiledTitleBar extends TitleBar {
    TiledTitleBar(FeedbackScreen feedbackScreen, String title, int width) {
        super(title, width);
    }

    public final void paintBackground(Graphics graphics) {
        super.paintBackground(graphics);
        for (int i = 0; i < this.width; i++) {
            graphics.drawImage(this.headerImage, i, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
