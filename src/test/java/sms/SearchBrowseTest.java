package sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.ContentRecord;
import unnamed.DetailScreen;
import unnamed.ItemList;
import unnamed.MainScreen;
import unnamed.SportsNewsScreen;

/**
 * Against the server stand-in: the home search, the service browser (categories, their
 * lists and pages), an item's detail and the image download. Each test starts from a new home.
 */
public class SearchBrowseTest {

    /** Waits until the current screen is a service screen listing these rows. */
    private static void awaitRows(String... expected) throws Exception {
        AppHarness.awaitRows(SportsNewsScreen.class, expected);
    }

    private static ContentRecord shown(DetailScreen detail) throws Exception {
        return (ContentRecord) AppHarness.get(detail, "record");
    }

    /** Opens images (grid id 6), its first category and its first item's detail. */
    private static DetailScreen openFirstImage() throws Exception {
        AppHarness.home();
        AppHarness.key(AppState.KEY_DOWN);
        AppHarness.key(AppState.KEY_DOWN);
        AppHarness.key(AppState.KEY_RIGHT); // Hình ảnh
        AppHarness.key(AppState.KEY_FIRE);
        awaitRows("Phong cảnh", "Hoa");
        AppHarness.key(AppState.KEY_FIRE);
        awaitRows("Vịnh Hạ Long", "Ruộng bậc thang");
        AppHarness.key(AppState.KEY_FIRE);
        return AppHarness.await("the detail", () -> AppHarness.current() instanceof DetailScreen
                && shown((DetailScreen) AppHarness.current()) != null ? (DetailScreen) AppHarness.current() : null);
    }

    @Test
    public void aSearchShowsItsResults() throws Exception {
        AppHarness.home();
        Settings.searchType = 0; // news
        AppHarness.key(AppState.KEY_UP); // to the search box
        AppHarness.keys("8338"); // multi-tap "tet"
        AppHarness.key(AppState.KEY_FIRE);
        // accents aside, "tet" finds "Tết"
        awaitRows("Học sinh Hà Nội nghỉ Tết 10 ngày", "Chợ hoa Tết sẽ họp sớm hơn mọi năm");
        assertTrue(AppHarness.server.received.contains("NWS 0 1|tet|-1|0|8"));
        assertEquals("Tin tức", titleOf(0));
        assertEquals("Tìm: tet", titleOf(1));

        AppHarness.key(AppState.KEY_SOFT_RIGHT);
        AppHarness.await("home", () -> AppHarness.current() instanceof SearchScreen);
    }

    @Test
    public void aCategoryOpensItsListPageByPage() throws Exception {
        AppHarness.home();
        AppHarness.key(AppState.KEY_FIRE); // Tin tức
        awaitRows("Thời sự", "Thể thao", "Kinh tế");
        AppHarness.key(AppState.KEY_FIRE);
        awaitRows("Trong nước", "Quốc tế");
        AppHarness.key(AppState.KEY_FIRE);
        // ten items, eight a page
        String[] page1 = AppHarness.await("page 1", () -> AppHarness.rows() != null && AppHarness.rows().length == 8
                && !MainScreen.connecting ? AppHarness.rows() : null);
        assertEquals("Hà Nội mở thêm tuyến buýt điện", page1[0]);
        // a press held on the list drags it; the frames after its last step draw its rows in place
        final ItemList list = (ItemList) AppHarness.get(AppHarness.current(), "list");
        int x = list.getWidth() / 2;
        int y = list.getY() + list.getHeight() / 2;
        synchronized (AppState.getCanvas()) {
            AppState.pointerPressed(x, y);
            AppState.pointerDragged(x, y - 40);
        }
        AppHarness.await("the drag", () -> list.getScrollOffset() > 0);
        Thread.sleep(300);
        synchronized (AppState.getCanvas()) {
            AppState.pointerReleased(x, y - 40);
        }
        AppHarness.assertDrawnInPlace(list, () -> list.requestRedraw());
        AppHarness.key(AppState.KEY_RIGHT);
        awaitRows("Hội chợ nông sản tại Hà Nội", "Thêm 50 điểm phát wifi miễn phí");
        assertTrue(AppHarness.server.received.contains("CTG 0 1||1|1.1.1|8"));

        // back up a level restores the categories; back from the top goes home
        AppHarness.key(AppState.KEY_SOFT_RIGHT);
        awaitRows("Trong nước", "Quốc tế");
        AppHarness.key(AppState.KEY_SOFT_RIGHT);
        awaitRows("Thời sự", "Thể thao", "Kinh tế");
        AppHarness.key(AppState.KEY_SOFT_RIGHT);
        AppHarness.await("home", () -> AppHarness.current() instanceof SearchScreen);
    }

    @Test
    public void aDetailShowsItsTextAndImageAndMovesToTheNextItem() throws Exception {
        DetailScreen detail = openFirstImage();
        ContentRecord record = shown(detail);
        assertEquals("Vịnh Hạ Long", record.getTitle());
        assertEquals("Vịnh Hạ Long lúc bình minh.", record.getContent());
        Image image = record.getImage();
        assertEquals(96, image.getWidth());

        AppHarness.key(AppState.KEY_DOWN);
        AppHarness.await("the next item", () -> "Ruộng bậc thang".equals(shown(detail).getTitle()));
        assertTrue(shown(detail).getImage() != null);

        AppHarness.key(AppState.KEY_SOFT_RIGHT);
        awaitRows("Vịnh Hạ Long", "Ruộng bậc thang");
    }

    @Test
    public void anImageDownloadWritesTheFile() throws Exception {
        // MicroEmulator's file:/// root is the folder .microemulator/filesystem of user.home, and
        // the image folder, "Phone memory/Images/", must exist there
        File home = Files.createTempDirectory("imageHome").toFile();
        File folder = new File(home, ".microemulator/filesystem/Phone memory/Images");
        assertTrue(folder.mkdirs());
        System.setProperty("user.home", home.getPath());
        openFirstImage();
        int sent = Connection.SENT.size();
        AppHarness.openMenu();
        AppHarness.key(AppState.KEY_FIRE); // Tải về
        AppHarness.awaitDialog("8077"); // the SMS that pays for it
        AppHarness.key(AppState.KEY_SOFT_LEFT); // Có
        AppHarness.awaitDialog("Ảnh đã được lưu vào thư mục Phone memory/Images/");

        assertEquals("8077|MS ANH vinh-ha-long", Connection.SENT.elementAt(sent));
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/search/images/vinh-ha-long.png").toPath()),
                Files.readAllBytes(new File(folder, "vinh-ha-long.png").toPath()));
        // it came in two parts
        assertTrue(AppHarness.server.received.contains("IMG 3 \u0001"));
    }

    private static String titleOf(int n) {
        MainScreen screen = AppHarness.current();
        int seen = 0;
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChild(i) instanceof unnamed.TitleBar && screen.getChild(i).isVisible() && seen++ == n) {
                return ((unnamed.TitleBar) screen.getChild(i)).getTitle();
            }
        }
        return null;
    }
}
