package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** The start handshake and the SMS activation against the server stand-in, unpaid, then paid. */
public class ActivationTest {

    @Test
    public void unpaidActivationFailsThenThePaidAccountReachesHomeAndIsRecognised() throws Exception {
        AppHarness.start();
        String prompt = AppHarness.awaitDialog("nhắn tin kích hoạt");
        assertTrue(prompt, prompt.endsWith("(chỉ 15000 VND)"));
        // The first handshake has nothing before the '|', unlike the CNF checked at the end.
        assertTrue(AppHarness.server.received.contains("CNF 0 |3.1.7"));

        AppHarness.key(AppState.KEY_SOFT_LEFT); // Kích hoạt
        AppHarness.awaitDialog("Kích hoạt không thành công");
        assertEquals("8077|MS A1001", Connection.SENT.elementAt(0));
        assertTrue(AppHarness.server.received.contains("ACT 0  "));

        AppHarness.server.markPaid("A1001");
        AppHarness.key(AppState.KEY_SOFT_LEFT); // Kích hoạt, again
        AppHarness.await("home", () -> AppHarness.current() instanceof SearchScreen);
        // Each activation attempt sent exactly one SMS.
        assertEquals(2, Connection.SENT.size());
        AppHarness.await("VER", () -> AppHarness.server.received.contains("VER 0 3.1.7"));
        RecordStore store = RecordStore.openRecordStore("Ca\u0300i \u0111\u0103\u0323t", false);
        assertEquals("A1001", new String(store.getRecord(Settings.accountIdKey), "UTF-8"));

        // The handshake of the next start sends the stored account, which is now recognised
        final SearchScreen home = (SearchScreen) AppHarness.current();
        // The start is replayed by hand because the harness starts the MIDlet only once per JVM.
        ActivationScreen start = new ActivationScreen();
        start.show();
        unnamed.AppState.open(start);
        AppHarness.await("CNF type 1 opens home", () -> AppHarness.current() instanceof SearchScreen
                && AppHarness.current() != home);
        assertTrue(AppHarness.server.received.contains("CNF 0 A1001|3.1.7"));
    }
}
