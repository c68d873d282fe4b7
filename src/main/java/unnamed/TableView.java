package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.Settings;
import sms.AppState;

/**
 *
 * A table view comprising a header and rows.
 */
public final class TableView extends ListCanvas {
    /** The background colour for a selected row. */
    private int selectedBgColor;

    /** The text colour for a selected row. */
    private int selectedTextColor;

    /** The text colour for a normal row. */
    private int normalTextColor;

    /** The text colour for a row with a negative value. */
    private int negativeTextColor;

    /** The height of the header section (in pixels). */
    private int headerHeight;

    /** The number of columns in the table view. */
    private int columnCount;

    /** The height of each row (in pixels). */
    private int rowHeight;

    /** The width of each column (in pixels). */
    private int columnWidth;

    /** The current offset when scrolling the table content. */
    private int scrollOffset = 0;

    /** The maximum scroll offset for the table content. */
    private int maxScrollOffset = 0;

    /** Indicates whether the table needs to be redrawn. */
    private boolean needsRedraw;

    /** The image buffer used to store the rendered table content. */
    private Image rowBuffer = null;

    /** The index of the currently selected row. */
    private byte selectedRow = 0;

    /** The step value used for drag scrolling. */
    private int scrollStep = 2;

    /** The height of the row font (in pixels). */
    private int rowFontHeight;

    /** The height used for the header text. */
    private int headerTextHeight;

    /** The X-coordinate for the header label "Mã". */
    private int headerXMa;

    /** The Y-coordinate for the full-height header labels. */
    private int headerY;

    /** The Y-coordinate for the sub-header labels. */
    private int subHeaderY;

    /** The X-coordinate for the header label "TC". */
    private int headerXTc;

    /** The X-coordinate for the header label "Khớp lệnh". */
    private int headerXOrder;

    /** The X-coordinate for the header label "Giá". */
    private int headerXPrice;

    /** The X-coordinate for the header label "KL". */
    private int headerXQuantity;

    /** The X-coordinate for the header label "+/-". */
    private int headerXPlusMinus;

    /** The Y-coordinate where the row content starts. */
    private int rowsTopY;

    /** The width of the scrollbar (in pixels). */
    private int scrollbarWidth = Settings.rightMargin - 1;

    /** The height of the scrollbar (in pixels). */
    private int scrollbarHeight;

    /** Indicates whether the scrollbar is shown (set by a drag, cleared by the timeout). */
    private boolean scrollBarVisible = false;

    /** The remaining time before the scrollbar is hidden. */
    private int scrollBarHideTimer = 400;

    /** Indicates whether the table is scrollable. */
    private boolean isScrollable;

    /** The pointer-down position and the latest pointer y (drag scrolling). */
    private int pressX, pressY, currentY;

    /**
     * Constructs a new table view with the given items and dimensions.
     *
     * @param items  The items to be displayed in the table view.
     * @param width  The width of the table view (in pixels).
     * @param height The height of the table view (in pixels).
     */
    public TableView(Vector items, int width, int height) {
        // The constructor's remaining steps read mediumFont, largeFont and the layout fields, so
        // setSize must run first to fill headerHeight, rowHeight and columnWidth before any header
        // position is derived from them.
        super(new RowModel(items));

        // Set the size of the table view
        setSize(width, height);

        // Get the height of the row font
        rowFontHeight = mediumFont.getHeight();

        // Calculate the height of the header text
        headerTextHeight = largeFont.getHeight();

        // Calculate the X-coordinate for the header label "Mã"
        headerXMa = (columnWidth - largeFont.stringWidth("Mã")) / 2;

        // Calculate the Y-coordinate for the full-height header labels
        headerY = (headerHeight - headerTextHeight) / 2;

        // Calculate the Y-coordinate for the sub-header labels
        subHeaderY = (headerHeight / 2 - headerTextHeight) / 2;

        // Calculate the X-coordinate for the header label "TC"
        headerXTc = columnWidth + (columnWidth - largeFont.stringWidth("TC")) / 2;

        // Calculate the X-coordinate for the header label "Khớp lệnh"
        headerXOrder = 2 * columnWidth + (2 * columnWidth - largeFont.stringWidth("Khớp lệnh")) / 2;

        // Calculate the X-coordinate for the header label "Giá"
        headerXPrice = 2 * columnWidth + (columnWidth - largeFont.stringWidth("Giá")) / 2;

        // Calculate the X-coordinate for the header label "KL"
        headerXQuantity = 3 * columnWidth + (columnWidth - largeFont.stringWidth("KL")) / 2;

        // Calculate the X-coordinate for the header label "+/-"
        headerXPlusMinus = 4 * columnWidth + (columnWidth - largeFont.stringWidth("+/-")) / 2;

        // Calculate the Y-coordinate where the row content starts
        rowsTopY = headerHeight + (rowHeight - rowFontHeight) / 2;
    }

