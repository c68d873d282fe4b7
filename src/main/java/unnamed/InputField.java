package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sms.AppState;

/**
 * A one-line entry row of a ScrollList (the bet amount): digit keys append to the text and the
 * clear key deletes its last character. The text is drawn in a box, with a cursor while the row
 * is selected.
 */
public final class InputField extends Widget {
    private StringBuffer text = new StringBuffer();

    public InputField(String value) {
        this.setText(value);
        // One title-font line in a box with a margin of 4 px above and below it.
        this.height = this.titleFont.getHeight() + 14;
    }

    public final String getText() {
        return this.text.toString();
    }

    public final void setText(String value) {
        this.text = new StringBuffer(value);
    }

    public final void onKeyPressed(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            // Canvas.KEY_NUM0 to KEY_NUM9 are the codes of '0' to '9', so the cast appends the
            // digit itself.
            this.text.append((char) keyCode);
        } else if (keyCode == AppState.keyClear) {
            if (this.text.length() > 0) {
                this.text.deleteCharAt(this.text.length() - 1);
            }
        } else {
            // Other keys change nothing and skip the repaint.
            return;
        }
        AppState.getCurrentScreen().refresh();
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.width, this.height);
        int boxX = 10;
        int boxY = 4;
        int boxWidth = this.width - 20;
        int boxHeight = this.height - 8;
        if (this.isSelected()) {
            g.setColor(0xFF9900);
        } else {
            g.setColor(0x999999);
        }
        g.drawRoundRect(boxX, boxY, boxWidth, boxHeight, 4, 4);
        this.saveClip(g);
        // The clip keeps the text and cursor off the rounded border.
        g.clipRect(boxX + 2, boxY + 1, boxWidth - 4, boxHeight - 1);
        String value = this.text.toString();
        int textWidth = this.titleFont.stringWidth(value);
        int textX = boxX + 4;
        // A text wider than the box is shifted left, so its end and the cursor stay in view.
        if (textWidth > boxWidth - 10) {
            // With boxWidth 200 the visible width is 190, so a 230 px text moves from x 14 to -26.
            textX -= textWidth - (boxWidth - 10);
        }
        g.setColor(0);
        // Centred vertically at (boxHeight - fontHeight) / 2, since '-' binds tighter than '>>'.
        this.titleFont.drawString(g, value, textX, boxY + (boxHeight - this.titleFont.getHeight() >> 1));
        if (this.isSelected()) {
            g.drawLine(textX + textWidth + 1, boxY + 3, textX + textWidth + 1, boxY + boxHeight - 3);
        }
        // Restored before the separator so the bottom line is not clipped away.
        this.restoreClip(g);
        g.setColor(0xCCCCCC);
        g.drawLine(0, this.height - 1, this.width, this.height - 1);
    }
}
