/*
 * Renders one match-event row. The constructor parses "†"-separated data (type, player, minute,
 * detail), builds the display text, measures it to pick one or two lines, and loads an icon for
 * types 0 and 4. paint draws, in a 20-pixel left column, either that icon or a filled rectangle in
 * a type-specific colour for types 1 and 2, then the text to its right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppState;

public final class MatchEventItem
		extends Widget {
	private Image icon = null;
	private byte eventType = 0;
	private String text = "";
	private String player = "";
	private String minute = "";
	private String detail = "";
	private byte lineCount = 1;
	private int iconColumnWidth = 20;
	private int lineHeight;
	private Dimension markerSize = new Dimension(8, 15);

	public MatchEventItem(String data, int width, int height, int top) {
		// Any parse failure is swallowed. Fields assigned before the failure keep their values,
		// and the others stay empty, with the type left at 0, which loads the ball icon.
		try {
			String[] parts = DataParser.split(data, "†", false);
			this.player = parts[1];
			this.eventType = Byte.parseByte(parts[0]);
			this.minute = parts[2];
			this.detail = parts[3];
		} catch (Exception e) {
		}
		this.height = height;
		this.lineHeight = height;
		this.width = width;
		this.top = top;
		this.text = ("\u0109cccccc(" + this.minute + ") \u0109000000" + this.player + " " + this.detail);
		// too wide for one line: the detail goes to a second line
		if (this.titleFont.stringWidth("(" + this.minute + ") " + this.player + " " + this.detail) > this.width - this.iconColumnWidth) {
			this.text = ("\u0109cccccc(" + this.minute + ") \u0109000000" + this.player);
			this.lineCount = 2;
			// Doubling height makes room for the detail on a second line; lineHeight keeps the
			// single-line height so icons stay centred on the first row.
			this.height <<= 1;
		}
		if (this.eventType == 0) {
			this.icon = AppState.loadImage("/icon/ball.png");
		}
		if (this.eventType == 4) {
			this.icon = AppState.loadImage("/icon/substitution.png");
		}
	}

	public final void paint(Graphics graphics) {
		if (this.eventType == 0) {
			// With the default 20-pixel column the icon is centred at x 10, halfway down the first
			// line.
			graphics.drawImage(this.icon, this.iconColumnWidth >> 1, this.lineHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		} else if (this.eventType == 4) {
			graphics.drawImage(this.icon, this.iconColumnWidth >> 1, this.lineHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		} else if (this.eventType == 1) {
			graphics.setColor(16773120);
			if (this.lineCount == 1) {
				// Subtraction binds tighter than the shift, so with height 20 the 8x15 rectangle
				// sits at x (20-8)>>1 = 6 and y (20-15)>>1 = 2.
				graphics.fillRect(this.iconColumnWidth - this.markerSize.getWidth() >> 1, this.height - this.markerSize.getHeight() >> 1, this.markerSize.getWidth(), this.markerSize.getHeight());
			} else {
				// In two-line mode the rectangle is centred in the top half: with height 40 it
				// gets (20-15)>>1 = 2.
				graphics.fillRect(this.iconColumnWidth - this.markerSize.getWidth() >> 1, (this.height >> 1) - this.markerSize.getHeight() >> 1, this.markerSize.getWidth(), this.markerSize.getHeight());
			}
		} else if (this.eventType == 2) {
			graphics.setColor(16711680);
			if (this.lineCount == 1) {
				graphics.fillRect(this.iconColumnWidth - this.markerSize.getWidth() >> 1, this.height - this.markerSize.getHeight() >> 1, this.markerSize.getWidth(), this.markerSize.getHeight());
			} else {
				graphics.fillRect(this.iconColumnWidth - this.markerSize.getWidth() >> 1, (this.height >> 1) - this.markerSize.getHeight() >> 1, this.markerSize.getWidth(), this.markerSize.getHeight());
			}
		}
		if (this.lineCount == 1) {
			// The single line is centred vertically in the row.
			this.titleFont.drawString(graphics, this.text, this.iconColumnWidth, this.height - this.titleFont.getHeight() >> 1);
		} else {
			// The first line is centred in the top half, and the detail is drawn at the same
			// offset plus half the height.
			this.titleFont.drawString(graphics, this.text, this.iconColumnWidth, (this.height >> 1) - this.titleFont.getHeight() >> 1);
			// The detail line is drawn in colour 0 after the first line.
			graphics.setColor(0);
			this.titleFont.drawString(graphics, this.detail, this.iconColumnWidth, ((this.height >> 1) - this.titleFont.getHeight() >> 1) + (this.height >> 1));
		}
	}
}
