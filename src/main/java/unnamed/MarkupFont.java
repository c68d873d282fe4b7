package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text font. Its .fnt resource names the size and style of a device font, one key=value a line
 * (size=small|medium|large, style=plain|bold|italic); a missing or unreadable file gives a medium
 * plain font. Text is drawn in the graphics' current colour; U+0109 followed by six hex digits
 * switches the colour for the rest of the string and is not drawn or measured.
 */
public final class MarkupFont {
    /**
     * Marks a colour change; it and the six hex digits after it are neither drawn nor measured.
     */
    private static final char COLOR_MARK = '\u0109';

    private Font font;

    public MarkupFont(String resourcePath) {
        int size = Font.SIZE_MEDIUM;
        int style = Font.STYLE_PLAIN;
        try {
            // The resource is read byte by byte, one char a byte.
            InputStream in = getClass().getResourceAsStream(resourcePath);
            if (in != null) {
                StringBuffer sb = new StringBuffer();
                int b;
                while ((b = in.read()) != -1) {
                    sb.append((char) b);
                }
                in.close();
                String text = sb.toString();
                // Keys are found anywhere in the text; if both sizes or both styles appear, small
                // and bold win.
                if (text.indexOf("size=small") >= 0) {
                    size = Font.SIZE_SMALL;
                } else if (text.indexOf("size=large") >= 0) {
                    size = Font.SIZE_LARGE;
                }
                if (text.indexOf("style=bold") >= 0) {
                    style = Font.STYLE_BOLD;
                } else if (text.indexOf("style=italic") >= 0) {
                    style = Font.STYLE_ITALIC;
                }
            }
        } catch (Exception e) {
        }
        this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
    }

    public final int getHeight() {
        return this.font.getHeight();
    }

    public final int charWidth(char c) {
        return this.font.charWidth(c);
    }

    public final int stringWidth(String s) {
        // Skips 7 characters: the mark and its six hex digits.
        return stringWidth(s, COLOR_MARK, (byte) 7);
    }

    /**
     * The width of s without each run of skip characters that starts with mark.
     */
    public final int stringWidth(String s, char mark, byte skip) {
        if (s == null) {
            return 0;
        }
        int width = 0;
        int start = 0;
        int i;
        while ((i = s.indexOf(mark, start)) >= 0) {
            width += this.font.substringWidth(s, start, i - start);
            // Clamped so a mark near the end skips only what is left; a mark as the last character
            // adds nothing more.
            start = Math.min(i + skip, s.length());
        }
        return width + this.font.substringWidth(s, start, s.length() - start);
    }

    /**
     * Draws s with its top-left corner at x, yTop. The colour of g is restored afterwards.
     */
    public final void drawString(Graphics g, String s, int x, int yTop) {
        if (s == null) {
            return;
        }
        Font oldFont = g.getFont();
        int oldColor = g.getColor();
        g.setFont(this.font);
        int start = 0;
        int i;
        while ((i = s.indexOf(COLOR_MARK, start)) >= 0) {
            String part = s.substring(start, i);
            g.drawString(part, x, yTop, Graphics.TOP | Graphics.LEFT);
            // Each part is drawn, then x moves past it, so colours change mid-line without a gap.
            x += this.font.stringWidth(part);
            // At the end of the string fewer than six digits may follow the mark.
            start = Math.min(i + 7, s.length());
            g.setColor(hexValue(s.substring(i + 1, start)));
        }
        g.drawString(s.substring(start), x, yTop, Graphics.TOP | Graphics.LEFT);
        // Colour and font go back to their old values, so a mark never changes the caller's
        // graphics.
        g.setColor(oldColor);
        g.setFont(oldFont);
    }

    private static int hexValue(String hex) {
        int value = 0;
        for (int i = 0; i < hex.length(); i++) {
            int d = Character.digit(hex.charAt(i), 16);
            // A character that is not a hex digit counts as 0: "00G0FF" gives 0x0000FF.
            value = (value << 4) | (d < 0 ? 0 : d);
        }
        return value;
    }
}
