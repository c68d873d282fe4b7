/*
 * Implements a one-line text entry strip that turns key codes into characters in English or
 * Vietnamese, using keypad multi-tap or a full keyboard. onKeyAction handles cursor movement,
 * deletion and the language toggle. It builds English text itself and hands Vietnamese keys to
 * typeKey, which merges a key with the preceding character through the VietTables lookups. onTick
 * must be called regularly to count down the blink, multi-tap, held-delete and held-key timers,
 * and onKeyReleased ends the holds. Every path shares text, cursor and two pixel values,
 * cursorOffset and scrollOffset, which paintContent uses to place the text and cursor inside the
 * clipped box.
 */
package sms;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.MarkupFont;
import unnamed.VietTables;
import unnamed.Component;

/**
 * Text input field with multi-tap and full-keyboard entry, in English or Vietnamese.
 * Cursor blinks via paint-cycle toggle.
 */
public class T9TextField extends Component {
    /**
     * Starting box geometry; the constructor overwrites boxX, boxWidth and boxHeight from the
     * canvas width and the font height.
     */
    private int boxX = 65;
    private int boxWidth = 158;
    private int boxHeight = 20;
    /**
     * 1 selects keypad multi-tap and 2 selects full-keyboard entry; the constructor sets it from
     * AppState.qwertyKeyboard.
     */
    private byte inputMode = 1;
    private StringBuffer text = new StringBuffer(50);
    /**
     * Insertion index into text, from 0 to text.length(); the character just left of it is the one
     * that multi-tap and accent keys rewrite.
     */
    private int cursor = 0;
    /**
     * Pixel width of the characters before the cursor, recomputed with measureWidth after each
     * edit or move rather than adjusted step by step.
     */
    private int cursorOffset = 0;
    /**
     * Flipped on every paint while focused, so the cursor alternates between black and white from
     * one paint to the next.
     */
    private boolean cursorVisible = true;
    /**
     * Horizontal shift added to the x of the text and the cursor; it drops by a character width
     * when text passes the right edge of the box and rises when the cursor or a deletion moves
     * back past the left edge.
     */
    private int scrollOffset = 0;
    /**
     * Milliseconds until the next forced repaint; each expiry calls refresh() and so advances the
     * cursor blink by one paint.
     */
    private int blinkTimer = 200;
    /**
     * Position within the current key's character string for multi-tap cycling; it is reset to 0
     * whenever a new character is inserted.
     */
    private int tapIndex = 0;
    /**
     * Key code of the last key that inserted or changed a character; a repeated tap only cycles
     * when the new key matches it.
     */
    private int lastKey = 0;
    /**
     * Remaining multi-tap window in milliseconds; a press while it is above zero may change the
     * last character instead of inserting a new one.
     */
    private int tapTimer = 0;
    private int tapTimeout = 1000;
    /**
     * Countdowns for the held-delete clear and the held-key digit conversion; each restarts at
     * tapTimeout when its hold begins.
     */
    private int clearTimer = tapTimeout;
    private int commitTimer = tapTimeout;
    private boolean backspaceHeld = false;
    private boolean pendingCommit = false;
    /**
     * 0 for English and 1 for Vietnamese, shown as E or V in the indicator square.
     */
    private int languageMode = 0;
    /**
     * Table sizes are cached once for the lookup loops.
     */
    private int mapCount = VietTables.keys.length;
    private int pairCount = VietTables.pairKeys.length;
    /**
     * Character code left of the cursor, or 0 at the start of the text; Vietnamese entry tries to
     * combine a new key with it.
     */
    private int lastChar = 0;

    // English multi-tap map (keys '0'-'9')
    private static final String[] LATIN_KEYS = {
        " 0", ".,?!'\"1-()@/:_", "abc2", "def3", "ghi4", "jkl5",
        "mno6", "pqrs7", "tuv8", "wxyz9"
    };

    // Vietnamese multi-tap map (keys '0'-'9')
    private static final String[] ACCENT_KEYS = {
        " 0", ".,?!'\"1-()@/:_", "a\u0103\u00e2bc2", "d\u0111e\u00eaf3", "ghi4", "jkl5",
        "mno\u00f4\u01a16", "pqrs7", "tu\u01b0v8", "wxyz9"
    };

