/*
 * Title bar that paints the parent's background, then draws the header image at every x from 0 to
 * width - 1, tiling it across.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class FolderTitleBar extends TitleBar {
	FolderTitleBar(FileBrowserScreen owner, String title, int width) {
		super(title, width);
	}

	public final void paintBackground(Graphics g) {
		super.paintBackground(g);

		// Lap anh nen theo chieu ngang
		for (int i = 0; i < width; i++) {
			g.drawImage(headerImage, i, 0,
					Graphics.TOP | Graphics.LEFT);
		}
	}
}
