/*
 * Part of the server stand-in (see Server): the start handshake (CNF) and the SMS activation (ACT,
 * VER). Billing is a plain stand-in that answers unpaid unless a test marked the account paid.
 */
package standin;

import java.io.IOException;

class Activation implements Handler {

    public boolean handle(Server.Session session, String cmd, int type, String text, byte[] payload) throws IOException {
        if (cmd.equals("CNF")) {
            handshake(session, text);
        } else if (cmd.equals("ACT")) {
            activate(session);
        } else if (cmd.equals("VER")) {
            session.send("VER", 120, new byte[0]); // a bare status: every request needs an answer in time
        } else {
            return false;
        }
        return true;
    }

    /** CNF request: "accountId|clientVersion". */
    private void handshake(Server.Session session, String text) throws IOException {
        Server server = session.server;
        String stored = text.indexOf('|') >= 0 ? text.substring(0, text.indexOf('|')) : text;
        if (stored.length() > 0 && server.isPaid(stored)) {
            session.account = stored;
            session.send("CNF", 1, String.join("|", server.cfg("appVersion"), server.cfg("appSubVersion"), server.cfg("smsText"),
                    server.cfg("smsNumber"), "", "", server.cfg("homeUrl"), server.cfg("tags"), server.cfg("uploadUrl"),
                    server.cfg("minChunk"), server.cfg("speedFactor"), server.cfg("bitRate"), server.cfg("loginUrl"),
                    server.cfg("dnsServer"), server.cfg("statusUrl"), server.cfg("supportUrl"), server.cfg("extraConfig")));
            return;
        }
        session.account = stored.length() > 0 ? stored : server.newAccount();
        session.send("CNF", 2, String.join("|", session.account, server.cfg("smsText"), server.cfg("smsNumber"),
                server.cfg("appVersion"), server.cfg("price"), server.cfg("homeUrl"), server.cfg("tags"),
                server.cfg("uploadUrl"), server.cfg("minChunk"), server.cfg("speedFactor"), server.cfg("bitRate"),
                server.cfg("loginUrl"), server.cfg("dnsServer"), server.cfg("statusUrl"), server.cfg("supportUrl")));
    }

    /** ACT after the activation SMS: billing answers unpaid unless a test marked the account paid. */
    private void activate(Server.Session session) throws IOException {
        Server server = session.server;
        if (!server.isPaid(session.account)) {
            session.send("ACT", 0, "");
            return;
        }
        session.send("ACT", 1, String.join("|", session.account, server.cfg("accountType"), server.cfg("accountLimit"),
                server.cfg("menuItemIds"), "127.0.0.1:" + server.getSocketPort(), server.cfg("accountInfo")));
    }
}
