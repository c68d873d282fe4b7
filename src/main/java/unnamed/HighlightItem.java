/*
 * Non-scrolling list row that draws its title in the large font, white when highlighted and black
 * otherwise, above a light grey bottom line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HighlightItem extends ItemListRow {
	public HighlightItem(String id, String title) {
		super(id, title);
		height = largeFont.getHeight() + 20;
	}

	public void onTick(int elapsed) {
		// Ko lam j
	}

	public void resetScroll() {
		// Ko lam j
	}

	public void render(Graphics g) {
		super.render(g);

		if (isHighlighted())
			g.setColor(0xffffff);
		else
			g.setColor(0);

		// Half the spare height less one: with height = font height + 20, the text sits 9 pixels
		// below the top.
		largeFont.drawString(g, getRecordTitle(), 4,
				(height - largeFont.getHeight() >> 1) - 1);
		g.setColor(0xdfdfdf); // draw bottom line
		g.drawLine(0, height - 1, width, height - 1);
	}
}
