package sms;

import javax.microedition.lcdui.Graphics;

import unnamed.ColorFill;

public final class Placeholder {
	
	private ColorFill drawable;
	
	public Placeholder() {
		drawable = null;
	}
	
	public final void setFill(ColorFill colorFill) {
		drawable = colorFill;
	}
	
	public final ColorFill getFill() {
		return drawable;
	}
	
	/**
	 * Fills width by height with the drawable, or draws nothing when none is set.
	 */
	public final void paint(Graphics g, int x, int y, int width, int height) {
		if (drawable != null)
			drawable.fillArea(g, width, height);
	}
}
