package sms;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.junit.Assert;

import org.microemu.app.Headless;

import standin.Server;
import unnamed.DatePicker;
import unnamed.ItemList;
import unnamed.MainScreen;
import unnamed.CommandMenu;
import unnamed.Component;
import unnamed.ItemListRow;

/**
 * Starts the server stand-in on free loopback ports and the MIDlet on MicroEmulator, headless, in
 * this JVM (once: surefire gives each test class a JVM of its own), with a descriptor that points
 * the app at the stand-in, as the README's start does.
 */
public final class AppHarness {
    public static Server server;

    public static synchronized Server start() throws Exception {
        // The harness starts only once per JVM; later calls return the same server.
        if (server == null) {
            // Ports 0 pick free ports, read back by getHttpPort and getSocketPort.
            server = new Server(new File("stubs/data"), 0, 0);
            server.timedAds = false; // an ad popping up over a screen would take the test's keys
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
        // The lambda gives null, so waiting continues, until the current screen is a SearchScreen.
        // Then it gives that screen.
        return await("home", () -> current() instanceof SearchScreen ? (SearchScreen) current() : null);
    }

    public static void startMidlet(String listUrl, String address) throws Exception {
        // The descriptor is a temporary file, removed when the JVM exits.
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
        // Holding the canvas lock puts press and release between the same two frames.
        synchronized (canvas) {
            canvas.keyPressed(code);
            canvas.keyReleased(code);
        }
    }

    public static void keys(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            // Characters serve as key codes; '5' is 53, the MIDP code of the 5 key.
            key(digits.charAt(i));
        }
    }

    /** Holds the key down until the condition holds (lists move on the frame ticks while a key is held). */
    public static void hold(int code, Callable<Boolean> condition) throws Exception {
        MainCanvas canvas = AppState.getCanvas();
        synchronized (canvas) {
            // The press is made under the lock, but the lock is then released so frames can run
            // while the key is held.
            canvas.keyPressed(code);
        }
        try {
            await("a held key's move", condition);
        } finally {
            synchronized (canvas) {
                canvas.keyReleased(code);
            }
        }
    }

    /** Waits until the multi-tap window of the current screen's text box has closed, so that a digit types anew. */
    public static void awaitTapWindow() throws Exception {
        final Field timer = field(T9TextField.class, "tapTimer");
        await("the tap window to close", () -> {
            MainScreen screen = current();
            for (int i = 0; i < screen.getChildCount(); i++) {
                if (screen.getChild(i) instanceof T9TextField && ((T9TextField) screen.getChild(i)).isSelected()) {
                    // A tap timer at 0 or below means the window has closed. With no selected text
                    // box the condition gives null and waiting goes on.
                    return timer.getInt(screen.getChild(i)) <= 0;
                }
            }
            return null;
        });
    }

    /** A new home screen, as the handshake opens it (the first time: start, activate, VER answered). */
    public static SearchScreen home() throws Exception {
        // Only the first call activates; later calls just open a new home screen.
        if (server == null) {
            startHome();
            // the answer to the VER that activation sends
            await("VER answered", () -> !MainScreen.awaitingReply);
        }
        // The screen is built and shown under the lock, so no frame sees it half built.
        synchronized (AppState.getCanvas()) {
            SearchScreen home = new SearchScreen();
            home.show();
            return home;
        }
    }

    /** Opens the current screen's command menu (left soft key) and waits until it has slid in. */
    public static void openMenu() throws Exception {
        key(AppState.KEY_SOFT_LEFT);
        final Field sliding = field(CommandMenu.class, "slidingIn");
        // The open menu is itself the current screen, and it is in place once it stops sliding.
        await("the menu in place", () -> current() instanceof CommandMenu && !sliding.getBoolean(current()));
    }

    /** The rows of the current screen's list: their first line (a date picker's date); null without a list. */
    public static String[] rows() {
        MainScreen screen = current();
        for (int i = 0; screen != null && i < screen.getChildCount(); i++) {
            if (screen.getChild(i) instanceof ItemList) {
                ItemListRow[] items = ((ItemList) screen.getChild(i)).getItems();
                String[] rows = new String[items.length];
                for (int j = 0; j < rows.length; j++) {
                    rows[j] = items[j] instanceof DatePicker ? ((DatePicker) items[j]).getDate() : items[j].getRecordTitle();
                }
                return rows;
            }
        }
        return null;
    }

    /** Waits until the current screen is of the type, has its reply in and lists these rows. */
    public static void awaitRows(final Class<?> screen, final String... expected) throws Exception {
        // A screen that is still connecting has not handled its reply yet.
        await(Arrays.toString(expected), () -> screen.isInstance(current()) && !MainScreen.connecting
                && Arrays.equals(expected, rows()));
    }

    /** The named field of the object (declared by its class or a superclass). */
    public static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            // The nearest class declaring the name wins, so a subclass field shadows a superclass
            // field.
            try {
                return field(c, name).get(o);
            } catch (NoSuchFieldException e) {
                // a superclass's
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static MainScreen current() {
        return AppState.getScreens().isEmpty() ? null : AppState.getCurrentScreen();
    }

    /** Waits for an alert whose text holds the given words, and returns its text. */
    public static String awaitDialog(final String words) throws Exception {
        final Field text = field(unnamed.AlertDialog.class, "text");
        return await("an alert with \"" + words + "\"", () -> {
            MainScreen screen = current();
            // Any other screen, or an alert without the words, keeps waiting.
            String shown = screen instanceof unnamed.AlertDialog ? (String) text.get(screen) : null;
            return shown != null && shown.indexOf(words) >= 0 ? shown : null;
        });
    }

    /** The widget drawn as it stands equals the widget drawn anew after redraw. */
    public static void assertDrawnInPlace(Component widget, Runnable redraw) {
        int w = widget.getWidth();
        int h = widget.getHeight();
        int[][] rgb = new int[2][w * h];
        synchronized (AppState.getCanvas()) {
            // The loop paints, redraws, paints again and redraws again. The second image shows the
            // widget after one redraw.
            for (int i = 0; i < 2; i++) {
                Image image = Image.createImage(w, h);
                widget.paint(image.getGraphics());
                image.getRGB(rgb[i], 0, w, 0, 0, w, h);
                redraw.run();
            }
        }
        // The images are compared pixel by pixel, row by row.
        Assert.assertArrayEquals(rgb[1], rgb[0]);
    }

    /** Waits up to 15 s for the condition to give a non-null, non-false value, and returns it. */
    public static <T> T await(String what, Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            T value;
            // The condition runs under the canvas lock, so it sees the state between frames.
            synchronized (AppState.getCanvas()) {
                value = condition.call();
            }
            // null and false keep waiting; true or any object ends the wait and is returned.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // The condition is polled every 50 ms until the 15 s deadline.
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