    /**
     * Drawn repeatedly across the strip by paintBackground; when it is null, a solid fill is used
     * instead.
     */
    protected Image backgroundImage = null;
    /**
     * Used for the text, the labels and every width measurement, so cursorOffset and scrollOffset
     * only match text drawn in this font.
     */
    private MarkupFont font = mediumFont;

    /**
     * Advances the timers; a held clear key empties the text and a held
     * letter key is replaced by its digit.
     */
    public final void onTick(int elapsed) {
        // The timers stand still while the field is inactive, so a hold or a tap window resumes
        // where it stopped once focus returns.
        if (!isActive()) {
            return;
        }

        blinkTimer -= elapsed;
        // tapTimer is only decremented while positive, so it stops at the first value at or below
        // zero and the window stays closed.
        if (tapTimer > 0) {
            tapTimer -= elapsed;
        }

        // With 50 ms ticks the blink timer goes 200, 150, 100, 50, 0, -50, so a repaint is
        // requested on the fifth tick and the timer restarts at 200.
        if (blinkTimer < 0) {
            blinkTimer = 200;
            refresh();
        }

        // backspaceHeld is set on every delete and cleared only in onKeyReleased. If it stays set for
        // tapTimeout, the whole text is erased and cursor and scroll reset.
        if (backspaceHeld) {
            clearTimer -= elapsed;
            if (clearTimer < 0) {
                clearTimer = tapTimeout;
                cursor = 0;
                cursorOffset = 0;
                scrollOffset = 0;
                lastChar = 0;
                text.delete(0, text.length());
                refresh();
                // Returning here skips the digit conversion below for this tick.
                return;
            }
        }

        // Key held past the timeout: replace the letter with its digit
        if (pendingCommit) {
            commitTimer -= elapsed;
            if (commitTimer < 0) {
                // The replaced character is kept so its width can be compared with the new one.
                char prevChar = text.charAt(cursor - 1);
                int digit = 0;
                // Each case maps a letter's character code to a digit's character code; any other
                // last key leaves the text unchanged.
                switch (lastKey) {
                case 98:
                    digit = 56;
                    break;
                case 102:
                    digit = 52;
                    break;
                case 103:
                    digit = 53;
                    break;
                case 104:
                    digit = 54;
                    break;
                case 109:
                    digit = 48;
                    break;
                case 110:
                    digit = 57;
                    break;
                case 114:
                    digit = 49;
                    break;
                case 116:
                    digit = 50;
                    break;
                case 118:
                    digit = 55;
                    break;
                case 121:
                    digit = 51;
                    break;
                default:
                    return;
                }
                text.setCharAt(cursor - 1, (char) digit);
                // Near the right edge the text is shifted by the difference between the old and
                // new widths, so the cursor keeps its place on screen.
                if (cursorOffset > boxWidth - 5) {
                    scrollOffset += font.charWidth(prevChar);
                    scrollOffset -= font.charWidth(text.charAt(cursor - 1));
                }
                cursorOffset = measureWidth(text, cursor);
            }
        }
    }

    /**
     * Chooses full-keyboard or multi-tap mode from AppState, then sizes the strip to the canvas
     * width with a height of 30 and fits the input box inside it.
     */
    public T9TextField() {
        if (AppState.qwertyKeyboard) {
            inputMode = 2;
        } else {
            inputMode = 1;
        }
        backgroundImage = AppState.loadImage("/textsearch.png");
        font = mediumFont;
        setSize(AppState.getCanvas().getWidth(), 30);
        boxX = 30;
        // boxWidth is derived from width after setSize is called; a width of 240 gives a boxWidth
        // of 190.
        boxWidth = width - 50;
        // Leaves four pixels of padding around one line of text.
        boxHeight = font.getHeight() + 4;
    }

    public final String getText() {
        // Builds a new String from the buffer's contents, so callers cannot edit the buffer
        // through the result.
        return new String(text);
    }

