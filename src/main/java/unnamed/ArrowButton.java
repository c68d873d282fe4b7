/*
 * Draws a focusable button: an inner rounded box centred in the button area, with a lighter upper
 * half and a darker lower half, an arrow icon near its right edge, an outline and a centred label.
 * The constructor loads the arrow strip once and sizes the inner box from the width and font.
 * setFocused only changes the outline colour, label colour and arrow frame that the next paint
 * call uses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppState;

public final class ArrowButton
{
    private String label;
    private int width;
    private int height;
    private int innerWidth;
    private int innerHeight;
    private MarkupFont font;
    private boolean focused;
    private Image arrowIcon;
    
    public ArrowButton(final int id, final String text, final int w, final int h, final MarkupFont font) {
        this.label = "";
        this.innerWidth = 0;
        this.innerHeight = 0;
        this.focused = false;
        this.arrowIcon = AppState.loadImage("/arrow.png");
        this.width = w;
        this.height = h;
        this.font = font;
        // The inner box is 10 px narrower than the button and 10 px taller than one font line; for
        // example, width 100 with a 14 px font gives 90 by 24.
        this.innerWidth = this.width - 10;
        this.innerHeight = this.font.getHeight() + 10;
        this.label = text;
    }
    
    public final int getWidth() {
        return this.width;
    }
    
    public final int getHeight() {
        return this.height;
    }
    
    public final void setFocused(final boolean value) {
        this.focused = value;
    }
    
    protected final void paint(final Graphics g) {
        // Centres the inner box; with width 100 and innerWidth 90, left is 5.
        final int left = this.width / 2 - this.innerWidth / 2;
        final int top = this.height / 2 - this.innerHeight / 2;
        g.setColor(3092271);
        g.fillRoundRect(left, top, this.innerWidth, this.innerHeight / 2, 5, 5);
        g.setColor(1118481);
        g.fillRoundRect(left, this.height / 2, this.innerWidth, this.innerHeight / 2, 5, 5);
        // The right half of the arrow strip is the focused frame
        Image arrowFrame = null;
        if (this.focused) {
            g.setColor(16750848);
            arrowFrame = Image.createImage(this.arrowIcon, this.arrowIcon.getWidth() / 2, 0, this.arrowIcon.getWidth() / 2, this.arrowIcon.getHeight(), 0);
        }
        else {
            arrowFrame = Image.createImage(this.arrowIcon, 0, 0, this.arrowIcon.getWidth() / 2, this.arrowIcon.getHeight(), 0);
            g.setColor(7171696);
        }
        // The arrow's centre sits 7 px inside the inner box's right edge, on the button's vertical
        // middle.
        g.drawImage(arrowFrame, left + this.innerWidth - 7, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.drawRoundRect(left, top, this.innerWidth, this.innerHeight, 5, 5);
        if (focused) {
        	g.setColor(16750848);
        }
        else {
        	g.setColor(13421772);
        }
        font.drawString(g, label, width / 2 - font.stringWidth(label) / 2, height / 2 - font.getHeight() / 2);
    }
}
