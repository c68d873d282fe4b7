/*
 * Checks that the device font treats the ĉRRGGBB code as markup that colours text but takes no
 * width, and that TextWrapper and ScrollList wrap Vietnamese text within the canvas width less 10
 * without losing characters. The harness must start before any test because the shared static font
 * is loaded through AppState. The tests measure, draw or wrap strings with that one font and then
 * rebuild the text from the resulting lines to compare it with the input.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import sms.AppHarness;
import sms.AppState;

/**
 * Text measuring and wrapping with the device's fonts: the inline colour code ĉRRGGBB is markup,
 * and wrapped lines fit their width and keep every character.
 */
public class TextLayoutTest {
    /**
     * The code character followed by six hex digits; the red byte CC exceeds the blue byte 00.
     */
    private static final String RED = "\u0109CC0000";
    private static MarkupFont font;

    @BeforeClass
    public static void startTheApp() throws Exception {
        AppHarness.start(); // fonts come from the device
        font = AppState.loadFont("/Large.fnt");
    }

    @Test
    public void colourCodesAreNeitherMeasuredNorDrawnButColourTheText() {
        int plain = font.stringWidth("Việt Nam");
        assertTrue(plain > 0);
        // Two colour codes inside the string add no width, so it measures the same as the plain
        // text.
        assertEquals(plain, font.stringWidth(RED + "Việt \u0109009900Nam"));

        int[] black = draw("Việt");
        int[] red = draw(RED + "Việt");
        // Pixel by pixel, white background must sit in the same places in both drawings, and each
        // ink pixel of the red drawing needs red above blue, e.g. 0xCC0000 >> 16 = 0xCC > 0x00.
        for (int i = 0; i < black.length; i++) {
            assertEquals("the same glyphs at " + i, black[i] == 0xFFFFFF, red[i] == 0xFFFFFF);
            assertTrue("red at " + i, red[i] == 0xFFFFFF || (red[i] >> 16) > (red[i] & 0xFF));
        }
    }

    @Test
    public void theWrapperBreaksAtSpacesWithinItsWidthAndLosesNoCharacter() {
        String text = "Từ điển Anh Việt cho điện thoại di động, tra cứu nhanh nghĩa của từng từ¿Nghĩa thứ hai: đồng ý¿Ừ";
        Vector lines = wrap(text);
        StringBuffer joined = new StringBuffer();
        boolean sense = false;
        for (int i = 0; i < lines.size(); i++) {
            String line = ((String) lines.elementAt(i)).trim();
            joined.append(line).append(' ');
            sense |= line.startsWith("Nghĩa");
        }
        // Each ¿ forces a break and is dropped, so joining the trimmed lines with spaces rebuilds
        // the text with ¿ as a space, plus a trailing space.
        assertEquals(text.replace('¿', ' ') + " ", joined.toString());
        assertTrue("¿ starts a line", sense);
        assertEquals("Ừ", ((String) lines.lastElement()).trim());

        // A word wider than the line is cut where the width runs out, and goes on on the next line
        String word = "Xin chào 0123456789012345678901234567890123456789";
        lines = wrap(word);
        assertTrue(lines.size() >= 3);
        joined.setLength(0);
        for (int i = 0; i < lines.size(); i++) {
            joined.append(((String) lines.elementAt(i)).trim());
        }
        // Spaces are removed before comparing because the long digit run is split mid-word.
        assertEquals(word.replace(" ", ""), joined.toString().replace(" ", ""));
    }

    @Test
    public void scrollListRowsBreakAtTheMarksAndCarryTheColourOn() {
        ScrollList list = new ScrollList(176, 150, font); // as the screens build it, on this 176 wide canvas
        list.setItems(new String[] {RED + "Kết quả xổ số miền Bắc hôm nay: giải đặc biệt 12345, giải nhất 67890¡Giải nhì 11223"});
        Vector rows = list.getItems();
        assertTrue(rows.elementAt(0) instanceof ImageItem); // the text's image row
        StringBuffer joined = new StringBuffer();
        // Row 0 is the image row, so text rows start at 1.
        for (int i = 1; i < rows.size(); i++) {
            String line = ((Widget) rows.elementAt(i)).getTitle();
            // This allows exactly 166 pixels, while the wrap helper demands strictly less.
            assertTrue(line + " fits", font.stringWidth(line) <= 176 - 10);
            // Each continuation row repeats the colour code, which is stripped before joining.
            assertTrue(line + " is red", line.startsWith(RED));
            joined.append(line.substring(RED.length())).append(' ');
        }
        assertTrue(rows.size() > 3);
        assertEquals(RED + "Giải nhì 11223", ((Widget) rows.lastElement()).getTitle());
        assertEquals("Kết quả xổ số miền Bắc hôm nay: giải đặc biệt 12345, giải nhất 67890 Giải nhì 11223 ",
                joined.toString());
    }

    /** As WrappedTextView wraps the dictionary text: its width (the canvas) less 10. */
    private static Vector wrap(String text) {
        TextWrapper wrapper = new TextWrapper(font, 176 - 10);
        wrapper.setText(text);
        wrapper.wrap();
        Vector lines = wrapper.getLines();
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(lines.elementAt(i) + " fits", font.stringWidth((String) lines.elementAt(i)) < 176 - 10);
        }
        return lines;
    }

    /** The RGB pixels of s drawn in black on white. */
    private static int[] draw(String s) {
        Image image = Image.createImage(60, 20);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 60, 20);
        g.setColor(0);
        font.drawString(g, s, 2, 2);
        int[] rgb = new int[60 * 20];
        image.getRGB(rgb, 0, 60, 0, 0, 60, 20);
        for (int i = 0; i < rgb.length; i++) {
            // Masking off the alpha byte lets pixels compare equal to 0xFFFFFF.
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }
}
