package unnamed;

import java.util.Vector;

/**
 * The rows of a ListCanvas (TableView, RecordTable): a Vector of row objects, BetRow quotes there.
 */
public final class RowModel {
    private Vector rows;

    public RowModel(Vector rows) {
        this.rows = rows;
    }

    public final int size() {
        return rows.size();
    }

    public final Object getRow(int index) {
        // index must be between 0 and size() - 1; elementAt throws otherwise.
        return rows.elementAt(index);
    }
}