    /**
     * Handle key input for multi-tap or full-keyboard text entry.
     */
    public final void onKeyAction(int keyCode) {
        // Two key codes are folded into other key codes before any other handling.
        if (keyCode == 431) {
            keyCode = 87;
        }
        if (keyCode == 432) {
            keyCode = 119;
        }

        // Left arrow
        if (keyCode == AppState.KEY_LEFT) {
            // At position 0 the cursor does not move, but a pending tap window is still ended
            // below.
            if (cursor > 0) {
                cursor--;
                cursorOffset = measureWidth(text, cursor);
                // If the cursor's screen position, cursorOffset plus scrollOffset, falls below
                // zero, the text is shifted right by the width of the character the cursor just
                // passed.
                if (cursorOffset + scrollOffset < 0) {
                    scrollOffset += font.charWidth(text.charAt(cursor));
                }
                if (cursor > 0) {
                    lastChar = text.charAt(cursor - 1);
                } else {
                    lastChar = 0;
                }
            }
            // While a tap is pending, lastChar is zeroed so a following Vietnamese letter does not
            // combine with the character now left of the cursor, and the tap window ends.
            if (tapTimer > 0) {
                lastChar = 0;
                tapTimer = 0;
            }
            refresh();
            return;
        }

        // Right arrow
        if (keyCode == AppState.KEY_RIGHT) {
            if (cursor < text.length()) {
                cursor++;
                cursorOffset = measureWidth(text, cursor);
                // This is the right-edge counterpart of the left-arrow check, with a 5-pixel
                // margin before the box side.
                if (cursorOffset > boxWidth - scrollOffset - 5) {
                    scrollOffset -= font.charWidth(text.charAt(cursor - 1));
                }
                // Moving right over a character makes it the one that a following Vietnamese key
                // may combine with.
                lastChar = text.charAt(cursor - 1);
            }
            refresh();
            return;
        }

        // Backspace / delete
        if (keyCode == AppState.keyClear || keyCode == AppState.keyDelete) {
            // Starting the hold here lets onTick clear everything if the delete key stays down
            // for tapTimeout.
            backspaceHeld = true;
            clearTimer = tapTimeout;
            // Deleting at position 0 changes nothing, but the hold timer is still armed above.
            if (cursor > 0) {
                cursor--;
                // Before the character is removed, its width is given back to a negative scroll
                // offset, so the text slides right as it shrinks.
                if (scrollOffset < 0) {
                    scrollOffset += font.charWidth(text.charAt(cursor));
                }
                text.deleteCharAt(cursor);
                cursorOffset = measureWidth(text, cursor);
                if (cursor > 0) {
                    lastChar = text.charAt(cursor - 1);
                } else {
                    lastChar = 0;
                }
            }
            refresh();
            return;
        }

        // # key toggles English/Vietnamese input
        if (keyCode == '#' && languageMode == 0) {
            languageMode = 1;
        } else if (keyCode == '#') {
            languageMode = 0;
        }

        // After toggling, the # key is still passed on, but it falls in none of the character
        // ranges below, so it inserts nothing.
        if (languageMode == 1) {
            typeKey(keyCode);
        } else {
            if (inputMode == 2) {
                // Full keyboard: keys insert their own character
                if (keyCode >= 97 & keyCode <= 122 | keyCode == 32
                        | keyCode >= 48 & keyCode <= 57 | keyCode >= 65 & keyCode <= 90) {
                    // Arms the hold-to-digit conversion in onTick for the character just
                    // inserted.
                    pendingCommit = true;
                    commitTimer = tapTimeout;
                    lastKey = keyCode;
                    lastChar = keyCode;
                    // The typed code itself is inserted, so letters keep their case in English
                    // full-keyboard mode.
                    text.insert(cursor, (char) keyCode);
                    cursor++;
                    cursorOffset = measureWidth(text, cursor);

                    // Recalculate full text width and scroll if needed
                    int w = 0;
                    char[] chars = new char[text.length()];
                    text.getChars(0, text.length(), chars, 0);
                    for (int idx = 0; idx < text.length(); idx++) {
                        w += font.charWidth(chars[idx]);
                    }
                    if (w > boxWidth - 25) {
                        scrollOffset -= font.charWidth((char) keyCode);
                    }
                }
            } else if (keyCode >= 48 & keyCode <= 57) {
                // Multi-tap mode
                if (keyCode == lastKey & tapTimer > 0 & cursor > 0) {
                    char prevChar = text.charAt(cursor - 1);
                    tapIndex++;
                    // Example: key '2' uses "abc2", which has length 4, so successive taps give a,
                    // b, c, 2 and then wrap back to a.
                    tapIndex %= LATIN_KEYS[keyCode - 48].length();
                    text.setCharAt(cursor - 1, LATIN_KEYS[keyCode - 48].charAt(tapIndex));
                    if (cursorOffset > boxWidth - 5) {
                        scrollOffset += font.charWidth(prevChar);
                        scrollOffset -= font.charWidth(text.charAt(cursor - 1));
                    }
                    tapTimer = 1000;
                } else {
                    // A different key or an expired window inserts the first character of the
                    // key's string at the cursor.
                    text.insert(cursor, LATIN_KEYS[keyCode - 48].charAt(0));
                    cursor++;
                    cursorOffset = measureWidth(text, cursor);
                    // Insertion scrolls once past a 25-pixel margin, while replacement uses a
                    // 5-pixel margin.
                    if (cursorOffset > boxWidth - 25) {
                        scrollOffset -= font.charWidth(LATIN_KEYS[keyCode - 48].charAt(0));
                    }
                    lastKey = keyCode;
                    tapIndex = 0;
                    tapTimer = 1000;
                }
                cursorOffset = measureWidth(text, cursor);
            }
        }

        refresh();
    }

