/*
 * Part of the server stand-in (see Server): "My zone", the account and its transfer (ACC, CAC), the
 * list of SMS services (LGH 20) with the log of a sent one (LOG), and feedback (FDB). The texts are in
 * stubs/data/myzone.txt and messages.txt; the formats are DataParser's. ACC, CAC and LGH come back
 * as raw text; LOG gets a bare status (type 120) and FDB a notice (type 113), since a type-0 answer
 * would be read as a list item.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class MyZone implements Handler {

    public boolean handle(Server.Session session, String cmd, int type, String text, byte[] payload) throws IOException {
        if (cmd.equals("ACC")) {
            account(session, text.length() > 0 ? text : session.account);
        } else if (cmd.equals("CAC")) {
            session.send("CAC", 0, fill(session, texts(session).get("transferDone"), session.account));
        } else if (cmd.equals("LGH") && type == 20) {
            StringBuilder list = new StringBuilder();
            for (String line : session.server.lines("messages.txt")) {
                if (line.length() > 0 && !line.startsWith("#")) {
                    list.append(fill(session, line, session.account)).append('\n');
                }
            }
            session.send("LGH", 20, list.toString());
        } else if (cmd.equals("FDB")) {
            // rating|feedback|phone: thanks, naming the rating
            String[] ratings = texts(session).get("ratings").split("\\|");
            String rating = text.substring(0, Math.max(0, text.indexOf('|')));
            String label = rating.matches("[0-9]+") && Integer.parseInt(rating) < ratings.length
                    ? ratings[Integer.parseInt(rating)] : rating;
            session.send("FDB", 113, texts(session).get("feedbackDone").replace("{rating}", label));
        } else if (cmd.equals("LOG")) {
            // the record of a sent SMS: the bare status ends the client's wait for a reply
            session.send("LOG", 120, new byte[0]);
        } else {
            return false;
        }
        return true;
    }

    /** ACC reply: accountId, accountInfo, then the transfer notice, one field a line. */
    private void account(Server.Session session, String account) throws IOException {
        Map<String, String> texts = texts(session);
        String info = session.server.isPaid(account) ? session.server.cfg("accountInfo") : texts.get("unpaidInfo");
        String notice = fill(session, texts.get("transfer"), account).replace('|', '\n');
        session.send("ACC", 0, account + "\n" + info + "\n" + notice);
    }

    private static Map<String, String> texts(Server.Session session) throws IOException {
        return Server.readConfig(new File(session.server.data, "myzone.txt"));
    }

    /** The transfer code is computed from the account. */
    private static String fill(Server.Session session, String s, String account) {
        String code = String.format("%06d", Math.abs(account.hashCode() % 1000000));
        return s.replace("{account}", account).replace("{code}", code).replace("{number}", session.server.cfg("smsNumber"));
    }
}
