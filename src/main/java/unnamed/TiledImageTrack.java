package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A title bar that tiles its header image across the full width
 * 
 */
final class TiledImageTrack extends TitleBar
{
    TiledImageTrack(final SettingsScreen settingScreen, final String title, final int width)
    {
        super(title, width);
    }

    /**
     * Left empty on purpose so layout ticks do nothing here.
     */
    public final void onTick(final int elapsed)
    {
    }

    public final void paintBackground(final Graphics graphics)
    {
        super.paintBackground(graphics);

        // The header image is drawn once at every x position, so a one-pixel-wide image becomes a
        // full-width band.
        for(int i = 0; i < this.width; ++i)
            graphics.drawImage(this.headerImage, i, 0, Graphics.TOP | Graphics.LEFT);
    }
}
