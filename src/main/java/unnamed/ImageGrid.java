package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Grid of label cells paged by whole rows; pageRow is the first visible row and pageCol the
 * visible row of the selection, despite their names.
 */
public final class ImageGrid extends ValueList
{
    private int rows;
    private int cols;
    private ArrowButton[] cells;
    private MarkupFont cellFont;
    private int pageCol;
    private int selectedCol;
    private int pageRow;
    private int maxPageRow;
    
    public ImageGrid(final int x, final int y, final int gridWidth, final int gridHeight, final String[] labels, final Image[] images, final int[] ids) {
        super(x, y, gridWidth, gridHeight, labels, images, ids);
        this.rows = 2;
        this.cols = 2;
        this.cellFont = largeFont;
        this.pageCol = 0;
        this.selectedCol = 0;
        this.pageRow = 0;
        this.maxPageRow = 0;
        
        int max = 0;
        for (int i = 0; i < labels.length; i++) {
	        	final int stringwidth = cellFont.stringWidth(labels[i]);
	        if (max < stringwidth) {
	        	max = stringwidth;
	        }
        }
        
        // Each cell is 20 pixels wider than the widest label and twice the font height tall.
        final int _cellW = max + 20;
        final int _cellH = cellFont.getHeight() << 1;
        
        // At least one, even where the grid is narrower or shorter than one cell.
        cols = Math.max(1, this.width / _cellW);
        rows = Math.max(1, this.height / _cellH);
        
        // Highest first visible row: the rows used, rounded up, less the visible rows; for example
        // 9 labels, 2 columns, 3 visible rows gives 10 / 2 - 3 = 2.
        maxPageRow = (labels.length + cols - 1) / cols - rows;
        if (maxPageRow < 0) {
            maxPageRow = 0;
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
    
    public final void onKeyRepeated(final int a) {
        super.onKeyRepeated(a);
        this.onKeyAction(a);
    }
    
    public final int getSelectedIndex() {
        // Selected cell index: the absolute row is pageRow plus pageCol, times cols, plus the
        // column.
        return (this.pageCol + this.pageRow) * this.cols + this.selectedCol;
    }
    
    public final boolean isOnTopRow() {
        //returns if currently at the first page
        if (this.pageRow == 0 && this.pageCol == 0) {
            return true;
        }
        return false;
    }
    
    public final void setSelected(final boolean b) {
        super.setSelected(b);
        // highlight or clear the selected cell
        if (b) {
            cells[getSelectedIndex()].setFocused(true);
        }
        else {
            cells[getSelectedIndex()].setFocused(false);
        }
    }
    
    public final void onKeyAction(final int n) {

    	super.onKeyAction(n);
    	// move down
        if (n == sms.AppState.KEY_DOWN) {
        	// on the last visible row
            if (this.pageCol == this.rows - 1) {
            	// already scrolled to the end
                if (this.pageRow == this.maxPageRow) {
                    return;
                }
                // clear current highlight
                cells[getSelectedIndex()].setFocused(false);
                
                pageRow++;
                // Moving down into a short last row puts the selection on the last cell.
                if (getSelectedIndex() >= cells.length) {
                    selectedCol = cells.length - (pageCol + pageRow) * cols - 1;
                }
                
                // highlight the new cell
                cells[getSelectedIndex()].setFocused(true);
                onSelectionChanged();
                refresh();
                return;
            }
            // move highlight down one if you're not on the last visible row
            cells[getSelectedIndex()].setFocused(false);
            pageCol++;
            if (getSelectedIndex() >= cells.length) {
                selectedCol = cells.length - (pageCol + pageRow) * cols - 1;
            }

            cells[getSelectedIndex()].setFocused(true);
            onSelectionChanged();
            refresh();
            return;
        }
        // move up
        if (n == sms.AppState.KEY_UP) {
        	// on the first visible row
            if (this.pageCol == 0) {
            	// already scrolled to the top
                if (this.pageRow == 0) {
                    return;
                }
                // clear current highlight
                cells[getSelectedIndex()].setFocused(false);
                pageRow--;
                
                // highlight the new cell
                cells[getSelectedIndex()].setFocused(true);
                onSelectionChanged();
                refresh();
                return;
            }
            // move highlight up one if you're not on the first visible row
            cells[getSelectedIndex()].setFocused(false);
            pageCol--;
            // highlight the new cell
            cells[getSelectedIndex()].setFocused(true);
            onSelectionChanged();
            refresh();
            return;
        }
        if (n == sms.AppState.KEY_LEFT) {
        	// at the start of a row
            if (this.selectedCol == 0) {
            	// on the first visible row
                if (this.pageCol == 0) {
                	// already scrolled to the top
                    if (this.pageRow == 0) {
                        return;
                    }
                    cells[getSelectedIndex()].setFocused(false);
                    pageRow--;
                    selectedCol = cols - 1;
                    // highlight the new cell
                    cells[getSelectedIndex()].setFocused(true);
                    onSelectionChanged();
                    refresh();
                    return;
                }
                cells[getSelectedIndex()].setFocused(false);
                pageCol--;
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
        if (n == sms.AppState.KEY_RIGHT) {
        	// already on the last cell?
            if (getSelectedIndex() == cells.length - 1) {
                return;
            }
            // at the end of a row?
            if (selectedCol == cols - 1) {
            	// on the last visible row: scroll down
                if (pageCol == rows - 1) {
                    cells[getSelectedIndex()].setFocused(false);
                    selectedCol = 0;
                    pageRow++;
                    cells[getSelectedIndex()].setFocused(true);
                    onSelectionChanged();
                    refresh();
                    return;
                }
                cells[getSelectedIndex()].setFocused(false);
                selectedCol = 0;
                pageCol++;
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
                final int n = (row + this.pageRow) * this.cols + col;
                if (n >= this.cells.length) {
                    break;
                }
                this.cells[n].paint(graphics);
                // Each cell is painted at the origin, so the grid translates one cell width after
                // each.
                graphics.translate(this.cells[0].getWidth(), 0);
            }
        	// Undoes the full row's horizontal moves; a row cut short by break is undone too much.
        	graphics.translate(-cols * cells[0].getWidth(), cells[0].getHeight());
        }
    }
}
