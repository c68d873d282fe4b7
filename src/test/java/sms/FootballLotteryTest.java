package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import unnamed.BetScreen;
import unnamed.BetStakeScreen;
import unnamed.ChoiceItem;
import unnamed.InputField;
import unnamed.ItemInfo;
import unnamed.LotteryScreen;
import unnamed.MainScreen;
import unnamed.MatchEventItem;
import unnamed.MatchScreen;
import unnamed.ScrollList;
import unnamed.ScrollingLabelItem;
import unnamed.SportsNewsScreen;

/**
 * Against the server stand-in: football's bets (BetScreen, BetStakeScreen, BET) and matches
 * (FBG 2, MatchEventItem), and the lottery's results by date. Each test starts from a new home.
 */
public class FootballLotteryTest {

    /** The current screen's first child of the type. */
    private static <T> T child(Class<T> type) {
        // Children are searched in order, and null comes back when none is of the type.
        MainScreen screen = AppHarness.current();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (type.isInstance(screen.getChild(i))) {
                return type.cast(screen.getChild(i));
            }
        }
        return null;
    }

    /** Home, Bóng đá, Ngoại hạng Anh: its bets and matches. */
    private static void openLeague() throws Exception {
        AppHarness.home();
        AppHarness.key(AppState.KEY_DOWN); // Bóng đá
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.awaitRows(SportsNewsScreen.class, "Ngoại hạng Anh", "V-League");
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.awaitRows(SportsNewsScreen.class, "Kèo châu Á vòng 37", "Tỷ số Arsenal - Chelsea", "Man Utd 2 - 1 Liverpool",
                "Arsenal - Chelsea", "Everton - Fulham");
    }

    /** From the league, the round's bets, the stake form of the first option with its first side chosen. */
    private static ScrollList openStakeForm() throws Exception {
        openLeague();
        AppHarness.key(AppState.KEY_FIRE); // Kèo châu Á vòng 37
        AppHarness.await("the bets", () -> AppHarness.current() instanceof BetScreen);
        AppHarness.key(AppState.KEY_FIRE); // Arsenal - Chelsea
        AppHarness.await("the stake form", () -> AppHarness.current() instanceof BetStakeScreen);
        ScrollList form = child(ScrollList.class);
        AppHarness.key(AppState.KEY_FIRE); // Arsenal
        // Down is held until the stake field is current, so the steps to it need not be counted.
        AppHarness.hold(AppState.KEY_DOWN, () -> form.getCurrentItem() instanceof InputField);
        return form;
    }

    @Test
    public void aBetPlacedSendsItsPayload() throws Exception {
        openStakeForm();
        // 50 lies inside the accepted 10 to 500 HD.
        AppHarness.keys("50");
        AppHarness.key(AppState.KEY_SOFT_LEFT); // Xác nhận
        AppHarness.await("the bets", () -> AppHarness.current() instanceof BetScreen);
        AppHarness.openMenu();
        AppHarness.key(AppState.KEY_FIRE); // Hoàn thành
        AppHarness.awaitDialog("Bạn đã đặt cược 50 HD (Kèo châu Á vòng 37: Arsenal - Chelsea: Arsenal 50 HD)");
        // The stake typed, 50, travels between the ¡ separators of the payload.
        assertTrue(AppHarness.server.received.contains("BET 0 1|m2¡A¡50|b1"));

        AppHarness.key(AppState.KEY_SOFT_RIGHT); // Đóng: the bet is taken, back to the list
        AppHarness.await("the list", () -> AppHarness.current() instanceof SportsNewsScreen);
    }

    @Test
    public void aStakeOutOfRangeIsRefused() throws Exception {
        ScrollList form = openStakeForm();
        // The request count before the stake, so the last check proves the refused stake sent
        // nothing.
        int sent = AppHarness.server.received.size();
        // 501 is one over the 500 HD limit.
        AppHarness.keys("501");
        AppHarness.key(AppState.KEY_SOFT_LEFT); // Xác nhận
        AppHarness.awaitDialog("Hệ thống chỉ nhận đặt cược trong khoảng 10 đến 500 HD.");
        AppHarness.key(AppState.KEY_SOFT_RIGHT); // Đóng
        AppHarness.await("the stake form", () -> AppHarness.current() instanceof BetStakeScreen);
        // The refused text stays in the field after the dialog closes.
        assertEquals("501", ((InputField) form.getCurrentItem()).getText());
        assertEquals(sent, AppHarness.server.received.size());
    }

    @Test
    public void aLabelEndingInAColourCodeIsBuilt() throws Exception {
        AppHarness.home();
        // a side of the stake form and a row of the lists, as the server's text makes them
        assertEquals("Arsenal", AppHarness.get(new ChoiceItem("0", "Arsenal\u0109006699"), "displayLabel"));
        ItemInfo row = new ItemInfo();
        row.setTitle("Arsenal - Chelsea\u0109006699");
        row.setInfo("");
        // The constructor rewrites the ItemInfo passed to it, since the stripped title is read
        // back from row itself.
        new ScrollingLabelItem(row);
        assertEquals("Arsenal - Chelsea", row.getTitle());
    }

    @Test
    public void aMatchShowsItsEvents() throws Exception {
        openLeague();
        AppHarness.key(AppState.KEY_DOWN);
        // Two Downs from the first row reach the third.
        AppHarness.key(AppState.KEY_DOWN); // Man Utd 2 - 1 Liverpool
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.await("the match", () -> AppHarness.current() instanceof MatchScreen);
        // The match is asked for by its row's title.
        assertTrue(AppHarness.server.received.contains("FBG 0 Man Utd 2 - 1 Liverpool|3.1"));
        assertEquals("Man Utd 2 - 1 Liverpool", child(unnamed.TitleBar.class).getTitle());
        Vector rows = child(ScrollList.class).getItems();
        StringBuffer events = new StringBuffer();
        for (int i = 0; i < rows.size(); i++) {
            // Only event rows count, and other rows of the list are skipped.
            if (rows.elementAt(i) instanceof MatchEventItem) {
                // Each event is written as type, minute and player, ending in ';', so order and
                // every field are compared at once.
                events.append(AppHarness.get(rows.elementAt(i), "eventType")).append(' ').append(AppHarness.get(rows.elementAt(i), "minute"))
                        .append(' ').append(AppHarness.get(rows.elementAt(i), "player")).append(';');
            }
        }
        // goals, a yellow card, a substitution and a red card, in the order they came
        assertEquals("0 12 Rooney;1 30 Gerrard;0 55 Torres;4 70 Giggs;0 81 Berbatov;2 88 Carragher;", events.toString());
    }

    @Test
    public void aDatesLotteryResultsShow() throws Exception {
        AppHarness.home();
        AppHarness.key(AppState.KEY_RIGHT); // Xổ số
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.awaitRows(SportsNewsScreen.class, "Miền Bắc", "Miền Trung", "Miền Nam");
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.awaitRows(SportsNewsScreen.class, "Hà Nội");
        AppHarness.key(AppState.KEY_FIRE);
        // the latest draw first
        AppHarness.awaitRows(LotteryScreen.class, "2010-05-14", "ĐB: 05538", "G.1: 88102", "G.2: 31904 - 27756", "G.3: 6630 - 1188",
                "G.7: 61 - 09 - 37");
        // Only the day is typed, and the request keeps the year and month of the draw first shown.
        AppHarness.keys("13"); // the day
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.awaitRows(LotteryScreen.class, "2010-05-13", "ĐB: 71256", "G.1: 40231", "G.2: 12345 - 67890", "G.3: 3917 - 0826",
                "G.7: 15 - 42 - 08");
        assertTrue(AppHarness.server.received.contains("XSO 1 Hà Nội|2010-05-13"));
    }
}
