package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A paged list that draws each record as a row of labelled values
 */
public final class RecordTable extends ListCanvas {
	/**
	 * Font height
	 */
	private int textHeight,

	/**
	 * Scrollbar height
	 */
	barHeight,

	/**
	 * Scrollbar width
	 */
	scrollBarWidth,

	/**
	 * Full row height
	 */
	rowHeight, labelHeight;

	public RecordTable(Vector items, int width, int height) {
		super(new RowModel(items));

		scrollBarWidth = 2;

		setSize(width, height);

		textHeight = mediumFont.getHeight();
		labelHeight = largeFont.getHeight();
	}

	/**
	 * Adjust dimensions
	 */
	public final void setSize(int width, int height) {
		super.setSize(width, height);
		scrollBarWidth = 2;

		// A single record fills the view
		this.visibleRows = Math.min(1, getItemsPerPage());
		// visibleRows is at most 1, so a row takes the whole view height; if getItemsPerPage()
		// returned zero or less this division would throw.
		rowHeight = this.getHeight() / this.visibleRows;
		// With one row per page and six items per page the bar is a sixth of the row height, e.g.
		// a 300-pixel row gives a 50-pixel bar.
		barHeight = ((this.visibleRows * rowHeight) * this.visibleRows)
				/ getItemsPerPage();
	}

	protected final void paintContent(Graphics g) {
		// Width of the label column
		final int labelColumnWidth = 2 * getWidth() / 7;

		if (getModel() != null && getModel().size() > 0) { // Model not empty
			g.setColor(0xcecece);
			/* Vertical separator */
			g.drawLine(labelColumnWidth, 0, labelColumnWidth, getHeight());

			// Pages are rounded up, and lastPageCount is how many items are on a partial last page;
			// it is 0 when the count is an exact multiple of six.
			final int totalPages = (getItemCount() - 1)
					/ getItemsPerPage() + 1, lastPageCount = getItemCount()
					% getItemsPerPage();
			int pageItemCount = getItemsPerPage(), rowsToDraw = this.visibleRows;

			// Only a partial last page draws fewer rows, so no row index goes past the end of the
			// model.
			if (lastPageCount > 0 && this.pageIndex == (totalPages - 1)) {
				pageItemCount = lastPageCount;
				rowsToDraw = Math.min(this.visibleRows, lastPageCount);
			}

			if (pageItemCount > this.visibleRows) // Scrollbar
			{
				// The bar moves with the selected index over the track height minus the bar
				// height, spread across the five steps from index 0 to 5.
				final int topLimit = getSelectedIndex()
						* (this.visibleRows * rowHeight - barHeight),
						barY = topLimit / (getItemsPerPage() - 1);

				g.setColor(0xa6a6a6);
				g.fillRoundRect(getWidth() - scrollBarWidth - 1, barY,
						scrollBarWidth, barHeight, 1, 1);
			}

			// Highlight rectangle
			if (isSelected()) {
				g.setColor(0xd5e8ef);
				g.fillRoundRect(0, this.selRow * rowHeight,
						getWidth() - scrollBarWidth - 2, rowHeight, 1, 1);
			}

			for (int i = 0; i < rowsToDraw; i++) {
				// The row index is the page start plus pageOffset plus the loop offset; each item
				// must be a BetRow or the cast throws.
				final BetRow row = (BetRow) getModel()
						.getRow(pageIndex * getItemsPerPage()
								+ pageOffset + i);
				g.setColor(0x000000);
				largeFont.drawString(g, row.getCode(),
						(labelColumnWidth - largeFont.stringWidth(row.getCode())) / 2, i
								* rowHeight + (rowHeight - labelHeight)
								/ 2);
				// The row is split into four quarter bands, each holding one label and its
				// right-aligned value, with the text centred vertically in the band.
				mediumFont.drawString(g, "TC", labelColumnWidth + 6, i * rowHeight
						+ (rowHeight / 4 - textHeight) / 2);
				mediumFont.drawString(g, row.getReference(), getWidth()
						- scrollBarWidth - 8
						- mediumFont.stringWidth(row.getReference()), i * rowHeight
						+ (rowHeight / 4 - textHeight) / 2);

				mediumFont.drawString(g, "Giá", labelColumnWidth + 6, i * rowHeight
						+ rowHeight / 4
						+ (rowHeight / 4 - textHeight) / 2);
				mediumFont.drawString(g, row.getPrice(), getWidth()
						- scrollBarWidth - 8
						- mediumFont.stringWidth(row.getPrice()), i * rowHeight
						+ rowHeight / 4
						+ (rowHeight / 4 - textHeight) / 2);

				mediumFont.drawString(g, "KL", labelColumnWidth + 6, i * rowHeight
						+ 2 * rowHeight / 4
						+ (rowHeight / 4 - textHeight) / 2);
				mediumFont.drawString(g, row.getVolume(), getWidth()
						- scrollBarWidth - 8
						- mediumFont.stringWidth(row.getVolume()), i * rowHeight
						+ 2 * rowHeight / 4
						+ (rowHeight / 4 - textHeight) / 2);

				mediumFont.drawString(g, "+/-", labelColumnWidth + 6, i * rowHeight
						+ 3 * rowHeight / 4
						+ (rowHeight / 4 - textHeight) / 2);
				mediumFont.drawString(g, row.getChange(), getWidth()
						- scrollBarWidth - 8
						- mediumFont.stringWidth(row.getChange()), i * rowHeight
						+ 3 * rowHeight / 4
						+ (rowHeight / 4 - textHeight) / 2);

				g.setColor(0xe5e5e5);
				// A quarter of the row - horizontal separators
				g.drawLine(labelColumnWidth, i * rowHeight + rowHeight / 4,
						getWidth() - scrollBarWidth - 2, i * rowHeight
								+ rowHeight / 4);
				g.drawLine(labelColumnWidth, i * rowHeight + 2 * rowHeight / 4,
						getWidth() - scrollBarWidth - 2, i * rowHeight
								+ 2 * rowHeight / 4);
				g.drawLine(labelColumnWidth, i * rowHeight + 3 * rowHeight / 4,
						getWidth() - scrollBarWidth - 2, i * rowHeight
								+ 3 * rowHeight / 4);

				g.drawLine(0, (i + 1) * rowHeight, getWidth()
						- scrollBarWidth - 2, (i + 1) * rowHeight);

				g.drawLine(getWidth() - scrollBarWidth - 2, 0,
						getWidth() - scrollBarWidth - 2, getHeight());
			}
		}
	}

	public final int getItemsPerPage() {
		return 6;
	}

	public final int getPageSize() {
		return getItemsPerPage();
	}
}
