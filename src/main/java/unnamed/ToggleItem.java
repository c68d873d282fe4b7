/*
 * Draws a checkable row: a rounded frame centred across the row, filled when the row is selected
 * and outlined otherwise. A check box sits on the frame's left, and to its right is text that is
 * either fixed or drawn as two scrolling copies inherited from MarqueeItem. The text is clipped to
 * the frame's inner part, so the copies never cross the box or the frame edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Row with a check box and a text that can scroll, drawn inside a rounded frame of frameWidth by
 * frameHeight.
 */
public class ToggleItem extends MarqueeItem
{
    protected int frameWidth;
    protected int frameHeight;
    protected int textPadding;
    protected int frameX;
    private int labelWidth;
    
    public ToggleItem(final String title, final String text) {
        super(title, text);
        this.frameHeight = 30;
        this.textPadding = 20;
        this.frameX = 10;
        this.setCheckable(true);
        // The frame is 20 px narrower and 4 px shorter than the row, replacing the 30 px default
        // above.
        this.frameWidth = this.width - 20;
        this.frameHeight = this.height - 4;
        this.labelWidth = this.titleFont.stringWidth(this.getText(), '\u0109', (byte)7);
    }
    
    @Override
    public final void reset() {
        // Scrolling starts at the text column, and the second copy trails by the text width
        // plus the gap.
        this.firstX = this.frameX + this.textPadding;
        this.secondX = this.firstX + this.labelWidth + MarqueeItem.gap;
    }
    
    public final void setFrameWidth(final int width) {
        this.frameWidth = width;
        // Centres the frame, for example width 240 and frameWidth 200 give frameX 20.
        this.frameX = this.width - this.frameWidth >> 1;
    }
    
    @Override
    public void paint(final Graphics g) {
        this.saveClip(g);
        // Limits the clip to the row: its top is at least 0 and its height at most the row height.
        final int clipY = (g.getClipY() > 0) ? g.getClipY() : 0;
        final int clipHeight = (g.getClipHeight() >= this.height) ? this.height : g.getClipHeight();
        g.setClip(0, clipY, this.width, clipHeight);
        if (this.isSelected()) {
            g.setColor(16750848);
            g.fillRoundRect(this.frameX, this.height - this.frameHeight >> 1, this.frameWidth + 1, this.frameHeight + 1, 5, 5);
            g.setColor(this.getSelectedTextColor());
        }
        else {
            g.setColor(11842740);
            g.drawRoundRect(this.frameX, this.height - this.frameHeight >> 1, this.frameWidth, this.frameHeight, 5, 5);
            g.setColor(0);
        }
        // The text area starts textPadding past the frame's left edge and stops 2 px short of its
        // right edge.
        g.setClip(this.frameX + this.textPadding, clipY, this.frameWidth - this.textPadding - 2, clipHeight);
        if (this.scrolling) {
            this.titleFont.drawString(g, this.getText(), this.firstX, (this.height - this.titleFont.getHeight() >> 1) - 1);
            this.titleFont.drawString(g, this.getText(), this.secondX, (this.height - this.titleFont.getHeight() >> 1) - 1);
        }
        else {
            this.titleFont.drawString(g, this.getText(), this.frameX + this.textPadding, (this.height - this.titleFont.getHeight() >> 1) - 1);
        }
        this.restoreClip(g);
        // Check box left of the text
        g.setColor(12369084);
        // The 10 px box is centred textPadding / 2 into the frame: frameX 10 and textPadding 20
        // put it at x 15 to 25, and the tick is centred there when the row is focused.
        g.drawRect(this.frameX + (this.textPadding >> 1) - 5, (this.height >> 1) - 5, 10, 10);
        if (this.isFocused() && this.tickImage != null) {
            g.drawImage(this.tickImage, this.frameX + (this.textPadding >> 1), this.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
