/*
 * A ContentRecord that holds plain properties for one result, each with a getter, a setter and a
 * non-null default. The only logic is in the image accessors. Raw image bytes are kept as given
 * and decoded into a new Image on each getImage call, or null is returned when none were set.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ResultInfo
extends ContentRecord {
    /**
     * String fields start empty, so their getters return "" rather than null until a setter
     * changes them.
     */
    private String value = "";
    private String adCode = "";
    private String subtitle = "";
    /**
     * Defaults are timeout 3000, maxTimeout 10000 and retries 1; the setters store values without
     * range checks.
     */
    private int timeout = 3000;
    private int maxTimeout = 10000;
    private int retries = 1;
    private String clipUrl = "";
    private String moreUrl = "";
    /**
     * null means there is no image; hasImage and getImage both test this field.
     */
    private byte[] imageData = null;
    private int type = 0;
    private String text = "";
    private String question = "";
    private String choices = "";
    private int alignment = 0;
    private String sourceId = "";
    private String groupId = "";
    private String itemId = "";
    private String tag = "";
    private String detail = "";

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public final String getAdCode() {
        return this.adCode;
    }

    public final void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final boolean hasImage() {
        return this.imageData != null;
    }

    /**
     * The array is stored by reference, so later changes to it show up in the next getImage;
     * passing null removes the image.
     */
    public final void setImageData(byte[] data) {
        this.imageData = data;
    }

    /**
     * Decodes again on every call, so each caller gets a new Image. Bytes that are not a decodable
     * image make Image.createImage throw IllegalArgumentException, which is not caught here.
     */
    public final Image getImage() {
        if (!this.hasImage()) {
            return null;
        }
        return Image.createImage(this.imageData, 0, this.imageData.length);
    }

    public final int getMaxTimeout() {
        return this.maxTimeout;
    }

    public final void setMaxTimeout(int maxTimeout) {
        this.maxTimeout = maxTimeout;
    }

    public final int getRetries() {
        return this.retries;
    }

    public final void setRetries(int retries) {
        this.retries = retries;
    }

    public final String getClipUrl() {
        return this.clipUrl;
    }

    public final void setClipUrl(String clipUrl) {
        this.clipUrl = clipUrl;
    }

    public final String getMoreUrl() {
        return this.moreUrl;
    }

    public final void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getQuestion() {
        return this.question;
    }

    public final void setQuestion(String question) {
        this.question = question;
    }

    public final String getChoices() {
        return this.choices;
    }

    public final void setChoices(String choices) {
        this.choices = choices;
    }

    public final int getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    public final void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public final String getGroupId() {
        return this.groupId;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final String getItemId() {
        return this.itemId;
    }

    public final void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }
}
