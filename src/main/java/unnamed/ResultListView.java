/*
 * Draws its groups as rows of one fixed height in a window moved by scrollOffset, which stays
 * between 0 and maxScroll. setGroups counts the rows, one title per group plus its items, to find
 * that bound. Both the key press and onTick move through step, which clamps the offset and
 * repaints only when it changes. direction is set by a press and cleared on release, so onTick
 * steps only between the two.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sms.AppState;

/**
 * Scrolling view of ResultGroups (the stock detail of SearchResultScreen): each group is a title
 * row followed by its TextItem rows, the key on the left and the value on the right. Up and down
 * scroll by one row, and repeat while the key is held.
 */
public final class ResultListView extends Component {
    private Vector groups;
    private int rowHeight;
    private int scrollOffset = 0;
    private int maxScroll = 0;
    /**
     * The key held: 0 none, 1 up, 2 down.
     */
    private int direction = 0;
    private int holdTimer = 0;

    public ResultListView(int x, int y, int width, int height, Vector groups) {
        super(x, y, width, height);
        // Title rows and item rows share this height.
        rowHeight = largeFont.getHeight() + 6;
        setGroups(groups);
    }

    public final void setGroups(Vector groups) {
        this.groups = groups;
        int rows = 0;
        for (int i = 0; i < groups.size(); i++) {
            rows += 1 + ((ResultGroup) groups.elementAt(i)).getItems().size();
        }
        scrollOffset = 0;
        // Example: 3 groups of 4 items give 15 rows; with rowHeight 20 and height 200, maxScroll
        // is 100, so the last row ends at the view's bottom.
        maxScroll = rows * rowHeight - height;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
    }

    public final void onKeyAction(int key) {
        if (key == AppState.KEY_DOWN) {
            direction = 2;
        } else if (key == AppState.KEY_UP) {
            direction = 1;
        } else {
            return;
        }
        // One step at once; a held key repeats after 300 ms, then every 100 ms.
        step();
        holdTimer = 300;
    }

    public final void onKeyReleased(int key) {
        direction = 0;
    }

    public final void onTick(int elapsed) {
        // holdTimer counts down by the elapsed milliseconds, and each step restarts it at 100.
        if (direction != 0 && (holdTimer -= elapsed) < 0) {
            step();
            holdTimer = 100;
        }
    }

    private void step() {
        int offset = scrollOffset + (direction == 2 ? rowHeight : -rowHeight);
        if (offset > maxScroll) {
            offset = maxScroll;
        }
        if (offset < 0) {
            offset = 0;
        }
        // At either end the clamped offset equals the old one, so nothing is repainted.
        if (offset != scrollOffset) {
            scrollOffset = offset;
            refresh();
        }
    }

    protected final void paintContent(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);
        // y advances past every row, even the ones skipped because they lie outside 0 to height.
        int y = -scrollOffset;
        for (int i = 0; i < groups.size(); i++) {
            ResultGroup group = (ResultGroup) groups.elementAt(i);
            if (y + rowHeight > 0 && y < height) {
                g.setColor(0xd5e8ef);
                g.fillRect(0, y, width, rowHeight);
                g.setColor(0x0166ce);
                largeFont.drawString(g, group.getTitle(), 4, y + (rowHeight - largeFont.getHeight()) / 2);
            }
            y += rowHeight;
            Vector items = group.getItems();
            for (int j = 0; j < items.size(); j++) {
                if (y + rowHeight > 0 && y < height) {
                    TextItem item = (TextItem) items.elementAt(j);
                    int textY = y + (rowHeight - mediumFont.getHeight()) / 2;
                    g.setColor(0x000000);
                    mediumFont.drawString(g, item.getKey(), 4, textY);
                    // The value ends 4 pixels from the right edge, and its width does not count
                    // colour marks.
                    mediumFont.drawString(g, item.getValue(),
                            width - 4 - mediumFont.stringWidth(item.getValue()), textY);
                    g.setColor(0xe5e5e5);
                    g.drawLine(0, y + rowHeight - 1, width, y + rowHeight - 1);
                }
                y += rowHeight;
            }
        }
    }
}