    /**
     * Vietnamese input with compound character support.
     */
    private void typeKey(int key) {
        char prevChar;
        // In full-keyboard mode digits and space go in unchanged, while letters are looked up in
        // VietTables and may rewrite the previous character; in multi-tap mode digits cycle
        // through ACCENT_KEYS and * steps the previous character through its tone row.
        if (inputMode == 2) {
            // Full keyboard, Vietnamese
            if (key == 32 | key >= 48 & key <= 57) {
                // Digits and space open a fresh tap window with tapIndex 0, so the next letter is
                // handled as a different key or a combination.
                text.insert(cursor, (char) key);
                cursor++;
                cursorOffset = measureWidth(text, cursor);
                lastKey = key;
                tapIndex = 0;
                lastChar = key;
                tapTimer = 1000;
            } else if (key >= 97 & key <= 122 | key >= 65 & key <= 90) {
                // The tables are indexed from 'a', so an upper-case key is lowered first.
                key = Character.toLowerCase((char) key);
                int kind;
                // Three cases follow: a repeat of the same letter inside the tap window, a
                // different letter inside it, and any letter after the window has closed.
                if (tapTimer > 0 & cursor > 0) {
                    if (key == lastKey) {
                        // A combination of lastChar with this key takes precedence over cycling
                        // through the key's own letters.
                        if (lookupKind(lastChar, key) != -1) {
                            // Compound accent toggle
                            kind = lookupKind(lastChar, key);
                            // Kind 0 swaps the previous character for a single result; kind 1
                            // replaces it with the first of a pair and inserts the second after
                            // it, moving the cursor one further.
                            if (kind == 0) {
                                text.setCharAt(cursor - 1, (char) lookupSimple(lastChar, key));
                                lastKey = key;
                                lastChar = text.charAt(cursor - 1);
                            } else if (kind == 1) {
                                int[] compound = lookupCompound(lastChar, key);
                                text.setCharAt(cursor - 1, (char) compound[0]);
                                text.insert(cursor, (char) compound[1]);
                                cursor++;
                                cursorOffset = measureWidth(text, cursor);
                                lastChar = text.charAt(cursor - 1);
                            }
                        } else if (VietTables.letterChars[key - 97].length() > 1) {
                            // Cycle through characters for same key
                            tapIndex++;
                            tapIndex %= VietTables.letterChars[key - 97].length();
                            text.setCharAt(cursor - 1, VietTables.letterChars[key - 97].charAt(tapIndex));
                            lastChar = text.charAt(cursor - 1);
                        } else {
                            text.insert(cursor, VietTables.letterChars[key - 97].charAt(0));
                            cursor++;
                            cursorOffset = measureWidth(text, cursor);
                            lastChar = text.charAt(cursor - 1);
                        }
                    } else {
                        // A different key inside the window combines with the character read from
                        // the text before the cursor, rather than with lastChar.
                        prevChar = text.charAt(cursor - 1);
                        tapIndex = 0;
                        kind = lookupKind(prevChar, key);
                        if (kind != -1) {
                            // Compound accent toggle with different key
                            if (kind == 0) {
                                text.setCharAt(cursor - 1, (char) lookupSimple(prevChar, key));
                                lastKey = key;
                                lastChar = text.charAt(cursor - 1);
                            } else {
                                int[] compound = lookupCompound(prevChar, key);
                                text.setCharAt(cursor - 1, (char) compound[0]);
                                text.insert(cursor, (char) compound[1]);
                                cursor++;
                                cursorOffset = measureWidth(text, cursor);
                                lastKey = key;
                                lastChar = text.charAt(cursor - 1);
                            }
                        } else {
                            text.insert(cursor, VietTables.letterChars[key - 97].charAt(0));
                            cursor++;
                            cursorOffset = measureWidth(text, cursor);
                            lastKey = key;
                            lastChar = text.charAt(cursor - 1);
                        }
                        tapIndex = 0;
                    }
                    tapTimer = 1000;
                } else {
                    // Once the window has closed, combination is tried against lastChar as the
                    // previous edit or cursor move left it.
                    if (lookupKind(lastChar, key) != -1) {
                        kind = lookupKind(lastChar, key);
                        if (kind == 0) {
                            text.setCharAt(cursor - 1, (char) lookupSimple(lastChar, key));
                            lastKey = key;
                            lastChar = text.charAt(cursor - 1);
                        } else if (kind == 1) {
                            int[] compound = lookupCompound(lastChar, key);
                            text.setCharAt(cursor - 1, (char) compound[0]);
                            text.insert(cursor, (char) compound[1]);
                            cursor++;
                            cursorOffset = measureWidth(text, cursor);
                            lastKey = key;
                            lastChar = text.charAt(cursor - 1);
                        }
                    } else {
                        text.insert(cursor, VietTables.letterChars[key - 97].charAt(0));
                        cursor++;
                        cursorOffset = measureWidth(text, cursor);
                        lastKey = key;
                        lastChar = text.charAt(cursor - 1);
                    }
                    tapIndex = 0;
                    tapTimer = 1000;
                }
            }
            // Overflow is checked after any full-keyboard key; the shift uses the width of the
            // key's first table character, even when a combination produced a different character.
            cursorOffset = measureWidth(text, cursor);
            if (cursorOffset > boxWidth - 25) {
                if (key >= 97 && key <= 122) {
                    scrollOffset -= font.charWidth(VietTables.letterChars[key - 97].charAt(0));
                } else if (key == 32 || key >= 48 && key <= 57) {
                    scrollOffset -= font.charWidth((char) key);
                }
            }
        } else {
            // Multi-tap mode
            if (key >= 48 & key <= 57) {
                if (key == lastKey & tapTimer > 0 & cursor > 0) {
                    prevChar = text.charAt(cursor - 1);
                    tapIndex++;
                    tapIndex %= ACCENT_KEYS[key - 48].length();
                    text.setCharAt(cursor - 1, ACCENT_KEYS[key - 48].charAt(tapIndex));
                    if (cursorOffset > boxWidth - 5) {
                        scrollOffset += font.charWidth(prevChar);
                        scrollOffset -= font.charWidth(text.charAt(cursor - 1));
                    }
                    tapTimer = 1000;
                } else {
                    text.insert(cursor, ACCENT_KEYS[key - 48].charAt(0));
                    cursor++;
                    cursorOffset = measureWidth(text, cursor);
                    if (cursorOffset > boxWidth - 25) {
                        scrollOffset -= font.charWidth(ACCENT_KEYS[key - 48].charAt(0));
                    }
                    lastKey = key;
                    tapIndex = 0;
                    tapTimer = 1000;
                }
            } else if (key == '*' & cursor > 0) {
                // Cycle the previous character through its tone row
                prevChar = text.charAt(cursor - 1);
                // -1 in both slots marks that the character was found in no tone row.
                int[] lookup = new int[2];
                lookup[0] = -1;
                lookup[1] = -1;
                loop:
                for (int row = 0; row < VietTables.toneRows.length; row++) {
                    for (int col = 0; col < VietTables.toneRows[0].length; col++) {
                        if (prevChar == VietTables.toneRows[row][col]) {
                            lookup[0] = row;
                            lookup[1] = col;
                            break loop;
                        }
                    }
                }
                if (lookup[0] != -1) {
                    // Every row is treated as having the length of row 0; from the last column the
                    // character wraps to column 0, so repeated * presses loop through the row, and
                    // a character found in no row is left unchanged.
                    if (lookup[1] < VietTables.toneRows[0].length - 1) {
                        text.setCharAt(cursor - 1, (char) VietTables.toneRows[lookup[0]][lookup[1] + 1]);
                    } else {
                        text.setCharAt(cursor - 1, (char) VietTables.toneRows[lookup[0]][0]);
                    }
                }
            }
            cursorOffset = measureWidth(text, cursor);
        }
    }

