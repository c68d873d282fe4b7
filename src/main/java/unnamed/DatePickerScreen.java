/*
 * Holds a date as three digit strings and edits it from arrow, digit and letter keys, then draws
 * it as three boxes. setMonth derives maxDay from month and year and clips day to it; setYear
 * clamps the year and calls setMonth again, and normalize pads day and calls both. The typing flag
 * marks a field that is part-way through entry, and leaving the field runs normalize on it.
 * formatDate normalizes and returns day, month and year joined by hyphens.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Graphics;

import sms.AppState;
import sms.Settings;

/**
 * Date entry widget with three fields: day, month and year. Each is kept as a digit string.
 * fieldIndex % 3 picks the field (0 day, 1 month, 2 year), so the index may run past 2 and still
 * map to a field.
 */
public final class DatePickerScreen extends Component {

    private String day;

    private Calendar calendar;

    private String month;

    private String year;

    /**
     * Last valid day of the current month, recomputed by setMonth; entered days are cut down to
     * it.
     */
    private int maxDay;

    /**
     * KEY_RIGHT only increments this index; KEY_LEFT decrements it and wraps from below 0 to 2.
     * For example, index 3 (day) goes left to 2 (year).
     */
    private int fieldIndex;

    /**
     * Horizontal gap between the boxes; the constructor sets it to 5 plus the width of "-".
     */
    private int cellGap;

    /**
     * True while a field holds a partial entry; the field's box is then drawn without its
     * highlight.
     */
    private boolean typing;

    public DatePickerScreen() {
        this(System.currentTimeMillis());
    }

    /**
     * Day is read as two characters from position 0 of Settings.dateString, month from positions 3
     * to 4, and year from position 6 to the end.
     */
    private DatePickerScreen(long time) {
        maxDay = 31;
        cellGap = 4;
        fieldIndex = 0;
        day = "01";
        month = "01";
        year = "2010";
        typing = false;
        setSize(122, 27);
        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+07:00"));
        calendar.setTime(new Date(time));
        day = Settings.dateString.substring(0, 2);
        int mon = Integer.parseInt(Settings.dateString.substring(3, 5));
        // A parsed month of 12 is changed to 2 when the calendar's month is February
        // (Calendar.MONTH value 1).
        if (mon == 12 && calendar.get(Calendar.MONTH) == 1) {
            mon = 2;
        }
        // Year is set before setMonth because the length of February depends on it.
        year = Settings.dateString.substring(6);
        setMonth(mon);
        year = Settings.dateString.substring(6);
        cellGap = 5 + mediumFont.stringWidth("-");
    }

    /**
     * Prefixes "with" until the number has len characters, and leaves longer numbers as they are.
     * For example, padLeft(7, "0", 2) gives "07" and padLeft(123, "0", 2) gives "123".
     */
    private static String padLeft(int value, String with, int len) {
        String valueString = Integer.toString(value);
        String paddingStr = "";
        if (valueString.length() < len) {
            for (int i = 0; i < len - valueString.length(); i++) {
                paddingStr += with;
            }
        }
        paddingStr += valueString;
        return paddingStr;
    }

    /**
     * Clamps the month to 1..12, stores it as two digits and sets maxDay; a day larger than maxDay
     * is cut to it.
     */
    private void setMonth(int month) {
        if (month <= 0) {
            month = 1;
        }
        if (month >= 12) {
            month = 12;
        }
        this.month = padLeft(month, "0", 2);
        switch (month) {
        case 1:
            // fall through
        case 3:
            // fall through
        case 5:
            // fall through
        case 7:
            // fall through
        case 8:
            // fall through
        case 10:
            // fall through
        case 12:
            maxDay = 31;
            break;
        case 4:
            // fall through
        case 6:
            // fall through
        case 9:
            // fall through
        case 11:
            maxDay = 30;
            break;
        // Gregorian leap rule: 2024 gives 29, 2000 gives 29 and 2100 gives 28.
        case 2:
            int yearValue = Integer.parseInt(year);
            boolean divisibleBy4Not100 = yearValue % 4 == 0 & yearValue % 100 != 0;
            boolean divisibleBy400 = yearValue % 100 == 0 & yearValue % 400 == 0;
            if (divisibleBy4Not100 || divisibleBy400)
                maxDay = 29;
            else
                maxDay = 28;
            break;
        }
        if (Integer.parseInt(day) > maxDay) {
            day = String.valueOf(maxDay);
        }
    }

