/*
 * Turns key presses into edits of a text buffer and draws the result as a labelled, clipped input
 * box. onKeyPressed handles cursor moves and deletion itself and toggles altMode on '#'. It then
 * routes the key to handleLetterKey, to the qwerty insert path when inputMode is 2, or to Latin
 * multi-tap. onTick advances the cursor blink, the multi-tap window and two hold timers that
 * onKeyReleased cancels. text, cursor, cursorX, scrollX, prevChar, lastKey and tapIndex are shared
 * by all these paths, so each edit refreshes cursorX through measureWidth before render uses it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import sms.Settings;
import sms.AppState;

/**
 * Single-line text entry with a label above it. Digit keys use multi-tap. In mode 2, letters can
 * combine with the character before the cursor through the VietTables entries. cursor stays in
 * 0..text.length() and cursorX is the mediumFont width of the text before it. Drawing shifts the
 * text by scrollX.
 */
public final class TextFieldItem extends ItemListRow
{
    private boolean pendingFlag = false;
    private int baseOffset = 5;
    private int curOffset = 0;
    private int blinkPeriod = 400;
    private int padding = 50;
    private StringBuffer text = new StringBuffer(50);
    /**
     * 1 selects keypad multi-tap and 2 the qwerty paths. The constructor sets it from
     * AppState.qwertyKeyboard.
     */
    private byte inputMode = 0x01;
    private int cursor = 0;
    private int cursorX = 0;
    private boolean cursorOn = false;
    /**
     * Starts at 0 and goes negative as text is pushed left past the right limit. Moving or
     * deleting back toward the start raises it by the width of the character involved.
     */
    private int scrollX = 0;
    /**
     * The constructor replaces both defaults: left with the centred field's x, and fieldWidth with
     * Settings.panelWidth.
     */
    private int left = 65;
    private int fieldWidth = 158;
    /**
     * Counts down from blinkPeriod in onTick. Each expiry only asks for a repaint; the cursor
     * itself toggles in render.
     */
    private int blinkTimer = this.blinkPeriod;
    /**
     * Position within the current multi-tap or letterChars string, where 0 is its first character.
     */
    private int tapIndex = 0;
    /**
     * Key code of the last insertion. A later press counts as a repeat only if it equals this key
     * while tapTimeout is still above 0. The letter-to-digit switch in onTick also reads it.
     */
    private int lastKey = 0;
    /**
     * Time left in the multi-tap window. While it is above 0, a repeat of lastKey cycles the
     * previous character instead of inserting a new one. onTick lowers it only while the row is
     * highlighted.
     */
    private int tapTimeout = 0;
    /**
     * One window length shared by multi-tap repeats, hold-to-clear and the letter-to-digit delay.
     * It is in the same units as the time passed to onTick.
     */
    private final int TAP_TIMEOUT = 1000;
    private int clearTimer = this.TAP_TIMEOUT;
    private int commitTimer = this.TAP_TIMEOUT;
    /**
     * clearHeld and commitPending are raised by a key press and lowered by onKeyReleased, so the
     * matching onTick action happens only if the key is still held after TAP_TIMEOUT.
     */
    private boolean clearHeld = false;
    private boolean commitPending = false;
    /**
     * 0 or 1, flipped by '#'. 1 sends keys to handleLetterKey, and render shows the badge as "V"
     * for 1 and "E" for 0.
     */
    private int altMode = 0;
    /**
     * Cached table lengths that bound the scans in lookupSingle and classifyKey.
     */
    private int tableLength = VietTables.keys.length;
    private int pairTableLength = VietTables.pairKeys.length;
    private int prevChar = 0; // character just before the cursor
    /**
     * Indexed by keyCode - 48, where KEY_NUM0 is 48. Each string ends with its own digit. Pressing
     * key 2 four times within the window gives 'a', 'b', 'c', then '2', and a fifth press wraps
     * back to 'a'.
     */
    private static final String MULTITAP_LATIN[] = {
        " 0", ".,?!'\"1-()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
    };
    /**
     * Same layout as MULTITAP_LATIN with extra letters on keys 2, 3, 6 and 8. Only handleLetterKey
     * uses it, and only outside inputMode 2.
     */
    private static final String MULTITAP_VIETNAMESE[] = {
        " 0", ".,?!'\"1-()@/:_", "a\u0103\u00e2bc2", "d\u0111e\u00eaf3", "ghi4", "jkl5", "mno\u00f4\u01a16", "pqrs7", "tu\u01b0v8", "wxyz9"
    };

