package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import sms.AppHarness;
import sms.AppState;
import sms.HeaderBar;
import sms.SearchScreen;
import sms.Settings;

/**
 * The rules the jobs' keys rest on, on the app as it runs: the home grid that MenuBuilder builds,
 * the settings lists (ItemList, ScrollList), key routing from the hub to the focused widget, and
 * text entry in the search box and the feedback's text field. Keys go in as raw codes through
 * AppState, as the canvas passes them.
 */
public class NavigationTest {
    private SearchScreen home;
    private ImageGrid grid;
    private HeaderBar header;

    /** Each test starts on a new home screen, as the handshake opens it. */
    @Before
    public void freshHome() throws Exception {
        home = AppHarness.home();
        // The grid and header are found by type among home's children. If either is missing, its
        // field stays null, as JUnit makes a new instance for each test.
        for (int i = 0; i < home.getChildCount(); i++) {
            if (home.getChild(i) instanceof ImageGrid) {
                grid = (ImageGrid) home.getChild(i);
            } else if (home.getChild(i) instanceof HeaderBar) {
                header = (HeaderBar) home.getChild(i);
            }
        }
    }

    @Test
    public void theHomeGridPagesByWholeRowsToItsLastService() throws Exception {
        int top = highlightY(grid);
        AppHarness.key(AppState.KEY_DOWN);
        int second = highlightY(grid);
        assertTrue("Down moves the highlight one row down the page", second > top);
        // The highlight's y after each of eight more Downs. Once the last visible row is reached,
        // y stops changing while the selection still moves.
        int[] y = new int[8];
        for (int i = 0; i < 8; i++) {
            AppHarness.key(AppState.KEY_DOWN); // one more than the rows below: the last is ignored
            y[i] = highlightY(grid);
        }
        assertEquals(17, grid.getSelectedValue()); // the last row, first column
        assertTrue("the selection stays on the page", y[6] > second);
        assertEquals("past the last visible row the grid pages instead", y[5], y[6]);
        // Two services a row, 1 to 18, as Down from 1 gives 3. The second Right, past service 18,
        // leaves the selection where it is.
        AppHarness.key(AppState.KEY_RIGHT);
        AppHarness.key(AppState.KEY_RIGHT);
        assertEquals(18, grid.getSelectedValue());
        assertEquals("the bar counts the position", 18, home.getStatusBar().getInputValue());

        for (int i = 0; i < 9; i++) {
            AppHarness.key(AppState.KEY_LEFT); // Left at the start of a row goes to the row above
        }
        // Nine Lefts from 18 step back one service each, across row starts, to 9. Four Ups then go
        // 9, 7, 5, 3, 1.
        assertEquals(9, grid.getSelectedValue());
        for (int i = 0; i < 4; i++) {
            AppHarness.key(AppState.KEY_UP);
        }
        assertEquals(1, grid.getSelectedValue());
        assertEquals("the first page is back", top, highlightY(grid));
    }

    @Test
    public void aFilteredMenuKeepsEachLabelWithItsId() {
        String ids = Settings.menuItemIds;
        Settings.menuItemIds = "10,0,19,18"; // as ACT may send them: 0 and 19 name no service
        // menuItemIds is static and shared by every test, so it is put back in finally even when
        // an assertion fails.
        try {
            ValueList menu = sms.MenuBuilder.getInstance().createMenu(0, 0, 176, 150);
            // Only 10 and 18 are left. Right from the first reaching 18 shows that each label kept
            // its own id once the others were dropped.
            assertEquals(2, menu.getCount());
            menu.onKeyAction(AppState.KEY_RIGHT);
            assertEquals(18, menu.getSelectedValue());
        } finally {
            Settings.menuItemIds = ids;
        }
    }

    @Test
    public void theHomeHeaderAndGridStandAMissingLogoAndAShortArea() {
        // A logo that failed to load (loadImage gives null): the header draws its box alone
        HeaderBar bare = new HeaderBar(176, null);
        int height = bare.getHeight();
        bare.paint(Image.createImage(176, height).getGraphics());
        // Painting without a logo must neither throw nor change the header's height.
        assertEquals(height, bare.getHeight());
        // An area narrower and shorter than one cell shows one cell a page
        ValueList menu = sms.MenuBuilder.getInstance().createMenu(0, 0, 40, 20);
        menu.onKeyAction(AppState.KEY_RIGHT);
        // With one cell a page, Right still reaches service 2: the grid pages to it.
        assertEquals(2, menu.getSelectedValue());
    }

