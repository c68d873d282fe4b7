/*
 * Part of the server stand-in (see Server): one part of the app's protocol.
 */
package standin;

import java.io.IOException;

interface Handler {
    /** Answers the request if it is this part's, through session.send; false leaves it to the others. */
    boolean handle(Server.Session session, String cmd, int type, String text, byte[] payload) throws IOException;
}