    public final void onTick(int time)
    {
        // Timers run only while the row is highlighted, so a pending repeat, clear or commit waits
        // while focus is elsewhere.
        if (!this.isHighlighted())
        {
            return;
        }
        this.blinkTimer -= time;
        // tapTimeout stops decreasing once it reaches 0 or below. Key handlers treat any value not
        // above 0 as an expired window.
        if (this.tapTimeout > 0)
        {
            this.tapTimeout -= time;
        }
        // The timer must go below 0, so with blinkPeriod 400 and ticks of 100, a repaint is
        // requested on every fifth tick (300, 200, 100, 0, -100).
        if (this.blinkTimer < 0)
        {
            this.blinkTimer = this.blinkPeriod;
            this.notifyChanged();
        }
        // clearHeld is set by Menu/Back and cleared only by onKeyReleased. If it stays set past
        // TAP_TIMEOUT, the whole text is wiped and cursor and scroll go back to the start.
        if (this.clearHeld)
        {
            this.clearTimer -= time;
            if (this.clearTimer < 0)
            {
                this.clearTimer = this.TAP_TIMEOUT;
                this.cursor = 0;
                this.cursorX = 0;
                this.scrollX = 0;
                this.prevChar = 0;
                this.text.delete(0, this.text.length());
                this.notifyChanged();
                // Returning here skips the commit check for this tick.
                return;
            }
        }
        // Reached only while the qwerty key that armed commitPending is still held, since
        // onKeyReleased clears the flag on a normal short press.
        if (this.commitPending)
        {
            this.commitTimer -= time;
            if (this.commitTimer < 0)
            {
                // The letter is read before it is replaced so the scroll can be corrected by the
                // width difference.
                char c = this.text.charAt(this.cursor - 1);
                // replace the last typed letter with the digit on the same key
                switch (this.lastKey)
                {
                    case 98: { // 'b'
                        this.text.setCharAt(this.cursor - 1, '8');
                        break;
                    }
                    case 102: { // 'f'
                        this.text.setCharAt(this.cursor - 1, '4');
                        break;
                    }
                    case 103: { // 'g'
                        this.text.setCharAt(this.cursor - 1, '5');
                        break;
                    }
                    case 104: { // 'h'
                        this.text.setCharAt(this.cursor - 1, '6');
                        break;
                    }
                    case 109: { // 'm'
                        this.text.setCharAt(this.cursor - 1, '0');
                        break;
                    }
                    case 110: { // 'n'
                        this.text.setCharAt(this.cursor - 1, '9');
                        break;
                    }
                    case 114: { // 'r'
                        this.text.setCharAt(this.cursor - 1, '1');
                        break;
                    }
                    case 116: { // 't'
                        this.text.setCharAt(this.cursor - 1, '2');
                        break;
                    }
                    case 118: { // 'v'
                        this.text.setCharAt(this.cursor - 1, '7');
                        break;
                    }
                    case 121: { // 'y'
                        this.text.setCharAt(this.cursor - 1, '3');
                        break;
                    }
                    // Keys with no digit here, including upper-case letters, leave the text
                    // unchanged.
                    default:
                    {
                        return;
                    }
                }
                // Near the right edge, scrollX changes by old width minus new width. A 7-pixel
                // letter replaced by a 6-pixel digit raises scrollX by 1.
                if (this.cursorX > this.fieldWidth - 5)
                {
                    this.scrollX += this.mediumFont.charWidth(c);
                    this.scrollX -= this.mediumFont.charWidth(this.text.charAt(this.cursor - 1));
                }
                this.cursorX = this.measureWidth(this.text, this.cursor);
            }
        }
    }

    public final void resetScroll()
    {
        this.baseOffset = 5;
        this.curOffset = this.baseOffset + this.padding;
    }

