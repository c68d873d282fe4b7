/*
 * Draws a title over a bar whose height is that of "/header-bar.png", with the font chosen from
 * the canvas width. A title wider than the bar width minus 5 bounces left and right as onTick
 * changes its offset. Otherwise it is centred (alignment 2) or drawn at the left (alignment 1).
 * setTitle recomputes the width and the scrolling decision. paintContent calls the overridable
 * paintBackground first, so subclasses can draw behind the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppState;
import sms.Placeholder;

public class TitleBar
        extends Component {
    private int alignment = 2;
    private static int scrollInterval = 100;
    private String title = null;
    private int titleWidth = 0;
    private int textColor = 13421772;
    private boolean needsScroll = false;
    private int scrollOffset = 0;
    private boolean movingLeft = true;
    private int scrollTimeLeft = scrollInterval;
    private int backgroundColor = -1;
    protected Image headerImage = null;
    private MarkupFont font = mediumFont;

    public TitleBar(String title, int width) {
        setBackground(new Placeholder());
        getBackground().setFill(null);
        // A canvas width strictly between 176 and 360 uses mediumFont, and any other width uses
        // largeFont.
        if (AppState.getCanvas().getWidth() > 176 && AppState.getCanvas().getWidth() < 360) {
            this.font = mediumFont;
        } else {
            this.font = largeFont;
        }
        this.headerImage = AppState.loadImage("/header-bar.png");
        // The bar takes its height from the header image.
        this.setSize(width, this.headerImage.getHeight());
        this.title = title;
        this.titleWidth = this.font.stringWidth(title);
        // titleWidth and needsScroll are measured with the constructor's font; a later setFont
        // does not change them until the next setTitle.
        if (this.titleWidth > width - 5) {
            this.needsScroll = true;
        } else {
            this.needsScroll = false;
        }
    }

    public final void setTitle(String newTitle) {
        // Setting the same title returns early, so the scroll position is kept.
        if (this.title.equals(newTitle)) {
            return;
        }
        this.title = newTitle;
        this.scrollOffset = 0;
        this.movingLeft = true;
        this.titleWidth = this.font.stringWidth(newTitle);
        if (this.titleWidth > this.width - 5) {
            this.needsScroll = true;
        } else {
            this.needsScroll = false;
        }
        this.refresh();
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setFont(MarkupFont newFont) {
        this.font = newFont;
    }

    public final void setAlignment(int newAlignment) {
        this.alignment = newAlignment;
    }

    public final void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * Every scrollInterval ms the title moves 2 pixels; it goes left until its right end is over
     * 30 pixels inside the edge, then right until offset exceeds 30.
     */
    public void onTick(int elapsed) {
        if (!this.needsScroll) {
            return;
        }
        this.scrollTimeLeft -= elapsed;
        if (this.scrollTimeLeft < 0) {
            this.scrollTimeLeft = scrollInterval;
            if (this.movingLeft) {
                this.scrollOffset -= 2;
                // Example: with width 176 and a 200-wide title, the title moves left until 176 -
                // offset - 30 > 200, which first holds at offset -56. It then moves right until
                // the offset reaches 32.
                if (this.width - this.scrollOffset - 30 > this.titleWidth) {
                    this.movingLeft = false;
                }
            } else {
                this.scrollOffset += 2;
                if (this.scrollOffset > 30) {
                    this.movingLeft = true;
                }
            }
            this.refresh();
        }
    }

    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void paintBackground(Graphics graphics) {
        // A colour of -1 means no fill.
        if (this.backgroundColor != -1) {
            graphics.setColor(this.backgroundColor);
            graphics.fillRect(0, 0, this.width, this.height);
        }
    }

    public final void paintContent(Graphics graphics) {
        this.paintBackground(graphics);
        if (this.title != null) {
            graphics.setColor(this.textColor);
            if (this.needsScroll) {
                // A scrolling title ignores the alignment and starts at scrollOffset.
                this.font.drawString(graphics, this.title, this.scrollOffset, (this.height - this.font.getHeight()) / 2);
            } else if (this.alignment == 2) {
                this.font.drawString(graphics, this.title, this.width / 2 - this.font.stringWidth(this.title) / 2, (this.height - this.font.getHeight()) / 2);
            } else if (this.alignment == 1) {
                // Alignment 1 starts at x 0 on bars 128 pixels wide or narrower, and at x 10
                // otherwise; a fitting title with any other alignment value is not drawn.
                if (this.width <= 128) {
                    this.font.drawString(graphics, this.title, 0, (this.height - this.font.getHeight()) / 2);
                } else {
                    this.font.drawString(graphics, this.title, 10, (this.height - this.font.getHeight()) / 2);
                }
            }
        }
    }
}
