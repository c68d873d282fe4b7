/*
 * Stand-in for the phone's SMS API (JSR-120, javax.wireless.messaging), which no registry serves.
 * Only the members this app calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Fewer members than JSR-120's, which also declares receive, setMessageListener and
 * numberOfSegments.
 */
public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