    public final void onKeyPressed(int keyCode)
    {
        if (keyCode == 431)
        {
            keyCode = 87;
        }
        if (keyCode == 432)
        {
            keyCode = 119;
        }

        // Left moves the cursor back one character. If the cursor then lies left of the visible
        // area (cursorX + scrollX below 0), the text shifts right by the width of the character
        // just passed.
        if (keyCode == AppState.KEY_LEFT)
        {
            if (this.cursor > 0)
            {
                --this.cursor;

                this.cursorX = this.measureWidth(this.text, this.cursor);
                if (this.cursorX + this.scrollX < 0)
                {
                    this.scrollX += this.mediumFont.charWidth(this.text.charAt(this.cursor));
                }
                // track previous char after cursor moved left
                if (this.cursor > 0)
                {
                    this.prevChar = this.text.charAt(this.cursor - 1);
                }
                else
                {
                    this.prevChar = 0;
                }
            }

            // While a multi-tap window is open, moving left closes it and forgets prevChar. This
            // happens even when the cursor was already at 0, so the next key starts a fresh
            // character instead of cycling or combining.
            if (this.tapTimeout > 0)
            {
                this.prevChar = 0;
                this.tapTimeout = 0;
            }

            this.notifyChanged();
            return;
        }
        if (keyCode == AppState.KEY_RIGHT)
        {
            if (this.cursor < this.text.length())
            {
                ++this.cursor;
                this.cursorX = this.measureWidth(this.text, this.cursor);
                // Scrolls once the cursor passes 5 pixels short of the visible right edge. With
                // fieldWidth 158 and scrollX -20, that limit is cursorX 173.
                if (this.cursorX > this.fieldWidth - this.scrollX - 5)
                {
                    this.scrollX -= this.mediumFont.charWidth(this.text.charAt(this.cursor - 1));
                }
                this.prevChar = this.text.charAt(this.cursor - 1);
            }

            this.notifyChanged();
            return;
        }
        if (keyCode == AppState.keyClear || keyCode == AppState.keyDelete)
        {
            // Each press restarts the hold-to-clear countdown, even at cursor 0, where nothing is
            // deleted.
            this.clearHeld = true;
            this.clearTimer = this.TAP_TIMEOUT;
            if (this.cursor > 0)
            {
                --this.cursor;
                // The deleted character's width is read before deleteCharAt removes it. The text
                // shifts back only while it is scrolled.
                if (this.scrollX < 0)
                {
                    this.scrollX += this.mediumFont.charWidth(this.text.charAt(this.cursor));
                }
                this.text.deleteCharAt(this.cursor);
                this.cursorX = this.measureWidth(this.text, this.cursor);
                // update prevChar after deletion
                if (this.cursor > 0)
                {
                    this.prevChar = this.text.charAt(this.cursor - 1);
                }
                else
                {
                    this.prevChar = 0;
                }
            }

            this.notifyChanged();
            return;
        }
        // '#' (key 35) toggles altMode and then falls through to the routing below, where no
        // branch accepts key 35, so nothing is inserted for it.
        if (keyCode == Canvas.KEY_POUND)
        {
            if (this.altMode == 0)
            {
                this.altMode = 1;
            }
            else
            {
                this.altMode = 0;
            }
        }

        if (this.altMode == 1)
        {
            this.handleLetterKey(keyCode);
        }
        else if (this.inputMode == 2)
        {
            // & and | do not short-circuit, and & binds tighter, so this accepts lower- and
            // upper-case letters, digits, space, '@' and '.'.
            if (keyCode >= 97 & keyCode <= 122 | keyCode == 32 | keyCode >= 48 & keyCode <= 57 | keyCode >= 65 & keyCode <= 90 | keyCode == 64 | keyCode == 46)
            {
                // Arms the letter-to-digit replacement that onTick performs after TAP_TIMEOUT.
                this.commitPending = true;
                this.commitTimer = this.TAP_TIMEOUT;
                this.lastKey = keyCode;
                this.prevChar = keyCode;
                this.text.insert(this.cursor, (char)keyCode);
                ++this.cursor;
                this.cursorX = this.measureWidth(this.text, this.cursor);
                // Unlike the other insert paths, this scroll check measures the whole text rather
                // than the text before the cursor. With fieldWidth 158, it scrolls once the text
                // is wider than 133.
                int totalWidth = 0;
                char[] charArray = new char[this.text.length()];
                this.text.getChars(0, this.text.length(), charArray, 0);
                for (int index = 0; index < this.text.length(); ++index)
                {
                    totalWidth += this.mediumFont.charWidth(charArray[index]);
                }
                if (totalWidth > this.fieldWidth - 25)
                {
                    this.scrollX -= this.mediumFont.charWidth((char)keyCode);
                }
            }

        }
        else if (keyCode >= Canvas.KEY_NUM0 & keyCode <= Canvas.KEY_NUM9)
        {
            // A repeat needs the same digit, an open window and a character before the cursor. It
            // cycles that character through the key's string without moving the cursor.
            if (keyCode == this.lastKey & this.tapTimeout > 0 & this.cursor > 0)
            {
                char c = this.text.charAt(this.cursor - 1);
                ++this.tapIndex;
                this.tapIndex %= MULTITAP_LATIN[keyCode - 48].length();
                this.text.setCharAt(this.cursor - 1, MULTITAP_LATIN[keyCode - 48].charAt(this.tapIndex));
                // When a replaced character is near the right edge, scrollX is adjusted by old
                // width minus new width so the end of the text stays in place.
                if (this.cursorX > this.fieldWidth - 5)
                {
                    this.scrollX += this.mediumFont.charWidth(c);
                    this.scrollX -= this.mediumFont.charWidth(this.text.charAt(this.cursor - 1));
                }
                this.tapTimeout = this.TAP_TIMEOUT;
            }
            else
            {
                // A new key, or the same key after the window has expired, inserts the string's
                // first character and opens a fresh window.
                this.text.insert(this.cursor, MULTITAP_LATIN[keyCode - 48].charAt(0));
                ++this.cursor;
                this.cursorX = this.measureWidth(this.text, this.cursor);
                if (this.cursorX > this.fieldWidth - 25)
                {
                    this.scrollX -= this.mediumFont.charWidth(MULTITAP_LATIN[keyCode - 48].charAt(0));
                }
                this.lastKey = keyCode;
                this.tapIndex = 0;
                this.tapTimeout = this.TAP_TIMEOUT;
            }
            // Recomputed in both branches, because a cycled character can have a different width
            // even though the cursor stays put.
            this.cursorX = this.measureWidth(this.text, this.cursor);
        }
        this.notifyChanged();
    }