    /**
     * Years outside 2000..2050 become 2009. setMonth then recomputes maxDay for the new year, so
     * 29-02-2024 stepped to 2025 becomes 28-02-2025.
     */
    private void setYear(int y) {
        if (y < 2000 || y > 2050) {
            y = 2009;
        }
        year = padLeft(y, "0", 4);
        setMonth(Integer.parseInt(month));
    }

    /**
     * A day of zero or less becomes 01. The day is padded first, and setMonth and setYear then
     * clip it to the month's length.
     */
    private void normalize() {
        if (Integer.parseInt(day) <= 0) {
            day = "01";
        }
        day = padLeft(Integer.parseInt(day), "0", 2);
        setMonth(Integer.parseInt(month));
        setYear(Integer.parseInt(year));
    }

    public final String formatDate() {
        normalize();
        refresh();
        return day + "-" + month + "-" + year;
    }

    /**
     * Maps ten fixed key codes to the digits 1-9 and 0; any other code, space included, gives 0.
     */
    private static int keyToDigit(int key) {
        switch (key) {
        case 114:
            return 1;
        case 116:
            return 2;
        case 121:
            return 3;
        case 102:
            return 4;
        case 103:
            return 5;
        case 104:
            return 6;
        case 118:
            return 7;
        case 98:
            return 8;
        case 110:
            return 9;
        case 109:
            return 0;
        }
        return 0;
    }

