package unnamed;

/**
 * Vietnamese character tables read by sms.T9TextField and TextFieldItem.
 * <p>
 * toneRows: the twelve vowels a ă â e ê i o ô ơ u ư y, one row each; column 0 is the toneless
 * vowel, then sắc, huyền, hỏi, ngã, nặng (the Telex tone keys s f r x j). '*' in multi-tap entry
 * steps a vowel along its row.
 * <p>
 * Full-keyboard entry (Telex style) looks up the character before the cursor with the key typed:
 * keys/baseChars/results replace that character (aa→â, aw→ă, ee→ê, oo→ô, ow→ơ, uw→ư, dd→đ, and a
 * tone key on a vowel), and pairKeys/pairBaseChars/pairFirst/pairSecond replace it by two
 * characters, which undoes a rule when its key is typed again (â + a → "aa", á + s → "as").
 * Arrays of one group are read in parallel by index, so they have the same length.
 * <p>
 * letterChars: the letter a..z itself, then its Vietnamese variants, cycled by repeating the key.
 */
public final class VietTables {

    /**
     * MARKS refers to these rows by index, and the column order must match TONE_KEYS. Reordering
     * either breaks the tables.
     */
    public static final char[][] toneRows = {
        "aáàảãạ".toCharArray(),
        "ăắằẳẵặ".toCharArray(),
        "âấầẩẫậ".toCharArray(),
        "eéèẻẽẹ".toCharArray(),
        "êếềểễệ".toCharArray(),
        "iíìỉĩị".toCharArray(),
        "oóòỏõọ".toCharArray(),
        "ôốồổỗộ".toCharArray(),
        "ơớờởỡợ".toCharArray(),
        "uúùủũụ".toCharArray(),
        "ưứừửữự".toCharArray(),
        "yýỳỷỹỵ".toCharArray()
    };

    public static final String[] letterChars = {
        "aăâ", "b", "c", "dđ", "eê", "f", "g", "h", "i", "j", "k", "l", "m",
        "n", "oôơ", "p", "q", "r", "s", "t", "uư", "v", "w", "x", "y", "z"
    };

    /** Tone keys in the column order of toneRows (column 1 to 5). */
    private static final String TONE_KEYS = "sfrxj";

    /**
     * Vowel changes: base row, key, result row (in toneRows). The tone column is kept, so á + a
     * gives ấ.
     */
    private static final int[][] MARKS = {
        {0, 'a', 2}, {0, 'w', 1}, {3, 'e', 4}, {6, 'o', 7}, {6, 'w', 8}, {9, 'w', 10}
    };

    public static final char[] keys;
    public static final char[] baseChars;
    public static final char[] results;

    public static final char[] pairKeys;
    public static final char[] pairBaseChars;
    public static final char[] pairFirst;
    public static final char[] pairSecond;

    static {
        int rows = toneRows.length;
        // Each row has 5 tones with 5 other columns each, plus 6 entries per mark, plus dd. That
        // gives 12*25 + 36 + 1 = 337 single entries and 12*5 + 36 + 1 = 97 pair entries; the loops
        // fill exactly that many.
        int single = rows * 25 + MARKS.length * 6 + 1;
        int pair = rows * 5 + MARKS.length * 6 + 1;
        keys = new char[single];
        baseChars = new char[single];
        results = new char[single];
        pairKeys = new char[pair];
        pairBaseChars = new char[pair];
        pairFirst = new char[pair];
        pairSecond = new char[pair];
        int n = 0;
        int p = 0;
        for (int row = 0; row < rows; row++) {
            for (int tone = 1; tone <= 5; tone++) {
                char key = TONE_KEYS.charAt(tone - 1);
                for (int col = 0; col < 6; col++) {
                    if (col == tone) {
                        // The same tone key again takes the tone off and types the key.
                        pairBaseChars[p] = toneRows[row][tone];
                        pairKeys[p] = key;
                        pairFirst[p] = toneRows[row][0];
                        pairSecond[p] = key;
                        p++;
                    } else {
                        // The key replaces any other tone: a + s and à + s both give á.
                        baseChars[n] = toneRows[row][col];
                        keys[n] = key;
                        results[n] = toneRows[row][tone];
                        n++;
                    }
                }
            }
        }
        for (int m = 0; m < MARKS.length; m++) {
            char key = (char) MARKS[m][1];
            for (int col = 0; col < 6; col++) {
                // For {0, 'a', 2}, a + a gives â and á + a gives ấ.
                baseChars[n] = toneRows[MARKS[m][0]][col];
                keys[n] = key;
                results[n] = toneRows[MARKS[m][2]][col];
                n++;
                // Typing the key on the changed vowel again gives back the vowel and the key.
                pairBaseChars[p] = toneRows[MARKS[m][2]][col];
                pairKeys[p] = key;
                pairFirst[p] = toneRows[MARKS[m][0]][col];
                pairSecond[p] = key;
                p++;
            }
        }
        // This is the last slot of both groups: index 336 and index 96.
        baseChars[n] = 'd';
        keys[n] = 'd';
        results[n] = 'đ';
        pairBaseChars[p] = 'đ';
        pairKeys[p] = 'd';
        pairFirst[p] = 'd';
        pairSecond[p] = 'd';
    }
}
