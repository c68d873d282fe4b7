package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.AccountTransferScreen;
import unnamed.FeedbackScreen;
import unnamed.ItemList;
import unnamed.MainMenuScreen;
import unnamed.MainScreen;
import unnamed.MessageScreen;

/** "My zone" (home grid item 17) against the server stand-in: account transfer, messages, feedback. */
public class MyZoneTest {

    @Test
    public void accountTransferMessagesAndFeedback() throws Exception {
        AppHarness.startHome();
        // Sixteen Right presses from grid item 1 reach item 17.
        for (int i = 1; i < 17; i++) {
            AppHarness.key(AppState.KEY_RIGHT);
        }
        // Account transfer, chosen while the ACC request is held in the send queue, opens before
        // the reply; "Đồng ý" sends CAC; its reply is shown back in My zone
        synchronized (AppHarness.get(unnamed.AppState.client, "pendingQueue")) {
            AppHarness.key(AppState.KEY_FIRE);
            AppHarness.key(AppState.KEY_FIRE);
        }
        AppHarness.await("account transfer", () -> AppHarness.current() instanceof AccountTransferScreen);
        // A1001 is the code the ACC reply gives. It comes back in the transfer dialog and in the
        // SMS sent from Messages.
        AppHarness.await("the ACC reply", () -> AppHarness.server.received.contains("ACC 0 A1001") && !MainScreen.connecting);
        AppHarness.key(AppState.KEY_SOFT_LEFT);
        AppHarness.awaitDialog("Mã chuyển tài khoản A1001");
        assertTrue(AppHarness.server.received.contains("CAC 0 "));
        AppHarness.key(AppState.KEY_SOFT_RIGHT); // Đóng
        AppHarness.await("back in My zone", () -> AppHarness.current() instanceof MainMenuScreen);

        // Messages: the LGH list; a row, once confirmed, sends its SMS, then LOG with its record
        AppHarness.key(AppState.KEY_DOWN);
        AppHarness.key(AppState.KEY_FIRE);
        final MessageScreen messages = AppHarness.await("messages",
                () -> AppHarness.current() instanceof MessageScreen ? (MessageScreen) AppHarness.current() : null);
        // Three rows and a selected row mean the LGH list has been filled.
        AppHarness.await("the LGH list", () -> ((ItemList) AppHarness.get(messages, "list")).getItemCount() == 3
                && ((ItemList) AppHarness.get(messages, "list")).getSelectedItem() != null);
        assertTrue(AppHarness.server.received.contains("LGH 20 "));
        AppHarness.key(AppState.KEY_SOFT_LEFT);
        AppHarness.awaitDialog("8077");
        // Counted after the prompt and before Có, so the element at this index is the SMS that Có
        // sends.
        int sent = Connection.SENT.size();
        AppHarness.key(AppState.KEY_SOFT_LEFT); // Có
        AppHarness.await("LOG", () -> AppHarness.server.received.contains(
                "LOG 0 8077\u00A1MS TT A1001\u00A10\u00A1Tin t\u1EE9c m\u1ED7i ng\u00E0y\u00A11000 \u0111/tin\u00A1\u00A11"));
        assertEquals("8077|MS TT A1001", Connection.SENT.elementAt(sent));
        AppHarness.key(AppState.KEY_SOFT_RIGHT);
        AppHarness.await("back in My zone", () -> AppHarness.current() instanceof MainMenuScreen);

        // Feedback: an empty text is refused; then the rating, the text and the phone (from the
        // phone's input box) go out as FDB rating|text|phone
        AppHarness.key(AppState.KEY_DOWN);
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.await("feedback", () -> AppHarness.current() instanceof FeedbackScreen);
        // Confirmed with the text still empty, so the refusal comes first.
        AppHarness.key(AppState.KEY_SOFT_LEFT);
        AppHarness.awaitDialog("Mời bạn nhập góp ý");
        AppHarness.key(AppState.KEY_SOFT_RIGHT);
        AppHarness.await("feedback again", () -> AppHarness.current() instanceof FeedbackScreen);
        AppHarness.key(AppState.KEY_UP);
        // One Right from the default rating; it goes out as 2 in FDB.
        AppHarness.key(AppState.KEY_RIGHT); // rating: Tốt
        AppHarness.key(AppState.KEY_DOWN);
        type("Rất hay");
        AppHarness.key(AppState.KEY_DOWN);
        type("0912345678");
        AppHarness.key(AppState.KEY_SOFT_LEFT);
        AppHarness.awaitDialog("Cảm ơn bạn đã góp ý");
        assertTrue(AppHarness.server.received.contains("FDB 0 2|Rất hay|0912345678"));
    }

    /** Types the text in the phone's input box and chooses OK. */
    private static void type(String text) throws Exception {
        InputBox box = AppState.getInputBox();
        synchronized (AppState.getCanvas()) {
            // Opened empty directly, with no tap, unlike the dictionary's box.
            box.show("", 0);
            box.setString(text);
            box.commandAction((javax.microedition.lcdui.Command) AppHarness.get(box, "okCommand"), box);
        }
    }
}
