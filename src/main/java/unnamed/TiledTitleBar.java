package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Tiles headerImage across the title bar one pixel apart; anchor 20 is TOP|LEFT.
 */
final class TiledTitleBar extends TitleBar {
    TiledTitleBar(FeedbackScreen feedbackScreen, String str, int i) {
        super(str, i);
    }

    public final void paintBackground(Graphics graphics) {
        super.paintBackground(graphics);
        for (int i = 0; i < this.width; i++) {
            graphics.drawImage(this.headerImage, i, 0, 20);
        }
    }
}
