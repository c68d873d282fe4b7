/*
 * Holds one category record on top of ServiceRecord, adding a total, a completion percentage,
 * category and parent ids, and a child count. All of these are plain mutable fields that default
 * to zero or an empty string. ScrollingListItem builds a row from it, passing getCateId as the
 * row's first constructor argument and using getChildNum to decide whether to show an arrow.
 * toString prints every field on its own line.
 */
package unnamed;

public final class CatPacketInfo extends ServiceRecord {
    private int total = 0;
    private int percentComplete = 0;
    private String cateId = "";
    private String parId = "";
    /**
     * A value above zero makes ScrollingListItem draw an arrow and take 10 pixels off its text
     * area.
     */
    private int childNum = 0;

    public final int getChildNum() {
        return this.childNum;
    }

    public final void setChildNum(int i) {
        this.childNum = i;
    }

    public final int getTotal() {
        return this.total;
    }

    public final void setTotal(int i) {
        this.total = i;
    }

    public final int getPercentComplete() {
        return this.percentComplete;
    }

    public final void setPercentComplete(int i) {
        this.percentComplete = i;
    }

    public final String getCateId() {
        return this.cateId;
    }

    public final void setCateId(String str) {
        this.cateId = str;
    }

    /**
     * parId has no getter, so it is only read back through toString.
     */
    public final void setParId(String str) {
        this.parId = str;
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CatPacketInfo:\n");
        buffer.append("serviceId = ").append(getServiceId()).append("\n");
        buffer.append("total = ").append(this.total).append("\n");
        buffer.append("percentComplete = ").append(this.percentComplete).append("\n");
        // The priority inherited from ServiceRecord is printed under the label "type".
        buffer.append("type = ").append(getPriority()).append("\n");
        buffer.append("cateId = ").append(this.cateId).append("\n");
        buffer.append("parId = ").append(this.parId).append("\n");
        buffer.append("childNum = ").append(this.childNum).append("\n");
        buffer.append("title = ").append(getTitle()).append("\n");
        buffer.append("info = ").append(getInfo()).append("\n");
        buffer.append("extr = ").append(getExtra()).append("\n");
        return buffer.toString();
    }
}
