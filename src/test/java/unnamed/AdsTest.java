package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import sms.AppHarness;
import sms.AppState;
import sms.InputBox;
import sms.SearchScreen;
import sms.Settings;

/** Ads pushed by the server stand-in, its notices, and a request that gets no answer in time. */
public class AdsTest {

    private static String label(MainScreen screen, String which) throws Exception {
        // The labels are private fields of TaskBar and are read through reflection.
        return (String) AppHarness.field(TaskBar.class, which).get(screen.getStatusBar());
    }

    private static boolean sent(String request) {
        return AppHarness.server.received.contains(request);
    }

    @Test
    public void adsPollsNoticesAndTimeout() throws Exception {
        final SearchScreen home = AppHarness.startHome();

        // A scrolling-text ad opens over home, counts down and is acknowledged with CPM
        AppHarness.server.pushAd(1);
        final PlayerHost ad = AppHarness.await("the ad popup",
                () -> AppHarness.current() instanceof PlayerHost ? (PlayerHost) AppHarness.current() : null);
        AppHarness.await("CPM", () -> sent("CPM 0 QC101"));
        // The close label carries a countdown that starts with 1.
        assertTrue(label(ad, "rightLabel"), label(ad, "rightLabel").startsWith("Đóng (1"));

        // "Xem" loads the ad's detail (its menu then replaces "Xem") and records the view
        AppHarness.key(AppState.KEY_SOFT_LEFT);
        AppHarness.await("the detail", () -> label(ad, "leftLabel").equals("Menu"));
        assertTrue(sent("DTL 1 19|0|nhac|101|3612|"));
        // The children's class names in order, each followed by a space.
        String shown = ""; // the detail's title and text take the place of the ad's
        for (int i = 0; i < ad.getChildCount(); i++) {
            shown += ad.getChild(i).getClass().getSimpleName() + " ";
        }
        assertEquals("TaskBar ImageStripItem ScrollList ", shown);
        AppHarness.await("LAV of the view", () -> sent("LAV 0 101|4|1|2|101||"));
        AppHarness.key(AppState.KEY_SOFT_RIGHT);
        AppHarness.await("home again", () -> AppHarness.current() == home);

        // A reply typed in a reply view but not sent is no part of the next popup's answer
        AppHarness.server.pushAd(6);
        AppHarness.await("the reply view", () -> AppHarness.current() instanceof PlayerHost && AppHarness.current() != ad);
        AppHarness.key(AppState.KEY_SOFT_LEFT); // Trả lời: the input box
        synchronized (AppState.getCanvas()) {
            InputBox box = AppState.getInputBox();
            box.setString("Hay");
            // OK on the input box only fills in the reply; Đóng then closes the view without
            // sending it.
            box.commandAction((Command) AppHarness.get(box, "okCommand"), box);
        }
        AppHarness.key(AppState.KEY_SOFT_RIGHT); // Đóng
        AppHarness.await("home again", () -> AppHarness.current() == home);

        // A multi-choice poll sends the checked answers; the server's thanks shows over home
        AppHarness.server.pushAd(4);
        final ScrollList choices = AppHarness.await("the poll", () -> {
            MainScreen poll = AppHarness.current();
            for (int i = 0; poll instanceof PlayerHost && i < poll.getChildCount(); i++) {
                if (poll.getChild(i) instanceof ScrollList) {
                    return (ScrollList) poll.getChild(i);
                }
            }
            return null;
        });
        AppHarness.key(AppState.KEY_FIRE); // checks the first answer
        final Widget first = choices.getCurrentItem();
        // Holds the key until the highlight leaves the first answer.
        AppHarness.hold(AppState.KEY_DOWN, () -> choices.getCurrentItem() != first); // to the next answer
        AppHarness.key(AppState.KEY_FIRE);
        AppHarness.key(AppState.KEY_SOFT_LEFT); // Gửi
        // "1,2" are the two answers checked above.
        AppHarness.await("LAV with the answers", () -> sent("LAV 0 104|6|1|4|104|1,2|"));
        AppHarness.awaitDialog("Cảm ơn bạn đã trả lời");
        AppHarness.key(AppState.KEY_SOFT_RIGHT); // Đóng
        AppHarness.await("home after the notice", () -> AppHarness.current() == home);

        // A request no part of the stand-in answers: after the timeout, the request-failed alert
        // and home is no longer busy
        Settings.idleTimeout = 1000;
        // Under the canvas lock, so the busy state and the request are both in place before the
        // timeout can be handled.
        synchronized (AppState.getCanvas()) {
            home.startLoading();
            MainScreen.connecting = true;
            MainScreen.sendRequest(home, "ZZZ", (byte) 0, new byte[0]);
        }
        AppHarness.awaitDialog("Máy chủ không trả lời");
        // The timeout clears both the connecting flag and the loader.
        assertFalse(MainScreen.connecting);
        assertFalse(((MainScreen) home).loader.isLoading());
        AppHarness.key(AppState.KEY_SOFT_RIGHT);
        assertSame(home, AppHarness.current());

        // An ad's detail that comes after the timeout: "Xem" meanwhile waits for it
        AppHarness.server.pushAd(2);
        final PlayerHost image = AppHarness.await("the image ad",
                () -> AppHarness.current() instanceof PlayerHost ? (PlayerHost) AppHarness.current() : null);
        AppHarness.await("CPM", () -> sent("CPM 0 QC102"));
        synchronized (AppHarness.server.received) { // the server waits
            AppHarness.key(AppState.KEY_SOFT_LEFT); // Xem
            AppHarness.awaitDialog("Máy chủ không trả lời");
            AppHarness.key(AppState.KEY_SOFT_RIGHT);
            AppHarness.key(AppState.KEY_SOFT_LEFT); // Xem again, with no detail yet
        }
        // The detail that comes late still replaces "Xem" with the menu.
        AppHarness.await("the late detail", () -> label(image, "leftLabel").equals("Menu"));
    }
}