    /** Look up a simple Vietnamese character replacement */
    private int lookupSimple(int c, int key) {
        // A linear scan of the parallel arrays baseChars, keys and results; the first entry
        // matching both the character and the key wins, and -1 means no entry.
        for (int idx = 0; idx < mapCount; idx++) {
            if (VietTables.baseChars[idx] == c & key == VietTables.keys[idx]) {
                return VietTables.results[idx];
            }
        }
        return -1;
    }

    /** Look up compound Vietnamese character */
    private static int[] lookupCompound(int c, int key) {
        // Scans pairBaseChars with pairKeys and returns a fresh two-element array of pairFirst and
        // pairSecond for the first match, or null; every caller reaches it only after lookupKind
        // returned 1.
        int idx = 0;
        int[] result = new int[2];
        while (idx < VietTables.pairBaseChars.length) {
            if (VietTables.pairBaseChars[idx] == c & key == VietTables.pairKeys[idx]) {
                result[0] = VietTables.pairFirst[idx];
                result[1] = VietTables.pairSecond[idx];
                return result;
            }
            idx++;
        }
        return null;
    }

    /** Determine type of Vietnamese replacement: 0=simple, 1=compound, -1=none */
    private int lookupKind(int c, int key) {
        // The simple table is searched first, so a character and key present in both tables count
        // as simple.
        int idx = 0;
        while (idx < mapCount) {
            if (VietTables.baseChars[idx] == c & key == VietTables.keys[idx]) {
                return 0;
            }
            idx++;
        }
        idx = 0;
        while (idx < pairCount) {
            if (VietTables.pairBaseChars[idx] == c & key == VietTables.pairKeys[idx]) {
                return 1;
            }
            idx++;
        }
        return -1;
    }

