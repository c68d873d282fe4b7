package sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.MainScreen;
import unnamed.PlayerControls;
import unnamed.SongDownloadForm;
import unnamed.SportsNewsScreen;

/**
 * Against the server stand-in: a track of mp3 (grid id 5) streamed and downloaded, and a
 * ringback tone (grid id 12) installed. The stream plays on MicroEmulator's WAV players, through
 * the silent SoundDevice where the machine has no sound device. Each test starts from a new home.
 */
public class MusicTest {

    /** From a new home: Fire on the grid item reached by the keys, its first category, its first track. */
    private static SongDownloadForm openFirstTrack(String category, String track, int... keys) throws Exception {
        AppHarness.home();
        for (int key : keys) {
            AppHarness.key(key);
        }
        AppHarness.key(AppState.KEY_FIRE);
        awaitFirstRow(category);
        AppHarness.key(AppState.KEY_FIRE);
        awaitFirstRow(track);
        AppHarness.key(AppState.KEY_FIRE);
        return AppHarness.await("the player", () -> AppHarness.current() instanceof SongDownloadForm
                ? (SongDownloadForm) AppHarness.current() : null);
    }

    private static void awaitFirstRow(final String row) throws Exception {
        // The connecting flag and the first row are both checked, so a list still loading, or the
        // previous list, does not end the wait.
        AppHarness.await(row, () -> AppHarness.current() instanceof SportsNewsScreen && !MainScreen.connecting
                && AppHarness.rows() != null && AppHarness.rows().length > 0 && AppHarness.rows()[0].equals(row));
    }

    /** The request received after the one given (null: the first) that starts with start. */
    private static String request(final String start, final String after) throws Exception {
        return AppHarness.await(start, () -> {
            List<String> received = AppHarness.server.received;
            // The server adds to this list, and holding its monitor keeps the scan from seeing it
            // change.
            synchronized (received) {
                // The scan starts after the last occurrence of after. If after is absent,
                // lastIndexOf gives -1 and the scan starts at 0.
                for (int i = after == null ? 0 : received.lastIndexOf(after) + 1; i < received.size(); i++) {
                    if (received.get(i).startsWith(start)) {
                        return received.get(i);
                    }
                }
            }
            return null;
        });
    }

    @Test
    public void theStreamAsksForTheNextChunkAfterTheFirst() throws Exception {
        SongDownloadForm player = openFirstTrack("Nhạc trẻ", "Mùa xuân đến rồi - Minh Anh", AppState.KEY_DOWN, AppState.KEY_DOWN);
        PlayerControls controls = (PlayerControls) AppHarness.get(player, "controls");
        AppHarness.key(AppState.KEY_LEFT); // to prev, left of play
        assertTrue(controls.isPrevSelected());
        AppHarness.key(AppState.KEY_RIGHT);
        assertTrue(controls.isPlaySelected());
        // Taken before play, so received.get(sent - 1) is the last request before it. This needs
        // at least one request already sent.
        int sent = AppHarness.server.received.size();
        AppHarness.key(AppState.KEY_FIRE); // play
        String probe = request("MSC 7 ", AppHarness.server.received.get(sent - 1));
        assertEquals("MSC 7 mua-xuan.wav", probe);
        // after the probe has played: the stream of the track, in chunks of the size the probe gave
        String info = request("MSC 1 ", probe);
        // substring(6) drops "MSC 1 ", leaving the file name and the size the next request starts
        // from.
        String[] asked = info.substring(6).split("\\|");
        assertEquals("mua-xuan.wav", asked[0]);
        // the first chunk comes with the stream's size; the next one is asked for from where it ends
        String next = request("MSC 2 ", info);
        assertTrue(next, next.startsWith("MSC 2 " + asked[1] + "|"));

        AppHarness.key(AppState.KEY_FIRE); // stop
        request("MSC 5 ", next);
        AppHarness.key(AppState.KEY_SOFT_RIGHT);
        AppHarness.await("the track list", () -> AppHarness.current() instanceof SportsNewsScreen);
    }

