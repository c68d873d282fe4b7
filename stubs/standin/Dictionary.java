/*
 * Part of the server stand-in (see Server): the dictionary. It stands in for the server's
 * dictionaries (2 Anh-Việt, 3 Việt-Anh, 6 Anh-Anh; 1 asks it to choose), whose words are the few
 * of stubs/data/dictionary.txt. DIC 10 "dicId|word" is answered DIC 10 with the body
 * unnamed/TextDocument defines: "dicId¡0¡word /pronunciation/¡sections" for a word it has, else
 * "dicId¡1¡word¡suggested words, one a line", the words whose start is nearest to the one asked.
 * LUS "10|" (entering, leaving the dictionary) is answered with an empty notice (type 113).
 */
package standin;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

class Dictionary implements Handler {
    /** At most this many suggestions. */
    private static final int SUGGESTIONS = 5;

    public boolean handle(Server.Session session, String cmd, int type, String text, byte[] payload) throws IOException {
        if (cmd.equals("LUS") && text.startsWith("10|")) {
            // an empty notice: it ends the wait for a reply (else the app shows its timeout) and
            // shows nothing
            session.send("LUS", 113, "");
            return true;
        }
        if (!cmd.equals("DIC") || type != 10) {
            return false;
        }
        int bar = text.indexOf('|');
        String dicId = text.substring(0, bar);
        String word = text.substring(bar + 1).trim();
        List<String[]> entries = new ArrayList<String[]>();
        for (String line : session.server.lines("dictionary.txt")) {
            String[] entry = line.split("\t", -1);
            // dicId 1 is the automatic choice between Anh-Việt and Việt-Anh
            if (!line.startsWith("#") && entry.length == 4
                    && (entry[0].equals(dicId) || dicId.equals("1") && !entry[0].equals("6"))) {
                entries.add(entry);
            }
        }
        String key = normal(word);
        for (String[] entry : entries) {
            if (normal(entry[1]).equals(key)) {
                String title = entry[2].length() > 0 ? entry[1] + " " + entry[2] : entry[1];
                session.send("DIC", 10, entry[0] + "¡0¡" + title + "¡" + entry[3]);
                return true;
            }
        }
        // Unknown: the words sharing the longest start with it, in the file's order.
        StringBuilder words = new StringBuilder();
        String answeredBy = dicId;
        int count = 0;
        for (int shared = key.length(); shared >= 0 && count < SUGGESTIONS; shared--) {
            for (String[] entry : entries) {
                if (count < SUGGESTIONS && sharedStart(normal(entry[1]), key) == shared) {
                    words.append(count > 0 ? "|" : "").append(entry[1]);
                    answeredBy = count == 0 && dicId.equals("1") ? entry[0] : answeredBy;
                    count++;
                }
            }
        }
        session.send("DIC", 10, answeredBy + "¡1¡" + word + "¡" + words);
        return true;
    }

    private static String normal(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFC).toLowerCase();
    }

    private static int sharedStart(String a, String b) {
        int n = 0;
        while (n < a.length() && n < b.length() && a.charAt(n) == b.charAt(n)) {
            n++;
        }
        return n;
    }
}