    /**
     * Stops the key hold timers.
     */
    public final void onKeyReleased(int keyCode) {
        // Any key release ends both holds, whichever key was pressed.
        backspaceHeld = false;
        pendingCommit = false;
    }

    /**
     * Set the text content.
     */
    public final void setText(String value) {
        text = new StringBuffer(value);
        cursor = text.length();
        // The cursor goes to the end and lastChar becomes the final character, so Vietnamese entry
        // can combine with it; scrolling restarts from 0.
        lastChar = cursor > 0 ? text.charAt(cursor - 1) : 0;
        scrollOffset = 0;
        cursorOffset = measureWidth(text, cursor);
        refresh();
    }

    /**
     * Draw the search/input box background.
     */
    protected void paintBackground(Graphics graphics) {
        if (backgroundImage != null) {
            // Draws the image at every x from 0 to width, anchored top-left, so it repeats across
            // the strip.
            for (int col = 0; col <= width; col++) {
                // With a 240-pixel strip this makes 241 draws, one at each x from 0 to 240.
                graphics.drawImage(backgroundImage, col, 0, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            graphics.setColor(3289650);
            // A zero corner radius makes the solid fill a plain rectangle.
            graphics.fillRoundRect(0, 0, width, height, 0, 0);
        }
    }

    /**
     * Draw the text field: white input box + language mode indicator + text with cursor.
     * Cursor blinks by toggling white/black on consecutive paint cycles.
     */
    protected void paintContent(Graphics graphics) {
        paintBackground(graphics);

        // Draw white input box
        graphics.setColor(16777215);
        // The box top is (height - boxHeight) >> 1 because a shift binds more loosely than a
        // subtraction; with a height of 30 and a boxHeight of 20 it is 5, which centres the box
        // vertically.
        graphics.fillRoundRect(boxX - 4, height - boxHeight >> 1, boxWidth, boxHeight, 6, 6);

        // Draw language mode indicator box (dark square)
        graphics.setColor(7237230);
        // With a width of 240 and a boxWidth of 190, x is (430 >> 1) - 17 = 198, so the square
        // spans 198 to 215, just inside the box's right side at 26 + 190 = 216.
        graphics.fillRoundRect(
            (width + boxWidth >> 1) - 17,
            (height - boxHeight >> 1) + 1,
            17, boxHeight - 2, 5, 5);

        // Draw language mode label
        graphics.setColor(13421772);
        if (languageMode == 0) {
            // The letter is centred in the 17-pixel square by half the leftover width, plus one
            // pixel.
            font.drawString(graphics, "E",
                (width + boxWidth >> 1) - 17 + (17 - font.stringWidth("E") >> 1) + 1,
                height - font.getHeight() >> 1);
        } else {
            font.drawString(graphics, "V",
                (width + boxWidth >> 1) - 17 + (17 - font.stringWidth("V") >> 1) + 1,
                height - font.getHeight() >> 1);
        }

        // Draw focus border
        if (isActive()) {
            // Two outlines are drawn, the inner one with square corners, and only while the field
            // is focused.
            graphics.setColor(16750848);
            graphics.drawRoundRect(
                boxX - 4, height - boxHeight >> 1,
                boxWidth, boxHeight, 6, 6);
            graphics.drawRoundRect(
                boxX - 3, (height - boxHeight >> 1) + 1,
                boxWidth - 2, boxHeight - 2, 0, 0);
        }

        // Draw text with clipping, scrolling, and cursor
        saveClip(graphics);
        int textY = (height - boxHeight >> 1) + 4;
        // The clip ends 5 pixels before the box's right side, which matches the 5-pixel margins
        // used when scrolling.
        graphics.setClip(boxX,
            height - boxHeight >> 1,
            boxWidth - 5, boxHeight);
        graphics.setColor(0);
        String displayText = text.toString();
        // The text starts at boxX + scrollOffset + 1, so a negative scroll slides its start left
        // of the clip, where it is hidden.
        font.drawString(graphics, displayText,
            boxX + scrollOffset + 1,
            height - font.getHeight() >> 1);

        // Cursor blink: toggle color on each consecutive paint when focused
        if (isActive()) {
            if (cursorVisible) {
                graphics.setColor(0);
            } else {
                graphics.setColor(16777215);
            }
            cursorVisible = !cursorVisible;
            // The cursor line sits at boxX + cursorOffset + scrollOffset and is boxHeight - 8
            // pixels long, starting 4 pixels below the box top.
            graphics.drawLine(
                boxX + cursorOffset + scrollOffset, textY,
                boxX + cursorOffset + scrollOffset, textY + boxHeight - 8);
        } else {
            // When the field is not focused, the cursor is drawn white on the white box, so it
            // does not show.
            graphics.setColor(16777215);
            graphics.drawLine(
                boxX + cursorOffset + scrollOffset, textY,
                boxX + cursorOffset + scrollOffset, textY + boxHeight - 8);
        }
        // Pairs with the saveClip call above.
        restoreClip(graphics);
    }

    /**
     * Measure pixel width of the first `length` characters in the buffer.
     */
    private int measureWidth(StringBuffer buffer, int length) {
        // length must not exceed the buffer's length, or getChars throws; a length of 0 gives 0,
        // and character widths of 6, 7 and 5 give 18.
        int width = 0;
        char[] chars = new char[length];
        buffer.getChars(0, length, chars, 0);
        for (int idx = 0; idx < length; idx++) {
            width += font.charWidth(chars[idx]);
        }
        return width;
    }

}
