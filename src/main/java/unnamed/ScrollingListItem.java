/*
 * A list row for a category record, with an optional left icon and right arrow. It shows the title
 * in largeFont and, when the record's info is non-empty, a second line in mediumFont. When the
 * title is at least as wide as the text area, onTick starts a marquee after a delay, and the two
 * copies of the title move only while the row is highlighted. setHighlighted stops the marquee and
 * restarts the delay. render clips the text to the area between the icon column and the arrow.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppState;
import sms.Settings;

public class ScrollingListItem
extends ItemListRow
{
    private Image iconImage = null;
    private Image arrowImage = null;
    protected boolean scrolling = false;
    /**
     * Starts at paddingLeft; an icon moves it to 60 or 50.
     */
    protected int textLeft = paddingLeft;
    protected int firstX;
    protected int secondX = 0;
    private int startDelay = 1000;
    /**
     * Both countdowns are milliseconds of elapsed tick time.
     */
    private int startCountdown = startDelay;
    private int stepInterval = 10;
    private int wrapX = 0;
    private int stepCountdown = stepInterval;
    /**
     * Static, so every row shares the same spacing between the two title copies.
     */
    private static int gap = 50;
    protected int textWidth;
    private int childCount;
    /**
     * Only the CatPacketInfo constructor recomputes this. In the other constructors textWidth
     * stays 0, so onTick only starts scrolling if a subclass sets it.
     */
    private int textAreaWidth = AppState.getCanvas().getWidth() - textLeft;
    private boolean showArrow = false;

    public ScrollingListItem(CatPacketInfo info)
    {
        super(info.getCateId(), info);
        this.childCount = info.getChildNum();
        if (this.childCount > 0)
        {
            // Reserves 10 pixels for the arrow.
            this.textAreaWidth = (this.width - 10);
            this.arrowImage = AppState.loadImage("/icon/arrow.png");
            this.showArrow = true;
        } else
        {
            this.textAreaWidth = this.width;
        }
        if (info.getImage() != null)
        {
            this.iconImage = info.getImage();
            // Example: a 240-wide canvas gives textLeft 60, so the text area becomes width - 10 -
            // 60 - paddingRight when there is an arrow.
            if (AppState.getCanvas().getWidth() >= 240) this.textLeft = 60;
                else this.textLeft = 50;
            // The row height follows the icon, with 4 pixels to spare.
            this.height = (this.iconImage.getHeight() + 4);
            this.textAreaWidth -= this.textLeft + paddingRight;
        }
        if (getRecordInfo().equals(""))
        {
            // An empty info string gives a single-line row; otherwise the info line is drawn below
            // the title.
            setLineCount((byte) 1);
        } else
        {
            setLineCount((byte) 2);
        }
        // Measured with largeFont, the same font render uses for the title.
        this.textWidth = this.largeFont.stringWidth(getRecordTitle());
        this.firstX = this.textLeft;
    }

    public final boolean hasChildren()
    {
        return this.showArrow;
    }

    public ScrollingListItem(String title, ServiceRecord record)
    {
        super(title, record);
    }

    public ScrollingListItem(String title, String subtitle)
    {
        super(title, subtitle);
    }

    public ScrollingListItem()
    {
    }

    // marquee: after a start delay two copies of a too wide text move left and wrap around
    public final void onTick(int elapsed)
    {
        // The countdown keeps dropping past zero and is only reset by setHighlighted, so once the
        // delay has passed, each tick goes on to the checks below.
        this.startCountdown -= elapsed;
        if (this.startCountdown > 0) return;
        if (!this.scrolling)
        {
            if (this.textWidth >= this.textAreaWidth)
            {
                // Scrolling can start even when the row is not highlighted, but the copies move
                // only while it is.
                this.scrolling = true;
                // Example: with textWidth 200, gap 50 and textLeft 10, the copies start at 10 and
                // 260. They move 2 pixels per step, and when the first copy drops below -200 (at
                // -202, with the second at 48), it is placed at 48 + 200 + 50 = 298.
                this.wrapX = -this.textWidth;
                this.secondX = this.firstX + this.textWidth + gap;
                return;
            }
        } else if (isHighlighted())
        {
            this.stepCountdown -= elapsed;
            if (this.stepCountdown < 0)
            {
                this.stepCountdown = this.stepInterval;
                this.firstX -= 2;
                this.secondX -= 2;
                if (this.firstX < this.wrapX) this.firstX = (this.secondX + this.textWidth + gap);
                if (this.secondX < this.wrapX) this.secondX = (this.firstX + this.textWidth + gap);
                // Redraws through the owning list, or else through the first screen in AppState's
                // screen list.
                if (this.owner != null)
                {
                    this.owner.refresh();
                    return;
                }
                ((MainScreen) AppState.getScreens().elementAt(0)).refresh();
            }
        }
    }

    public final void resetScroll()
    {
        // Puts the first copy back at the text start, with the second copy one title width plus
        // the gap behind it.
        this.firstX = this.textLeft;
        this.secondX = (this.firstX + this.textWidth + gap);
    }

    public final void setHighlighted(boolean highlighted)
    {
        super.setHighlighted(highlighted);
        resetScroll();
        // Any highlight change restarts the delay and stops scrolling.
        this.startCountdown = this.startDelay;
        this.scrolling = false;
    }

    public void render(Graphics graphics)
    {
        super.render(graphics);
        saveClip(graphics);
        // Clamps the clip so its top is not negative and its height is at most the row height.
        int clipY = graphics.getClipY() > 0 ? graphics.getClipY() : 0;
        int clipHeight = graphics.getClipHeight() >= this.height ? this.height : graphics.getClipHeight();
        if (this.showArrow) {
            // With an arrow, 6 more pixels are kept clear of the text.
            graphics.setClip(this.textLeft, clipY, this.width - this.textLeft - Settings.rightMargin - 6, clipHeight);
        } else {
            graphics.setClip(this.textLeft, clipY, this.width - this.textLeft - Settings.rightMargin, clipHeight);
        }

        if (isHighlighted())
        {
            graphics.setColor(16777215);
        } else
        {
            graphics.setColor(0);
        }

        // Both layouts draw the title the same way; the two-line layout also draws the info line,
        // which never scrolls.
        if (lineCount == 1)
        {
            if (this.scrolling)
            {
                this.largeFont.drawString(graphics, getRecordTitle(), this.firstX, this.firstLineY);
                this.largeFont.drawString(graphics, getRecordTitle(), this.secondX, this.firstLineY);
            } else
            {
                this.largeFont.drawString(graphics, getRecordTitle(), this.textLeft, this.firstLineY);
            }
        } else
        {
            if (this.scrolling)
            {
                this.largeFont.drawString(graphics, getRecordTitle(), this.firstX, this.firstLineY);
                this.largeFont.drawString(graphics, getRecordTitle(), this.secondX, this.firstLineY);
            } else
            {
                this.largeFont.drawString(graphics, getRecordTitle(), this.textLeft, this.firstLineY);
            }

            if (isHighlighted())
            {
                graphics.setColor(16777215);
            } else
            {
                graphics.setColor(10066329);
            }

            this.mediumFont.drawString(graphics, getRecordInfo(), this.textLeft, this.secondLineY);
        }

        // The clip is widened to the full row so the arrow, right-aligned at width - 6, can be
        // drawn.
        graphics.setClip(0, clipY, width, clipHeight);
        if ((this.showArrow) && (this.arrowImage != null))
        {
            graphics.drawImage(this.arrowImage, width - 6, height >> 1, Graphics.RIGHT | Graphics.VCENTER);
        }
        // Icon area is clipped to the left column and the icon centred there.
        graphics.setClip(0, clipY, this.textLeft, clipHeight);
        if (this.iconImage != null) graphics.drawImage(this.iconImage, this.textLeft >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        restoreClip(graphics);
        graphics.setColor(13421772);
        // The separator on the bottom pixel row is drawn after restoreClip.
        graphics.drawLine(0, this.height - 1, this.width, height - 1);
    }
}
