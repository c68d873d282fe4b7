package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.Settings;
import sms.AppState;

/**
 * A selectable row with a tick on the right. When selected or scrolling it draws the
 * marker-stripped label in white. Otherwise it draws the raw text in black.
 */
public final class ChoiceItem
extends MarqueeItem {
    private String displayLabel = "";
    private int arrowWidth;
    private int textX;

    public ChoiceItem(String _title, String _text) {
        super(_title, _text);
        // Called a second time after the superclass constructor. Because the superclass
        // constructor already runs this override, the body runs twice.
        this.setText(_text);
        this.setCheckable(true);
        this.arrowWidth = this.tickImage.getWidth() + 10;
        this.textX = 10;
        // Screens 176 px wide or narrower get a 7 px text inset instead of 10.
        if (AppState.getCanvas().getWidth() <= 176) {
            this.textX = 7;
        }
    }

    public final void setText(String _value) {
        super.setText(_value);
        this.displayLabel = "";
        int _i = 0;
        while (_i < _value.length()) {
            if (_value.charAt(_i) == '\u0109') {
                _i += 7;
                continue;
            }
            this.displayLabel = this.displayLabel + _value.charAt(_i);
            ++_i;
        }
    }

    public final void paint(Graphics _g) {
        this.saveClip(_g);
        int _clipY = _g.getClipY() > 0 ? _g.getClipY() : 0;
        int _clipHeight = _g.getClipHeight() >= this.height ? this.height : _g.getClipHeight();
        _g.setClip(0, _clipY, this.width, _clipHeight);
        // highlight background of the selected row
        if (this.isSelected()) {
            _g.setColor(0x4093D9);
            _g.fillRect(0, 0, this.width, this.height >> 1);
            _g.setColor(0x398CD2);
            _g.fillRect(0, this.height >> 1, this.width, this.height >> 1);
            _g.setColor(0x236BBF);
            _g.drawLine(0, 0, this.width, 0);
            _g.setColor(0x5CAFE5);
            _g.drawLine(0, 1, this.width, 1);
            _g.setColor(0x5CAFE5);
            _g.drawLine(0, this.height - 2, this.width, this.height - 2);
            _g.setColor(0x236BBF);
            _g.drawLine(0, this.height - 1, this.width, this.height - 1);
        }
        // Text is clipped so it never runs under the tick column.
        _g.setClip(0, _clipY, this.width - this.arrowWidth, _clipHeight);
        if (this.scrolling) {
            _g.setColor(0xFFFFFF);
            this.titleFont.drawString(_g, this.displayLabel, this.firstX, Settings.fontSize);
            this.titleFont.drawString(_g, this.displayLabel, this.secondX, Settings.fontSize);
        } else if (this.isSelected()) {
            _g.setColor(0xFFFFFF);
            this.titleFont.drawString(_g, this.displayLabel, this.textX, Settings.fontSize);
        } else {
            _g.setColor(0);
            this.titleFont.drawString(_g, this.getText(), this.textX, Settings.fontSize);
        }
        _g.setClip(0, _clipY, this.width, _clipHeight);
        if (this.isFocused() && this.tickImage != null) {
            _g.drawImage(this.tickImage, this.width - (this.arrowWidth >> 1), this.height >> 1, 3);
        }
        this.restoreClip(_g);
        _g.setColor(0xCCCCCC);
        _g.drawLine(0, this.height - 1, this.width, this.height - 1);
    }
}
