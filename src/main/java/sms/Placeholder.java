package sms;

import javax.microedition.lcdui.Graphics;

import unnamed.ColorFill;

public final class Placeholder {
	
	private ColorFill fill;
	
	public Placeholder() {
		fill = null;
	}
	
	public final void setFill(ColorFill colorFill) {
		fill = colorFill;
	}
	
	public final ColorFill getFill() {
		return fill;
	}
	
	/**
	 * Fills width by height with its ColorFill, or draws nothing when none is set.
	 */
	public final void paint(Graphics g, int x, int y, int width, int height) {
		if (fill != null)
			fill.fillArea(g, width, height);
	}
}
