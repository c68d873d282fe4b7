package unnamed;

import java.util.Vector;

/**
 * One titled group of a stock detail (STK 1 reply): its title and its TextItem rows, shown by
 * ResultListView.
 */
public final class ResultGroup {
    private String title;
    private Vector items;

    public ResultGroup(String title, Vector items) {
        this.title = title;
        // Holds TextItem rows, which ResultListView casts. The Vector passed in is kept as it is.
        this.items = items;
    }

    public final String getTitle() {
        return title;
    }

    public final Vector getItems() {
        return items;
    }
}
