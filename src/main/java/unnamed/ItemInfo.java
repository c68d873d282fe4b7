/*
 * Extends ServiceRecord with mutable counters, an item id, two alignment values and a raw code
 * string. toString appends these after the parent's own dump.
 */
package unnamed;

/**
 * Item record whose text from setCode is held in codeText, with a code in its first "¡" field.
 */
public final class ItemInfo extends ServiceRecord {

    private int total = 0;
    private byte percent = 0;
    /**
     * Stays null until setItemId is called, so toString then prints "null".
     */
    private String itemId = null;
    /**
     * A single space rather than null, so getInfoCode can split it before setCode is ever called.
     */
    private String codeText = " ";
    private int primaryAlign = 0;
    private int secondaryAlign = 0;

    public final void setCode(String text) {
        this.codeText = text;
    }

    /**
     * Returns "0" when codeText is null or splitting gives no tokens; codeText starts as " ", so the
     * default code is that first token.
     */
    public final String getInfoCode() {
        try {
            String[] tokens = DataParser.split(this.codeText, "¡", false);
            return tokens[0];
        } catch (NullPointerException e) {
            return "0";
        } catch (ArrayIndexOutOfBoundsException e) {
            return "0";
        }
    }

    public final int getTotal() {
        return this.total;
    }

    public final void setTotal(int n) {
        this.total = n;
    }

    public final byte getPercent() {
        return this.percent;
    }

    public final void setPercent(byte n) {
        this.percent = n;
    }

    public final int getPrimaryAlign() {
        return this.primaryAlign;
    }

    public final void setPrimaryAlign(int n) {
        this.primaryAlign = n;
    }

    public final int getSecondaryAlign() {
        return this.secondaryAlign;
    }

    public final void setSecondaryAlign(int n) {
        this.secondaryAlign = n;
    }

    public final String getItemId() {
        return this.itemId;
    }

    public final void setItemId(String id) {
        this.itemId = id;
    }

    public final String toString() {
        // Starts from ServiceRecord's own toString output, so these lines follow the parent's
        // fields.
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append("total = ").append(total).append("\n");
        sb.append("percent = ").append(percent).append("\n");
        sb.append("itemId = ").append(itemId).append("\n");
        sb.append("info = ").append(getInfo()).append("\n");
        sb.append("extra = ").append(getExtra()).append("\n");
        // The image length comes from ServiceRecord.
        sb.append("Image lenght = ").append(getImageLength());
        return sb.toString();
    }
}
