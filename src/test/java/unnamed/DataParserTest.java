/*
 * Tests DataParser on fixed texts: split with and without empty parts, line-separated texts read
 * into ItemInfo, ContentRecord and CatPacketInfo, and a ServiceRecord parsed from
 * inverted-exclamation-separated fields and then written back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataParserTest {

    @Test
    public void splitKeepsOrDropsEmptyParts() {
        // With false, empty parts stay, the one after the trailing separator included, so "a||b|"
        // gives four parts.
        assertArrayEquals(new String[] {"a", "", "b", ""}, DataParser.split("a||b|", "|", false));
        // With true, the empty parts between and after separators are dropped.
        assertArrayEquals(new String[] {"h1:1", "h2:2"}, DataParser.split("h1:1||h2:2|", "|", true));
        // A separator longer than one character splits as a whole.
        assertArrayEquals(new String[] {"x", "y"}, DataParser.split("x&&y", "&&", false));
    }

    @Test
    public void messageTextFillsTheListItem() {
        ItemInfo item = DataParser.parseItemInfo("1\n42\nTin m\u1EDBi\nH\u00E0 N\u1ED9i\nx\nMedium\n1\u00A1y\n30\n5\n1\n2\n0");
        assertEquals(1, item.getServiceId());
        assertEquals("42", item.getItemId());
        assertEquals("Tin m\u1EDBi", item.getTitle());
        assertEquals("H\u00E0 N\u1ED9i", item.getInfo());
        assertEquals("Medium", item.getName());
        assertEquals("1", item.getInfoCode());
        assertEquals(30, item.getTotal());
        assertEquals(5, item.getPercent());
        assertEquals(2, item.getSecondaryAlign());
        assertEquals(0, item.getImageLength());
    }

    @Test
    public void recordAndCategoryTextsCarryTheirImageLength() {
        ContentRecord record = DataParser.parseRecord("6\n7\nT\u00EAn\ninfo\nextra\nN\u1ED9i dung\u00BFd\u00F2ng 2\n120");
        assertEquals("7", record.getId());
        assertEquals("N\u1ED9i dung\u00BFd\u00F2ng 2", record.getContent());
        assertEquals(120, record.getImageLength());

        CatPacketInfo category = DataParser.parseCategory("1\nc3\np1\nTh\u1EC3 thao\ni\ne\n4\n9\n50");
        assertEquals("c3", category.getCateId());
        assertEquals("Th\u1EC3 thao", category.getTitle());
        assertEquals(4, category.getChildNum());
        assertEquals(9, category.getTotal());
        assertEquals(0, category.getImageLength()); // missing trailing field
    }

    @Test
    public void aServiceRecordReadsAndWritesTheFieldsItParsed() {
        ServiceRecord record = (ServiceRecord) DataParser.parseDataItems("8077\u00A1MS\u00A10\u00A1Tin\u00A11000\u00A1/tin\u00A11").elementAt(0);
        assertEquals("/tin", record.getExtra());
        record.setInfo("2000");
        // Only the changed info field differs in the written string; the other fields keep their
        // order and text.
        assertEquals("8077\u00A1MS\u00A10\u00A1Tin\u00A12000\u00A1/tin\u00A11", record.toRecordString());
    }
}
