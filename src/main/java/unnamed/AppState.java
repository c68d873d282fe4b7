package unnamed;

import sms.Settings;

public final class AppState {
    /**
     * There is one shared connection. open() closes the old one before replacing it and counts
     * each call in reconnects.
     */
    public static SocketMediaClient screen = null;
    public static boolean loading = false;
    public static int reconnects = 0;
    public static long lastTime = 0L;

    public static synchronized void open(ResponseListener _listener) {
        if (AppState.screen != null) {
            AppState.screen.close2();
        }
        SocketMediaClient client = new SocketMediaClient(Settings.servers, _listener);
        // A client without an address has already reopened through onError
        if (client.closed) {
            return;
        }
        AppState.screen = client;
        AppState.screen.setListener(_listener);
        ++AppState.reconnects;
    }

    /**
     * Zero-pads the value to 10 decimal digits and stores each digit pair as one byte. For
     * example, 123 becomes "0000000123" and then {0,0,0,1,23}. Values with more than 10 digits, or
     * negative values, fall back to five zero bytes.
     */
    public static byte[] encodeTime(long _time) {
        try {
            String _s = String.valueOf(_time);
            int _padding = 10 - _s.length();
            byte[] _encoded = new byte[5];
            for (int _i = 0; _i < _padding; ++_i) {
                _s = "0" + _s;
            }
            for (int _i = 0; _i < 5; ++_i) {
                String _s2 = _s.substring(_i << 1, (_i << 1) + 2);
                _encoded[_i] = Byte.parseByte(_s2);
            }
            return _encoded;
        }
        catch (Exception _e) {
            return new byte[]{0, 0, 0, 0, 0};
        }
    }
}
