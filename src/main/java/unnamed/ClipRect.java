package unnamed;

/**
 * A rectangle: a widget's bounds, a repaint area or a touch zone.
 */
public final class ClipRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public ClipRect() {
    }

    public ClipRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The left and top edges are inside and the right and bottom edges are outside, so a zero or
     * negative size contains nothing.
     */
    public final boolean contains(int px, int py) {
        return px >= this.x && px < this.x + this.width && py >= this.y && py < this.y + this.height;
    }
}
