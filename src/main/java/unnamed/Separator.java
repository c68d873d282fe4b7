/*
 * A 10-pixel-tall widget as wide as the canvas that draws a gray line across its middle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.AppState;

public final class Separator extends Widget {
	public Separator(int top) {
		this.width = AppState.getCanvas().getWidth();
		this.height = 10;
		this.top = top;
	}

	public final void paint(Graphics g) {
		// Saves the caller's color and restores it afterwards.
		int savedColor = g.getColor();
		g.setColor(0xccccCC);
		g.drawLine(0, this.height >> 1, this.width,
				this.height >> 1);
		g.setColor(savedColor);
	}

	public final String toString() {
		return "Slender String";
	}
}
