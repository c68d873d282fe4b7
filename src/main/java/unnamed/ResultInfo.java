package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds one response record. Its defaults are a 3000 timeout, a 10000 maximum timeout and 1 retry.
 */
public final class ResultInfo
extends ContentRecord {
    private String value = "";
    private String adCode = "";
    private String subtitle = "";
    private int timeout = 3000;
    private int maxTimeout = 10000;
    private int retries = 1;
    private String clipUrl = "";
    private String moreUrl = "";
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

    public final void setValue(String _value) {
        this.value = _value;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    public final void setTimeout(int _timeout) {
        this.timeout = _timeout;
    }

    public final String getAdCode() {
        return this.adCode;
    }

    public final void setAdCode(String _title2) {
        this.adCode = _title2;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String _subtitle) {
        this.subtitle = _subtitle;
    }

    public final boolean hasImage() {
        return this.imageData != null;
    }

    public final void setImageData(byte[] _data) {
        this.imageData = _data;
    }

    /**
     * Decodes the bytes into a new image on every call, and returns null when no data is set.
     */
    public final Image getImage() {
        if (!this.hasImage()) {
            return null;
        }
        Image _result = Image.createImage(this.imageData, 0, this.imageData.length);
        return _result;
    }

    public final int getMaxTimeout() {
        return this.maxTimeout;
    }

    public final void setMaxTimeout(int _maxTimeout) {
        this.maxTimeout = _maxTimeout;
    }

    public final int getRetries() {
        return this.retries;
    }

    public final void setRetries(int _retries) {
        this.retries = _retries;
    }

    public final String getClipUrl() {
        return this.clipUrl;
    }

    public final void setClipUrl(String _message) {
        this.clipUrl = _message;
    }

    public final String getMoreUrl() {
        return this.moreUrl;
    }

    public final void setMoreUrl(String _status) {
        this.moreUrl = _status;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int _type) {
        this.type = _type;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String _text) {
        this.text = _text;
    }

    public final String getQuestion() {
        return this.question;
    }

    public final void setQuestion(String _question) {
        this.question = _question;
    }

    public final String getChoices() {
        return this.choices;
    }

    public final void setChoices(String _choices) {
        this.choices = _choices;
    }

    public final int getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(int _alignment) {
        this.alignment = _alignment;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    public final void setSourceId(String _sourceId) {
        this.sourceId = _sourceId;
    }

    public final String getGroupId() {
        return this.groupId;
    }

    public final void setGroupId(String _groupId) {
        this.groupId = _groupId;
    }

    public final String getItemId() {
        return this.itemId;
    }

    public final void setItemId(String _itemId) {
        this.itemId = _itemId;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String _tag) {
        this.tag = _tag;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final void setDetail(String _detail) {
        this.detail = _detail;
    }
}
