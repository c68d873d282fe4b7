package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import unnamed.BetScreen;
import unnamed.BetScreen3;
import unnamed.DatePicker;
import unnamed.InputField;
import unnamed.ItemList;
import unnamed.LotteryScreen;
import unnamed.MainScreen;
import unnamed.MatchEventItem;
import unnamed.MatchScreen;
import unnamed.ScrollList;
import unnamed.SportsNewsScreen;
import unnamed.Widget3;

/**
 * Issue 11 against the server stand-in: football's bets (BetScreen, BetScreen3, BET) and matches
 * (FBG 2, MatchEventItem), and the lottery's results by date. Each test starts from a new home.
 */
public class FootballLotteryTest {

    private static void home() throws Exception {
        if (AppHarness.server == null) {
            AppHarness.startHome();
            AppHarness.await("VER answered", () -> !MainScreen.retrying);
        }
        synchronized (AppState.getCanvas()) {
            new SearchScreen().closeScreen();
        }
    }

    /** The current screen's first child of the type. */
    private static <T> T child(Class<T> type) {
        MainScreen screen = AppHarness.current();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (type.isInstance(screen.getChild(i))) {
                return type.cast(screen.getChild(i));
            }
        }
        return null;
    }

    /** The rows of the current screen's list: their text (a date picker's date). */
    private static String[] rows() {
        ItemList list = child(ItemList.class);
        if (list == null) {
            return null;
        }
        Widget3[] items = list.getItems();
        String[] rows = new String[items.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = items[i] instanceof DatePicker ? ((DatePicker) items[i]).getDate() : items[i].getFontNameLarge();
        }
        return rows;
    }

    private static void awaitRows(final Class<?> screen, final String... expected) throws Exception {
        AppHarness.await(Arrays.toString(expected), () -> screen.isInstance(AppHarness.current()) && !MainScreen.connecting
                && Arrays.equals(expected, rows()));
    }

    /** Holds a key down until the condition holds (a ScrollList moves while a key is held). */
    private static void hold(int key, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        MainCanvas canvas = AppState.getCanvas();
        synchronized (canvas) {
            canvas.keyPressed(key);
        }
        AppHarness.await("a held key's move", condition);
        synchronized (canvas) {
            canvas.keyReleased(key);
        }
    }

    /** Home, Bóng đá, Ngoại hạng Anh: its bets and matches. */
    private static void openLeague() throws Exception {
        home();
        AppHarness.key(AppState.KEY_DOWN); // Bóng đá
        AppHarness.key(AppState.KEY_FIRE);
        awaitRows(SportsNewsScreen.class, "Ngoại hạng Anh", "V-League");
        AppHarness.key(AppState.KEY_FIRE);
        awaitRows(SportsNewsScreen.class, "Kèo châu Á vòng 37", "Tỷ số Arsenal - Chelsea", "Man Utd 2 - 1 Liverpool",
                "Arsenal - Chelsea", "Everton - Fulham");
    }

    /** From the league, the round's bets, the stake form of the first option with its first side chosen. */
    private static ScrollList openStakeForm() throws Exception {
        openLeague();
        AppHarness.key(AppState.KEY_FIRE); // Kèo châu Á vòng 37
        AppHarness.await("the bets", () -> AppHarness.current() instanceof BetScreen);
        AppHarness.key(AppState.KEY_FIRE); // Arsenal - Chelsea
        AppHarness.await("the stake form", () -> AppHarness.current() instanceof BetScreen3);
        ScrollList form = child(ScrollList.class);
        AppHarness.key(AppState.KEY_FIRE); // Arsenal
        hold(AppState.KEY_DOWN, () -> form.getCurrentItem() instanceof InputField);
        return form;
    }

    @Test
    public void aBetPlacedSendsItsPayload() throws Exception {
        openStakeForm();
        AppHarness.keys("50");
        AppHarness.key(AppState.KEY_SOFT_LEFT); // Xác nhận
        AppHarness.await("the bets", () -> AppHarness.current() instanceof BetScreen);
        AppHarness.key(AppState.KEY_SOFT_LEFT); // the menu
        final Field sliding = unnamed.Taskbar.class.getDeclaredField("fadeOut");
        sliding.setAccessible(true);
        AppHarness.await("the menu", () -> AppHarness.current() instanceof unnamed.Taskbar
                && !sliding.getBoolean(AppHarness.current()));
        AppHarness.key(AppState.KEY_FIRE); // Hoàn thành
        AppHarness.awaitDialog("Bạn đã đặt cược 50 HD (Kèo châu Á vòng 37: Arsenal - Chelsea: Arsenal 50 HD)");
        assertTrue(AppHarness.server.received.contains("BET 0 1|m2¡A¡50|b1"));

        AppHarness.key(AppState.KEY_SOFT_RIGHT); // Đóng: the bet is taken, back to the list
        AppHarness.await("the list", () -> AppHarness.current() instanceof SportsNewsScreen);
    }

    @Test
    public void aStakeOutOfRangeIsRefused() throws Exception {
        ScrollList form = openStakeForm();
        int sent = AppHarness.server.received.size();
        AppHarness.keys("501");
        AppHarness.key(AppState.KEY_SOFT_LEFT); // Xác nhận
        AppHarness.awaitDialog("Hệ thống chỉ nhận đặt cược trong khoảng 10 đến 500 HD.");
        AppHarness.key(AppState.KEY_SOFT_RIGHT); // Đóng
        AppHarness.await("the stake form", () -> AppHarness.current() instanceof BetScreen3);
        assertEquals("501", ((InputField) form.getCurrentItem()).getText());
        assertEquals(sent, AppHarness.server.received.size());
    }

    @Test
    public void aMatchShowsItsEvents() throws Exception {
        openLeague();
        AppHarness.key(AppState.KEY_DOWN);
        AppHarness.key(AppState.KEY_DOWN); // Man Utd 2 - 1 Liverpool
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.await("the match", () -> AppHarness.current() instanceof MatchScreen);
        assertTrue(AppHarness.server.received.contains("FBG 0 Man Utd 2 - 1 Liverpool|3.1"));
        assertEquals("Man Utd 2 - 1 Liverpool", child(unnamed.TitleBar2.class).getTitle());
        Vector rows = child(ScrollList.class).getItems();
        StringBuffer events = new StringBuffer();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.elementAt(i) instanceof MatchEventItem) {
                events.append(field(rows.elementAt(i), "eventType")).append(' ').append(field(rows.elementAt(i), "minute"))
                        .append(' ').append(field(rows.elementAt(i), "player")).append(';');
            }
        }
        // goals, a yellow card, a substitution and a red card, in the order they came
        assertEquals("0 12 Rooney;1 30 Gerrard;0 55 Torres;4 70 Giggs;0 81 Berbatov;2 88 Carragher;", events.toString());
    }

    @Test
    public void aDatesLotteryResultsShow() throws Exception {
        home();
        AppHarness.key(AppState.KEY_RIGHT); // Xổ số
        AppHarness.key(AppState.KEY_FIRE);
        awaitRows(SportsNewsScreen.class, "Miền Bắc", "Miền Trung", "Miền Nam");
        AppHarness.key(AppState.KEY_FIRE);
        awaitRows(SportsNewsScreen.class, "Hà Nội");
        AppHarness.key(AppState.KEY_FIRE);
        // the latest draw first
        awaitRows(LotteryScreen.class, "2010-05-14", "ĐB: 05538", "G.1: 88102", "G.2: 31904 - 27756", "G.3: 6630 - 1188",
                "G.7: 61 - 09 - 37");
        AppHarness.keys("13"); // the day
        AppHarness.key(AppState.KEY_FIRE);
        awaitRows(LotteryScreen.class, "2010-05-13", "ĐB: 71256", "G.1: 40231", "G.2: 12345 - 67890", "G.3: 3917 - 0826",
                "G.7: 15 - 42 - 08");
        assertTrue(AppHarness.server.received.contains("XSO 1 Hà Nội|2010-05-13"));
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
