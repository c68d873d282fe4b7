/*
 * Holds one key and value pair, set once by the constructor and returned unchanged by its two
 * getters.
 */
package unnamed;

/**
 * One key/value row of a ResultGroup.
 */
public final class TextItem {
    private String key;
    private String value;

    public TextItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }
}
