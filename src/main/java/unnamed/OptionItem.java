/*
 * Implements a list row that shows a title line and, below it, the current choice from an options
 * array inside a centred rounded panel. When the title is wider than the row it becomes a marquee.
 * onTick waits initialDelay ms and measures the title. Then, while the row is highlighted, it
 * moves two copies left 2 px every stepDelay ms and wraps each copy behind the other.
 * setHighlighted restarts this cycle, and render draws either the two moving copies or one fixed
 * copy.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.AppState;
import sms.Settings;

public final class OptionItem extends ItemListRow
{
    private String[] options;
    private String selectedText;
    /**
     * Index into options; setSelectedIndex does no range check, so the index must lie within the
     * array or the lookup throws.
     */
    private byte selectedIndex;
    private boolean overflowing;
    private int firstX;
    private int secondX;
    private int initialDelay;
    private int delayLeft;
    private int stepDelay;
    /**
     * Set to minus the text width: a copy whose x drops below it has left the row completely.
     */
    private int wrapPoint;
    private int stepLeft;
    private int loopGap;
    private int textWidth;
    
    public OptionItem(final String title, final String[] opts) {
        this.options = null;
        this.selectedText = null;
        this.selectedIndex = 0;
        this.overflowing = false;
        this.firstX = 5;
        this.secondX = 0;
        this.initialDelay = 1000;
        this.delayLeft = this.initialDelay;
        this.stepDelay = 10;
        this.wrapPoint = 0;
        this.stepLeft = this.stepDelay;
        this.loopGap = 50;
        this.setText(title);
        this.options = opts;
        // The array is stored as given and needs at least one entry.
        this.selectedText = this.options[this.selectedIndex];
        // Leaves room for one large and one medium line plus 23 px of spacing.
        this.height = this.largeFont.getHeight() + this.mediumFont.getHeight() + 23;
    }
    
    public OptionItem(final String title, final String singleValue) {
        this.options = null;
        this.selectedText = null;
        this.selectedIndex = 0;
        this.overflowing = false;
        this.firstX = 5;
        this.secondX = 0;
        this.initialDelay = 1000;
        this.delayLeft = this.initialDelay;
        this.stepDelay = 10;
        this.wrapPoint = 0;
        this.stepLeft = this.stepDelay;
        this.loopGap = 50;
        this.setText(title);
        (this.options = new String[1])[0] = singleValue;
        this.selectedText = singleValue;
        this.height = this.largeFont.getHeight() + this.mediumFont.getHeight() + 23;
    }
    
    @Override
    public final void onTick(final int elapsed) {
        // Only setHighlighted resets delayLeft, so after the first delay every tick goes past this
        // check.
        this.delayLeft -= elapsed;
        if (this.delayLeft > 0) {
            return;
        }
        if (!this.overflowing) {
            // Start scrolling only when the title does not fit
            this.textWidth = this.largeFont.stringWidth(this.getRecordTitle());
            // The available width is the row less the 5 px left inset and Settings.rightMargin;
            // for example, a 240 px row with a 20 px margin allows 215 px, so a 250 px title
            // scrolls.
            if (this.textWidth > this.width - 5 - Settings.rightMargin) {
                this.overflowing = true;
                this.wrapPoint = -this.textWidth;
                // The second copy trails the first by the text width plus loopGap: firstX 5 and
                // width 250 give secondX 305.
                this.secondX = this.firstX + this.textWidth + this.loopGap;
            }
        }
        else if (this.isHighlighted()) {
            this.stepLeft -= elapsed;
            if (this.stepLeft < 0) {
                this.stepLeft = this.stepDelay;
                this.firstX -= 2;
                this.secondX -= 2;
                // Both copies move together, so they stay 300 px apart in that example. When
                // firstX reaches -251 (below -250), secondX is 49 and firstX jumps to 49 + 250 +
                // 50 = 349.
                if (this.firstX < this.wrapPoint) {
                    this.firstX = this.secondX + this.textWidth + this.loopGap;
                }
                if (this.secondX < this.wrapPoint) {
                    this.secondX = this.firstX + this.textWidth + this.loopGap;
                }
                // Without an owner, the first screen in AppState's list is cast to MainScreen and
                // refreshed.
                if (this.owner != null) {
                    this.owner.refresh();
                }
                else {
                    ((MainScreen)AppState.getScreens().elementAt(0)).refresh();
                }
            }
        }
    }
    
    @Override
    public final void resetScroll() {
        this.firstX = 5;
        // Uses the last measured textWidth, which is 0 until onTick has measured the title once.
        this.secondX = this.firstX + this.textWidth + this.loopGap;
    }
    
    public final String[] getOptions() {
        return this.options;
    }
    
    @Override
    public final void setHighlighted(final boolean value) {
        super.setHighlighted(value);
        this.selectedText = this.options[this.selectedIndex];
        this.resetScroll();
        this.delayLeft = this.initialDelay;
        // Clearing overflowing shows the title fixed at x 5 until the delay runs out and it is
        // measured again.
        this.overflowing = false;
    }
    
    public final void setValue(final String value) {
        // Only slot 0 changes, so getSelected returns the new value only while selectedIndex is 0.
        this.options[0] = value;
        this.selectedText = value;
    }
    
    public final String getSelected() {
        return this.options[this.selectedIndex];
    }
    
    public final byte getSelectedIndex() {
        return this.selectedIndex;
    }
    
    public final void setSelectedIndex(final byte idx) {
        this.selectedIndex = idx;
        this.selectedText = this.options[this.selectedIndex];
    }
    
    @Override
    public final void render(final Graphics g) {
        g.setColor(14671839);
        g.drawLine(0, this.height - 1, this.width, this.height - 1);
        if (this.isHighlighted()) {
            g.setColor(3289650);
        }
        else {
            g.setColor(1579032);
        }
        g.fillRect(0, 0, this.width, this.height - 1);
        if (this.isHighlighted()) {
            g.setColor(16777215);
        }
        else {
            g.setColor(13421772);
        }
        if (this.overflowing) {
            this.largeFont.drawString(g, this.getRecordTitle(), this.firstX, Settings.fontSize);
            this.largeFont.drawString(g, this.getRecordTitle(), this.secondX, Settings.fontSize);
        }
        else {
            this.largeFont.drawString(g, this.getRecordTitle(), 5, Settings.fontSize);
        }
        final int nextY = Settings.fontSize + this.largeFont.getHeight() + Settings.layoutLevel;
        g.setColor(3289650);
        // Subtraction binds tighter than the shift, so the panel x is (width - panelWidth) / 2;
        // width 240 and panelWidth 160 give 40.
        g.fillRoundRect(this.width - Settings.panelWidth >> 1, nextY, Settings.panelWidth, this.mediumFont.getHeight() + 2 * Settings.layoutLevel, 4, 4);
        if (this.isHighlighted()) {
            g.setColor(16750848);
        }
        else {
            g.setColor(10066329);
        }
        g.drawRoundRect(this.width - Settings.panelWidth >> 1, nextY, Settings.panelWidth, this.mediumFont.getHeight() + 2 * Settings.layoutLevel, 4, 4);
        if (this.isHighlighted()) {
            g.setColor(16777215);
        }
        else {
            g.setColor(13421772);
        }
        if (this.mediumFont.stringWidth(this.selectedText) > Settings.panelWidth) {
            // A value wider than the panel is left-aligned 5 px in and clipped 5 px short of the
            // panel's right edge. The clip is then reset to the whole canvas.
            g.setClip(this.width - Settings.panelWidth >> 1, nextY, Settings.panelWidth - 5, this.mediumFont.getHeight() + 2 * Settings.layoutLevel);
            this.mediumFont.drawString(g, this.options[this.selectedIndex], (this.width - Settings.panelWidth >> 1) + 5, nextY + Settings.layoutLevel);
            g.setClip(0, 0, AppState.getCanvas().getWidth(), AppState.getCanvas().getHeight());
        }
        else {
            this.mediumFont.drawString(g, this.selectedText, this.width - this.mediumFont.stringWidth(this.selectedText) >> 1, nextY + Settings.layoutLevel);
        }
    }
}
