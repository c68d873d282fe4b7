/*
 * Part of the server stand-in (see Server): the ad service. After the handshake of an activated
 * account (CNF answered with type 1) it pushes the ads of the data folder to that client, one at a
 * time, as ADV with the record text DataParser.parseAd reads and the image after it. An ad's
 * timeout is its interval: the first ad comes one interval after the handshake; the client shows
 * each ad for its interval and drops any ad that comes meanwhile, so the next one comes two
 * intervals later. ads/n.txt holds the record's fields but imgLength, one a line; ads/n.png, if
 * there is one, the image. It answers an ad's DTL ("19|0|tag|id|versionCode|extra") with that ad's
 * record; LAV carrying poll answers or a reply with a thank-you notice (type 113); a bare LAV (the
 * ad was viewed) and CPM (the ad was shown) with a bare status (type 120). The server records them
 * all, as every request.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TimerTask;

class Ads implements Handler {

    public boolean handle(Server.Session session, String cmd, int type, String text, byte[] payload) throws IOException {
        if (cmd.equals("CNF")) {
            // CNF request "accountId|clientVersion": Activation answers type 1 for a paid account
            String account = text.indexOf('|') >= 0 ? text.substring(0, text.indexOf('|')) : text;
            if (session.server.isPaid(account) && session.server.timedAds) {
                schedule(session, 1, interval(session.server, 1));
            }
            return false;
        }
        if (cmd.equals("LAV") || cmd.equals("CPM")) {
            // LAV "id|type|sourceId|groupId|itemId|checkedTitles|reply": answers are thanked with a notice
            String[] f = text.split("\\|", -1);
            if (cmd.equals("LAV") && f.length > 6 && (f[5].length() > 0 || f[6].length() > 0)) {
                session.send(cmd, 113, "Cảm ơn bạn đã trả lời");
            } else {
                session.send(cmd, 120, new byte[0]);
            }
            return true;
        }
        if (cmd.equals("DTL") && text.startsWith("19|")) {
            String id = text.split("\\|", -1)[3];
            for (int n = 1; new File(session.server.data, "ads/" + n + ".txt").exists(); n++) {
                if (fields(session.server, n).get(1).equals(id)) {
                    send(session, "DTL", n);
                    return true;
                }
            }
        }
        return false;
    }

    /** Pushes ad n to the client; false when there is no such ad. */
    static boolean push(Server.Session session, int n) throws IOException {
        if (!new File(session.server.data, "ads/" + n + ".txt").exists()) {
            return false;
        }
        send(session, "ADV", n);
        return true;
    }

    private static void send(Server.Session session, String cmd, int n) throws IOException {
        File png = new File(session.server.data, "ads/" + n + ".png");
        byte[] image = png.exists() ? Files.readAllBytes(png.toPath()) : new byte[0];
        String record = String.join("\n", fields(session.server, n)) + "\n" + image.length;
        session.send(cmd, 1, record.getBytes(StandardCharsets.UTF_8), image);
    }

    private static List<String> fields(Server server, int n) throws IOException {
        return server.lines("ads/" + n + ".txt");
    }

    /** The ad's timeout in ms; as the client, 300 s when it names none. */
    private static long interval(Server server, int n) throws IOException {
        int seconds = Integer.parseInt(fields(server, n).get(15).trim());
        return seconds > 0 ? seconds * 1000L : 300000L;
    }

    /** Pushes ad n after the delay, then schedules the next one two of ad n's intervals later. */
    private static void schedule(final Server.Session session, final int n, long delay) {
        try {
            session.timer.schedule(new TimerTask() {
                public void run() {
                    try {
                        if (push(session, n)) {
                            schedule(session, n + 1, 2 * interval(session.server, n));
                        }
                    } catch (IOException e) {
                        // the client went away
                    }
                }
            }, delay);
        } catch (IllegalStateException e) {
            // the session ended
        }
    }
}