    /**
     * Sets the model for the table view.
     *
     * @param model The model to be set for the table view.
     */
    public final void setModel(
            RowModel model) {
        // Call the superclass method to set the model
        super.setModel(model);

        // Set the flag to indicate that the table needs to be redrawn
        needsRedraw = true;
    }

    /**
     * Handles key events for the table view.
     *
     * @param key The key code for the pressed key.
     */
    public final void onKey(int key) {
        // Call the superclass method to handle default key events
        super.onKeyAction(key);

        // Set the flag to indicate that the table needs to be redrawn
        needsRedraw = true;
    }

    /**
     * Changes the size of the table view.
     *
     * @param width  The new width of the table view (in pixels).
     * @param height The new height of the table view (in pixels).
     */
    public final void setSize(int width, int height) {
        // Call the superclass method to set the size of the table view
        super.setSize(width, height);

        // Set the scrollbar margin and width
        this.scrollbarWidth = Settings.rightMargin - 1;

        // Calculate the height of the header section
        this.headerHeight = getHeight() / 4;

        // Set the visible rows and columns in the table view
        visibleRows = Math.min(6, 12);
        // Only five columns are laid out, even though the data rows carry five text fields and the
        // header places labels across five column slots; the width calculation below divides by
        // this value.
        columnCount = 5;

        // Calculate the height of each row
        this.rowHeight = (getHeight() - headerHeight) / visibleRows;

        // Calculate the width of each column
        this.columnWidth = (getWidth() - scrollbarWidth - 3) / columnCount;

        // Create the image buffer for rendering the table content if it doesn't exist
        if (rowBuffer == null) {
            // The buffer holds the header plus a full page of 12 rows, not just the visible rows,
            // so scrolling can reveal rows past the screen without redrawing.
            try {
                // With a 240x320 canvas where getHeight returns 320, headerHeight is 80 and
                // rowHeight is (320 - 80) / 6 = 40, so the buffer is 80 + 480 = 560 pixels tall.
                rowBuffer = Image.createImage(this.width, headerHeight + 12 * rowHeight);

                // Calculate the maximum scroll offset for the table content
                maxScrollOffset = rowHeight * (12 - visibleRows);
            } catch (OutOfMemoryError oom) {
                // Handle out of memory error when creating the image buffer
                System.gc();
                // If allocation fails, rowBuffer stays null and maxScrollOffset stays 0, so paint
                // skips drawing into the buffer and scrolling never moves.
                System.gc();
            }
        }

        // Calculate the height of the scrollbar (in pixels)
        this.scrollbarHeight = (visibleRows * (visibleRows * rowHeight) << 1) / (3 * 12);
    }

    /**
     * Returns the index of the currently selected row in the ListCanvas.
     *
     * @return The index of the currently selected row.
     */
    public final int getSelectedIndex() {
        // Pages always hold 12 rows regardless of how many are visible, so page 2 with selectedRow
        // 3 maps to model index 27.
        return (pageIndex * 12) + selectedRow;
    }

    /**
     * Determines whether the currently selected row is at the top of the table.
     *
     * @return {@code true} if the currently selected row is at the top, {@code false} otherwise.
     */
    public final boolean isAtTop() {
        // selectedRow is relative to the current page, so this reports the top of the page and not
        // of the whole model.
        return selectedRow == 0;
    }

    /**
     * Determines whether the currently selected row is at the bottom of the table.
     *
     * @return {@code true} if the currently selected row is at the bottom, {@code false} otherwise.
     */
    public final boolean isAtEnd() {
        // The bottom is either the last slot of a 12-row page or the last model row on a short
        // final page.
        return (selectedRow == 12 - 1) || (getSelectedIndex() == getItemCount() - 1);
    }

