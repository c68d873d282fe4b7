package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.SocketMediaClient;

/**
 * The home menu's share, update and about, and the exit prompt, against the server stand-in.
 */
public class HomeMenuTest {

    @Test
    public void shareUpdateAboutAndTheBytesCountedOnExit() throws Exception {
        AppHarness.startHome();

        // "Gửi cho bạn bè": the text box; Gửi sends the home address by SMS and returns to the app
        menu(1);
        // The Display of the running MIDlet, whose current screen shows whether the app or the
        // share box is up.
        final Display display = Display.getDisplay(SMS.getInstance());
        AppHarness.await("the share box", () -> display.getCurrent() == AppState.shareTextBox);
        AppState.shareTextBox.setString("0912345678");
        // The send command is read from the MIDlet and fired directly, as choosing Gửi would.
        SMS.getInstance().commandAction((javax.microedition.lcdui.Command) AppHarness.get(SMS.getInstance(), "sendCommand"),
                AppState.shareTextBox);
        // The last SMS is recorded as number|text, and the text is the home address.
        assertEquals("0912345678|http://127.0.0.1/", Connection.SENT.lastElement());
        AppHarness.await("back in the app", () -> display.getCurrent() == AppState.getCanvas());

        // "Cập nhật phiên bản": UPD, and its reply shown; its bytes counted (the 14-byte header less
        // its type byte, read on its own, and the text)
        long before = unnamed.AppState.bytesReceived;
        menu(2);
        String reply = AppHarness.awaitDialog("Phiên bản mới nhất: 3.1.7");
        // UPD goes out with an empty payload.
        assertTrue(AppHarness.server.received.contains("UPD 0 "));
        assertEquals(before + 13 + reply.getBytes("UTF-8").length, unnamed.AppState.bytesReceived);
        AppHarness.key(AppState.KEY_SOFT_RIGHT); // Đóng

        // "Giới thiệu": version, release, and the SMS syntax and number of the handshake
        menu(4);
        AppHarness.await("about", () -> AppHarness.current() instanceof AboutScreen);
        assertEquals("'MS' gửi 8077", AppHarness.get(AppHarness.current(), "sentByText"));
        AppHarness.key(AppState.KEY_SOFT_RIGHT);
        AppHarness.await("home", () -> AppHarness.current() instanceof SearchScreen);

        // A reply read in chunks (as DIC, DTL...) counts once; the exit prompt shows the count in KB
        before = unnamed.AppState.bytesReceived;
        // readChunked is private and is called by reflection on the app's client.
        Method chunked = SocketMediaClient.class.getDeclaredMethod("readChunked", java.io.InputStream.class, byte[].class);
        chunked.setAccessible(true);
        // Held under the canvas's monitor, so no other code synchronized on the canvas runs during
        // the read.
        synchronized (AppState.getCanvas()) {
            // 5000 zero bytes into a buffer of the same size.
            chunked.invoke(unnamed.AppState.client, new ByteArrayInputStream(new byte[5000]), new byte[5000]);
        }
        // Exactly 5000 more: the chunks of one reply add up to its length, with nothing added
        // twice.
        assertEquals(before + 5000, unnamed.AppState.bytesReceived);
        AppHarness.key(AppState.KEY_SOFT_RIGHT);
        String prompt = AppHarness.awaitDialog("Bạn đã sử dụng");
        // Whole KB, truncated: 5000 bytes alone would show as 4KB (5000 / 1024 = 4).
        assertEquals("Bạn đã sử dụng: " + unnamed.AppState.bytesReceived / 1024 + "KB, bạn có muốn thoát khỏi ứng dụng không?", prompt);
    }

    /** Opens the home menu and chooses its command at index (0 Chọn, 1 share, 2 update, 3 settings, 4 about). */
    private static void menu(int index) throws Exception {
        AppHarness.openMenu();
        // Each Down steps one command from the first, Chọn.
        for (int i = 0; i < index; i++) {
            AppHarness.key(AppState.KEY_DOWN);
        }
        AppHarness.key(AppState.KEY_FIRE);
    }
}
