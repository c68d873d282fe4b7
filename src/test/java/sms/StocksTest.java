package sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.BetRow;
import unnamed.MainScreen;
import unnamed.ResultGroup;
import unnamed.SearchResultScreen;
import unnamed.SportsNewsScreen;
import unnamed.StockSearchScreen;
import unnamed.TableView;
import unnamed.TextItem;

/**
 * Against the server stand-in: the stocks (home item 7) list the exchanges, an exchange's
 * board lists its codes and a search the matching ones, and a code's detail shows its groups. Each
 * test starts from a new home.
 */
public class StocksTest {

    /** Opens the stocks from a new home, and the exchange of row n there. */
    private static StockSearchScreen openExchange(int n) throws Exception {
        AppHarness.home();
        // Three Downs from the home's starting spot land on Ch. khoán.
        for (int i = 0; i < 3; i++) {
            AppHarness.key(AppState.KEY_DOWN);
        }
        AppHarness.key(AppState.KEY_FIRE); // Ch. khoán
        AppHarness.awaitRows(SportsNewsScreen.class, "HOSE", "HNX");
        for (int i = 0; i < n; i++) {
            AppHarness.key(AppState.KEY_DOWN);
        }
        AppHarness.key(AppState.KEY_FIRE);
        // The board screen appears before its rows arrive, so this waits for the reply to end and
        // for at least one code.
        return AppHarness.await("the board", () -> AppHarness.current() instanceof StockSearchScreen && !MainScreen.connecting
                && codes().length > 0 ? (StockSearchScreen) AppHarness.current() : null);
    }

    /** The codes of the current screen's board. */
    private static String[] codes() {
        // Reads the first TableView child, or returns null when the screen has none.
        for (int i = 0; i < AppHarness.current().getChildCount(); i++) {
            if (AppHarness.current().getChild(i) instanceof TableView) {
                TableView board = (TableView) AppHarness.current().getChild(i);
                String[] codes = new String[board.getItemCount()];
                for (int j = 0; j < codes.length; j++) {
                    codes[j] = ((BetRow) board.getModel().getRow(j)).getCode();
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
        // Lets the multi-tap letter commit before Fire sends the search.
        AppHarness.awaitTapWindow();
        AppHarness.key(AppState.KEY_FIRE);
        // the code, or the name accents aside ("Việt Nam")
        AppHarness.await("the codes found", () -> !MainScreen.connecting && codes().length == 2);
        assertArrayEquals(new String[] {"VNM", "VCB"}, codes());
        // STK 11 carries the exchange and the typed text.
        assertTrue(AppHarness.server.received.contains("STK 11 HOSE|v"));
        assertEquals("Sàn HOSE - kết quả tìm với từ 'v'", board.getTitleBar().getTitle());
    }

    @Test
    public void theBoardsSelectionStaysOnItsRows() throws Exception {
        StockSearchScreen screen = openExchange(1); // four codes, room for six
        TableView board = (TableView) AppHarness.get(screen, "quoteTable");
        // a tap on the empty fifth row, then Down to the board
        int x = board.getX() + 10;
        // At 13/16 of the height the tap lands below the four codes, on the empty fifth row.
        int y = board.getY() + board.getHeight() * 13 / 16;
        synchronized (AppState.getCanvas()) {
            AppState.pointerPressed(x, y);
            AppState.pointerReleased(x, y);
        }
        AppHarness.key(AppState.KEY_DOWN);
        // The tap on the empty row selected nothing there, and the first Down into the board
        // selects row 0.
        assertEquals(0, board.getSelectedIndex());
        for (int i = 0; i < 3; i++) {
            AppHarness.key(AppState.KEY_DOWN);
        }
        assertEquals(3, board.getSelectedIndex()); // IDC, the last
        synchronized (AppState.getCanvas()) {
            // Called directly on the board, so the key reaches the table itself; at the last row
            // the selection stays put.
            board.onKeyAction(AppState.KEY_DOWN);
        }
        assertEquals(3, board.getSelectedIndex());

        // a row without a change drawn
        Vector rows = new Vector();
        // A blank change column; this paint only has to finish without an exception.
        rows.addElement(new BetRow("ABC", "10", "10", "100", " "));
        TableView table = new TableView(rows, board.getWidth(), board.getHeight());
        synchronized (AppState.getCanvas()) {
            table.paint(Image.createImage(board.getWidth(), board.getHeight()).getGraphics());
        }
    }

    @Test
    public void aCodesDetailShowsItsGroups() throws Exception {
        openExchange(1);
        assertArrayEquals(new String[] {"SHB", "PVS", "CEO", "IDC"}, codes());
        AppHarness.key(AppState.KEY_DOWN); // to the board
        AppHarness.key(AppState.KEY_DOWN);
        AppHarness.key(AppState.KEY_FIRE); // PVS
        Vector shown = AppHarness.await("the detail", () -> AppHarness.current() instanceof SearchResultScreen
                && ((Vector) AppHarness.get(AppHarness.get(AppHarness.current(), "resultList"), "groups")).size() > 0
                ? (Vector) AppHarness.get(AppHarness.get(AppHarness.current(), "resultList"), "groups") : null);
        // The detail request names the exchange, the code and the company.
        assertTrue(AppHarness.server.received.contains("STK 1 HNX|PVS|Tổng Công ty CP Dịch vụ Kỹ thuật Dầu khí"));
        assertEquals(3, shown.size());
        ResultGroup price = (ResultGroup) shown.elementAt(0);
        assertEquals("Giá (nghìn đồng)", price.getTitle());
        TextItem ceiling = (TextItem) price.getItems().elementAt(1);
        assertEquals("Trần", ceiling.getKey());
        // 37.2 × 1.10 = 40.92.
        assertEquals("40.92", ceiling.getValue()); // the reference 37.2 and HNX's 10 %
        assertEquals("Phiên giao dịch", ((ResultGroup) shown.elementAt(1)).getTitle());

        // "Về menu chính" (menu) tells the server and goes home
        AppHarness.openMenu();
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.await("home", () -> AppHarness.current() instanceof SearchScreen);
        // This also waits for awaitingReply to clear, so no reply is still pending when the next
        // test starts.
        AppHarness.await("LUS 1, answered", () -> AppHarness.server.received.contains("LUS 1 7|") && !MainScreen.awaitingReply);
    }
}
