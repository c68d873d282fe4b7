package unnamed;

/**
 * A menu command shown in the CommandMenu. With options it is cyclic: left and right pick one of
 * them, and the chosen option is shown beside the label. Commands are compared by identity.
 */
public final class Command {
    public static final byte LEFT = 0;
    public static final byte RIGHT = 1;

    private String label;
    private String[] options;
    private int index;
    /** The option kept when the menu last closed; Back restores it. */
    public int savedIndex;

    public Command(String label) {
        this(label, null);
    }

    public Command(String label, String[] options) {
        this.label = label;
        this.options = options;
        this.index = 0;
        this.savedIndex = 0;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final boolean isCyclic() {
        return this.options != null;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * No range check is made here. CommandMenu keeps the index between 0 and getOptionCount() - 1
     * by wrapping.
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getOptionCount() {
        return this.options == null ? 0 : this.options.length;
    }

    /**
     * The current option of a cyclic command.
     */
    public final String getSecondaryLabel() {
        // Valid only for a cyclic command: with options null this throws NullPointerException.
        return this.options[this.index];
    }
}
