package unnamed;

import java.util.Vector;

/**
 * A dictionary entry: the body of the DIC 10 reply (UTF-8), parsed for DictionaryScreen and
 * WrappedTextView. The body is
 * <pre>
 *   dicId¡suggest¡title¡section&amp;section&amp;...
 * </pre>
 * <ul>
 * <li>dicId: the dictionary that answered (2 Anh-Việt, 3 Việt-Anh, 6 Anh-Anh), kept in
 * Session.dicId; in automatic mode DictionaryScreen names it after "Tự Động".</li>
 * <li>suggest: 1 when the word was not found and the first section holds suggested words instead,
 * one a line, else 0; kept in Session.suggestions.</li>
 * <li>title: the headword and its pronunciation, "word /pronunciation/"; DictionaryScreen splits
 * it at " /".</li>
 * <li>section: one part of the entry, for example one word class. The first is shown at once; the
 * others are picked in DictionaryScreen's list, which shows each section's heading, the text
 * before its first '¿' or '|' (an empty section as "Nghĩa từ"). Its lines are separated by '|'.</li>
 * <li>line: "heading¿meaning¿example¿meaning¿example...". WrappedTextView draws the first part as
 * a heading and indents the parts after it by one and two spaces in turn (TextWrapper). No part
 * may be empty.</li>
 * </ul>
 * A body shorter than 7 characters means no result. DictionaryScreen drops the last 8 characters
 * of a body whose characters 4-6 read "art", which here means a title starting with "art".
 */
public final class TextDocument {
    public Vector sections = new Vector();
    public String title;

    /**
     * The body needs at least three '¡'. A missing first one makes substring throw, and a
     * non-numeric dicId throws NumberFormatException.
     */
    public final void parse(String s) {
        int dicIdEnd = s.indexOf('¡');
        int suggestEnd = s.indexOf('¡', dicIdEnd + 1);
        int titleEnd = s.indexOf('¡', suggestEnd + 1);
        // Parsing also sets the shared Session.dicId and Session.suggestions.
        Session.dicId = (byte) Integer.parseInt(s.substring(0, dicIdEnd).trim());
        // Only "1" counts as suggestions; any other value means a found word.
        Session.suggestions = s.substring(dicIdEnd + 1, suggestEnd).trim().equals("1");
        title = s.substring(suggestEnd + 1, titleEnd);
        sections = new Vector();
        // false keeps empty sections. For "2¡0¡w /p/¡a|b&&c" the sections are "a|b", "" and "c".
        String[] parts = DataParser.split(s.substring(titleEnd + 1), "&", false);
        for (int i = 0; i < parts.length; i++) {
            sections.addElement(parts[i]);
        }
    }

    /**
     * The lines of a section; empty ones are left out.
     */
    public final Vector splitLines(String section) {
        String[] parts = DataParser.split(section, "|", true);
        Vector lines = new Vector();
        for (int i = 0; i < parts.length; i++) {
            lines.addElement(parts[i]);
        }
        return lines;
    }
}
