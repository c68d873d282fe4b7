package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Base list item; width defaults to the canvas width when constructed.
 */
public abstract class Widget {

    private int flags;
    private String title;
    public int height;
    public int width;
    public int spacing;
    protected MarkupFont titleFont;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private boolean selected;
    private boolean focused;
    private boolean dismissed;
    
    {
        this.flags = 0;
        this.height = 0;
        this.width = ((Displayable) sms.AppState.getCanvas()).getWidth();
        this.titleFont = sms.AppState.loadFont("/Large.fnt");
        this.selected = false;
        this.focused = false;
        this.dismissed = false;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public int getExtraMargin() {
        return 0;
    }

    public final boolean isDismissed() {
        return this.dismissed;
    }

    public final void dismiss(final boolean dismissed) {
        // Always sets dismissed to true; the argument is ignored.
        this.dismissed = true;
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
     * Sets the flag directly, bypassing any subclass override of setSelected.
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

    public abstract void paint(final Graphics p0);

    public String toString() {
        return "";
    }

    /**
     * saveClip and restoreClip share one slot per widget, so calls must not nest.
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

    public void onTick(final int n) {
    }

    public void onEvent(final int n) {
    }
}
