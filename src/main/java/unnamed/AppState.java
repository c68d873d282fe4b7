/*
 * Holds shared static state for the media connection and a helper that packs a length into five
 * bytes. open replaces the shared client, keeps the new one only when it did not come back closed,
 * and counts each kept client in reconnects.
 */
package unnamed;

import sms.Settings;

public final class AppState {
    public static SocketMediaClient client = null;
    public static boolean loading = false;
    public static int reconnects = 0;
    public static long bytesReceived = 0L;

    /**
     * The old client is closed before the new one is built, and reconnects rises only when the new
     * client is kept.
     */
    public static synchronized void open(ResponseListener listener) {
        if (AppState.client != null) {
            AppState.client.close();
        }
        SocketMediaClient opened = new SocketMediaClient(Settings.servers, listener);
        // A client without an address has already reopened through onError
        if (opened.closed) {
            return;
        }
        AppState.client = opened;
        AppState.client.setListener(listener);
        ++AppState.reconnects;
    }

    /**
     * Pads the decimal length to ten digits and stores each digit pair as one byte, so 1234 gives
     * {0,0,0,12,34}. Any exception yields five zero bytes.
     */
    public static byte[] encodeLength(long length) {
        try {
            String digits = String.valueOf(length);
            int padding = 10 - digits.length();
            byte[] encoded = new byte[5];
            for (int i = 0; i < padding; ++i) {
                digits = "0" + digits;
            }
            for (int i = 0; i < 5; ++i) {
                String pair = digits.substring(i << 1, (i << 1) + 2);
                encoded[i] = Byte.parseByte(pair);
            }
            return encoded;
        }
        catch (Exception e) {
            return new byte[]{0, 0, 0, 0, 0};
        }
    }
}
