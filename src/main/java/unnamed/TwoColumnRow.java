/*
 * List row that shows a service record's title followed by its info and extra text. With one line,
 * both parts share a row. Otherwise info and extra go on a second line. When the inherited
 * scrolling flag is on, the title is drawn at both firstX and secondX.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TwoColumnRow extends ScrollingListItem {
	private ServiceRecord record;

	/**
	 * Wraps plain text in a new record whose title is that text, so render follows the same path;
	 * info and extra stay empty strings.
	 */
	public TwoColumnRow(String id, String text) {
		super(id, text);
		record = new ServiceRecord();
		record.setTitle(text);
		textWidth = largeFont.stringWidth(text);
		columns = 1;
		this.setLineCount((byte) 1);
	}
	public TwoColumnRow(String id, ServiceRecord record) {
		super(id, record);
		this.record = record;
		// textWidth is taken from the title alone in the large font.
		textWidth = largeFont.stringWidth(this.record.getTitle());
		this.setLineCount((byte) 1);
	}

	public void render(Graphics g) {
		drawBackground(g);

		// Both text columns are drawn in white.
		g.setColor(0xffffff);
		// Neu o che do 2 cot
		if (lineCount == 1) {
			// Neu Focus
			if (scrolling) {
				// Ve nhan cot dau
				largeFont.drawString(g, record.getTitle(), firstX,
						( height - largeFont.getHeight()) / 2 - 1);

				// Info and extra start where the title ends in the large font: a title 60 pixels
				// wide at firstX 4 puts them at x 64.
				largeFont.drawString(g, record.getInfo() + record.getExtra(),
						firstX + largeFont.stringWidth(record.getTitle()),
						(height - largeFont.getHeight()) / 2 - 1);

				// Ve nhan cot sau
				largeFont.drawString(g, record.getTitle(), secondX,
						( height - largeFont.getHeight()) / 2 - 1);

				largeFont.drawString(g, record.getInfo() + record.getExtra(),
						secondX + largeFont.stringWidth(record.getTitle()),
						(height - largeFont.getHeight()) / 2 - 1);

			} else {
				// Ve nhan cot dau
				largeFont.drawString(g, record.getTitle(), textLeft,
						(height - largeFont.getHeight()) / 2 - 1);

				largeFont.drawString(g, record.getInfo() + record.getExtra(),
						textLeft + largeFont.stringWidth(record.getTitle()),
						( height - largeFont.getHeight()) / 2 - 1);

			}
		} else {
			// Neu at focus
			if (scrolling) {

				// Ve nhan cot dau
				largeFont.drawString(g, record.getTitle(), firstX,
						sms.Settings.fontSize);

				// Ve nhan cot sau
				largeFont.drawString(g, record.getTitle(), secondX,
						sms.Settings.fontSize);
			} else {
				// Ve nhan cot dau
				largeFont.drawString(g, record.getTitle(), textLeft, sms.Settings.fontSize);
			}
			
			// In two-line mode only the title moves when scrolling; info and extra stay at
			// textLeft in the medium font, the large font's height plus 3 pixels below the title's
			// y.
			mediumFont.drawString(g, record.getInfo() + record.getExtra(), textLeft,
					sms.Settings.fontSize + largeFont.getHeight() + 3);
		}

		// Dark grey separator on the row's last pixel line.
		g.setColor(0x333333); // draw bottom line
		g.drawLine(0, height - 1, width, height - 1);

	}

}
