package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Base list row whose texts, id and sequence live in a ServiceRecord; several accessor names do
 * not match the record field they read or write.
 */
public abstract class ItemListRow
{
    public byte paddingX;
    public byte paddingY;
    protected int columnOffset;
    protected int rowOffset;
    protected MarkupFont smallFont;
    protected MarkupFont largeFont;
    private boolean highlighted;
    private String title;
    private ServiceRecord style;
    protected int columns;
    protected int height;
    public int width;
    public ItemList owner;
    private int clipX;
    private int translateY;
    private int savedClipX;
    private int savedClipY;
    private int savedClipWidth;
    private int savedClipHeight;
    protected byte align;
    
    public final void setStyle(final ServiceRecord style) {
        this.style = style;
    }
    
    public final String getStyleName() {
        return style.getId();
    }
    
    public final void setStyleName(final String id) {
        this.style.setId(id);
    }
    
    public final int getColumns() {
        return this.style.getSequence();
    }
    
    public final String getFontName() {
        return this.style.getName();
    }
    
    public final String getSmallFontName() {
        return this.style.toRecordString();
    }
    
    public final void setFontName(final String name) {
        this.style.setName(name);
    }
    
    /**
     * Writes the record's count, not the align field.
     */
    public final void setAlign(final int count) {
        this.style.setCount(count);
    }
    
    protected final void saveClip(final Graphics graphics)
    {
        this.savedClipX = graphics.getClipX();
        this.savedClipY = graphics.getClipY();
        this.savedClipWidth = graphics.getClipWidth();
        this.savedClipHeight = graphics.getClipHeight();
    }
    
    protected final void saveTranslate(final Graphics graphics)
    {
        this.clipX = graphics.getTranslateX();
        this.translateY = graphics.getTranslateY();
    }
    
    protected final void restoreClip(final Graphics graphics)
    {
        graphics.setClip(this.savedClipX, this.savedClipY, this.savedClipWidth, this.savedClipHeight);
    }
    
    protected final void restoreTranslate(final Graphics graphics)
    {
        // Translates by the difference so the total translation returns to the saved values,
        // because Graphics.translate is relative.
        graphics.translate(this.clipX - graphics.getTranslateX(), this.translateY - graphics.getTranslateY());
    }
    
    /**
     * Picks a row height for one, two or three text lines; n is the spacing unit, 3 by default and
     * 7 on displays wider than 320.
     */
    public final void setAlignment(final byte align)
    {
        this.align = align;
        int height = 0;
        int n = 3;
        if (((Displayable) sms.AppState.getCanvas()).getWidth() > 320)
        {
            n = 7;
        }
        if (this.align == 1)
        {
            // Example: a 16-pixel large font with n = 3 gives 16 + 9 = 25.
            height = this.largeFont.getHeight() + n * 3;
        }
        else if (this.align == 2)
        {
            height = this.largeFont.getHeight() + this.smallFont.getHeight() + (n << 2);
        }
        else if (this.align == 3)
        {
            height = this.largeFont.getHeight() + 2 * this.smallFont.getHeight() + n * 5;
        }
        // The height only grows, so switching to fewer lines keeps the larger height.
        if (height > this.height)
        {
            this.height = height;
        }
        if (align == 2)
        {
            // For two lines, the large text is centred in the top half and the small text in the
            // bottom half.
            this.columnOffset = ((this.height >> 1) - this.largeFont.getHeight() >> 1) + 1;
            this.rowOffset = (this.height >> 1) + ((this.height >> 1) - this.smallFont.getHeight() >> 1);
        }
        else if (align == 1)
        {
            this.columnOffset = this.height - this.largeFont.getHeight() >> 1;
        }
    }
    
    public final void drawBackground(final Graphics graphics)
    {
        // Only highlighted rows get a background; others leave whatever is painted behind them.
        if (this.highlighted)
        {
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
    
    public void render(final Graphics graphics)
    {
        this.drawBackground(graphics);
    }
    
    public abstract void onTick(final int p0);
    
    public abstract void resetScroll();
    
    private ItemListRow(final String title, final String text, final String info)
    {
        this.paddingX = 10;
        this.paddingY = 10;
        this.columnOffset = 3;
        this.rowOffset = 3;
        this.highlighted = false;
        this.style = null;
        this.columns = 2;
        this.height = 35;
        this.owner = null;
        this.align = 1;
        // Small and Extra fonts are loaded without keeping the result.
        sms.AppState.loadFont("/Small.fnt");
        this.smallFont = sms.AppState.loadFont("/Medium.fnt");
        this.largeFont = sms.AppState.loadFont("/Large.fnt");
        sms.AppState.loadFont("/Extra.fnt");
        this.width = ((Displayable) sms.AppState.getCanvas()).getWidth();
        this.style = new ServiceRecord();
        this.title = title;
        this.setText(text);
        this.setInfo(info);
        if (((Displayable) sms.AppState.getCanvas()).getWidth() < 240)
        {
            this.paddingX = 5;
            this.paddingY = 5;
        }
    }
    
    public ItemListRow(final String s, final ServiceRecord serviceRecord)
    {
        // Builds the record from the given one, then replaces it with that record itself, so later
        // setters change serviceRecord.
        this(s, serviceRecord.getTitle(), serviceRecord.getInfo(), serviceRecord.getExtra());
        this.title = s;
        this.style = serviceRecord;
        this.columns = serviceRecord.getPriority();
    }
    
    private ItemListRow(final String title, final String text, final String info, final String extra)
    {
        this.paddingX = 10;
        this.paddingY = 10;
        this.columnOffset = 3;
        this.rowOffset = 3;
        this.highlighted = false;
        this.style = null;
        this.columns = 2;
        this.height = 35;
        this.owner = null;
        this.align = 1;
        sms.AppState.loadFont("/Small.fnt");
        this.smallFont = sms.AppState.loadFont("/Medium.fnt");
        this.largeFont = sms.AppState.loadFont("/Large.fnt");
        sms.AppState.loadFont("/Extra.fnt");
        this.style = new ServiceRecord();
        this.width = ((Displayable) sms.AppState.getCanvas()).getWidth();
        this.title = title;
        this.setText(text);
        this.setInfo(info);
        this.setExtra(extra);
        if (((Displayable) sms.AppState.getCanvas()).getWidth() < 240)
        {
            this.paddingX = 5;
            this.paddingY = 5;
        }
    }
    
    public ItemListRow(final String s, final String s2)
    {
        this(s, s2, "");
    }
    
    public ItemListRow()
    {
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
    
    public final String getFontNameLarge()
    {
        return this.style.getTitle();
    }
    
    public final void setText(final String title)
    {
        this.style.setTitle(title);
    }
    
    public final String getFontNameMedium()
    {
        return this.style.getInfo();
    }
    
    private void setInfo(final String info)
    {
        this.style.setInfo(info);
    }
    
    public final String getExtra()
    {
        return this.style.getExtra();
    }
    
    public final void setExtra(final String extra)
    {
        this.style.setExtra(extra);
    }
    
    public final int getColumnCount()
    {
        return this.columns;
    }
    
    public void onVisibility(final boolean b)
    {
    }
    
    public void onKeyPressed(final int n)
    {
    }
    
    public void onKeyReleased()
    {
    }
}
