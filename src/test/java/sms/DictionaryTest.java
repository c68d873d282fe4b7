package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.DictionaryScreen;
import unnamed.SuggestionList;
import unnamed.WrappedTextView;

/**
 * The dictionary against the server stand-in: a word searched from home (search type 6) opens the
 * dictionary with its entry, an unknown word brings suggestions, and the "Loại từ điển" choice
 * changes the request, is saved in "Setting" and is used after the next start.
 */
public class DictionaryTest {

    @Test
    public void entrySuggestionsAndTheSavedDictionaryChoice() throws Exception {
        AppHarness.startHome();
        Settings.searchType = 6; // "Dịch vụ mặc định: Từ điển", as the settings screen sets it
        AppHarness.key(AppState.KEY_UP); // to the search box
        AppHarness.keys("22"); // b
        AppHarness.keys("666"); // o
        AppHarness.awaitTapWindow(); // so 6 types anew
        AppHarness.keys("666"); // o
        AppHarness.keys("55"); // k
        AppHarness.key(AppState.KEY_FIRE);
        // The wait returns the screen only once its label reads "book", so a dictionary screen
        // still showing an earlier word does not end it.
        final DictionaryScreen dic = AppHarness.await("the entry", () -> AppHarness.current() instanceof DictionaryScreen
                && "book".equals(AppHarness.get(AppHarness.get(AppHarness.current(), "wordLabel"), "text"))
                ? (DictionaryScreen) AppHarness.current() : null);
        // The number after "DIC 10" is the dictionary choice: 1 before "Loại từ điển" is changed,
        // 2 after it.
        assertTrue(AppHarness.server.received.contains("DIC 10 1|book"));
        assertEquals(" /bʊk/", AppHarness.get(AppHarness.get(dic, "wordLabel"), "suffixText"));
        SuggestionList senses = (SuggestionList) AppHarness.get(dic, "suggestionList");
        assertEquals(2, senses.getItemCount());
        assertEquals("danh từ", lines().elementAt(0));
        // Down moves the focus from the box to the entry text. Only there does Right step through
        // the senses.
        AppHarness.key(AppState.KEY_DOWN); // to the entry text
        AppHarness.key(AppState.KEY_RIGHT); // the next sense
        assertEquals("động từ", lines().elementAt(0));
        AppHarness.key(AppState.KEY_UP); // back to the box

        // An unknown word, typed in the phone's input box: the suggestions
        type("bok");
        AppHarness.key(AppState.KEY_FIRE);
        // The same SuggestionList now heads with "Từ gợi ý", so the list fetched above can be
        // polled for the change.
        AppHarness.await("the suggestions", () -> "Từ gợi ý".equals(senses.getSelectedItem()));
        assertTrue(AppHarness.server.received.contains("DIC 10 1|bok"));
        assertEquals("book", lines().elementAt(0));

        // "Loại từ điển" (menu, second command) to Anh-Việt: looked up again, and saved
        AppHarness.openMenu();
        AppHarness.key(AppState.KEY_DOWN);
        AppHarness.key(AppState.KEY_RIGHT);
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.await("DIC with Anh-Việt", () -> AppHarness.server.received.contains("DIC 10 2|bok"));
        // With false, openRecordStore throws if "Setting" does not exist, so this also proves the
        // choice created the store.
        RecordStore store = RecordStore.openRecordStore("Setting", false);
        // The record holds "1" while the request carries 2, so the stored value and the request
        // number differ by one.
        assertEquals("1", new String(store.getRecord(Settings.dicSettingKey), "UTF-8"));
        store.closeRecordStore();

        // Right soft deletes, then on the empty box leaves for home
        AppHarness.await("the reply", () -> AppHarness.current() == dic && Boolean.FALSE.equals(AppHarness.get(dic, "lookupSent")));
        // Three presses delete "bok", and the fourth, on the empty box, leaves for home.
        for (int i = 0; i < 4; i++) {
            AppHarness.key(AppState.KEY_SOFT_RIGHT);
        }
        assertTrue(AppHarness.current() instanceof SearchScreen);
        // The home request and its reply must be done before the grid is driven below.
        AppHarness.await("LUS 1, answered", () -> AppHarness.server.received.contains("LUS 1 10|")
                && !unnamed.MainScreen.awaitingReply);

        // The next start reads the saved choice; the dictionary (grid item 10) then asks Anh-Việt
        Settings.defaultDicIndex = 0;
        // loadSettings is private and static, so it is called by reflection with a null target.
        Method load = SMS.class.getDeclaredMethod("loadSettings");
        load.setAccessible(true);
        load.invoke(null);
        AppHarness.key(AppState.KEY_DOWN); // to the grid
        // Nine Right presses from grid item 1 reach item 10.
        for (int i = 1; i < 10; i++) {
            AppHarness.key(AppState.KEY_RIGHT);
        }
        AppHarness.key(AppState.KEY_FIRE);
        // The check against dic asks for a new dictionary screen, not the one left earlier.
        AppHarness.await("the dictionary", () -> AppHarness.current() instanceof DictionaryScreen && AppHarness.current() != dic);
        type("hello");
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.await("DIC with the saved choice", () -> AppHarness.server.received.contains("DIC 10 2|hello"));
    }

    /** Taps the dictionary's box, types the text in the phone's input box and chooses OK. */
    private static void type(String text) throws Exception {
        InputBox box = AppState.getInputBox();
        MainCanvas canvas = AppState.getCanvas();
        // The tap and the OK run holding the canvas's monitor, so no other code synchronized on it
        // runs between them.
        synchronized (canvas) {
            // Set first so the next assertion proves the tap opened and cleared the box. Without
            // the tap the "-" would remain.
            box.setString("-");
            canvas.pointerPressed(60, 15);
            canvas.pointerReleased(60, 15);
            assertEquals("the tap opens the input box", "", box.getString());
            box.setString(text);
            box.commandAction((javax.microedition.lcdui.Command) AppHarness.get(box, "okCommand"), box);
        }
    }

    /** The wrapped lines the entry view shows. */
    private static Vector lines() throws Exception {
        // The lines are a static field, read with a null target.
        return (Vector) AppHarness.field(WrappedTextView.class, "lines").get(null);
    }
}
