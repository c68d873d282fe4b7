package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Grid of label cells paged by whole rows; topRow is the first visible row and selectedViewRow the
 * visible row of the selection.
 */
public final class ImageGrid extends ValueList
{
    private int rows;
    private int cols;
    private ArrowButton[] cells;
    private MarkupFont cellFont;
    private int selectedViewRow;
    private int selectedCol;
    private int topRow;
    private int maxTopRow;
    
    public ImageGrid(final int x, final int y, final int gridWidth, final int gridHeight, final String[] labels, final Image[] images, final int[] ids) {
        super(x, y, gridWidth, gridHeight, labels, images, ids);
        this.rows = 2;
        this.cols = 2;
        this.cellFont = largeFont;
        this.selectedViewRow = 0;
        this.selectedCol = 0;
        this.topRow = 0;
        this.maxTopRow = 0;
        
        int maxLabelWidth = 0;
        for (int i = 0; i < labels.length; i++) {
	        	final int labelWidth = cellFont.stringWidth(labels[i]);
	        if (maxLabelWidth < labelWidth) {
	        	maxLabelWidth = labelWidth;
	        }
        }
        
        // Each cell is 20 pixels wider than the widest label and twice the font height tall.
        final int minCellWidth = maxLabelWidth + 20;
        final int minCellHeight = cellFont.getHeight() << 1;
        
        // At least one, even where the grid is narrower or shorter than one cell.
        cols = Math.max(1, this.width / minCellWidth);
        rows = Math.max(1, this.height / minCellHeight);
        
        // Highest first visible row: the rows used, rounded up, less the visible rows; for example
        // 9 labels, 2 columns, 3 visible rows gives 10 / 2 - 3 = 2.
        maxTopRow = (labels.length + cols - 1) / cols - rows;
        if (maxTopRow < 0) {
            maxTopRow = 0;
        }
        
        final int cellW = this.width / cols;
        final int cellH = this.height / rows;
        
        // Fewer labels than one screen shrinks rows to the number of rows actually used.
        if ((labels.length - 1) / cols + 1 < rows) {
            rows = (labels.length - 1) / cols + 1;
        }
        
        cells = new ArrowButton[labels.length];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new ArrowButton(ids[i], labels[i], cellW, cellH, cellFont);
        }
        