    /**
     * Paints the ListCanvas on the given Graphics context.
     *
     * @param graphics The Graphics context to use for painting the ListCanvas.
     */
    protected final void paintContent(Graphics graphics) {
        // Check if the row buffer needs to be redrawn
        if (needsRedraw) {
            // When the buffer could not be created, the flag is still cleared below, so content is
            // not retried until something sets needsRedraw again.
            if (rowBuffer != null) {
                // Get the Graphics context for the row buffer
                Graphics bufferGraphics = rowBuffer.getGraphics();

                // Clear the row buffer with a white background
                bufferGraphics.setColor(0xffffff);
                // The whole buffer is cleared, including rows below the visible area, so stale
                // text from a longer previous page never shows on a shorter one.
                bufferGraphics.fillRect(0, 0, rowBuffer.getWidth(), rowBuffer.getHeight());

                // Draw the header section
                if ((getModel() != null) && (getModel().size() > 0)) {
                    // Set the background color for alternating rows
                    bufferGraphics.setColor(0xF7F7F7);

                    // Draw alternating row backgrounds
                    bufferGraphics.setColor(0xffffff);
                    // Only the first visibleRows slots get striped, and because the fill colour is
                    // white the stripes match the cleared background.
                    for (int i = 1; i <= visibleRows; i += 2) {
                        bufferGraphics.fillRect(0, (headerHeight + i * rowHeight) + 1, getWidth(), rowHeight - 1);
                    }

                    // Draw the header text
                    bufferGraphics.setColor(0);
                    largeFont.drawString(bufferGraphics, "Mã", headerXMa, headerY);
                    largeFont.drawString(bufferGraphics, "TC", headerXTc, headerY);
                    largeFont.drawString(bufferGraphics, "Khớp lệnh", headerXOrder, subHeaderY);
                    largeFont.drawString(bufferGraphics, "Giá", headerXPrice, subHeaderY + (headerHeight / 2));
                    largeFont.drawString(bufferGraphics, "KL", headerXQuantity, subHeaderY + (headerHeight / 2));
                    largeFont.drawString(bufferGraphics, "+/-", headerXPlusMinus, headerY);

                    // Get the total number of pages and rows per page
                    int pageCount = (getItemCount() - 1) / 12 + 1;
                    int rowCountPerPage = 12;
                    // A row count that is an exact multiple of 12 gives 0 here, which makes the
                    // last page draw a full 12 rows below.
                    int lastPageRowCount = getItemCount() % rowCountPerPage;

                    // Set the number of rows to draw based on the current page
                    int rowCount = (lastPageRowCount > 0 && pageIndex == pageCount - 1) ? lastPageRowCount : rowCountPerPage;

                    // Draw the row text
                    for (int i = 0; i < rowCount; ++i) {
                        // pageOffset is added to the page base, so a non-zero value shifts
                        // which model rows fill the 12 slots.
                        BetRow row = (BetRow) getModel().getRow(pageIndex * 12 + pageOffset + i);
                        String column5Text = row.getChange();
                        if (column5Text != null && column5Text.trim().length() > 0) {
                            String trimmedColumn5Text = column5Text.trim();
                            // A value starting with '-' followed by a digit is a negative number;
                            // a lone "-" does not count as negative.
                            if ((trimmedColumn5Text.indexOf("-") == 0) && (trimmedColumn5Text.length() > 1) && CharUtil.isDigit(trimmedColumn5Text.charAt(1))) {
                                bufferGraphics.setColor(negativeTextColor);
                            } else if (CharUtil.isLetter(trimmedColumn5Text.charAt(0)) ||
                                    (trimmedColumn5Text.charAt(0) == '0' && ((trimmedColumn5Text.length() > 1 && CharUtil.isLetter(trimmedColumn5Text.charAt(1))) || (trimmedColumn5Text.length() > 2 && CharUtil.isLetter(trimmedColumn5Text.charAt(2)))))) {
                                bufferGraphics.setColor(normalTextColor);
                            } else {
                                bufferGraphics.setColor(0);
                            }
                        } else {
                            bufferGraphics.setColor(0);
                        }
                        // The odd remainder is added back so the code column is centred with any
                        // leftover pixel on the left; for a width of 46 and text of 21, this gives
                        // 1 + 12 = 13.
                        int rowTextXCoordinate = (columnWidth - mediumFont.stringWidth(row.getCode())) % 2 + (columnWidth - mediumFont.stringWidth(row.getCode())) / 2;
                        mediumFont.drawString(bufferGraphics, row.getCode(), rowTextXCoordinate, rowsTopY + i * rowHeight);
                    }

                    // Draw column separators
                    bufferGraphics.setColor(0xCECECE);
                    // This horizontal line splits the header only over columns 2 and 3, under the
                    // two-level "Khớp lệnh" label.
                    bufferGraphics.drawLine(2 * columnWidth, headerHeight / 2, 4 * columnWidth, headerHeight / 2);
                    bufferGraphics.setColor(0xCCCCCC);
                    for (int i = 1; i <= columnCount - 1; i++) {
                        // With visibleRows at 6 this is column 3, the divider between "Giá" and
                        // "KL", which starts halfway down the header so the shared label above
                        // stays undivided.
                        if (i == visibleRows - 3) {
                            bufferGraphics.drawLine(i * columnWidth, headerHeight / 2, i * columnWidth, headerHeight + 12 * rowHeight);
                        } else {
                            bufferGraphics.drawLine(i * columnWidth, 0, i * columnWidth, headerHeight + 12 * rowHeight);
                        }
                    }
                    // Draw separator lines for the header rows
                    bufferGraphics.drawLine(0, headerHeight, getWidth(), headerHeight);
                    for (int i = 1; i <= 12; i++) {
                        bufferGraphics.drawLine(0, headerHeight + i * rowHeight, getWidth(), headerHeight + i * rowHeight);
                    }
                    bufferGraphics.drawLine(0, headerHeight + 12 * rowHeight, getWidth(), headerHeight + 12 * rowHeight);

                    // Draw values in table rows
                    bufferGraphics.setColor(0);
                    // The colour chosen for the fifth column in the first loop is overwritten
                    // here, so only the fifth column actually uses the sign-based colour.
                    for (int i = 0; i < rowCount; ++i) {
                        BetRow row = (BetRow) getModel().getRow(pageIndex * 12 + pageOffset + i);

                        bufferGraphics.setColor(0);
                        mediumFont.drawString(bufferGraphics, row.getReference(), 2 * columnWidth - 3 - mediumFont.stringWidth(row.getReference()), rowsTopY + i * rowHeight);
                        mediumFont.drawString(bufferGraphics, row.getPrice(), 3 * columnWidth - 3 - mediumFont.stringWidth(row.getPrice()), rowsTopY + i * rowHeight);
                        mediumFont.drawString(bufferGraphics, row.getVolume(), 4 * columnWidth - 3 - mediumFont.stringWidth(row.getVolume()), rowsTopY + i * rowHeight);

                        String column5Text = row.getChange();

                        if (column5Text != null && column5Text.trim().length() > 0) {
                            column5Text = column5Text.trim();
                            // Negative or lettered values in the fifth column are recoloured;
                            // everything else is drawn in black.
                            if ((column5Text.indexOf("-") == 0) && (column5Text.length() > 1) && CharUtil.isDigit(column5Text.charAt(1))) {
                                bufferGraphics.setColor(negativeTextColor);
                            } else if (CharUtil.isLetter(column5Text.charAt(0)) ||
                                    (column5Text.charAt(0) == '0' && ((column5Text.length() > 1 && CharUtil.isLetter(column5Text.charAt(1))) || (column5Text.length() > 2 && CharUtil.isLetter(column5Text.charAt(2)))))) {
                                bufferGraphics.setColor(normalTextColor);
                            } else {
                                bufferGraphics.setColor(0);
                            }
                        } else {
                            bufferGraphics.setColor(0);
                        }

                        mediumFont.drawString(bufferGraphics, column5Text, 5 * columnWidth - 3 - mediumFont.stringWidth(column5Text), rowsTopY + i * rowHeight);
                    }

                    // Draw the scroll box
                    isScrollable = (rowCount > visibleRows);
                    if (isScrollable && scrollBarVisible) {
                        // The box travels between headerHeight and the bottom of the visible rows;
                        // getViewIndex scaled by rowCount - 1 is never zero here, because
                        // isScrollable requires rowCount to exceed visibleRows.
                        int scrollBoxYCoordinate = headerHeight + (getViewIndex() * (visibleRows * rowHeight - scrollbarHeight)) / (rowCount - 1);
                        bufferGraphics.setColor(0x999999);
                        bufferGraphics.fillRoundRect(getWidth() - scrollbarWidth - 1, scrollBoxYCoordinate, scrollbarWidth, scrollbarHeight, 6, 6);
                    }
                }
            }

            // Update the flag to indicate that the row buffer has been redrawn
            needsRedraw = false;
        }

        // Draw the row buffer on the canvas
        if (rowBuffer != null) graphics.drawImage(rowBuffer, 0, -scrollOffset, Graphics.LEFT | Graphics.TOP);

        // Draw the selected row if it is visible
        if (isSelected()) {
            // Set the color for the selected row background
            graphics.translate(0, -scrollOffset);
            // The selection is drawn directly on the screen over the buffer image, so moving the
            // selection needs no rebuild of the buffer.
            graphics.setColor(selectedBgColor);
            // The fill is inset by one pixel so the grid line above the row stays visible.
            graphics.fillRect(0, headerHeight + (selectedRow * rowHeight) + 1, getWidth(), rowHeight - 1);

            // Set the color for the selected row text
            graphics.setColor(selectedTextColor);

            // Get the selected row data from the model
            BetRow row = (BetRow) getModel().getRow((pageIndex * 12) + selectedRow);

            // Draw the text for the selected row
            int rowTextXCoordinate = (columnWidth - mediumFont.stringWidth(row.getCode())) % 2 + (columnWidth - mediumFont.stringWidth(row.getCode())) / 2;
            mediumFont.drawString(graphics, row.getCode(), rowTextXCoordinate, rowsTopY + (selectedRow * rowHeight));
            mediumFont.drawString(graphics, row.getReference(), 2 * columnWidth - 3 - mediumFont.stringWidth(row.getReference()), rowsTopY + (selectedRow * rowHeight));
            mediumFont.drawString(graphics, row.getPrice(), 3 * columnWidth - 3 - mediumFont.stringWidth(row.getPrice()), rowsTopY + (selectedRow * rowHeight));
            mediumFont.drawString(graphics, row.getVolume(), 4 * columnWidth - 3 - mediumFont.stringWidth(row.getVolume()), rowsTopY + (selectedRow * rowHeight));
            String text = row.getChange();
            mediumFont.drawString(graphics, text, 5 * columnWidth - 3 - mediumFont.stringWidth(text), rowsTopY + (selectedRow * rowHeight));

            // Draw the separator lines for the selected row
            graphics.setColor(0xCCCCCC);
            for (int i = 1; i <= columnCount - 1; ++i) {
                // Column dividers are redrawn because the selection fill covers those drawn in the
                // buffer.
                graphics.drawLine(i * columnWidth, headerHeight + (selectedRow * rowHeight), i * columnWidth, headerHeight + ((selectedRow + 1) * rowHeight));
            }

            // Restore the translation to its original state
            graphics.translate(0, scrollOffset);
        }
    }

