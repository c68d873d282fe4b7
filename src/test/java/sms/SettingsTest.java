package sms;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.FileBrowserScreen;
import unnamed.ItemList;
import unnamed.MainScreen;
import unnamed.OptionItem;
import unnamed.OptionSelectScreen;
import unnamed.ScrollList;
import unnamed.SettingsScreen;

/**
 * The settings screen (home grid item 18) against the server stand-in: a timeout's alert over it,
 * the result count typed in place, the default service picked from its options, the image folder
 * picked in the folder browser; leaving saves them to "Setting" and sends PRM, and the next start
 * reads them back.
 */
public class SettingsTest {

    /** The phone's file system (JSR-75 roots c/ and e/) in a folder of its own, c/ with two levels. */
    @BeforeClass
    public static void fileSystem() throws Exception {
        // A new temp home for each run: MicroEmulator maps its file roots under
        // user.home/.microemulator/filesystem, so c/ shows up as a root with Pictures/Holiday
        // beneath it.
        File home = Files.createTempDirectory("settingsHome").toFile();
        new File(home, ".microemulator/filesystem/c/Pictures/Holiday").mkdirs();
        // Set before any test starts the app, so its file system reads from this folder.
        System.setProperty("user.home", home.getPath());
    }

    @Test
    public void settingsAreSavedAndReadBackOnTheNextStart() throws Exception {
        AppHarness.startHome();
        // From grid item 1, seventeen presses of Right reach item 18, the settings.
        for (int i = 1; i < 18; i++) {
            AppHarness.key(AppState.KEY_RIGHT);
        }
        // Opened while a request no part of the stand-in answers runs out of time: its alert
        // shows over settings, and closing it goes back to settings
        Settings.idleTimeout = 1;
        // Sending and pressing Fire under the canvas lock opens settings before the timeout can be
        // handled.
        synchronized (AppState.getCanvas()) {
            MainScreen.sendRequest(AppHarness.current(), "ZZZ", (byte) 0, new byte[0]);
            AppHarness.key(AppState.KEY_FIRE);
        }
        // Restored so that later requests in this test get time to be answered.
        Settings.idleTimeout = 30000;
        AppHarness.awaitDialog("Máy chủ không trả lời");
        AppHarness.key(AppState.KEY_SOFT_RIGHT);
        final SettingsScreen settings = AppHarness.await("settings",
                () -> AppHarness.current() instanceof SettingsScreen ? (SettingsScreen) AppHarness.current() : null);
        final ItemList rows = settings.getSettingsList();

        // Row 0, the result count: Fire, digits, Fire
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.keys("12");
        AppHarness.key(AppState.KEY_FIRE);
        assertEquals("12", ((OptionItem) rows.getItem(0)).getSelected());

        // Row 1, the default service: its options, the current one (Nhạc mp3) highlighted; up to
        // Tin tức (held: the list moves on a held key) and Fire sets the row
        AppHarness.key(AppState.KEY_DOWN);
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.await("the options", () -> AppHarness.current() instanceof OptionSelectScreen);
        final ScrollList options = (ScrollList) AppHarness.get(AppHarness.current(), "optionList");
        // The held key stops once the highlighted option's title is "0", which the row then shows
        // as Tin tức.
        AppHarness.hold(AppState.KEY_UP, () -> options.getCurrentItem().getTitle().equals("0")); // option 0
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.await("back in settings", () -> AppHarness.current() == settings);
        assertEquals("Tin tức", ((OptionItem) rows.getItem(1)).getSelected());

        // Row 2, the image folder: the roots; enter c/, enter Pictures/, back up, "Chọn" picks it
        AppHarness.key(AppState.KEY_DOWN);
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.await("the folder browser", () -> AppHarness.current() instanceof FileBrowserScreen);
        Vector roots = new Vector();
        for (Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements();) {
            roots.addElement(e.nextElement());
        }
        // Roots come in FileSystemRegistry's order, so the number of Down presses is c/'s index
        // there, not a fixed count.
        for (int i = 0; i < roots.indexOf("c/"); i++) {
            AppHarness.key(AppState.KEY_DOWN);
        }
        AppHarness.key(AppState.KEY_FIRE); // c/: Pictures/
        AppHarness.key(AppState.KEY_FIRE); // Pictures/: Holiday/
        AppHarness.key(AppState.KEY_SOFT_RIGHT); // back in c/
        AppHarness.key(AppState.KEY_SOFT_LEFT); // Chọn
        AppHarness.await("back in settings", () -> AppHarness.current() == settings);
        assertEquals("c/Pictures/", ((OptionItem) rows.getItem(2)).getSelected());

        // Leaving saves and sends PRM, which the stand-in acknowledges
        AppHarness.key(AppState.KEY_SOFT_RIGHT);
        AppHarness.awaitDialog("Đã lưu cấu hình: 12 kết quả mỗi trang, tìm kiếm mặc định: Tin tức");
        // 12 is the typed result count and the first 0 is the service picked above.
        assertEquals(true, AppHarness.server.received.contains("PRM 0 12|0|2|true|2|0"));

        // A new start: the defaults, then the saved records read by SMS.loadSettings
        Settings.resultCount = 8;
        Settings.searchType = 1;
        Settings.imagePath = "file:///Phone memory/Images/";
        // loadSettings is private and static, so it is reached by reflection and invoked with no
        // instance.
        java.lang.reflect.Method load = SMS.class.getDeclaredMethod("loadSettings");
        load.setAccessible(true);
        load.invoke(null);
        assertEquals(12, Settings.resultCount);
        assertEquals(0, Settings.searchType);
        assertEquals("file:///c/Pictures/", Settings.imagePath);
    }
}
