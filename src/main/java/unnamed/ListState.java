package unnamed;

/**
 * A saved ItemList state (its items, selection and scroll offset), kept by FileBrowserScreen for
 * each folder it enters so that going back can restore the list. The other constructor arguments
 * are not used.
 */
public final class ListState {
    private ItemListRow[] items;
    private int selectedIndex;
    private int scrollOffset;

    /**
     * Keeps the array given, not a copy, so later changes to those rows show in the saved state.
     * Only the first three arguments are stored.
     */
    public ListState(ItemListRow[] items, int selectedIndex, int scrollOffset, String unused1, String unused2,
            String unused3, int unused4, int unused5, String unused6, int unused7) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.scrollOffset = scrollOffset;
    }

    /**
     * Returns the stored array itself.
     */
    public final ItemListRow[] getItems() {
        return items;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final int getScrollOffset() {
        return scrollOffset;
    }
}
