package sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

import unnamed.BetRow;
import unnamed.ItemList;
import unnamed.MainScreen;
import unnamed.ResultGroup;
import unnamed.ResultListView;
import unnamed.SearchResultScreen;
import unnamed.SportsNewsScreen;
import unnamed.StockSearchScreen;
import unnamed.TableView;
import unnamed.TextItem;

/**
 * Issue 10 against the server stand-in: the stocks (home item 7) list the exchanges, an exchange's
 * board lists its codes and a search the matching ones, and a code's detail shows its groups. Each
 * test starts from a new home.
 */
public class StocksTest {

    /** Opens the stocks from a new home, and the exchange of row n there. */
    private static StockSearchScreen openExchange(int n) throws Exception {
        if (AppHarness.server == null) {
            AppHarness.startHome();
            AppHarness.await("VER answered", () -> !MainScreen.retrying);
        }
        synchronized (AppState.getCanvas()) {
            new SearchScreen().closeScreen();
        }
        for (int i = 0; i < 3; i++) {
            AppHarness.key(AppState.KEY_DOWN);
        }
        AppHarness.key(AppState.KEY_FIRE); // Ch. khoán
        AppHarness.await("the exchanges", () -> AppHarness.current() instanceof SportsNewsScreen && !MainScreen.connecting
                && exchanges().length == 2);
        assertArrayEquals(new String[] {"HOSE", "HNX"}, exchanges());
        for (int i = 0; i < n; i++) {
            AppHarness.key(AppState.KEY_DOWN);
        }
        AppHarness.key(AppState.KEY_FIRE);
        return AppHarness.await("the board", () -> AppHarness.current() instanceof StockSearchScreen && !MainScreen.connecting
                && codes().length > 0 ? (StockSearchScreen) AppHarness.current() : null);
    }

    private static String[] exchanges() {
        for (int i = 0; i < AppHarness.current().getChildCount(); i++) {
            if (AppHarness.current().getChild(i) instanceof ItemList) {
                unnamed.Widget3[] rows = ((ItemList) AppHarness.current().getChild(i)).getItems();
                String[] titles = new String[rows.length];
                for (int j = 0; j < rows.length; j++) {
                    titles[j] = rows[j].getFontNameLarge();
                }
                return titles;
            }
        }
        return null;
    }

    /** The codes of the current screen's board. */
    private static String[] codes() {
        for (int i = 0; i < AppHarness.current().getChildCount(); i++) {
            if (AppHarness.current().getChild(i) instanceof TableView) {
                TableView board = (TableView) AppHarness.current().getChild(i);
                String[] codes = new String[board.getItemCount()];
                for (int j = 0; j < codes.length; j++) {
                    codes[j] = ((BetRow) board.getModel().getRow(j)).getColumn1();
                }
                return codes;
            }
        }
        return null;
    }

    @Test
    public void aSearchListsTheMatchingCodes() throws Exception {
        StockSearchScreen board = openExchange(0);
        assertArrayEquals(new String[] {"VNM", "FPT", "HPG", "VCB", "MWG", "SSI"}, codes());
        assertEquals("Sàn HOSE", board.getTitleBar().getTitle());

        AppHarness.keys("888"); // multi-tap "v"
        Thread.sleep(1300); // the tap window closes
        AppHarness.key(AppState.KEY_FIRE);
        // the code, or the name accents aside ("Việt Nam")
        AppHarness.await("the codes found", () -> !MainScreen.connecting && codes().length == 2);
        assertArrayEquals(new String[] {"VNM", "VCB"}, codes());
        assertTrue(AppHarness.server.received.contains("STK 11 HOSE|v"));
        assertEquals("Sàn HOSE - kết quả tìm với từ 'v'", board.getTitleBar().getTitle());
    }

    @Test
    public void aCodesDetailShowsItsGroups() throws Exception {
        openExchange(1);
        assertArrayEquals(new String[] {"SHB", "PVS", "CEO", "IDC"}, codes());
        AppHarness.key(AppState.KEY_DOWN); // to the board
        AppHarness.key(AppState.KEY_DOWN);
        AppHarness.key(AppState.KEY_FIRE); // PVS
        final Field groups = ResultListView.class.getDeclaredField("groups");
        groups.setAccessible(true);
        final Field list = SearchResultScreen.class.getDeclaredField("resultList");
        list.setAccessible(true);
        Vector shown = AppHarness.await("the detail", () -> AppHarness.current() instanceof SearchResultScreen
                && ((Vector) groups.get(list.get(AppHarness.current()))).size() > 0
                ? (Vector) groups.get(list.get(AppHarness.current())) : null);
        assertTrue(AppHarness.server.received.contains("STK 1 HNX|PVS|Tổng Công ty CP Dịch vụ Kỹ thuật Dầu khí"));
        assertEquals(3, shown.size());
        ResultGroup price = (ResultGroup) shown.elementAt(0);
        assertEquals("Giá (nghìn đồng)", price.getTitle());
        TextItem ceiling = (TextItem) price.getItems().elementAt(1);
        assertEquals("Trần", ceiling.getKey());
        assertEquals("40.92", ceiling.getValue()); // the reference 37.2 and HNX's 10 %
        assertEquals("Phiên giao dịch", ((ResultGroup) shown.elementAt(1)).getTitle());

        // "Về menu chính" (menu) tells the server and goes home
        AppHarness.key(AppState.KEY_SOFT_LEFT);
        final Field sliding = unnamed.Taskbar.class.getDeclaredField("fadeOut");
        sliding.setAccessible(true);
        AppHarness.await("the menu", () -> AppHarness.current() instanceof unnamed.Taskbar
                && !sliding.getBoolean(AppHarness.current()));
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.await("home", () -> AppHarness.current() instanceof SearchScreen);
        AppHarness.await("LUS 1, answered", () -> AppHarness.server.received.contains("LUS 1 7|") && !MainScreen.retrying);
    }
}
