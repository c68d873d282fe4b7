/*
 * Holds a width and a height that the constructor sets once; nothing shown changes them
 * afterwards.
 */
package unnamed;

/**
 * A width and a height.
 */
public final class Dimension {
    private int width;
    private int height;

    /**
     * Values are not checked, so zero or negative sizes are kept as given.
     */
    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }
}
