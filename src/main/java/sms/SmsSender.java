/*
 * Sends SMS text messages through the wireless messaging API. As a thread it opens a connection to
 * one number, sends the body, closes the connection in finally, and on success sends an ACT
 * request with ackText; a failure calls onSmsFailed and skips ACT. The static sendText and
 * closeConnection send without a thread and keep the connection open until closeConnection is
 * called.
 */
package sms;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.MainScreen;

public final class SmsSender extends Thread {
    /**
     * Shared by sendText and closeConnection; a sender thread keeps its own. closeConnection
     * closes whichever connection sendText opened last.
     */
    private static MessageConnection connection = null;
    private String address;
    private String body;
    private MainScreen callback;

    public SmsSender(MainScreen callback, String number, String body) {
        this.address = number;
        this.body = body;
        this.callback = callback;
    }

    public final void run() {
        super.run();
        // This local variable hides the static field, so the thread never touches the shared
        // connection.
        MessageConnection connection = null;
        try {
            // The number is appended as it stands to the sms scheme, with no checks.
            connection = (MessageConnection) Connector.open(new StringBuffer().append("sms://").append(address).toString());
            TextMessage txtMessage = (TextMessage) connection.newMessage("text");
            txtMessage.setPayloadText(body);
            connection.send(txtMessage);
        } catch (InterruptedIOException e) {
            e.printStackTrace();
            callback.onSmsFailed();
            // The finally block still closes the connection before the return takes effect.
            return;
        } catch (SecurityException e) {
            callback.onSmsFailed();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            callback.onSmsFailed();
            return;
        } catch (Exception e) {
            callback.onSmsFailed();
            return;
        } finally {
            try {
                if (connection != null)
                    connection.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when the send finished without throwing.
        MainScreen.sendRequest(callback, "ACT", (byte) 0, Settings.ackText.getBytes());
    }

    public static void sendText(String target, String text) throws IOException {
        connection = (MessageConnection) Connector.open(new StringBuffer().append("sms://").append(target).toString());
        TextMessage txtMessage = (TextMessage) connection.newMessage("text");
        txtMessage.setPayloadText(text);
        connection.send(txtMessage);
    }

    public static void closeConnection() {
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) { }
        }
    }
}
