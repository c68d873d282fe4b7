package sms;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A server that does not answer: the app fetches the server list over HTTP and reconnects. */
public class ServerListTest {

    @Test
    public void anEmptyListShowsTheReconnectDialogAndTheReloadedListConnects() throws Exception {
        // Binding port 0 and closing at once yields a local port that nothing listens on, so the
        // first connection fails and the app falls back to the server list.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int deadPort = closed.getLocalPort();
        closed.close();
        standin.Server server = new standin.Server(new java.io.File("stubs/data"), 0, 0);
        AppHarness.server = server;
        // An empty list leaves no address to try, so every reconnect ends in the same alert.
        server.serverList = "";
        AppHarness.startMidlet("http://127.0.0.1:" + server.getHttpPort() + "/ips", "127.0.0.1:" + deadPort);

        AppHarness.awaitDialog("Máy chủ đang nâng cấp hoặc đường truyền gián đoạn");
        assertTrue(server.received.contains("GET /ips HTTP/1.1"));
        AppHarness.key(AppState.KEY_SOFT_LEFT); // reconnect, the list still empty: the alert again
        AppHarness.awaitDialog("Máy chủ đang nâng cấp hoặc đường truyền gián đoạn");

        server.serverList = null; // the list names the stand-in's own socket again
        AppHarness.key(AppState.KEY_SOFT_LEFT); // reconnect
        AppHarness.awaitDialog("nhắn tin kích hoạt");
        assertTrue(server.received.contains("CNF 0 |3.1.7"));
    }
}