    /**
     * Returns the number of rows displayed in a single page.
     *
     * @return the number of rows displayed in a single page
     */
    public final int getPageSize() {
        // This matches the fixed 12 rows per page used throughout paging and index arithmetic.
        return 12;
    }

    /**
     * Sets the background color for the selected row.
     *
     * @param selectedBgColor the background color to be set
     */
    public final void setSelectedBgColor(int selectedBgColor) {
        this.selectedBgColor = selectedBgColor;
    }

    /**
     * Sets the text color for the selected row.
     *
     * @param selectedTextColor the text color to be set
     */
    public final void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * Sets the text color for normal rows.
     *
     * @param normalTextColor the normal text color to be set
     */
    public final void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    /**
     * Sets the text color for rows that contain negative values.
     *
     * @param negativeTextColor the negative text color to be set
     */
    public final void setNegativeTextColor(int negativeTextColor) {
        this.negativeTextColor = negativeTextColor;
    }

    /**
     * Called when the user presses the pointer on the canvas.
     *
     * @param x the x-coordinate of the pointer position
     * @param y the y-coordinate of the pointer position
     */
    public final void onPointerPressed(int x, int y) {
        // Call the superclass's method
        super.onPointerPressed(x, y);

        // Store the pointer position
        this.pressX = x;
        // Press and current y start out equal so onTick sees no drag until the pointer moves.
        this.pressY = y;

        // Check if the pointer is below the header, on a row of the page
        if (y + scrollOffset > headerHeight && pageIndex * 12 + (y + scrollOffset - headerHeight) / rowHeight < getItemCount()) {
            // Determine the row index based on the pointer position and header height
            selectedRow = (byte) ((y + scrollOffset - headerHeight) / rowHeight);

            // Refresh the view to update the selection
            refresh();
        }
    }

