package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A plain colour fill, used as the paint of a Placeholder background.
 */
public final class ColorFill {
    private int color;

    public ColorFill(int rgb) {
        this.color = rgb;
    }

    public final void setColor(int rgb) {
        this.color = rgb;
    }

    /**
     * Fills width by height from the current origin.
     */
    public final void fillArea(Graphics g, int width, int height) {
        // Fills from 0,0 of the current translation, so callers translate to the target area
        // first. g keeps this colour afterwards.
        g.setColor(this.color);
        g.fillRect(0, 0, width, height);
    }
}