        //set first cell as default selected
        cells[getSelectedIndex()].setFocused(true);
        
    }
    
    public final void onKeyRepeated(final int keyCode) {
        super.onKeyRepeated(keyCode);
        this.onKeyAction(keyCode);
    }
    
    public final int getSelectedIndex() {
        // Selected cell index: the absolute row is topRow plus selectedViewRow, times cols, plus
        // the column.
        return (this.selectedViewRow + this.topRow) * this.cols + this.selectedCol;
    }
    
    public final boolean isOnTopRow() {
        //returns if currently at the first page
        if (this.topRow == 0 && this.selectedViewRow == 0) {
            return true;
        }
        return false;
    }
    
    public final void setSelected(final boolean selected) {
        super.setSelected(selected);
        // highlight or clear the selected cell
        if (selected) {
            cells[getSelectedIndex()].setFocused(true);
        }
        else {
            cells[getSelectedIndex()].setFocused(false);
        }
    }
    
    public final void onKeyAction(final int keyCode) {

    	super.onKeyAction(keyCode);
    	// move down
        if (keyCode == sms.AppState.KEY_DOWN) {
        	// on the last visible row
            if (this.selectedViewRow == this.rows - 1) {
            	// already scrolled to the end
                if (this.topRow == this.maxTopRow) {
                    return;
                }
                // clear current highlight
                cells[getSelectedIndex()].setFocused(false);
                
                topRow++;
                // Moving down into a short last row puts the selection on the last cell.
                if (getSelectedIndex() >= cells.length) {
                    selectedCol = cells.length - (selectedViewRow + topRow) * cols - 1;
                }
                
                // highlight the new cell
                cells[getSelectedIndex()].setFocused(true);
                onSelectionChanged();
                refresh();
                return;
            }
            // move highlight down one if you're not on the last visible row
            cells[getSelectedIndex()].setFocused(false);
            selectedViewRow++;
            if (getSelectedIndex() >= cells.length) {
                selectedCol = cells.length - (selectedViewRow + topRow) * cols - 1;
            }

            cells[getSelectedIndex()].setFocused(true);
            onSelectionChanged();
            refresh();
            return;
        }
        // move up
        if (keyCode == sms.AppState.KEY_UP) {
        	// on the first visible row
            if (this.selectedViewRow == 0) {
            	// already scrolled to the top
                if (this.topRow == 0) {
                    return;
                }
                // clear current highlight
                cells[getSelectedIndex()].setFocused(false);
                topRow--;
                
                // highlight the new cell
                cells[getSelectedIndex()].setFocused(true);
                onSelectionChanged();
                refresh();
                return;
            }
            // move highlight up one if you're not on the first visible row
            cells[getSelectedIndex()].setFocused(false);
            selectedViewRow--;
            // highlight the new cell
            cells[getSelectedIndex()].setFocused(true);
            onSelectionChanged();
            refresh();
            return;
        }
        if (keyCode == sms.AppState.KEY_LEFT) {
        	// at the start of a row
            if (this.selectedCol == 0) {
            	// on the first visible row
                if (this.selectedViewRow == 0) {
                	// already scrolled to the top
                    if (this.topRow == 0) {
                        return;
                    }
                    cells[getSelectedIndex()].setFocused(false);
                    topRow--;
                    selectedCol = cols - 1;
                    // highlight the new cell
                    cells[getSelectedIndex()].setFocused(true);
                    onSelectionChanged();
                    refresh();
                    return;
                }
                cells[getSelectedIndex()].setFocused(false);
                selectedViewRow--;
                selectedCol = cols - 1;
            }
            else {
            // move highlight left by one
                cells[getSelectedIndex()].setFocused(false);
                selectedCol--;
            }
            // highlight the new cell
            cells[getSelectedIndex()].setFocused(true);
            onSelectionChanged();
            refresh();
            return;
        }
        if (keyCode == sms.AppState.KEY_RIGHT) {
        	// already on the last cell?
            if (getSelectedIndex() == cells.length - 1) {
                return;
            }
            // at the end of a row?
            if (selectedCol == cols - 1) {
            	// on the last visible row: scroll down
                if (selectedViewRow == rows - 1) {
                    cells[getSelectedIndex()].setFocused(false);
                    selectedCol = 0;
                    topRow++;
                    cells[getSelectedIndex()].setFocused(true);
                    onSelectionChanged();
                    refresh();
                    return;
                }
                cells[getSelectedIndex()].setFocused(false);
                selectedCol = 0;
                selectedViewRow++;
            }
            else {
            	// just move right one
                cells[getSelectedIndex()].setFocused(false);
                selectedCol++;
            }
            cells[getSelectedIndex()].setFocused(true);
            onSelectionChanged();
            refresh();
        }
    }
    
    protected final void paintContent(final Graphics graphics) {

    	graphics.setColor(1579032);
        graphics.fillRect(0, 0, this.width, this.height);

        for (int row = 0; row < this.rows; row++) {
        	for (int col = 0; col < this.cols; col++) {
                final int cellIndex = (row + this.topRow) * this.cols + col;
                if (cellIndex >= this.cells.length) {
                    break;
                }
                this.cells[cellIndex].paint(graphics);
                // Each cell is painted at the origin, so the grid translates one cell width after
                // each.
                graphics.translate(this.cells[0].getWidth(), 0);
            }
        	// Undoes the full row's horizontal moves; a row cut short by break is undone too much.
        	graphics.translate(-cols * cells[0].getWidth(), cells[0].getHeight());
        }
    }
}
