/*
 * Radio-style toggle row. The constructor loads a strip image whose two halves sit side by side.
 * paint draws a rounded box, then the text clipped inside it (as two sliding copies while
 * scrolling), then one half of the strip as the tick: the right half when focused, the left half
 * otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RadioItem extends ToggleItem {

    public RadioItem(String title, String text) {
        super(title, text);
        this.tickImage = sms.AppState.loadImage("/icon/radio.png");
        // Text starts after half the strip width plus 8, so a 32-pixel strip gives a textPadding
        // of 24.
        textPadding = (tickImage.getWidth() >> 1);
        textPadding += 8;
    }

    // Paint
    public final void paint(Graphics g) {
    	
       	// The clip is clamped to start at y 0 or lower in the row, and to be no taller than the
       	// row.
       	int clipY = (g.getClipY() > 0 ? g.getClipY() : 0);
    	int clipHeight = (g.getClipHeight() >= (super.height) ? super.height : g.getClipHeight());
        saveClip(g);
        g.setClip(0, clipY, super.width, clipHeight);
        
    	if (isSelected()) {
            g.setColor(0xff9900);
            // The shift binds looser than the minus, so this is (height - frameHeight) / 2, centring
            // the box vertically.
            g.fillRoundRect(this.frameX, super.height - this.frameHeight >> 1,
                    this.frameWidth + 1, this.frameHeight + 1, 5, 5);
            g.setColor(getSelectedTextColor());
        } else {
            g.setColor(0xb4b4b4);
            g.drawRoundRect(this.frameX, super.height - this.frameHeight >> 1,
                    this.frameWidth, this.frameHeight, 5, 5);
            g.setColor(0);            
        }
        // Limits the text to the box right of the tick area and 2 pixels short of its right edge,
        // so long or scrolling text stays inside.
        g.setClip(this.frameX + this.textPadding, clipY, this.frameWidth - this.textPadding - 2, clipHeight);
        if (scrolling) {
            titleFont.drawString(g, getText(), firstX, (super.height - titleFont.getHeight() >> 1) - 1);
            titleFont.drawString(g, getText(), secondX, (super.height - titleFont.getHeight() >> 1) - 1);
        } else {
            titleFont.drawString(g, getText(), this.frameX + this.textPadding, (super.height - titleFont.getHeight() >> 1) - 1);
        }
        // The tick is drawn after the clip is restored, so the text clip does not cut it.
        restoreClip(g);

        if (isFocused()) {
            if (this.tickImage != null) {
                // A new half-width sub-image is cut from the strip on each paint and centred at
                // frameX + textPadding/2 and half the row height.
                g.drawImage(Image.createImage(this.tickImage, this.tickImage.getWidth() >> 1, 0, this.tickImage.getWidth() >> 1, this.tickImage.getHeight(), 0), 
                		this.frameX + (this.textPadding >> 1), super.height >> 1, Graphics.VCENTER | Graphics.HCENTER);
            }
        } else if (this.tickImage != null) {
            g.drawImage(Image.createImage(this.tickImage, 0, 0, this.tickImage.getWidth() >> 1, this.tickImage.getHeight(), 0)
                    , this.frameX + (this.textPadding >> 1), super.height >> 1, Graphics.VCENTER | Graphics.HCENTER);
        }
    }
}
