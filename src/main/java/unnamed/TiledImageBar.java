package unnamed;

import javax.microedition.lcdui.Graphics;

final class TiledImageBar extends TitleBar {
	TiledImageBar(MainMenuScreen screen, final String title, final int width) {
		super(title, width);
	}

	public final void paintBackground(final Graphics graphics) {
		super.paintBackground(graphics);
		for (int i = 0; i < this.width; ++i) {
			// The header image is drawn once at every x position across the width.
			graphics.drawImage(this.headerImage, i, 0, Graphics.TOP | Graphics.LEFT);
		}
	}
}
