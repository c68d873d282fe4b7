/*
 * Classifies a char as an ASCII digit or letter by plain range checks.
 */
package unnamed;

/**
 * ASCII character tests.
 */
public final class CharUtil {

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    public static boolean isLetter(char c) {
        // Accented letters such as 'đ' fall outside both ranges and return false.
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }
}
