/*
 * A row with a title and a single-choice box whose value steps through a fixed option list with
 * the left and right keys, wrapping at both ends. The constructor sizes the box from the widest
 * option. Key presses change selectedIndex and ask the owning container, or the first screen when
 * there is none, to repaint. render draws the option at that index inside the box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import sms.Settings;
import sms.AppState;

public final class CyclicChoiceItem extends ItemListRow
{
    private String[] options = null;
    /**
     * Starts at index 1, the second option.
     */
    private byte selectedIndex = 1;
    private boolean active = false;

    private int inset = 5;
    private int extraWidth = 0;
    private int gap = 10;
    /**
     * The constructor resets this to 0 and rebuilds it from the options, so this initial value is
     * always replaced.
     */
    private int boxWidth = Settings.panelWidth;

    public CyclicChoiceItem(String title, String[] options)
    {
        this.setText(title);
        this.options = options;
        this.boxWidth = 0;

        // Box width is the widest option plus 30 pixels, capped at panelWidth. Option widths 40
        // and 70 give 100, and a 150-wide option with panelWidth 158 gives 158.
        for (int i = 0; i < options.length; ++i)
        {
            int optionWidth = this.mediumFont.stringWidth(options[i]);
            if (this.boxWidth < optionWidth + 30)
            {
                this.boxWidth = optionWidth + 30;
            }
        }

        if (this.boxWidth > Settings.panelWidth)
        {
            this.boxWidth = Settings.panelWidth;
        }
        this.height = this.largeFont.getHeight() + this.mediumFont.getHeight() + 23;
    }

    /**
     * Values outside the options are ignored silently.
     */
    public final void setSelectedIndex(byte index)
    {
        if (index < 0 || index >= this.options.length)
        {
            return;
        }
        this.selectedIndex = index;
    }

    /**
     * Repaints through the owner if set, otherwise through the first entry of
     * AppState.getScreens(), which must be a MainScreen or the cast fails.
     */
    private void notifyChanged()
    {
        if (this.owner != null)
        {
            this.owner.refresh();
        }
        else
        {
            ((MainScreen)AppState.getScreens().elementAt(0)).refresh();
        }
    }

    public final byte getSelectedIndex()
    {
        return this.selectedIndex;
    }

    public final void resetScroll() {}

    public final void onTick(int elapsed) {}

    public final void onKeyPressed(int key)
    {
        super.onKeyPressed(key);
        // Moving right past the last option wraps to 0. With three options, index 2 becomes 3,
        // equals the length and is reset to 0.
        if (key == AppState.KEY_RIGHT)
        {
            ++this.selectedIndex;
            if (this.selectedIndex == this.options.length)
            {
                this.selectedIndex = 0;
            }
            this.notifyChanged();
        }
        if (key == AppState.KEY_LEFT)
        {
            // Moving left from 0 gives -1, which the byte holds, and that is wrapped to the last
            // option.
            --this.selectedIndex;
            if (this.selectedIndex < 0)
            {
                this.selectedIndex = (byte)(this.options.length - 1);
            }
            this.notifyChanged();
        }
    }

    public final void render(Graphics graphics)
    {
        graphics.setColor(14671839); // dfdfdf
        graphics.drawLine(0, this.height - 1, this.width, this.height - 1);

        if (isHighlighted())
        {
            graphics.setColor(3289650); // 323232
        }
        else
        {
            graphics.setColor(1579032); // 181818
        }
        graphics.fillRect(0, 0, this.width, this.height - 1);

        if (isHighlighted())
        {
            graphics.setColor(16777215); // ffffff
        }
        else
        {
            graphics.setColor(13421772); // cccccc
        }
        this.largeFont.drawString(graphics, getRecordTitle(), 5, Settings.fontSize);

        // translateY moves the origin to the top of the option box, so the box, arrow and text
        // below use box-relative y values. The last translate in this method reverses it.
        int translateY = Settings.fontSize + this.largeFont.getHeight() + Settings.layoutLevel;
        graphics.translate(0, translateY);

        graphics.setColor(3289650); // 323232
        // Shift binds looser than minus, so the x here is (width - panelWidth) >> 1, for example
        // 41 for width 240 and panelWidth 158. The box starts there and is boxWidth wide, so a
        // narrow box sits at the left of the panel area.
        graphics.fillRoundRect(this.width - Settings.panelWidth >> 1, 0, this.boxWidth,
                this.mediumFont.getHeight() + 2 * Settings.layoutLevel, 4, 4);

        if (isHighlighted())
        {
            graphics.setColor(16750848); // ff9900
            graphics.drawRect((this.width - Settings.panelWidth >> 1) + 1, 1, this.boxWidth - 2,
                    this.mediumFont.getHeight() + 2 * Settings.layoutLevel - 2);
        }
        else
        {
            graphics.setColor(10066329); // 999999
        }
        graphics.drawRoundRect(this.width - Settings.panelWidth >> 1, 0, this.boxWidth,
                this.mediumFont.getHeight() + 2 * Settings.layoutLevel, 4, 4);

        saveTranslate(graphics);

        if (isHighlighted())
        {
            graphics.setColor(16777215); // ffffff
        }
        else
        {
            graphics.setColor(10066329); // 999999
        }

        // Moves to 10 pixels inside the box's right edge, centred on the text line. The four
        // vertical lines below, 7, 5, 3 and 1 pixels tall, form a small right-pointing triangle.
        graphics.translate((this.width - Settings.panelWidth >> 1) + this.boxWidth - 10,
                (this.mediumFont.getHeight() >> 1) + Settings.layoutLevel - 3);

        graphics.drawLine(0, 0, 0, 6);
        graphics.drawLine(1, 1, 1, 5);
        graphics.drawLine(2, 2, 2, 4);
        graphics.drawLine(3, 3, 3, 3);

        restoreTranslate(graphics);

        graphics.setColor(16777215); // ffffff
        // The option text is white whether or not the row is highlighted. It uses the box's x plus
        // 5, in the same coordinates as the box, after the arrow's translate is restored.
        this.mediumFont.drawString(graphics, this.options[this.selectedIndex],
                (this.width - Settings.panelWidth >> 1) + 5, Settings.layoutLevel);

        graphics.translate(0, -translateY);
    }
}
