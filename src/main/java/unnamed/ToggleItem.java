package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Row with a check box and a text that can scroll, drawn inside a rounded frame of width2 by
 * height2.
 */
public class ToggleItem extends MarqueeItem
{
    protected int width2;
    protected int height2;
    protected int textPadding;
    protected int leftX;
    private int textWidth2;
    
    public ToggleItem(final String text, final String value) {
        super(text, value);
        this.height2 = 30;
        this.textPadding = 20;
        this.leftX = 10;
        this.setCheckable(true);
        this.width2 = this.width - 20;
        this.height2 = this.height - 4;
        // Measured once with the same arguments setTitle uses, so text set later keeps the old
        // width for scrolling.
        this.textWidth2 = this.titleFont.stringWidth(this.getText(), '\u0109', (byte)7);
    }
    
    @Override
    public final void reset() {
        // scrollY and scrollY2 are horizontal positions despite their names. Scrolling starts at
        // the text column, and the second copy trails by the text width plus the gap.
        this.scrollY = this.leftX + this.textPadding;
        this.scrollY2 = this.scrollY + this.textWidth2 + MarqueeItem.gap;
    }
    
    public final void setItemWidth(final int width) {
        this.width2 = width;
        // Centres the frame, for example width 240 and width2 200 give leftX 20.
        this.leftX = this.width - this.width2 >> 1;
    }
    
    @Override
    public void paint(final Graphics g) {
        this.saveClip(g);
        // Keeps the clip inside the item, so drawing cannot run outside the rows above or below.
        final int clipY = (g.getClipY() > 0) ? g.getClipY() : 0;
        final int clipHeight = (g.getClipHeight() >= this.height) ? this.height : g.getClipHeight();
        g.setClip(0, clipY, this.width, clipHeight);
        if (this.isSelected()) {
            g.setColor(16750848);
            g.fillRoundRect(this.leftX, this.height - this.height2 >> 1, this.width2 + 1, this.height2 + 1, 5, 5);
            g.setColor(this.getSelectedTextColor());
        }
        else {
            g.setColor(11842740);
            g.drawRoundRect(this.leftX, this.height - this.height2 >> 1, this.width2, this.height2, 5, 5);
            g.setColor(0);
        }
        // The text is clipped to the frame, to the right of the check box column.
        g.setClip(this.leftX + this.textPadding, clipY, this.width2 - this.textPadding - 2, clipHeight);
        if (this.scrolling) {
            this.titleFont.drawString(g, this.getText(), this.scrollY, (this.height - this.titleFont.getHeight() >> 1) - 1);
            this.titleFont.drawString(g, this.getText(), this.scrollY2, (this.height - this.titleFont.getHeight() >> 1) - 1);
        }
        else {
            this.titleFont.drawString(g, this.getText(), this.leftX + this.textPadding, (this.height - this.titleFont.getHeight() >> 1) - 1);
        }
        this.restoreClip(g);
        // Check box left of the text
        g.setColor(12369084);
        g.drawRect(this.leftX + (this.textPadding >> 1) - 5, (this.height >> 1) - 5, 10, 10);
        // The tick shows only while focused, and only if the image is there.
        if (this.isFocused() && this.tickImage != null) {
            g.drawImage(this.tickImage, this.leftX + (this.textPadding >> 1), this.height >> 1, 3);
        }
    }
}
