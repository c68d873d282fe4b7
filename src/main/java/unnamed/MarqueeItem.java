/*
 * A selectable row whose text scrolls sideways as a marquee when it is too wide to fit, with a
 * checkbox square and a tick drawn at the left. Two copies of the text are drawn at firstX and
 * secondX and leapfrog each other. onTick moves them while the row is selected, and setSelected
 * returns them to the start through reset. Subclasses reuse the scroll positions, the tick image
 * and the scrolling flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppState;

public class MarqueeItem
extends Widget {
    private String text = "";
    protected Image tickImage = AppState.loadImage("/tick.png");
    protected boolean scrolling = false;
    protected int firstX;
    protected int secondX = 0;
    /**
     * No scrolling happens during the first 1000 ms of ticks; delay is counted down once and is
     * not reset.
     */
    private int initialDelay = 1000;
    private int delay = this.initialDelay;
    private int step = 10;
    private int stepCounter;
    /**
     * Left limit for a copy, equal to minus the text width: the point where the copy has fully
     * left x = 0.
     */
    private int wrapX;
    /**
     * Space in pixels between the two copies, shared by every instance.
     */
    protected static int gap = 50;
    /**
     * Measured once, in the two-argument constructor, with markers skipped, so later setText calls
     * leave it unchanged.
     */
    private int textWidth;
    private int visibleWidth;
    private int offset;
    private String displayText;

    public MarqueeItem() {
        this.stepCounter = this.step;
        this.wrapX = 0;
        this.offset = 20;
        this.text = "";
        this.displayText = "";
    }

    public MarqueeItem(String title, String text) {
        this.stepCounter = this.step;
        this.wrapX = 0;
        this.offset = 20;
        this.text = "";
        this.displayText = "";
        this.setTitle(title);
        this.setText(text);
        this.height = this.titleFont.getHeight() + 9;
        this.visibleWidth = this.width - 10;
        this.textWidth = this.titleFont.stringWidth(this.text, '\u0109', (byte)7);
    }

    public void setText(String value) {
        this.displayText = "";
        this.text = value;
        int i = 0;
        while (i < value.length()) {
            // skip the colour marker and its six colour digits
            if (value.charAt(i) == '\u0109') {
                i += 7;
                continue;
            }
            this.displayText = this.displayText + value.charAt(i);
            ++i;
        }
    }

    public final String getText() {
        return this.text;
    }

    public final void onTick(int elapsed) {
        this.delay -= elapsed;
        if (this.delay > 0) {
            return;
        }
        if (!this.scrolling) {
            // Scrolling turns on here and off when the row is deselected.
            if (this.textWidth >= this.visibleWidth) {
                this.scrolling = true;
                this.wrapX = -this.textWidth;
                this.secondX = this.firstX + this.textWidth + gap;
            }
        } else if (this.isSelected()) {
            // Once stepCounter drops below zero, at most once per tick, both copies move 2 px
            // left, and a copy past wrapX jumps behind the other. With a text width of 200 and a
            // gap of 50, after 106 steps firstX is -202 and secondX is 48. firstX then becomes
            // 298, keeping the 250 px spacing.
            this.stepCounter -= elapsed;
            if (this.stepCounter < 0) {
                this.stepCounter = this.step;
                this.firstX -= 2;
                this.secondX = this.secondX - 2;
                if (this.firstX < this.wrapX) {
                    this.firstX = this.secondX + this.textWidth + gap;
                }
                if (this.secondX < this.wrapX) {
                    this.secondX = this.firstX + this.textWidth + gap;
                }
                AppState.getCurrentScreen().refresh();
            }
        }
    }

    public void reset() {
        this.firstX = 10;
        this.secondX = this.firstX + this.textWidth + gap;
    }

    /**
     * Any change in selection puts the scroll back at x = 10; deselection stops the scrolling.
     */
    public final void setSelected(boolean selected) {
        super.setSelected(selected);
        if (!selected) this.scrolling = false;
        this.reset();
    }

    public void paint(Graphics g) {
        this.saveClip(g);
        int clipY = g.getClipY() > 0 ? g.getClipY() : 0;
        int clipHeight = g.getClipHeight() >= this.height ? this.height : g.getClipHeight();
        g.setClip(0, clipY, this.width, clipHeight);
        // Text is clipped to start at x = 10. Unscrolled text sits at 10 + offset, and the
        // checkbox is a 10 px square centred at 10 + offset / 2.
        g.setClip(10, clipY, this.width - 10, clipHeight);
        if (this.scrolling) {
            this.titleFont.drawString(g, this.text, this.firstX, (this.height - this.titleFont.getHeight() >> 1) - 1);
            this.titleFont.drawString(g, this.text, this.secondX, (this.height - this.titleFont.getHeight() >> 1) - 1);
        } else {
            this.titleFont.drawString(g, this.text, 10 + this.offset, (this.height - this.titleFont.getHeight() >> 1) - 1);
        }
        g.setClip(0, clipY, this.width, clipHeight);
        this.restoreClip(g);
        g.setColor(0xBCBCBC);
        g.drawRect(10 + (this.offset >> 1) - 5, (this.height >> 1) - 5, 10, 10);
        if (this.isFocused() && this.tickImage != null) {
            g.drawImage(this.tickImage, 10 + (this.offset >> 1), this.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