    /**
     * Input while altMode is 1. In mode 2, digits, space, '@' and '.' are inserted as typed.
     * Letters are first tried against the single/pair tables with the character before the cursor,
     * then fall back to letterChars. In other modes, digits multi-tap over MULTITAP_VIETNAMESE and
     * '*' cycles the previous character.
     */
    private void handleLetterKey(int keyCode)
    {
        if (this.inputMode == 2)
        {
            // Non-letters are inserted as typed. They set lastKey and reopen the window, so a
            // following letter takes the different-letter path.
            if (keyCode == 32 | keyCode >= 48 & keyCode <= 57 || keyCode == 64 || keyCode == 46)
            {
                this.text.insert(this.cursor, (char)keyCode);
                ++this.cursor;
                this.cursorX = this.measureWidth(this.text, this.cursor);
                this.lastKey = keyCode;
                this.tapIndex = 0;
                this.prevChar = keyCode;
                this.tapTimeout = this.TAP_TIMEOUT;
            }
            else if (keyCode >= 97 & keyCode <= 122 || keyCode >= 65 & keyCode <= 90)
            {
                // The tables are indexed from 'a', so an upper-case key is lowered first.
                keyCode = Character.toLowerCase((char)keyCode);
                // Three cases follow: the same letter within the window, a different letter within
                // the window, and a letter after the window has expired. The first and third
                // combine with prevChar, while the second reads the character before the cursor
                // straight from text.
                if (this.tapTimeout > 0 & this.cursor > 0)
                {
                    if (keyCode == this.lastKey)
                    {
                        // classifyKey chooses between a single replacement (0), a replacement plus
                        // an inserted second character (1), or no table entry (-1). Each of its
                        // two calls is a fresh scan.
                        if (this.classifyKey(this.prevChar, keyCode) != -1)
                        {
                            if (this.classifyKey(this.prevChar, keyCode) == 0)
                            {
                                this.text.setCharAt(this.cursor - 1, (char)this.lookupSingle(this.prevChar, keyCode));

                                this.lastKey = keyCode;
                                this.prevChar = this.text.charAt(this.cursor - 1);
                            }
                            else
                            {
                                // The pair path rewrites the previous character and inserts a
                                // second one after it, moving the cursor past both. For example,
                                // "ab" with cursor 2 gets pair[0] at index 1 and pair[1] at index
                                // 2, and the cursor becomes 3.
                                int[] pair = lookupPair(this.prevChar, keyCode);
                                this.text.setCharAt(this.cursor - 1, (char)pair[0]);
                                this.text.insert(this.cursor, (char)pair[1]);
                                ++this.cursor;
                                this.cursorX = this.measureWidth(this.text, this.cursor);
                                this.prevChar = this.text.charAt(this.cursor - 1);
                            }
                        }
                        else if (VietTables.letterChars[keyCode - 97].length() > 1)
                        {
                            // letterChars is indexed from 'a' (keyCode - 97). Entries longer than
                            // one character cycle on repeated presses of the same letter.
                            ++this.tapIndex;
                            this.tapIndex %= VietTables.letterChars[keyCode - 97].length();
                            this.text.setCharAt(this.cursor - 1, VietTables.letterChars[keyCode - 97].charAt(this.tapIndex));
                            this.prevChar = this.text.charAt(this.cursor - 1);
                        }
                        else
                        {
                            // A single-character entry cannot cycle, so a repeated press inserts
                            // another copy.
                            this.text.insert(this.cursor, VietTables.letterChars[keyCode - 97].charAt(0));
                            ++this.cursor;
                            this.cursorX = this.measureWidth(this.text, this.cursor);
                            this.prevChar = this.text.charAt(this.cursor - 1);
                        }
                    }
                    else
                    {
                        // A different letter combines with the actual character before the cursor,
                        // not prevChar, and any cycling starts again from index 0.
                        char c = this.text.charAt(this.cursor - 1);
                        this.tapIndex = 0;
                        if (this.classifyKey(c, keyCode) != -1)
                        {
                            if (this.classifyKey(c, keyCode) == 0)
                            {
                                this.text.setCharAt(this.cursor - 1, (char)this.lookupSingle(c, keyCode));

                                this.lastKey = keyCode;
                                this.prevChar = this.text.charAt(this.cursor - 1);
                            }
                            else
                            {
                                int[] pair = this.lookupPair(c, keyCode);
                                this.text.setCharAt(this.cursor - 1, (char)pair[0]);
                                this.text.insert(this.cursor, (char)pair[1]);
                                ++this.cursor;
                                this.cursorX = this.measureWidth(this.text, this.cursor);
                                this.lastKey = keyCode;
                                this.prevChar = this.text.charAt(this.cursor - 1);
                            }
                        }
                        else
                        {
                            this.text.insert(this.cursor, VietTables.letterChars[keyCode - 97].charAt(0));
                            ++this.cursor;
                            this.cursorX = this.measureWidth(this.text, this.cursor);
                            this.lastKey = keyCode;
                            this.prevChar = this.text.charAt(this.cursor - 1);
                        }
                        this.tapIndex = 0;
                    }
                    // Every letter handled inside the window reopens it for the next press.
                    this.tapTimeout = this.TAP_TIMEOUT;
                }
                else
                {
                    // After the window has expired, the letter is still checked against prevChar,
                    // so a combination rewrites the character at cursor - 1 even long after it was
                    // typed.
                    if (this.classifyKey(this.prevChar, keyCode) != -1)
                    {
                        if (this.classifyKey(this.prevChar, keyCode) == 0)
                        {
                            this.text.setCharAt(this.cursor - 1, (char)this.lookupSingle(this.prevChar, keyCode));

                            this.lastKey = keyCode;
                            this.prevChar = this.text.charAt(this.cursor - 1);
                        }
                        else
                        {
                            int[] pair = this.lookupPair(this.prevChar, keyCode);
                            this.text.setCharAt(this.cursor - 1, (char)pair[0]);
                            this.text.insert(this.cursor, (char)pair[1]);
                            ++this.cursor;
                            this.cursorX = this.measureWidth(this.text, this.cursor);
                            this.lastKey = keyCode;
                            this.prevChar = this.text.charAt(this.cursor - 1);
                        }
                    }
                    else
                    {
                        this.text.insert(this.cursor, VietTables.letterChars[keyCode - 97].charAt(0));
                        ++this.cursor;
                        this.cursorX = this.measureWidth(this.text, this.cursor);
                        this.lastKey = keyCode;
                        this.prevChar = this.text.charAt(this.cursor - 1);
                    }
                    this.tapIndex = 0;
                    this.tapTimeout = this.TAP_TIMEOUT;
                }
            }
            this.cursorX = this.measureWidth(this.text, this.cursor);
            // Scroll amount uses the width of the letter's first letterChars entry, whatever
            // character was actually inserted.
            if (this.cursorX > this.fieldWidth - 25)
            {
                if (keyCode >= 97 && keyCode <= 122)
                {
                    this.scrollX -= this.mediumFont.charWidth(VietTables.letterChars[keyCode - 97].charAt(0));
                }
                else if (keyCode == 32 | keyCode >= 48 & keyCode <= 57 || keyCode == 64 || keyCode == 46)
                {
                    this.scrollX -= this.mediumFont.charWidth((char)keyCode);
                }
                return;
            }
        }
        else
        {
            if (keyCode >= Canvas.KEY_NUM0 & keyCode <= Canvas.KEY_NUM9)
            {
                // Same repeat-to-cycle rule as the digit branch of onKeyPressed, over the longer
                // table.
                if (keyCode == this.lastKey & this.tapTimeout > 0 & this.cursor > 0)
                {
                    char c = this.text.charAt(this.cursor - 1);
                    ++this.tapIndex;
                    this.tapIndex %= MULTITAP_VIETNAMESE[keyCode - 48].length();
                    this.text.setCharAt(this.cursor - 1, MULTITAP_VIETNAMESE[keyCode - 48].charAt(this.tapIndex));
                    if (this.cursorX > this.fieldWidth - 5)
                    {
                        this.scrollX += this.mediumFont.charWidth(c);
                        this.scrollX -= this.mediumFont.charWidth(this.text.charAt(this.cursor - 1));
                    }
                    this.tapTimeout = this.TAP_TIMEOUT;
                }
                else
                {
                    this.text.insert(this.cursor, MULTITAP_VIETNAMESE[keyCode - 48].charAt(0));
                    ++this.cursor;
                    this.cursorX = this.measureWidth(this.text, this.cursor);
                    if (this.cursorX > this.fieldWidth - 25)
                    {
                        this.scrollX -= this.mediumFont.charWidth(MULTITAP_VIETNAMESE[keyCode - 48].charAt(0));
                    }
                    this.lastKey = keyCode;
                    this.tapIndex = 0;
                    this.tapTimeout = this.TAP_TIMEOUT;
                }
            }
            else if (keyCode == Canvas.KEY_STAR & this.cursor > 0)
            {
                // '*' moves the character before the cursor one column along its toneRows row,
                // wrapping to column 0 after the last. Every row is walked as if it were as wide
                // as row 0.
                char c = this.text.charAt(this.cursor - 1);
                System.out.println("\u01b0e\u01b0e\u01b0qe\u01b0");
                int[] result = new int[2];
                outer:
                {
                    for (int i = 0; i < VietTables.toneRows.length; i++)
                    {
                        for (int j = 0; j < VietTables.toneRows[0].length; j++)
                        {
                            if (c == VietTables.toneRows[i][j])
                            {
                                result[0] = i;
                                result[1] = j;
                                break outer;
                            }
                        }
                    }
                    result[0] = -1;
                    result[1] = -1;
                }
                // A character not found in toneRows is left as it is. A match at row 3, column 1
                // becomes the entry at row 3, column 2.
                if (result[0] != -1)
                {
                    if (result[1] < VietTables.toneRows[0].length - 1)
                    {
                        this.text.setCharAt(this.cursor - 1, VietTables.toneRows[result[0]][result[1] + 1]);
                    }
                    else
                    {
                        this.text.setCharAt(this.cursor - 1, VietTables.toneRows[result[0]][0]);
                    }
                }
            }
            this.cursorX = this.measureWidth(this.text, this.cursor);
        }
    }

