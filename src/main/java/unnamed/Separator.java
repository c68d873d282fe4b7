package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import sms.AppState;

/**
 * Thin full-width divider row; the line is drawn at half of the fixed 10-pixel height.
 */
public final class Separator extends Widget {
	public Separator(int i) {
		this.width = ((Displayable) AppState.getCanvas()).getWidth();
		this.height = 10;
		this.top = i;
	}

	public final void paint(Graphics g) {
		Graphics gx = g;
		int oc = gx.getColor();
		// The caller's color is read first and put back after drawing, so later painting keeps its
		// color.
		gx.setColor(0xccccCC);
		gx.drawLine(0, this.height >> 1, this.width,
				this.height >> 1);
		gx.setColor(oc);
	}

	public final String toString() {
		return "Slender String";
	}
}