    @Test
    public void theSettingsListScrollsTheSelectedRowIntoViewAndAHeldKeyStopsOnRelease() throws Exception {
        ItemList list = openSettingsList();
        assertTrue("eight rows do not fit", list.getScrollMax() > 0);
        for (int i = 1; i < list.getItemCount(); i++) {
            AppHarness.key(AppState.KEY_DOWN);
            assertEquals(i, list.getSelectedIndex());
            assertInView(list);
        }
        // An extra Down on the last row keeps that row and leaves the list scrolled to its end.
        AppHarness.key(AppState.KEY_DOWN);
        assertEquals(list.getItemCount() - 1, list.getSelectedIndex());
        assertEquals(list.getScrollMax(), list.getScrollOffset());

        // Held, Up repeats on the frame ticks; its release (keyReleased → onKeyReleased) stops it
        final ItemList l = list;
        // The hold is released once the repeat reaches row 5 or above. The index read at the
        // release must still hold 500 ms later, so no step came after it. left > 0 shows the
        // repeat stopped before the top.
        int left = hold(AppState.KEY_UP, () -> l.getSelectedIndex() <= 5, () -> l.getSelectedIndex());
        Thread.sleep(500);
        assertTrue(left > 0);
        assertEquals(left, list.getSelectedIndex());
        assertInView(list);
    }

