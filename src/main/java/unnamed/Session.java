package unnamed;

/**
 * State of the dictionary session kept between lookups: the dictionary the server chose in
 * automatic mode and whether the last reply was a suggestion list instead of an entry.
 */
public final class Session {
    /** Id of the dictionary used in automatic mode (2 Anh-Việt, 3 Việt-Anh, 6 Anh-Anh). */
    public static byte dicId = 0;
    /** True when the last DIC reply holds suggested words rather than an entry. */
    public static boolean suggestions = false;
}