    /**
     * Ends both hold actions. Clearing stops after the deletes already made, and a qwerty letter
     * released before TAP_TIMEOUT stays a letter.
     */
    public final void onKeyReleased()
    {
        this.clearHeld = false;
        this.commitPending = false;
    }

    /**
     * The label is set first, then the input mode from AppState.qwertyKeyboard, then the text. left
     * centres the field: (width - panelWidth) >> 1 plus 5, so width 240 and panelWidth 158 give
     * 46.
     */
    public TextFieldItem(String label, String value)
    {
        this.setText(label);
        if (AppState.qwertyKeyboard)
        {
            this.inputMode = 2;
        }
        else
        {
            this.inputMode = 1;
        }
        this.setValue(value);
        this.left = (this.width - Settings.panelWidth >> 1) + 5;
        this.fieldWidth = Settings.panelWidth;
        this.height = this.largeFont.getHeight() + this.mediumFont.getHeight() + 23;
    }

    /**
     * Returns results for the first entry matching both base character and key, or -1 if none
     * matches. It loops to keys.length, so baseChars and results must be at least that
     * long.
     */
    private int lookupSingle(int baseChar, int key)
    {
        for (int i = 0; i < this.tableLength; ++i)
        {
            if (VietTables.baseChars[i] == baseChar & key == VietTables.keys[i])
            {
                return VietTables.results[i];
            }
        }
        return -1;
    }