    @Test
    public void theListsDrawTheirRowsInPlaceAfterAScroll() throws Exception {
        final ItemList list = openSettingsList(); // rows of 51 in 174: the fourth cut off
        // needsRepaint is read reflectively: the list must have finished drawing before the tap,
        // so that the later redraw comes from its buffer.
        AppHarness.await("the list drawn", () -> AppHarness.get(list, "needsRepaint").equals(Boolean.FALSE));
        // a tap on the row cut off at the bottom; Down scrolls by more than a row to the next, and
        // after Up that one is drawn from the buffer
        int x = list.getWidth() / 2;
        // 10 pixels above the list's bottom: y 164 of 174 falls in the fourth row (153 to 204),
        // index 3.
        int y = list.getY() + list.getHeight() - 10;
        // Press and release go in under the canvas's lock as one step, like every direct widget
        // call here, so other code holding that lock cannot run between them.
        synchronized (AppState.getCanvas()) {
            AppState.pointerPressed(x, y);
            AppState.pointerReleased(x, y);
        }
        assertEquals(3, list.getSelectedIndex());
        AppHarness.key(AppState.KEY_DOWN);
        AppHarness.key(AppState.KEY_UP);
        assertEquals(3, list.getSelectedIndex());
        AppHarness.assertDrawnInPlace(list, () -> list.requestRedraw());

        // a scroll list scrolled by more than its height in one step (free scrolling speeds up)
        String[] lines = new String[400];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = "Dòng " + i;
        }
        final ScrollList text = new ScrollList(176, 100, list.largeFont);
        text.setItems(lines);
        Image image = Image.createImage(176, 100);
        synchronized (AppState.getCanvas()) {
            text.paint(image.getGraphics());
            text.onKeyAction(AppState.KEY_DOWN); // no row to select: it scrolls
            int scrollY = 0;
            int step = 0;
            // Ticks of 33 ms until one tick moves scrollY by more than the list's 100-pixel
            // height, at most 100 ticks. Free scrolling speeds up, so the step grows.
            for (int i = 0; i < 100 && step <= 100; i++) {
                text.onTick(33);
                // step is how far this tick scrolled; scrollY keeps the running total.
                step = ((Integer) AppHarness.get(text, "scrollY")).intValue() - scrollY;
                scrollY += step;
                text.paint(image.getGraphics());
            }
            assertTrue("a step longer than the list", step > 100);
        }
        AppHarness.assertDrawnInPlace(text, () -> text.invalidate());
    }

    @Test
    public void anItemListTakesAShorterListAndARowAfterIt() throws Exception {
        ItemList list = openSettingsList();
        for (int i = 1; i < list.getItemCount(); i++) {
            AppHarness.key(AppState.KEY_DOWN);
        }
        assertEquals(list.getScrollMax(), list.getScrollOffset());
        synchronized (AppState.getCanvas()) {
            // Replacing the rows of a list scrolled to its end must bring it back to its top.
            list.setItems(new ItemListRow[] {list.getItem(0), list.getItem(1)});
            assertEquals("a new list shows its top", 0, list.getScrollOffset());
            list.setItems(new ItemListRow[0]);
            // Ticks and Down on an empty list must not throw and must leave it empty.
            list.onTick(33); // the frame ticks and Down on the empty list
            list.onTick(33);
            AppHarness.key(AppState.KEY_DOWN);
            assertEquals(0, list.getItemCount());

            // a row appended to a list that setItems installed is dropped past its end
            // (SportsNewsScreen's back restores its rows so, while those of the level left come in)
            list.reset();
            list.appendItem(new HighlightItem("0", "a"));
            list.setItems(new ItemListRow[] {new HighlightItem("0", "b")});
            list.appendItem(new HighlightItem("1", "c"));
            // Only "b" is left: "a" went with setItems, and "c", appended after it, was dropped.
            assertEquals(1, list.getItemCount());
        }
    }

    @Test
    public void theOptionListStepsWhileAKeyIsHeldAndScrollsTheRowIntoView() throws Exception {
        // The option list as the settings open it, for a row with more options than the list holds
        String[] hours = new String[12];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = (i + 1) + " giờ";
        }
        SettingsScreen settings = new SettingsScreen(home);
        OptionSelectScreen options = new OptionSelectScreen(settings, new OptionItem("Giờ", hours), 1, 0);
        synchronized (AppState.getCanvas()) {
            settings.show();
            options.show();
        }
        ScrollList found = null;
        for (int i = 0; i < options.getChildCount(); i++) {
            if (options.getChild(i) instanceof ScrollList) {
                found = (ScrollList) options.getChild(i);
            }
        }
        final ScrollList list = found;
        hold(AppState.KEY_DOWN, () -> list.getCurrentItem().getTitle().equals("11"), () -> 0); // the last
        assertInView(list);
        // The row's screen top lies above its top in the list, so the view moved.
        assertTrue("the list scrolled", onScreenTop(list) < list.getCurrentItem().top);

        // Like the settings list: the title at the release must still be current 400 ms later, so
        // no step followed the release.
        int reached = hold(AppState.KEY_UP, () -> Integer.parseInt(list.getCurrentItem().getTitle()) <= 4,
                () -> Integer.parseInt(list.getCurrentItem().getTitle()));
        Thread.sleep(400);
        assertEquals("the release stops the steps", String.valueOf(reached), list.getCurrentItem().getTitle());
        assertInView(list);
    }

    @Test
    public void keysReachTheFocusedWidgetOfTheCurrentScreen() throws Exception {
        assertTrue(grid.isSelected());
        // The grid has the focus, so the digit goes to it and not to the search box.
        AppHarness.key('2');
        assertEquals("the unfocused box gets no letter", "", header.getText());
        AppHarness.key(AppState.KEY_DOWN);
        assertEquals(3, grid.getSelectedValue());

        // Up from 3 lands on 1, on the first row, and must not leave the grid yet.
        AppHarness.key(AppState.KEY_UP);
        assertEquals(1, grid.getSelectedValue());
        assertFalse("Up below the first row stays in the grid", header.isSelected());
        header.setActive(false);
        header.setActive(true); // set aside and back, it takes the focus again
        AppHarness.key(AppState.KEY_UP);
        assertTrue("Up from the first row focuses the search box", header.isSelected());
        assertFalse(grid.isSelected());

        // Two taps of 2 within the tap window give a, then b.
        AppHarness.keys("22");
        // Down hands the focus back to the grid with the text kept and the grid's selection
        // unchanged.
        AppHarness.key(AppState.KEY_DOWN);
        assertEquals("b", header.getText());
        assertEquals(1, grid.getSelectedValue());
        AppHarness.key(AppState.KEY_UP);
        AppHarness.key(AppState.KEY_SOFT_RIGHT); // Xóa: the clear key goes to the box
        assertEquals("", header.getText());

        AppHarness.key(AppState.KEY_SOFT_LEFT); // the command menu is the current screen now
        assertTrue(AppHarness.current() instanceof CommandMenu);
        // With the command menu current, keys go to it, so the box stays empty.
        AppHarness.key('2');
        assertEquals("", header.getText());
    }

    @Test
    public void multiTapTypesAVietnameseWordWithTheToneKey() throws Exception {
        AppHarness.key(AppState.KEY_UP); // to the search box
        AppHarness.key('#'); // Vietnamese
        AppHarness.keys("8"); // t
        AppHarness.awaitTapWindow(); // it closes on the frame ticks, so 8 types anew
        AppHarness.keys("88"); // t, u
        AppHarness.keys("6666"); // m, n, o, ô
        AppHarness.keys("***"); // ố, ồ, ổ
        AppHarness.keys("444"); // g, h, i
        assertEquals("tuổi", header.getText());
    }

    @Test
    public void leftInTheTapWindowEndsItSoTheSameDigitTypesANewLetter() throws Exception {
        AppHarness.key(AppState.KEY_UP); // to the search box
        AppHarness.keys("23"); // a, d
        // Without the Left, this second 3 within the tap window would turn d into e, giving "ae".
        AppHarness.key(AppState.KEY_LEFT);
        AppHarness.keys("3");
        assertEquals("add", header.getText());

        TextFieldItem field = new TextFieldItem("Góp ý", ""); // as the feedback screen has it
        type(field, "23<3");
        assertEquals("add", field.getValue());
    }

    @Test
    public void aFullKeyboardTypesTelexAfterACapitalAClearAnEnglishLetterOrANewText() throws Exception {
        TextFieldItem field;
        AppState.qwertyKeyboard = true; // a phone whose clear key is 8
        // Only the home and the field built while the flag is set take the full keyboard. The flag
        // is cleared in finally so later tests get the keypad.
        try {
            freshHome();
            field = new TextFieldItem("Góp ý", "");
        } finally {
            AppState.qwertyKeyboard = false;
        }
        AppHarness.key(AppState.KEY_UP); // to the search box
        AppHarness.keys("#VIEEJT"); // Vietnamese: v, i, e, ê, ệ, t
        assertEquals("việt", header.getText());
        AppHarness.hold(AppState.KEY_SOFT_RIGHT, () -> header.getText().length() == 0); // Xóa held
        AppHarness.keys("e#m#"); // e, then m in English
        AppHarness.awaitTapWindow();
        AppHarness.keys("e");
        assertEquals("eme", header.getText());
        synchronized (AppState.getCanvas()) {
            header.setText("do");
        }
        AppHarness.awaitTapWindow();
        // Telex w turns the o of the text set just before into ơ, so a newly set text takes tones
        // too.
        AppHarness.keys("w 0123456789012345678901234567890");
        assertEquals("dơ 0123456789012345678901234567890", header.getText());

        type(field, "#VIEEJT");
        assertEquals("việt", field.getValue());
        synchronized (AppState.getCanvas()) {
            field.setHighlighted(true); // its timers run while it has the focus
            field.onKeyPressed(AppState.keyClear); // held past the tap time
            field.onTick(1001);
        }
        type(field, "e#m#");
        synchronized (AppState.getCanvas()) {
            field.onTick(1001); // the tap window closes
        }
        type(field, "e");
        assertEquals("eme", field.getValue());
        synchronized (AppState.getCanvas()) {
            field.setValue("do");
            field.onTick(1001);
        }
        type(field, "w 0123456789012345678901234567890");
        assertEquals("dơ 0123456789012345678901234567890", field.getValue());
    }

    /** Opens the settings screen over home and returns its list. */
    private ItemList openSettingsList() {
        SettingsScreen settings = new SettingsScreen(home);
        synchronized (AppState.getCanvas()) {
            settings.show();
        }
        return settings.getSettingsList();
    }

    /** Keys as the feedback screen's list passes them to its text field: each press and its release; '<' is Left. */
    private static void type(TextFieldItem field, String keys) {
        synchronized (AppState.getCanvas()) {
            for (int i = 0; i < keys.length(); i++) {
                field.onKeyPressed(keys.charAt(i) == '<' ? AppState.KEY_LEFT : keys.charAt(i));
                field.onKeyReleased();
            }
        }
    }

    /**
     * Presses the key, waits on the frame ticks until the condition holds, releases it, and returns
     * what value() gives at the release.
     */
    private static int hold(int key, Callable<Boolean> until, Callable<Integer> value) throws Exception {
        // The wait runs outside the lock so the frame ticks can take it. The release and the read
        // share one lock, so nothing holding it runs between them.
        synchronized (AppState.getCanvas()) {
            AppState.keyPressed(key);
        }
        AppHarness.await("the held key to get there", until);
        synchronized (AppState.getCanvas()) {
            AppState.keyReleased(key);
            return value.call().intValue();
        }
    }

    private static void assertInView(ItemList list) {
        // The selected row's top in view: the heights of the rows above it, less the scroll
        // offset.
        int top = -list.getScrollOffset();
        for (int i = 0; i < list.getSelectedIndex(); i++) {
            top += list.getItem(i).height;
        }
        assertTrue("row " + list.getSelectedIndex() + " at " + top + " is in view",
                top >= 0 && top + list.getSelectedItem().height <= list.getHeight());
    }

    private static void assertInView(ScrollList list) {
        int y = onScreenTop(list);
        assertTrue("row " + list.getCurrentItem().getTitle() + " at " + y + " is in view",
                y >= 0 && y + list.getCurrentItem().height <= list.getHeight());
    }

    /** Where the current row of the list starts on screen: the first y isItemAt takes. */
    private static int onScreenTop(ScrollList list) {
        // Scans down from -1000 a pixel at a time; a row that starts above -1000 reports -1000.
        int y = -1000;
        while (!list.isItemAt(y)) {
            y++;
        }
        return y;
    }

    /** The first y at which the grid, drawn, shows the focus colour; -1 when no cell is focused. */
    private static int highlightY(ImageGrid grid) {
        int w = grid.getWidth();
        int h = grid.getHeight();
        Image image = Image.createImage(w, h);
        synchronized (AppState.getCanvas()) {
            grid.paint(image.getGraphics());
        }
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) {
            // The alpha byte is masked off before comparing. i / w is the pixel's row in the
            // row-major array.
            if ((rgb[i] & 0xFFFFFF) == 0xFF9900) {
                return i / w;
            }
        }
        return -1;
    }
}
