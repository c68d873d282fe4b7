/*
 * Base class for list rows. Each row starts as wide as the canvas, uses the Large.fnt title font,
 * and keeps selected, focused and checkable flags. Subclasses implement paint and wrap it in
 * saveClip and restoreClip to narrow the clip and then put the caller's clip back. setSelected can
 * be overridden, while forceSelected sets the flag without running any override.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {

    private int flags;
    private String title;
    public int height;
    public int width;
    public int top;
    protected MarkupFont titleFont;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private boolean selected;
    private boolean focused;
    private boolean checkable;
    
    {
        // The instance initializer runs before any constructor body, so subclass constructors can
        // already read width and titleFont.
        this.flags = 0;
        this.height = 0;
        this.width = sms.AppState.getCanvas().getWidth();
        this.titleFont = sms.AppState.loadFont("/Large.fnt");
        this.selected = false;
        this.focused = false;
        this.checkable = false;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public int getSelectedTextColor() {
        return 0;
    }

    public final boolean isCheckable() {
        return this.checkable;
    }

    public final void setCheckable(final boolean checkable) {
        // Always sets checkable to true; the argument is ignored.
        this.checkable = true;
    }

    public final MarkupFont getFont() {
        return this.titleFont;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    /**
     * Unlike setSelected, this bypasses overrides such as ScrollingMenuItem's, which also resets
     * the marquee.
     */
    public final void forceSelected( final boolean selected) {
        this.selected = selected;
    }

    public final boolean isFocused() {
        return this.focused;
    }

    public void setFocused(final boolean focused) {
        this.focused = focused;
    }

    public abstract void paint(final Graphics g);

    public String toString() {
        return "";
    }

    /**
     * One set of fields holds the saved clip, so a second save before a restore overwrites the
     * first.
     */
    protected final void saveClip(final Graphics graphics) {
        this.clipX = graphics.getClipX();
        this.clipY = graphics.getClipY();
        this.clipWidth = graphics.getClipWidth();
        this.clipHeight = graphics.getClipHeight();
    }

    protected final void restoreClip(final Graphics graphics) {
        graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
    }

    public void onTick(final int elapsedMs) {
    }

    public void onKeyPressed(final int keyCode) {
    }
}
