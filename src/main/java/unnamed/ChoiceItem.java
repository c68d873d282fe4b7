/*
 * A checkable row for one bet outcome that draws its own highlight, label and tick instead of
 * using the parent's paint. setText keeps a copy of the text with marker sequences removed. That
 * copy is drawn whenever the row is selected or scrolling, while an unselected row draws the raw
 * text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.Settings;
import sms.AppState;

public final class ChoiceItem
extends MarqueeItem {
    private String displayLabel = "";
    private int tickAreaWidth;
    private int textX;

    /**
     * The super constructor already calls setText, but this class's field initialiser runs after
     * it and resets displayLabel to empty, so setText is called again. The tick area is the tick
     * width plus 10 px, and text starts at 10 px, or 7 px on canvases 176 px wide or less.
     */
    public ChoiceItem(String title, String text) {
        super(title, text);
        this.setText(text);
        this.setCheckable(true);
        this.tickAreaWidth = this.tickImage.getWidth() + 10;
        this.textX = 10;
        if (AppState.getCanvas().getWidth() <= 176) {
            this.textX = 7;
        }
    }

    public final void setText(String value) {
        super.setText(value);
        this.displayLabel = "";
        int i = 0;
        // Each marker character and the six characters after it are dropped: "A", a marker, six
        // characters and "B" give "AB".
        while (i < value.length()) {
            if (value.charAt(i) == '\u0109') {
                i += 7;
                continue;
            }
            this.displayLabel = this.displayLabel + value.charAt(i);
            ++i;
        }
    }

    public final void paint(Graphics g) {
        this.saveClip(g);
        int clipY = g.getClipY() > 0 ? g.getClipY() : 0;
        int clipHeight = g.getClipHeight() >= this.height ? this.height : g.getClipHeight();
        g.setClip(0, clipY, this.width, clipHeight);
        // highlight background of the selected row
        if (this.isSelected()) {
            g.setColor(0x4093D9);
            g.fillRect(0, 0, this.width, this.height >> 1);
            g.setColor(0x398CD2);
            g.fillRect(0, this.height >> 1, this.width, this.height >> 1);
            g.setColor(0x236BBF);
            g.drawLine(0, 0, this.width, 0);
            g.setColor(0x5CAFE5);
            g.drawLine(0, 1, this.width, 1);
            g.setColor(0x5CAFE5);
            g.drawLine(0, this.height - 2, this.width, this.height - 2);
            g.setColor(0x236BBF);
            g.drawLine(0, this.height - 1, this.width, this.height - 1);
        }
        // Text is clipped short of the tick area at the right, so long or scrolling labels stay
        // clear of the tick.
        g.setClip(0, clipY, this.width - this.tickAreaWidth, clipHeight);
        if (this.scrolling) {
            g.setColor(0xFFFFFF);
            this.titleFont.drawString(g, this.displayLabel, this.firstX, Settings.fontSize);
            this.titleFont.drawString(g, this.displayLabel, this.secondX, Settings.fontSize);
        } else if (this.isSelected()) {
            g.setColor(0xFFFFFF);
            this.titleFont.drawString(g, this.displayLabel, this.textX, Settings.fontSize);
        } else {
            g.setColor(0);
            this.titleFont.drawString(g, this.getText(), this.textX, Settings.fontSize);
        }
        g.setClip(0, clipY, this.width, clipHeight);
        // The tick is centred in the tick area and drawn only for a focused row; the divider below
        // is drawn after the clip is restored.
        if (this.isFocused() && this.tickImage != null) {
            g.drawImage(this.tickImage, this.width - (this.tickAreaWidth >> 1), this.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        this.restoreClip(g);
        g.setColor(0xCCCCCC);
        g.drawLine(0, this.height - 1, this.width, this.height - 1);
    }
}
