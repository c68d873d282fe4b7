package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingMenuItem extends Widget {

    /**
     * Width reserved at the right for the tick icon; the text clip keeps text out of this area.
     */
    protected int tickAreaWidth;
    protected int textX;
    /**
     * Milliseconds to wait before any scrolling. delayLeft counts it down and is set only in the
     * constructors, so the wait happens once per item.
     */
    private int scrollDelay;
    private int delayLeft;
    protected boolean scrolling;
    protected int firstX;
    protected int secondX;
    /**
     * Milliseconds between 2-pixel scroll steps; stepLeft counts down to the next step.
     */
    private int stepInterval;
    /**
     * Left limit for a copy's x. It is set to -textWidth when scrolling starts, so a copy wraps
     * only after it has fully left the text area.
     */
    private int scrollMinX;
    private int stepLeft;
    protected int textWidth;
    protected int visibleWidth;
    private static int scrollGap;
    protected MarkupFont largeFont;
    protected MarkupFont mediumFont;
    private String[] parts;
    protected String plainTitle;
    private String betText;
    protected String plainBetText;
    protected Image tickIcon;
    protected String fullTitle;
    private String markedTitle;
    private String betEntry;
    private String[] lowParts;
    private String[] highParts;
    private String betAmount;
    private String selectedId;

    public ScrollingMenuItem() {
        this.tickAreaWidth = 0;
        this.textX = 10;
        this.scrollDelay = 1000;
        this.delayLeft = this.scrollDelay;
        this.scrolling = false;
        this.firstX = 10;
        this.secondX = 0;
        this.stepInterval = 10;
        this.scrollMinX = 0;
        this.stepLeft = this.stepInterval;
        this.plainTitle = "";
        this.betText = "C\u01b0\u1ee3c: ?";
        this.plainBetText = "C\u01b0\u1ee3c: ?";
        this.fullTitle = "";
        this.markedTitle = "";
        this.betEntry = "";
        this.lowParts = null;
        this.highParts = null;
        this.betAmount = "";
        this.selectedId = "-1";
        this.largeFont = sms.AppState.loadFont("/Large.fnt");
        this.mediumFont = sms.AppState.loadFont("/Medium.fnt");
        this.tickIcon = sms.AppState.loadImage("/tick.png");
    }

    public ScrollingMenuItem(String data) {
        this.tickAreaWidth = 0;
        this.textX = 10;
        this.scrollDelay = 1000;
        this.delayLeft = this.scrollDelay;
        this.scrolling = false;
        this.firstX = 10;
        this.secondX = 0;
        this.stepInterval = 10;
        this.scrollMinX = 0;
        this.stepLeft = this.stepInterval;
        this.plainTitle = "";
        this.betText = "C\u01b0\u1ee3c: ?";
        this.plainBetText = "C\u01b0\u1ee3c: ?";
        this.fullTitle = "";
        this.markedTitle = "";
        this.betEntry = "";
        this.lowParts = null;
        this.highParts = null;
        this.betAmount = "";
        this.selectedId = "-1";
        this.largeFont = sms.AppState.loadFont("/Large.fnt");
        this.mediumFont = sms.AppState.loadFont("/Medium.fnt");
        this.tickIcon = sms.AppState.loadImage("/tick.png");
        String[] fields;
        // The record is split on '¡': field 0 is the title, field 1 the name shown in the row, and
        // field 2 holds the low and high parts separated by 'ç', each of which is split again on
        // '¿'.
        this.setTitle((fields = DataParser.split(data, "¡", false))[0]);
        // Row height fits one line of each font plus 12 pixels of spacing.
        this.height = this.largeFont.getHeight() + this.mediumFont.getHeight() + 12;
        this.parts = DataParser.split(fields[2], "ç", false);
        this.lowParts = DataParser.split(this.parts[0], "¿", false);
        this.highParts = DataParser.split(this.parts[1], "¿", false);
        String lowInfo;
        String highInfo = lowInfo = "";
        // Element 2 of each part is the info shown in brackets. If a part is shorter, the
        // exception is swallowed, and that side and any side not yet read stay "".
        try {
            lowInfo = this.lowParts[2];
            highInfo = this.highParts[2];
        }
        catch (Exception ex) {}
        this.fullTitle = new StringBuffer().append(fields[1]).append(" (").append(lowInfo).append("/").append(highInfo).append(")").toString();
        // Example: name "Abc" with infos "x" and "y" gives fullTitle "Abc (x/y)", and a marked
        // title with the name in code 000000 and " (x/y)" in code 666666.
        this.setMarkedTitle(new StringBuffer().append("ĉ000000").append(fields[1]).append('ĉ').append("666666").append(" (").append(lowInfo).append("/").append(highInfo).append(")").toString());
        this.tickAreaWidth = this.tickIcon.getWidth() + 10;
        // Canvases narrower than 176 pixels get a smaller left margin and a tighter tick area.
        if (sms.AppState.getCanvas().getWidth() < 176) {
            this.textX = 7;
            this.tickAreaWidth = this.tickIcon.getWidth() + 2;
        }
        this.visibleWidth = super.width - this.textX - this.tickAreaWidth;
        // Width is measured on the marked title, with the code marker and a code length of 7
        // passed in so the codes are not counted.
        this.textWidth = this.titleFont.stringWidth(this.markedTitle, '\u0109', (byte)7);
    }

    public String getBetAmount() {
        return this.betAmount;
    }

    public final void setBetAmount(String amount) {
        this.betAmount = amount;
    }

    public final String getSelectedId() {
        return this.selectedId;
    }

    public final void setSelectedId(String id) {
        this.selectedId = id;
    }

    public final void reset() {
        // Rebuilds the marked title from fullTitle. "Abc (x/y)" has '(' at index 4, so the name
        // "Abc" (without the space before the bracket) is followed by code 666666, a space and
        // "(x/y)". fullTitle must contain '(' after at least one character, as the data
        // constructor builds it.
        final int index = this.fullTitle.indexOf("(");
        this.setMarkedTitle(new StringBuffer().append(this.fullTitle.substring(0, index - 1)).append('ĉ').append("666666 ").append(this.fullTitle.substring(index)).toString());
        this.setBetText("C\u01b0\u1ee3c: ?");
        this.setFocused(false);
        this.selectedId = "-1";
        this.betAmount = "";
    }

    public final String getFullTitle() {
        return this.fullTitle;
    }

    public final String[] getLowParts() {
        return this.lowParts;
    }

    public final String[] getHighParts() {
        return this.highParts;
    }

    public final String getMarkedTitle() {
        return this.markedTitle;
    }

    public final String getBetEntry() {
        return this.betEntry;
    }

    public final String getBetText() {
        return this.betText;
    }

    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (!focused) {
            // Losing focus discards any bet entry in progress.
            this.betEntry = "";
        }
    }

    public final void setBetEntry(final String entry) {
        this.betEntry = entry;
    }

    // Stores the text with its color codes and keeps a copy without them
    public final void setMarkedTitle(String text) {
        this.markedTitle = text;
        this.plainTitle = "";
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '\u0109') {
                i += 7;
            }
            this.plainTitle = new StringBuffer().append(this.plainTitle).append(text.charAt(i)).toString();
        }
    }

    public final void setBetText(final String text) {
        this.betText = text;
        this.plainBetText = "";
        // Codes are stripped the same way as in setMarkedTitle.
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '\u0109') {
                i += 7;
            }
            this.plainBetText = new StringBuffer().append(this.plainBetText).append(text.charAt(i)).toString();
        }
    }

    public final void onTick(int elapsed) {
        this.delayLeft -= elapsed;
        // Nothing moves until the initial delay has run out.
        if (this.delayLeft > 0) {
            return;
        }
        if (this.scrolling) {
            this.stepLeft -= elapsed;
            // At most one 2-pixel step happens per tick, however large elapsed is.
            if (this.stepLeft < 0) {
                this.stepLeft = this.stepInterval;
                this.firstX -= 2;
                this.secondX -= 2;
                // A copy that has left the area is placed behind the other with a gap. With
                // textWidth 120 and gap 50, a firstX below -120 jumps to secondX + 170.
                if (this.firstX < this.scrollMinX) {
                    this.firstX = this.secondX + this.textWidth + scrollGap;
                }
                if (this.secondX < this.scrollMinX) {
                    this.secondX = this.firstX + this.textWidth + scrollGap;
                }
                // The current screen is redrawn only when the copies have moved.
                sms.AppState.getCurrentScreen().refresh();
            }
            return;
        }
        // Only text at least as wide as the visible area starts scrolling; deselection turns it
        // off.
        if (this.textWidth >= this.visibleWidth) {
            this.scrolling = true;
            this.scrollMinX = -this.textWidth;
            // The second copy starts one text width plus the gap after the first, for example 10 +
            // 120 + 50 = 180.
            this.secondX = this.firstX + this.textWidth + scrollGap;
        }
    }

    public final void setSelected(final boolean selected) {
        super.setSelected(selected);
        // Each selection change restarts the marquee at x = 10 with the second copy trailing by
        // textWidth + 50; deselection stops it, so the row is drawn in its unselected colours.
        if (!selected) this.scrolling = false;
        this.firstX = 10;
        this.secondX = this.firstX + this.textWidth + scrollGap;
    }

    public final void paintSelectionBand(Graphics graphics) {
        // The band is painted only for the selected row: two filled halves, plus two-pixel lines
        // at the top and bottom.
        if (this.isSelected()) {
            graphics.setColor(4232153);
            graphics.fillRect(0, 0, super.width, super.height >> 1);
            graphics.setColor(3771602);
            graphics.fillRect(0, super.height >> 1, super.width, super.height >> 1);
            graphics.setColor(2321343);
            graphics.drawLine(0, 0, super.width, 0);
            graphics.setColor(6074341);
            graphics.drawLine(0, 1, super.width, 1);
            graphics.setColor(6074341);
            graphics.drawLine(0, super.height - 2, super.width, super.height - 2);
            graphics.setColor(2321343);
            graphics.drawLine(0, super.height - 1, super.width, super.height - 1);
        }
    }

    public void paint(Graphics graphics) {
        final int clipY;
        // The clip starts at the current clip top clamped to 0 and is no taller than the row.
        final int top = ((clipY = graphics.getClipY()) > 0) ? clipY : 0;
        int clipHeight;
        if (graphics.getClipHeight() < super.height) {
            clipHeight = graphics.getClipHeight();
        } else {
            clipHeight = super.height;
        }
        super.saveClip(graphics);
        graphics.setClip(0, top, super.width, clipHeight);
        this.paintSelectionBand(graphics);
        // The narrowed clip keeps the title and bet text out of the tick area at the right.
        graphics.setClip(0, top, super.width - this.tickAreaWidth, clipHeight);
        // While scrolling, the plain title is drawn twice in white at the two marquee positions;
        // sms.Settings.fontSize serves as the top y of the title line.
        if (this.scrolling) {
            graphics.setColor(16777215);
            this.largeFont.drawString(graphics, this.plainTitle, this.firstX, sms.Settings.fontSize);
            this.largeFont.drawString(graphics, this.plainTitle, this.secondX, sms.Settings.fontSize);
        }
        else if (this.isSelected()) {
            graphics.setColor(16777215);
            this.largeFont.drawString(graphics, this.plainTitle, this.textX, sms.Settings.fontSize);
        }
        else {
            // Unselected rows draw the marked title so its own codes colour it; selected rows draw
            // the plain copy in white.
            graphics.setColor(0);
            this.largeFont.drawString(graphics, this.markedTitle, this.textX, sms.Settings.fontSize);
        }
        if (this.isSelected()) {
            graphics.setColor(16777215);
            // The bet line sits 3 pixels below the title line.
            this.mediumFont.drawString(graphics, this.plainBetText, this.textX, sms.Settings.fontSize + this.largeFont.getHeight() + 3);
        }
        else {
            graphics.setColor(10066329);
            this.mediumFont.drawString(graphics, this.betText, this.textX, sms.Settings.fontSize + this.largeFont.getHeight() + 3);
        }
        super.restoreClip(graphics);
        // The bottom separator is drawn after the clip is restored, so it spans the full row
        // width.
        graphics.setColor(13421772);
        graphics.drawLine(0, super.height - 1, super.width, super.height - 1);
    }
    
    static {
        // Gap in pixels between the end of one marquee copy and the start of the next.
        ScrollingMenuItem.scrollGap = 50;
    }
}
