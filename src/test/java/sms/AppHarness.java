package sms;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.microemu.app.Headless;

import standin.Server;
import unnamed.MainScreen;

/**
 * Starts the server stand-in on free loopback ports and the MIDlet on MicroEmulator, headless, in
 * this JVM (once: surefire gives each test class a JVM of its own), with a descriptor that points
 * the app at the stand-in, as the README's start does.
 */
public final class AppHarness {
    public static Server server;

    public static synchronized Server start() throws Exception {
        if (server == null) {
            server = new Server(new File("stubs/data"), 0, 0);
            startMidlet("http://127.0.0.1:" + server.getHttpPort() + "/ips", "127.0.0.1:" + server.getSocketPort());
        }
        return server;
    }

    /** Starts as start() does, activates the stand-in's first account (A1001) and waits for home. */
    public static SearchScreen startHome() throws Exception {
        start();
        awaitDialog("nhắn tin kích hoạt");
        server.markPaid("A1001");
        key(AppState.KEY_SOFT_LEFT); // Kích hoạt
        return await("home", () -> current() instanceof SearchScreen ? (SearchScreen) current() : null);
    }

    public static void startMidlet(String listUrl, String address) throws Exception {
        File jad = File.createTempFile("msearch", ".jad");
        jad.deleteOnExit();
        String text = "MIDlet-Name: mSearch\nMIDlet-Version: 1.0\nMIDlet-Vendor: mSearch\n"
                + "Server-List-URL: " + listUrl + "\nServer-Address: " + address + "\nClient-Type: 1\n";
        Files.write(jad.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // --impl: JSR-75's file system (the folder browser), as the README's start has it
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--impl", "org.microemu.cldc.file.FileSystem",
                "sms.SMS", "--propertiesjad", jad.getPath()});
    }

    /** A key press and release on the app's canvas, between two frames. */
    public static void key(int code) {
        MainCanvas canvas = AppState.getCanvas();
        synchronized (canvas) {
            canvas.keyPressed(code);
            canvas.keyReleased(code);
        }
    }

    public static void keys(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            key(digits.charAt(i));
        }
    }

    public static MainScreen current() {
        return AppState.getScreens().isEmpty() ? null : AppState.getCurrentScreen();
    }

    /** Waits for an alert whose text holds the given words, and returns its text. */
    public static String awaitDialog(final String words) throws Exception {
        final java.lang.reflect.Field text = unnamed.AlertDialog.class.getDeclaredField("text");
        text.setAccessible(true);
        return await("an alert with \"" + words + "\"", () -> {
            MainScreen screen = current();
            String shown = screen instanceof unnamed.AlertDialog ? (String) text.get(screen) : null;
            return shown != null && shown.indexOf(words) >= 0 ? shown : null;
        });
    }

    /** Waits up to 15 s for the condition to give a non-null, non-false value, and returns it. */
    public static <T> T await(String what, Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            T value;
            synchronized (AppState.getCanvas()) {
                value = condition.call();
            }
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