    /**
     * Returns null when nothing matches. Callers reach it only after classifyKey has returned 1,
     * meaning a pair-table entry matched.
     */
    private static int[] lookupPair(int baseChar, int key)
    {
        int[] pair = new int[2];

        for (int i = 0; i < VietTables.pairBaseChars.length; ++i)
        {
            if (VietTables.pairBaseChars[i] == baseChar & key == VietTables.pairKeys[i])
            {
                pair[0] = VietTables.pairFirst[i];
                pair[1] = VietTables.pairSecond[i];
                return pair;
            }
        }
        return null;
    }

    /**
     * Returns 0 when the single table matches, 1 when only the pair table does, and -1 otherwise.
     * The single table is checked first, so it wins when both match.
     */
    private int classifyKey(int baseChar, int key)
    {
        for (int i = 0; i < this.tableLength; ++i)
        {
            if (VietTables.baseChars[i] == baseChar & key == VietTables.keys[i])
            {
                return 0;
            }
        }

        for (int i = 0; i < this.pairTableLength; ++i)
        {
            if (VietTables.pairBaseChars[i] == baseChar & key == VietTables.pairKeys[i])
            {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Replaces the buffer, puts the cursor after the last character and takes that character as
     * prevChar so a following letter can combine with it. scrollX goes back to 0.
     */
    public final void setValue(String value)
    {
        this.text = new StringBuffer(value);
        this.cursor = this.text.length();
        this.prevChar = this.cursor > 0 ? this.text.charAt(this.cursor - 1) : 0;
        this.scrollX = 0;
        this.cursorX = this.measureWidth(this.text, this.cursor);
        this.notifyChanged();
    }

    public final String getValue()
    {
        // Returns a String copy, so later edits to the buffer do not change it.
        return new String(this.text);
    }

    public final void render(Graphics graphics)
    {
        graphics.setColor(14671839); // dfdfdf
        graphics.drawLine(0, this.height - 1, this.width, this.height - 1);

        if (isHighlighted())
        {
            graphics.setColor(3289650); // 323232
        }
        else
        {
            graphics.setColor(1579032); // 181818
        }
        graphics.fillRect(0, 0, this.width, this.height);

        if (isHighlighted())
        {
            graphics.setColor(16777215); // ffffff
        }
        else
        {
            graphics.setColor(13421772); // cccccc
        }
        this.largeFont.drawString(graphics, getRecordTitle(), 5, Settings.fontSize);

        int translateY = Settings.fontSize + this.largeFont.getHeight() + Settings.layoutLevel;
        graphics.translate(0, translateY);

        graphics.setColor(3289650); // 323232
        graphics.fillRoundRect(this.width - Settings.panelWidth >> 1, 0, Settings.panelWidth,
                this.mediumFont.getHeight() + 2 * Settings.layoutLevel, 4, 4);

        // When highlighted, the field gets a white inner fill and an orange frame, which is why
        // text and cursor are drawn in black below.
        if (isHighlighted())
        {
            graphics.setColor(16777215); // ffffff
            graphics.fillRect((this.width - Settings.panelWidth >> 1) + 1, 1, Settings.panelWidth - 2,
                    this.mediumFont.getHeight() + 2 * Settings.layoutLevel - 2);

            graphics.setColor(16750848); // ff9900
            graphics.drawRect((this.width - Settings.panelWidth >> 1) + 1, 1, Settings.panelWidth - 2,
                    this.mediumFont.getHeight() + 2 * Settings.layoutLevel - 2);
        }
        else
        {
            graphics.setColor(10066329); // 999999
        }
        graphics.drawRoundRect(this.width - Settings.panelWidth >> 1, 0, Settings.panelWidth,
                this.mediumFont.getHeight() + 2 * Settings.layoutLevel, 4, 4);

        if (isHighlighted())
        {
            graphics.setColor(7237230); // 6e6e6e
            // The mode badge sits 20 pixels inside the panel's right edge. Width 240 and
            // panelWidth 158 give x = 199 - 20 = 179.
            graphics.fillRoundRect((this.width + Settings.panelWidth >> 1) - 20, Settings.layoutLevel, 17, 18, 5, 5);
            graphics.setColor(13421772); // cccccc

            if (this.altMode == 0)
            {
                this.mediumFont.drawString(graphics, "E", (this.width + Settings.panelWidth >> 1) - 16, Settings.layoutLevel);
            }
            else
            {
                this.mediumFont.drawString(graphics, "V", (this.width + Settings.panelWidth >> 1) - 16, Settings.layoutLevel);
            }
        }

        saveClip(graphics);
        // The clip is 28 pixels narrower than fieldWidth. With width 240 and panelWidth 158, it
        // runs from 46 to 176, ending before the badge at 179.
        graphics.setClip(this.left, 4, this.fieldWidth - 28, 20);

        if (isHighlighted())
        {
            graphics.setColor(0); // black
        }
        else
        {
            graphics.setColor(16777215); // ffffff
        }
        // The text starts at left + scrollX + 1, so a negative scrollX moves its first characters
        // outside the clip.
        this.mediumFont.drawString(graphics, this.text.toString(), this.left + this.scrollX + 1, Settings.layoutLevel);

        if (isHighlighted())
        {
            if (this.cursorOn)
            {
                graphics.setColor(0); // black
            }
            else
            {
                graphics.setColor(16777215); // ffffff
            }
            // cursorOn flips on every paint, so the cursor alternates black and white with each
            // repaint, whether that repaint came from the blink timer or from an edit.
            this.cursorOn = !this.cursorOn;
            graphics.drawLine(this.left + this.cursorX + this.scrollX, Settings.layoutLevel,
                    this.left + this.cursorX + this.scrollX, 4 + this.mediumFont.getHeight());
        }

        restoreClip(graphics);

        graphics.translate(0, -translateY);
    }

    /**
     * Width in mediumFont of the first count characters. count must lie in 0..length, and count = 0
     * gives 0.
     */
    private int measureWidth(StringBuffer buffer, int count)
    {
        int totalWidth = 0;
        char[] charArray = new char[count];
        buffer.getChars(0, count, charArray, 0);
        for (int i = 0; i < count; ++i)
        {
            totalWidth += this.mediumFont.charWidth(charArray[i]);
        }
        return totalWidth;
    }

    /**
     * Repaints through the owner if there is one, otherwise the first screen in AppState.getScreens().
     */
    private void notifyChanged()
    {
        if (owner != null)
        {
            owner.refresh();
        }
        else
        {
            ((MainScreen)AppState.getScreens().elementAt(0)).refresh();
        }
    }
}
