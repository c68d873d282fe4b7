package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Breaks the texts of a ScrollList into its rows. Each text gives an ImageItem row holding the
 * text's image (the 1x1 placeholder draws nothing), then the text's lines. Markup: '¿', 'ç' and
 * '¡' end a line; 'ö' marks where a long word may be broken and is not drawn; 'ĉ' and six hex
 * digits set the colour, which carries on into the following lines of the same text. getBreaks()
 * gives, for each text, the index of its ImageItem row.
 */
public final class LineBreaker {
    private MarkupFont font;
    private int wrapWidth;
    private int lineHeight;
    private String[] texts;
    private Image[] images;
    private Vector lines = new Vector();
    private int[] breaks = new int[0];

    public LineBreaker(MarkupFont font, int wrapWidth, int lineHeight) {
        this.font = font;
        this.wrapWidth = wrapWidth;
        this.lineHeight = lineHeight;
    }

    public final void reset() {
        texts = null;
        images = null;
        lines = new Vector();
        breaks = new int[0];
    }

    public final void setText(String[] texts, Image[] images) {
        this.texts = texts;
        this.images = images;
    }

    /**
     * Breaks the texts at the marks and wraps their lines to the wrap width.
     */
    public final void breakLines() {
        breakTexts(true);
    }

    /**
     * Breaks the texts at the marks only; their lines are taken as already wrapped.
     */
    public final void breakWrapped() {
        breakTexts(false);
    }

    public final Vector getLines() {
        return lines;
    }

    public final int[] getBreaks() {
        return breaks;
    }

    private void breakTexts(boolean wrap) {
        lines = new Vector();
        // setText must come first, and images needs at least as many entries as texts.
        breaks = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // Recorded before the ImageItem is added, so it is that row's index.
            breaks[i] = lines.size();
            lines.addElement(new ImageItem(images[i], 0));
            String text = texts[i];
            String color = "";
            int start = 0;
            // j reaches text.length() so that the piece after the last mark, or a text without
            // marks, is still added.
            for (int j = 0; j <= text.length(); j++) {
                if (j == text.length() || text.charAt(j) == '¿' || text.charAt(j) == 'ç' || text.charAt(j) == '¡') {
                    color = addPiece(text.substring(start, j), color, wrap);
                    // The mark character itself is skipped.
                    start = j + 1;
                }
            }
        }
    }

    /**
     * Adds the lines of one piece of text between marks, each led by the colour in force, and
     * returns the colour in force after it. A line ends at the last space or 'ö' that fits, or
     * inside a word that is wider than the whole line.
     */
    private String addPiece(String piece, String color, boolean wrap) {
        int n = piece.length();
        int start = 0;
        while (start < n) {
            int i = start;
            int lastBreak = -1;
            while (i < n) {
                char c = piece.charAt(i);
                // a colour code is never split
                int next = c == '\u0109' ? Math.min(i + 7, n) : i + 1;
                // The i > start test lets the first character through even if it is too wide, so
                // every line takes at least one character and the loop ends.
                if (wrap && i > start && font.stringWidth(strip(piece.substring(start, next))) > wrapWidth) {
                    break;
                }
                if (c == ' ' || c == 'ö') {
                    lastBreak = i;
                }
                i = next;
            }
            int end = i;
            int nextStart = i;
            // A break at the line's first character is ignored, so the line ends inside the word
            // rather than coming out empty.
            if (i < n && lastBreak > start) {
                end = lastBreak;
                // The space or 'ö' at the break is dropped.
                nextStart = lastBreak + 1;
            }
            String line = color + strip(piece.substring(start, end)).trim();
            // Lines measuring 0 px, such as a piece of only spaces with no colour, add no row.
            if (font.stringWidth(line) > 0) {
                lines.addElement(new TextLine(line, font, lineHeight));
            }
            // The last colour code within the line carries on to the next line and piece.
            int k = piece.lastIndexOf('\u0109', end - 1);
            if (k >= start) {
                color = piece.substring(k, Math.min(k + 7, n));
            }
            start = nextStart;
        }
        return color;
    }

    private static String strip(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != 'ö') {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * One text line of a ScrollList.
     */
    static final class TextLine extends Widget {
        private String text;
        private MarkupFont lineFont;

        TextLine(String text, MarkupFont font, int height) {
            this.text = text;
            this.lineFont = font;
            this.height = height;
            setTitle(text);
        }

        public final void paint(Graphics g) {
            lineFont.drawString(g, text, 5, (height - lineFont.getHeight()) / 2);
        }
    }
}
