package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * List row showing a record title followed by its info and extra text, in one column or in two.
 */
public final class TwoColumnRow extends ScrollingListItem {
	private ServiceRecord sInfo;

	public TwoColumnRow(String id, String text) {
		super(id, text);
		sInfo = new ServiceRecord();
		sInfo.setTitle(text);
		textWidth = largeFont.stringWidth(text);
		// A row built from plain text always uses one column.
		columns = 1;
		this.setLineCount((byte) 1);
	}
	public TwoColumnRow(String id, ServiceRecord sInfo) {
		super(id, sInfo);
		this.sInfo = sInfo;
		textWidth = largeFont.stringWidth(this.sInfo.getTitle());
		this.setLineCount((byte) 1);
	}

	public void render(Graphics g) {
		drawBackground(g);

		g.setColor(0xffffff);
		// Neu o che do 2 cot
		if (lineCount == 1) {
			// Neu Focus
			if (scrolling) {
				// Ve nhan cot dau
				largeFont.drawString(g, sInfo.getTitle(), firstX,
						( height - largeFont.getHeight()) / 2 - 1);

				// Info and extra start right where the title ends.
				largeFont.drawString(g, sInfo.getInfo() + sInfo.getExtra(),
						firstX + largeFont.stringWidth(sInfo.getTitle()),
						(height - largeFont.getHeight()) / 2 - 1);

				// Ve nhan cot sau
				largeFont.drawString(g, sInfo.getTitle(), secondX,
						( height - largeFont.getHeight()) / 2 - 1);

				largeFont.drawString(g, sInfo.getInfo() + sInfo.getExtra(),
						secondX + largeFont.stringWidth(sInfo.getTitle()),
						(height - largeFont.getHeight()) / 2 - 1);

			} else {
				// Ve nhan cot dau
				largeFont.drawString(g, sInfo.getTitle(), textLeft,
						(height - largeFont.getHeight()) / 2 - 1);

				largeFont.drawString(g, sInfo.getInfo() + sInfo.getExtra(),
						textLeft + largeFont.stringWidth(sInfo.getTitle()),
						( height - largeFont.getHeight()) / 2 - 1);

			}
		} else {
			// Neu at focus
			if (scrolling) {

				// Ve nhan cot dau
				largeFont.drawString(g, sInfo.getTitle(), firstX,
						sms.Settings.fontSize);

				// Ve nhan cot sau
				largeFont.drawString(g, sInfo.getTitle(), secondX,
						sms.Settings.fontSize);
			} else {
				// Ve nhan cot dau
				largeFont.drawString(g, sInfo.getTitle(), textLeft, sms.Settings.fontSize);
			}
			
			// In multi-line mode, info sits 3 px below the title text.
			mediumFont.drawString(g, sInfo.getInfo() + sInfo.getExtra(), textLeft,
					sms.Settings.fontSize + largeFont.getHeight() + 3);
		}

		g.setColor(0x333333); // draw bottom line
		g.drawLine(0, height - 1, width, height - 1);

	}

}
