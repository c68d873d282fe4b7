/*
 * Keeps a paged selection over a RowModel. Items are split into pages of getPageSize() entries,
 * and within a page a window of visibleRows rows starts at pageOffset, with the cursor at selRow
 * inside that window. Up and down keys move selRow to the window edge and then slide pageOffset.
 * setPageIndex switches pages, and getSelectedIndex combines all three into an absolute item
 * index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import sms.AppState;

public abstract class ListCanvas extends Component
{
    protected int pageOffset = 0;
    protected int selRow = 0;
    protected int visibleRows;
    protected int pageIndex;
    private RowModel model;

    public ListCanvas(RowModel rowModel)
    {
        setModel(rowModel);
    }

    public final RowModel getModel()
    {
        return model;
    }

    public void setModel(RowModel rowModel)
    {
        // Changing the model resets page, offset and row to the start but does not refresh.
        model = rowModel;

        pageIndex = 0;
        pageOffset = 0;
        selRow = 0;
    }

    public final void onKeyRepeated(int keyCode)
    {
        onKeyAction(keyCode);
    }

    public final int getItemCount()
    {
        // With no model, 12 items are reported.
        return model == null ? 12 : model.size();
    }

    protected void paintContent(Graphics graphics) {}

    public void onKeyAction(int keyCode)
    {
        if (keyCode == AppState.KEY_DOWN)
        {
            // pageItems is how many items the current page holds. With 20 items and page size 8
            // there are 3 pages and a remainder of 4, so on page index 2 only 4 rows are
            // reachable. With 16 items the remainder is 0 and every page keeps 8.
            int pageCount = (getItemCount() - 1) / getPageSize() + 1;
            int remainder = getItemCount() % getPageSize();
            int pageItems = getPageSize();

            if (remainder > 0 && pageIndex == pageCount - 1)
            {
                pageItems = remainder;
            }

            // The cursor moves down inside the window until it reaches the last visible row. After
            // that the window scrolls by one. Both stop at the page's last item.
            if (selRow < visibleRows - 1)
            {
                if (pageOffset + selRow < pageItems - 1)
                {
                    ++selRow;
                    this.refresh();
                }
            }
            else if (selRow == visibleRows - 1 && pageOffset + selRow < pageItems - 1)
            {
                ++pageOffset;
                this.refresh();
            }
        }
        if (keyCode == AppState.KEY_UP)
        {
            if (selRow > 0)
            {
                --selRow;
                this.refresh();
                return;
            }
            // At the top row, the window scrolls up instead, until pageOffset reaches 0.
            if (selRow == 0 && pageOffset > 0)
            {
                --pageOffset;
                this.refresh();
            }
        }
    }

    public int getSelectedIndex()
    {
        // For example, page 2, offset 1 and row 2 with page size 8 give 16 + 1 + 2 = 19.
        return pageIndex * this.getPageSize() + pageOffset + selRow;
    }

    public final int getViewIndex()
    {
        return pageOffset + selRow;
    }

    public boolean isAtTop()
    {
        return pageOffset == 0 && selRow == 0;
    }

    public boolean isAtEnd()
    {
        // True on the last row of a full page, or on the model's last item, whichever comes first.
        return pageOffset + selRow == this.getPageSize() - 1 || this.getSelectedIndex() == this.getItemCount() - 1;
    }

    public final void setPageOffset(int offset)
    {
        // Only the upper bound is checked. With page size 8 and 5 visible rows, any offset above 3
        // throws.
        if (offset > this.getPageSize() - visibleRows)
        {
            throw new IllegalArgumentException("Invalid offset; offset must be in the range 0..page_size-numOfVisibleRows");
        }
        pageOffset = offset;
    }

    public final void setSelRow(int row)
    {
        if (row >= visibleRows)
        {
            throw new IllegalArgumentException("Invalid selRow; selRow must be in the range 0..numOfVisibleRows-1");
        }
        selRow = row;
    }

    public int getPageSize()
    {
        return 8;
    }

    public void setPageIndex(int index)
    {
        // Selecting the current page again keeps the position and skips the refresh.
        if (pageIndex != index)
        {
            pageIndex = index;
            
            pageOffset = 0;
            selRow = 0;

            this.refresh();
        }
    }
}
