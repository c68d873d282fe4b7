/*
 * Device stand-in for the phone's SMS sender: MicroEmulator opens "sms://number" through this class
 * (it looks each scheme up as org.microemu.cldc.<scheme>.Connection). Nothing is sent anywhere:
 * every message is recorded in SENT, as "number|text", where a test can read it, and is printed
 * on the console for a person.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    /** Every message sent, oldest first, as "number|text". */
    public static final Vector SENT = new Vector();

    private String number;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection c = new Connection();
        c.number = name.substring(name.indexOf("//") + 2);
        return c;
    }

    /**
     * type is ignored and a TextMessage is always returned, whereas JSR-120 gives a BinaryMessage
     * for "binary".
     */
    public Message newMessage(String type) {
        final String[] text = {""};
        return new TextMessage() {
            public void setPayloadText(String data) {
                text[0] = data;
            }

            public String getPayloadText() {
                return text[0];
            }
        };
    }

    public void send(Message msg) throws IOException {
        String entry = number + "|" + ((TextMessage) msg).getPayloadText();
        SENT.addElement(entry);
        System.out.println("SMS sent: " + entry);
    }

    public void close() {
    }
}
