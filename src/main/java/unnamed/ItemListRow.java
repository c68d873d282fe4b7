/*
 * Abstract base for rows of an ItemList that keep their text, info, extra, id, name and sequence
 * in a ServiceRecord, and only a title string, a highlight flag and layout values in fields.
 * Constructors load fonts through AppState, size the row to the canvas width and narrow the
 * padding on small screens. setLineCount then grows the height and places the text line offsets
 * for one or two lines. Subclasses paint through render, which draws the highlight background, and
 * use the save and restore pairs to undo the clip and translation changes they make while
 * painting. onTick and resetScroll are left for subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base list row whose texts, id and sequence live in a ServiceRecord; setText writes the record's
 * title.
 */
public abstract class ItemListRow
{
    /**
     * Horizontal insets: 10 by default and 5 on canvases narrower than 240.
     */
    public byte paddingLeft;
    public byte paddingRight;
    /**
     * Top offsets of the first and second text lines inside the row; both start at 3 and are set
     * by setLineCount.
     */
    protected int firstLineY;
    protected int secondLineY;
    protected MarkupFont mediumFont;
    protected MarkupFont largeFont;
    /**
     * Read by drawBackground; only a highlighted row gets a filled background.
     */
    private boolean highlighted;
    /**
     * Separate from the record's title: setText and getRecordTitle use the record, while getTitle
     * and setTitle use this field.
     */
    private String title;
    private ServiceRecord record;
    /**
     * Taken from the record's priority when the row is built from a ServiceRecord, otherwise 2;
     * returned by getColumnCount.
     */
    protected int columns;
    /**
     * Row height in pixels, 35 by default; setLineCount may raise it but never lowers it.
     */
    protected int height;
    public int width;
    public ItemList owner;
    /**
     * Values captured by saveTranslate and saveClip for the matching restore calls; each save
     * overwrites the last, so the pairs must not be nested.
     */
    private int translateX;
    private int translateY;
    private int savedClipX;
    private int savedClipY;
    private int savedClipWidth;
    private int savedClipHeight;
    /**
     * Number of text lines the layout is sized for, 1 by default.
     */
    protected byte lineCount;
    
    /**
     * Replaces the backing record; every record accessor below then reads and writes this object,
     * and a null record makes them throw NullPointerException.
     */
    public final void setRecord(final ServiceRecord record) {
        this.record = record;
    }
    
    public final String getRecordId() {
        return record.getId();
    }
    
    public final void setRecordId(final String id) {
        this.record.setId(id);
    }
    
    public final int getSequence() {
        return this.record.getSequence();
    }
    
    public final String getRecordName() {
        return this.record.getName();
    }
    
    public final String toRecordString() {
        return this.record.toRecordString();
    }
    
    public final void setRecordName(final String name) {
        this.record.setName(name);
    }
    
    /**
     * Writes the record's count, not the lineCount field.
     */
    public final void setRecordCount(final int count) {
        this.record.setCount(count);
    }
    
    /**
     * Records the current clip so restoreClip can put it back after a subclass narrows it.
     */
    protected final void saveClip(final Graphics graphics)
    {
        this.savedClipX = graphics.getClipX();
        this.savedClipY = graphics.getClipY();
        this.savedClipWidth = graphics.getClipWidth();
        this.savedClipHeight = graphics.getClipHeight();
    }
    
    protected final void saveTranslate(final Graphics graphics)
    {
        this.translateX = graphics.getTranslateX();
        this.translateY = graphics.getTranslateY();
    }
    
    protected final void restoreClip(final Graphics graphics)
    {
        graphics.setClip(this.savedClipX, this.savedClipY, this.savedClipWidth, this.savedClipHeight);
    }
    
    protected final void restoreTranslate(final Graphics graphics)
    {
        // Graphics only translates relatively, so this moves by the difference between the saved
        // and the current origin; a saved 0,40 and a current 10,40 translate by -10,0.
        graphics.translate(this.translateX - graphics.getTranslateX(), this.translateY - graphics.getTranslateY());
    }
    
