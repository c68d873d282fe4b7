/*
 * Paints a text label and then, when both strings are set, a second string in its own color right
 * after the main text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColoredLabel extends TextLabel {
	
	private int suffixColor = 0x000000;

	public final void resetSuffixColor(int color) {
		suffixColor = 0x000000;
	}
	private String suffixText;

	public final void setSuffixText(String text) {

		this.suffixText = text;
	}

	public ColoredLabel(String id, int x, int y, int width, int height) {
		super(id, x, y, width, height);

	}

	public void paintContent(Graphics g) {
		super.paintContent(g);
		// Ve phan text thu hai ngay sau text chinh
		
		if (this.suffixText == null || text == null) {
			return;
		}

		g.setColor(suffixColor);
		// The suffix starts where the main text ends in the medium font: textX 10 and a main text
		// 40 pixels wide put it at x 50, on the same row.
		mediumFont.drawString(g, suffixText, textX
				+ mediumFont.stringWidth(text),textY);
		
		

	}
}