    /**
     * Called when the user drags the pointer on the canvas.
     *
     * @param x the x-coordinate of the pointer position
     * @param y the y-coordinate of the pointer position
     */
    public final void onPointerDragged(int x, int y) {
        // Call the superclass's method
        super.onPointerDragged(x, y);

        // Update the current y-position
        this.currentY = y;
    }

    /**
     * Called when the user releases the pointer on the canvas.
     *
     * @param x the x-coordinate of the pointer position
     * @param y the y-coordinate of the pointer position
     */
    public final void onPointerReleased(int x, int y) {
        // Call the superclass's method
        super.onPointerReleased(x, y);

        // Reset the scroll step
        scrollStep = 2;
    }

    /**
     * Called when the user presses a key on the keyboard.
     *
     * @param keyCode the key code of the pressed key
     */
    public final void onKeyAction(int keyCode) {
        // Check if the "up" key is pressed and there are rows above the selected row
        if (keyCode == AppState.KEY_UP && selectedRow > 0) {
            // Move the selection one row up
            --selectedRow;

            // Calculate the Y position of the selected row
            int rowTop = headerHeight + (selectedRow * rowHeight);

            // Check if the selected row is out of view and adjust the scroll position
            if (rowTop < scrollOffset) {
                // The view scrolls by a whole row only once the row top has passed above the view.
                scrollOffset -= rowHeight;

                // Ensure the scroll position does not go below zero
                if (scrollOffset < 0)
                    scrollOffset = 0;
            }

            // Check if the selected row is at the first row and adjust the scroll position
            if (selectedRow == 0)
                scrollOffset = 0;

            // Refresh the view to update the selection
            refresh();
        }

        // Check if the "down" key is pressed and there are rows below the selected row
        if (keyCode == AppState.KEY_DOWN && selectedRow < 12 - 1 && getSelectedIndex() < getItemCount() - 1) {
            // Move the selection one row down
            ++selectedRow;

            // Calculate the Y position of the selected row
            int rowBottom = headerHeight + ((selectedRow + 1) * rowHeight);

            // Check if the selected row is out of view and adjust the scroll position
            if (rowBottom > scrollOffset + height) {
                // This compares against the full canvas height, so the header height is counted as
                // part of the scrolled content.
                scrollOffset += rowHeight;

                // Ensure the scroll position does not go above the maximum scroll offset
                if (scrollOffset > maxScrollOffset)
                    scrollOffset = maxScrollOffset;
            }

            // Refresh the view to update the selection
            refresh();
        }
    }

