package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppState;

/**
 * A single-line row whose text scrolls in a loop only while selected, and only when it is wider
 * than the row.
 */
public class MarqueeItem
extends Widget {
    private String text = "";
    protected Image tickImage = AppState.loadImage("/tick.png");
    protected boolean scrolling = false;
    protected int firstX;
    protected int secondX = 0;
    private int initialDelay = 1000;
    /**
     * Scrolling cannot start until initialDelay ms have passed. The delay is never reset
     * afterwards.
     */
    private int delay = this.initialDelay;
    private int step = 10;
    private int stepCounter;
    private int resetPosition;
    protected static int gap = 50;
    private int textWidth;
    private int textLimit;
    private int offset;
    private String displayText;

    public MarqueeItem() {
        this.stepCounter = this.step;
        this.resetPosition = 0;
        this.offset = 20;
        this.text = "";
        this.displayText = "";
    }

    public MarqueeItem(String _title, String _text) {
        this.stepCounter = this.step;
        this.resetPosition = 0;
        this.offset = 20;
        this.text = "";
        this.displayText = "";
        this.setTitle(_title);
        this.setText(_text);
        this.height = this.titleFont.getHeight() + 9;
        this.textLimit = this.width - 10;
        // The width is measured once, here. A later setText call does not update it.
        this.textWidth = this.titleFont.stringWidth(this.text, '\u0109', (byte)7);
    }

    public void setText(String _value) {
        this.displayText = "";
        this.text = _value;
        int _i = 0;
        while (_i < _value.length()) {
            // skip the colour marker and its six colour digits
            if (_value.charAt(_i) == '\u0109') {
                _i += 7;
                continue;
            }
            this.displayText = this.displayText + _value.charAt(_i);
            ++_i;
        }
    }

    public final String getText() {
        return this.text;
    }

    public final void onTick(int _deltaTime) {
        this.delay -= _deltaTime;
        if (this.delay > 0) {
            return;
        }
        if (!this.scrolling) {
            // Scrolling turns on here and off when the row is deselected.
            if (this.textWidth >= this.textLimit) {
                this.scrolling = true;
                this.resetPosition = -this.textWidth;
                // The second copy trails the first by the text width plus gap px, so the loop
                // looks seamless.
                this.secondX = this.firstX + this.textWidth + gap;
            }
        } else if (this.isSelected()) {
            // Moves 2 px for each expiry of the 10 ms step. A copy that runs fully off the left
            // edge wraps to behind the other copy.
            this.stepCounter -= _deltaTime;
            if (this.stepCounter < 0) {
                this.stepCounter = this.step;
                this.firstX -= 2;
                this.secondX = this.secondX - 2;
                if (this.firstX < this.resetPosition) {
                    this.firstX = this.secondX + this.textWidth + gap;
                }
                if (this.secondX < this.resetPosition) {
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
    public final void setSelected(boolean _v) {
        super.setSelected(_v);
        if (!_v) this.scrolling = false;
        this.reset();
    }

    public void paint(Graphics _g) {
        this.saveClip(_g);
        int _clipY = _g.getClipY() > 0 ? _g.getClipY() : 0;
        int _clipHeight = _g.getClipHeight() >= this.height ? this.height : _g.getClipHeight();
        _g.setClip(0, _clipY, this.width, _clipHeight);
        // The second clip replaces the first, keeping text clear of the 10 px left margin.
        _g.setClip(10, _clipY, this.width - 10, _clipHeight);
        if (this.scrolling) {
            this.titleFont.drawString(_g, this.text, this.firstX, (this.height - this.titleFont.getHeight() >> 1) - 1);
            this.titleFont.drawString(_g, this.text, this.secondX, (this.height - this.titleFont.getHeight() >> 1) - 1);
        } else {
            this.titleFont.drawString(_g, this.text, 10 + this.offset, (this.height - this.titleFont.getHeight() >> 1) - 1);
        }
        _g.setClip(0, _clipY, this.width, _clipHeight);
        this.restoreClip(_g);
        _g.setColor(0xBCBCBC);
        // A 10 px box centred at x = 10 + offset/2, where the tick is drawn when focused.
        _g.drawRect(10 + (this.offset >> 1) - 5, (this.height >> 1) - 5, 10, 10);
        if (this.isFocused() && this.tickImage != null) {
            _g.drawImage(this.tickImage, 10 + (this.offset >> 1), this.height >> 1, 3);
        }
    }
}