    @Test
    public void aStopEndsTheWaitForAProbeThatNeverEnds() throws Exception {
        openFirstTrack("Nhạc trẻ", "Mùa xuân đến rồi - Minh Anh", AppState.KEY_DOWN, AppState.KEY_DOWN);
        int sent = AppHarness.server.received.size();
        AppHarness.key(AppState.KEY_FIRE); // play
        String info = request("MSC 1 ", request("MSC 7 ", AppHarness.server.received.get(sent - 1)));
        // the phone stops the probe (as a call would): it reports no end of media
        ((Player) AppHarness.get(unnamed.AppState.client, "probePlayer")).stop();
        // the first chunk is in: the stream waits for the probe's end
        AppHarness.await("the first chunk", () -> (Integer) AppHarness.get(unnamed.AppState.client, "playCount") == 1);
        AppHarness.key(AppState.KEY_FIRE); // stop
        request("MSC 5 ", info);
        AppHarness.await("the reply to the stop", () -> !MainScreen.awaitingReply);
    }

    @Test
    public void aDownloadWritesTheWholeFileAndAcksEveryChunk() throws Exception {
        // MicroEmulator's file:/// root is .microemulator/filesystem in user.home, and the music
        // folder, "Phone memory/Tones/", must exist there
        File home = Files.createTempDirectory("musicHome").toFile();
        // The temporary directory is new, so mkdirs returns true only if it made the folder.
        File folder = new File(home, ".microemulator/filesystem/Phone memory/Tones");
        assertTrue(folder.mkdirs());
        // Set before the track is opened, so the file root resolves under the temporary home.
        System.setProperty("user.home", home.getPath());
        openFirstTrack("Nhạc trẻ", "Mùa xuân đến rồi - Minh Anh", AppState.KEY_DOWN, AppState.KEY_DOWN);
        int sms = Connection.SENT.size();
        AppHarness.openMenu();
        AppHarness.key(AppState.KEY_FIRE); // Tải nhạc chất lượng cao
        AppHarness.awaitDialog("8077"); // the SMS that pays for it
        AppHarness.key(AppState.KEY_SOFT_LEFT); // Có
        AppHarness.awaitDialog("Bài hát đã được lưu vào thư mục Phone memory/Tones/");

        // The first SMS sent after the count is taken is the one that pays for the download.
        assertEquals("8077|MS NHAC MUAXUAN", Connection.SENT.elementAt(sms));
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/music/mua-xuan-hq.wav").toPath()),
                Files.readAllBytes(new File(folder, "mua-xuan-hq.wav").toPath()));
        // 51244 bytes: asked for from the start, then the first chunk acked, the second ending it
        String first = request("MSC 4 ", request("MSC 3 mua-xuan-hq.wav|", null));
        assertEquals("MSC 4 0|51200", first);
        String ack = request("MSC 4 ", first);
        // 51200 + 44 = 51244: the ack asks for the rest, starting where the first chunk ended.
        assertEquals("MSC 4 51200|44", ack);
        // MSC 6 follows only after the second chunk's request.
        request("MSC 6 ", ack);

        // Back while a download is under way cancels it and keeps the player
        AppHarness.key(AppState.KEY_SOFT_RIGHT); // Đóng
        AppHarness.openMenu();
        AppHarness.key(AppState.KEY_FIRE); // Tải nhạc chất lượng cao
        AppHarness.awaitDialog("8077");
        // The server records each request in this list. Holding its monitor stalls the server, so
        // the download is still under way when Back is pressed.
        synchronized (AppHarness.server.received) { // the server waits
            AppHarness.key(AppState.KEY_SOFT_LEFT); // Có
            AppHarness.key(AppState.KEY_SOFT_RIGHT); // Back
            // The failure message names the screen actually current.
            assertTrue(String.valueOf(AppHarness.current()), AppHarness.current() instanceof SongDownloadForm);
        }
    }

    @Test
    public void aRingbackInstallSendsTheSmsThenLog() throws Exception {
        openFirstTrack("Nhạc chờ mới", "Chuông gió", AppState.KEY_DOWN, AppState.KEY_DOWN, AppState.KEY_DOWN,
                AppState.KEY_DOWN, AppState.KEY_DOWN, AppState.KEY_RIGHT);
        int sms = Connection.SENT.size();
        AppHarness.key(AppState.KEY_SOFT_LEFT); // Cài đặt
        String log = request("LOG 0 ", null);
        assertEquals("8077|MS NC CHUONGGIO", Connection.SENT.elementAt(sms));
        // The LOG record starts with the SMS number and text, joined by ¡.
        assertTrue(log, log.startsWith("LOG 0 8077¡MS NC CHUONGGIO¡"));
    }
}
