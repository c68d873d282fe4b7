/*
 * Holds a single string given at construction and returns it unchanged through getText.
 */
package unnamed;

public final class TextHolder {
    private String text;

    private TextHolder(String text, String[] args) {
        this.text = null;
        this.text = text;
    }

    public TextHolder(String text) {
        this(text, null);
    }

    public final String getText() {
        return this.text;
    }
}
