package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RadioItem extends ToggleItem {

    public RadioItem(String name, String s) {
        super(name, s);
        // The icon strip holds two equal frames side by side: left for unfocused, right for
        // focused.
        this.icon = sms.Engine.loadImage("/icon/radio.png");
        // Width of one frame plus 8 pixels of padding, e.g. a 32 px strip gives 16 + 8 = 24.
        iconWidth = (icon.getWidth() >> 1);
        iconWidth += 8;
    }

    // Paint
    public final void paint(Graphics g) {
    	
       	// Clip top is clamped to 0 and height to the item height so drawing stays inside this row.
       	int oldClipTop = (g.getClipY() > 0 ? g.getClipY() : 0);
    	int oldClipBottom = (g.getClipHeight() >= (super.height) ? super.height : g.getClipHeight());
        saveClip(g);
        g.setClip(0, oldClipTop, super.width - 0, oldClipBottom);
        
    	if (isSelected()) {
            g.setColor(0xff9900);
            // The shift binds looser than the minus, so this is (height - boxHeight) / 2, centring
            // the box vertically.
            g.fillRoundRect(this.boxX, super.height - this.boxHeight >> 1,
                    this.boxWidth + 1, this.boxHeight + 1, 5, 5);
            g.setColor(getExtraMargin());
        } else {
            g.setColor(0xb4b4b4);
            g.drawRoundRect(this.boxX, super.height - this.boxHeight >> 1,
                    this.boxWidth, this.boxHeight, 5, 5);
            g.setColor(0);            
        }
        // Label clip starts after the icon and stops 2 px short of the box edge so scrolled text
        // cannot overdraw either.
        g.setClip(this.boxX + this.iconWidth, oldClipTop, this.boxWidth - this.iconWidth - 2, oldClipBottom);
        if (scrolling) {
            ToggleItem.drawText(g, getLabel(), scrollPos1, (super.height - ToggleItem.getTextHeight() >> 1) - 1);
            ToggleItem.drawText(g, getLabel(), scrollPos2, (super.height - ToggleItem.getTextHeight() >> 1) - 1);
        } else {
            ToggleItem.drawText(g, getLabel(), this.boxX + this.iconWidth, (super.height - ToggleItem.getTextHeight() >> 1) - 1);
        }
        // Clip must be restored before the icon is drawn, since the icon lies outside the label
        // clip.
        restoreClip(g);

        if (isFocused()) {
            if (this.icon != null) {
                // Cuts out the right half of the strip for the focused state.
                g.drawImage(Image.createImage(this.icon, this.icon.getWidth() >> 1, 0, this.icon.getWidth() >> 1, this.icon.getHeight(), 0), 
                		this.boxX + (this.iconWidth >> 1), super.height >> 1, g.VCENTER | g.HCENTER);
            }
        } else if (this.icon != null) {
            g.drawImage(Image.createImage(this.icon, 0, 0, this.icon.getWidth() >> 1, this.icon.getHeight(), 0)
                    , this.boxX + (this.iconWidth >> 1), super.height >> 1, g.VCENTER | g.HCENTER);
        }
    }
}
