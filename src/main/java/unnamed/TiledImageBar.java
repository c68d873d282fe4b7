package unnamed;

import javax.microedition.lcdui.Graphics;

final class TiledImageBar extends TitleBar {
	TiledImageBar(MainMenuScreen screen, final String string, final int n) {
		super(string, n);
	}

	public final void paintBackground(final Graphics graphics) {
		super.paintBackground(graphics);
		for (int i = 0; i < this.width; ++i) {
			// The header image is drawn once at every x position across the width; the anchor 20
			// is TOP | LEFT.
			graphics.drawImage(this.headerImage, i, 0, 20);
		}
	}
}