    /**
     * Picks a row height for one, two or three text lines; spacing is the unit, 3 by default and
     * 7 on displays wider than 320.
     */
    public final void setLineCount(final byte lineCount)
    {
        this.lineCount = lineCount;
        int height = 0;
        int spacing = 3;
        if (sms.AppState.getCanvas().getWidth() > 320)
        {
            spacing = 7;
        }
        if (this.lineCount == 1)
        {
            // Example: a 16-pixel large font with spacing = 3 gives 16 + 9 = 25.
            height = this.largeFont.getHeight() + spacing * 3;
        }
        else if (this.lineCount == 2)
        {
            // Two lines: large plus medium font height plus four spacings, e.g. 16 + 12 + 12 = 40
            // with spacing 3.
            height = this.largeFont.getHeight() + this.mediumFont.getHeight() + (spacing << 2);
        }
        else if (this.lineCount == 3)
        {
            // Three lines: large plus two medium heights plus five spacings.
            height = this.largeFont.getHeight() + 2 * this.mediumFont.getHeight() + spacing * 5;
        }
        // The height only grows, so a row already taller than needed keeps its height; in the
        // two-line example 40 replaces the default 35.
        if (height > this.height)
        {
            this.height = height;
        }
        // Only one- and two-line layouts move the text offsets; with three lines they keep their
        // earlier values.
        if (lineCount == 2)
        {
            // Shift binds looser than minus, so this is ((height >> 1) - large) >> 1, plus 1,
            // centering the large font in the top half; height 40 and a 16-pixel font give 3.
            this.firstLineY = ((this.height >> 1) - this.largeFont.getHeight() >> 1) + 1;
            // Centers the medium font in the bottom half: 20 + ((20 - 12) >> 1) = 24 for height 40
            // and a 12-pixel font.
            this.secondLineY = (this.height >> 1) + ((this.height >> 1) - this.mediumFont.getHeight() >> 1);
        }
        else if (lineCount == 1)
        {
            // Centers the large font in the whole row: (35 - 16) >> 1 = 9.
            this.firstLineY = this.height - this.largeFont.getHeight() >> 1;
        }
    }
    
    public final void drawBackground(final Graphics graphics)
    {
        // Unhighlighted rows draw nothing here, leaving the area as it was painted before.
        if (this.highlighted)
        {
            // Fills the top and bottom halves, each height >> 1 tall, in two colors, then draws
            // two lines at the top (rows 0 and 1) and two at the bottom (rows height - 2 and
            // height - 1).
            graphics.setColor(4232153);
            graphics.fillRect(0, 0, this.width, this.height >> 1);
            graphics.setColor(3771602);
            graphics.fillRect(0, this.height >> 1, this.width, this.height >> 1);
            graphics.setColor(2321343);
            graphics.drawLine(0, 0, this.width, 0);
            graphics.setColor(6074341);
            graphics.drawLine(0, 1, this.width, 1);
            graphics.setColor(6074341);
            graphics.drawLine(0, this.height - 2, this.width, this.height - 2);
            graphics.setColor(2321343);
            graphics.drawLine(0, this.height - 1, this.width, this.height - 1);
        }
    }
    
    /**
     * Default painting is only the highlight background; subclasses override this to add their
     * content.
     */
    public void render(final Graphics graphics)
    {
        this.drawBackground(graphics);
    }
    
    public abstract void onTick(final int elapsedMs);
    
    public abstract void resetScroll();
    