    /**
     * Called when the view needs to update its state based on the passed time delta (in milliseconds).
     */
    public final void onTick(int delta) {
        // Hidden views neither time out the scrollbar nor apply drag scrolling.
        if (!isVisible())
            return;

        if (isScrollable) {
            // Hide the scrollbar once the timeout has elapsed
            if (scrollBarVisible) {
                if (scrollBarHideTimer > 0) {
                    // With a 400 ms timeout and a delta of 50 ms per update, the scrollbar hides
                    // after 8 updates without dragging.
                    scrollBarHideTimer -= delta;
                    if (scrollBarHideTimer <= 0) {
                        scrollBarVisible = false;
                        refresh();

                        // The timeout is reset only on expiry, so continued dragging does not
                        // restart the countdown.
                        scrollBarHideTimer = 400;
                    }
                }
            }
        }
        if (Settings.usePointer && isFocused()) {
            if (currentY < pressY) {
                // Small moves under 10 pixels keep a step of 2, while faster drags build up speed
                // by 3 each update.
                if ((Math.abs(currentY - pressY)) < 10)
                    scrollStep = 2;
                else
                    scrollStep += 3;
                if (scrollOffset < maxScrollOffset) {
                    scrollBarVisible = true;
                    // Dragging upwards moves the content up, with the step added on top of the
                    // finger distance.
                    scrollOffset += Math.abs(currentY - pressY) + scrollStep;
                    if (scrollOffset > maxScrollOffset)
                        scrollOffset = maxScrollOffset;
                    refresh();
                }
                // The current y becomes the new base, so each update applies only the movement
                // since the last one.
                pressY = currentY;
                // Returning here skips the superclass update while a drag is being applied.
                return;
            } else if (currentY > pressY) {
                if ((Math.abs(currentY - pressY)) < 10)
                    scrollStep = 2;
                else
                    scrollStep += 3;
                if (scrollOffset > 0) {
                    scrollBarVisible = true;
                    scrollOffset -= (Math.abs(currentY - pressY) + scrollStep);
                    if (scrollOffset < 0)
                        scrollOffset = 0;
                    refresh();
                }
                pressY = currentY;
                return;
            }
        }

        // Call the superclass's implementation of onTick
        super.onTick(delta);
    }
}