    public final void onKeyAction(int key) {
        if (key == AppState.KEY_LEFT) {
            // A partial entry is completed by normalize before the field changes.
            if (typing) {
                normalize();
                typing = false;
            }
            normalize();
            fieldIndex--;
            // Going left from the day field wraps to the year field.
            if (fieldIndex < 0) {
                fieldIndex = 2;
            }
            refresh();
            return;
        }
        if (key == AppState.KEY_RIGHT) {
            if (typing) {
                normalize();
                typing = false;
            }
            fieldIndex++;
            refresh();
            return;
        }
        // Up steps the day from maxDay back to 01 and the month from 12 to 1, through setMonth so
        // maxDay follows. The year goes through setYear, so stepping past 2050 resets it to 2009.
        if (key == AppState.KEY_UP) {
            typing = false;
            if (fieldIndex % 3 == 0) {
                if (Integer.parseInt(day) >= maxDay) {
                    day = "01";
                } else {
                    day = padLeft(Integer.parseInt(day) + 1, "0", 2);
                }
            } else if (fieldIndex % 3 == 1) {
                if (Integer.parseInt(month) >= 12) {
                    setMonth(1);
                } else {
                    setMonth(Integer.parseInt(month) + 1);
                }
            } else {
                setYear(Integer.parseInt(year) + 1);
            }
            refresh();
            return;
        }
        if (key == AppState.KEY_DOWN) {
            typing = false;
            if (fieldIndex % 3 == 0) {
                if (Integer.parseInt(day) <= 1) {
                    // Down from day 1 wraps to the last day of the month, for example 30 in April.
                    day = String.valueOf(maxDay);
                } else {
                    day = padLeft(Integer.parseInt(day) - 1, "0", 2);
                }
            } else if (fieldIndex % 3 == 1) {
                if (Integer.parseInt(month) <= 1) {
                    setMonth(12);
                } else {
                    setMonth(Integer.parseInt(month) - 1);
                }
            } else {
                setYear(Integer.parseInt(year) - 1);
            }
            refresh();
            return;
        }
        // Digit keys: the first digit starts a field and later digits are appended. Day and month
        // are checked after two digits; typing 4 then 5 in the day field gives 45, which is cut to
        // maxDay, for example 31. The year is checked after four digits, and values outside
        // 2000..2050 become 2009.
        if (key >= 48 & key <= 57) {
            if (fieldIndex % 3 == 0) {
                if (typing) {
                    day += String.valueOf(key - 48);
                } else {
                    day = String.valueOf(key - 48);
                }
                if (day.length() == 1) {
                    typing = true;
                } else {
                    if (Integer.parseInt(day) > maxDay) {
                        day = String.valueOf(maxDay);
                    }
                    if (Integer.parseInt(day) <= 0) {
                        day = "01";
                    }
                    typing = false;
                }
            } else if (fieldIndex % 3 == 1) {
                if (typing) {
                    month += String.valueOf(key - 48);
                } else {
                    month = String.valueOf(key - 48);
                }
                if (month.length() == 1) {
                    typing = true;
                } else {
                    if (Integer.parseInt(month) > 12) {
                        setMonth(12);
                    }
                    if (Integer.parseInt(month) <= 0) {
                        setMonth(1);
                    }
                    typing = false;
                }
            } else {
                if (typing) {
                    year = year + String.valueOf(key - 48);
                } else {
                    year = String.valueOf(key - 48);
                }
                if (year.length() < 4) {
                    typing = true;
                } else {
                    if (Integer.parseInt(year) > 2050 || Integer.parseInt(year) < 2000) {
                        year = padLeft(2009, "0", 4);
                    }
                    typing = false;
                }
            }
            refresh();
            return;
        }
        // Letter and space keys give digits through keyToDigit and follow the same rules for each
        // field as the digit keys.
        if ((key >= 'a' & key <= 'z') | key == ' ') {
            if (fieldIndex % 3 == 0) {
                if (typing) {
                    day += String.valueOf(keyToDigit(key));
                } else {
                    day = String.valueOf(keyToDigit(key));
                }
                if (day.length() == 1) {
                    typing = true;
                } else {
                    if (Integer.parseInt(day) > maxDay) {
                        day = String.valueOf(maxDay);
                    }
                    if (Integer.parseInt(day) <= 0) {
                        day = "01";
                    }
                    typing = false;
                }
            } else if (fieldIndex % 3 == 1) {
                if (typing) {
                    month += String.valueOf(keyToDigit(key));
                } else {
                    month = String.valueOf(keyToDigit(key));
                }
                if (month.length() == 1) {
                    typing = true;
                } else {
                    if (Integer.parseInt(month) > 12) {
                        setMonth(12);
                    }
                    if (Integer.parseInt(month) <= 0) {
                        setMonth(1);
                    }
                    typing = false;
                }
            } else {
                if (typing) {
                    year = year + String.valueOf(keyToDigit(key));
                } else {
                    year = String.valueOf(keyToDigit(key));
                }
                if (year.length() < 4) {
                    typing = true;
                } else {
                    if (Integer.parseInt(year) > 2050 || Integer.parseInt(year) < 2000) {
                        year = padLeft(2009, "0", 4);
                    }
                    typing = false;
                }
            }
            refresh();
            return;
        }
        // Any other key goes to the base component.
        super.onKeyAction(key);
    }

    /**
     * Draws day and month in square boxes with sides of height, and the year in a box 2*height-10
     * wide, with cellGap between the boxes. The focused field gets a filled inner box unless an
     * entry is in progress, and each value is centered in its box.
     */
    protected final void paintContent(Graphics g) {
        g.setColor(0x000000);
        g.drawRect(0, 0, height - 1, height - 1);
        g.drawRect(height + cellGap, 0, height - 1, height - 1);
        g.drawRect(height * 2 + 2 * cellGap, 0, (height * 2 - 10), height - 1);
        g.setColor(0x398CD2);
        if (!typing) {
            if (fieldIndex % 3 == 0) {
                g.fillRect(4, 4, height - 9, height - 9);
            } else if (fieldIndex % 3 == 1) {
                g.fillRect(height + cellGap + 4, 4, height - 9, height - 9);
            } else {
                g.fillRect(2 * height + 2 * cellGap + 6, 4, 2 * height - 19, height - 9);
            }
        }
        g.setColor(0x000000);
        mediumFont.drawString(g, day, (height - mediumFont.stringWidth(day)) >> 1, (height - mediumFont.getHeight()) >> 1);
        mediumFont.drawString(g, month, height + cellGap + 1 + ((height - mediumFont.stringWidth(month)) >> 1), (height - mediumFont.getHeight()) >> 1);
        mediumFont.drawString(g, year, 2 * height + 2 * cellGap - 2 + (((2 * height) - mediumFont.stringWidth(year)) >> 1),
                (height - mediumFont.getHeight()) >> 1);
    }
}