    /**
     * Shared setup for the short constructors: default layout, fonts, canvas width and a new
     * ServiceRecord that setText and setInfo fill.
     */
    private ItemListRow(final String title, final String text, final String info)
    {
        this.paddingLeft = 10;
        this.paddingRight = 10;
        this.firstLineY = 3;
        this.secondLineY = 3;
        this.highlighted = false;
        this.record = null;
        this.columns = 2;
        this.height = 35;
        this.owner = null;
        this.lineCount = 1;
        // Four fonts are loaded, but only the medium and large ones are kept in fields.
        sms.AppState.loadFont("/Small.fnt");
        this.mediumFont = sms.AppState.loadFont("/Medium.fnt");
        this.largeFont = sms.AppState.loadFont("/Large.fnt");
        sms.AppState.loadFont("/Extra.fnt");
        this.width = sms.AppState.getCanvas().getWidth();
        this.record = new ServiceRecord();
        this.title = title;
        this.setText(text);
        this.setInfo(info);
        // Canvases narrower than 240 get 5-pixel padding instead of 10.
        if (sms.AppState.getCanvas().getWidth() < 240)
        {
            this.paddingLeft = 5;
            this.paddingRight = 5;
        }
    }
    
    public ItemListRow(final String title, final ServiceRecord record)
    {
        // Builds the record from the given one, then replaces it with that record itself, so later
        // setters change the given record.
        this(title, record.getTitle(), record.getInfo(), record.getExtra());
        this.title = title;
        this.record = record;
        // The row's column count comes from the record's priority value.
        this.columns = record.getPriority();
    }
    
    /**
     * Same setup as the three-string constructor plus the extra text; the record it fills is then
     * replaced by the ServiceRecord constructor that calls it.
     */
    private ItemListRow(final String title, final String text, final String info, final String extra)
    {
        this.paddingLeft = 10;
        this.paddingRight = 10;
        this.firstLineY = 3;
        this.secondLineY = 3;
        this.highlighted = false;
        this.record = null;
        this.columns = 2;
        this.height = 35;
        this.owner = null;
        this.lineCount = 1;
        sms.AppState.loadFont("/Small.fnt");
        this.mediumFont = sms.AppState.loadFont("/Medium.fnt");
        this.largeFont = sms.AppState.loadFont("/Large.fnt");
        sms.AppState.loadFont("/Extra.fnt");
        this.record = new ServiceRecord();
        this.width = sms.AppState.getCanvas().getWidth();
        this.title = title;
        this.setText(text);
        this.setInfo(info);
        this.setExtra(extra);
        if (sms.AppState.getCanvas().getWidth() < 240)
        {
            this.paddingLeft = 5;
            this.paddingRight = 5;
        }
    }
    
    public ItemListRow(final String title, final String text)
    {
        // Title and text only; info is left empty.
        this(title, text, "");
    }
    
    public ItemListRow()
    {
        // Empty title, text and info.
        this("", "", "");
    }
    
    public final boolean isHighlighted()
    {
        return this.highlighted;
    }
    
    public void setHighlighted(final boolean highlighted)
    {
        this.highlighted = highlighted;
    }
    
    public final String getTitle()
    {
        return this.title;
    }
    
    public final void setTitle(final String title)
    {
        this.title = title;
    }
    
    public final String getRecordTitle()
    {
        return this.record.getTitle();
    }
    
    /**
     * Writes the record's title, not the title field.
     */
    public final void setText(final String text)
    {
        this.record.setTitle(text);
    }
    
    public final String getRecordInfo()
    {
        return this.record.getInfo();
    }
    
    private void setInfo(final String info)
    {
        this.record.setInfo(info);
    }
    
    public final String getExtra()
    {
        return this.record.getExtra();
    }
    
    public final void setExtra(final String extra)
    {
        this.record.setExtra(extra);
    }
    
    public final int getColumnCount()
    {
        return this.columns;
    }
    
    /**
     * Empty hooks that subclasses override to react to visibility and key events.
     */
    public void onVisibility(final boolean visible)
    {
    }
    
    public void onKeyPressed(final int keyCode)
    {
    }
    
    public void onKeyReleased()
    {
    }
}
