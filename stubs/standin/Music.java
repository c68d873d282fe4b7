/*
 * Part of the server stand-in (see Server): music, the mp3 (5) and ringback tone (12) services. It
 * stands in for the server's tracks: stubs/data/music/tracks.txt and the WAV files beside it (WAV,
 * since MicroEmulator's players play it; canonical 44-byte headers). The categories are Search's
 * (search/categories.txt). It answers
 * - the mp3 search (MSC 0 "5|keyword|page|cateId|count") and a music category's tracks (CTG 0 of
 *   services 5 and 12) as Search answers its lists: one type-0 reply a track, in
 *   DataParser.parseItemInfo's form, with extra "low|high" (the two files' names) and, for a paid
 *   track, name the SMS text and id the SMS number (a ringback tone's install sends that SMS);
 * - the probe (MSC 7 "lowName"): bitRate (config.txt) bytes of the track as a WAV of their own,
 *   sent at LINK bytes a second, a phone link's pace, since the app sizes its chunks by the time
 *   the probe takes to come in;
 * - the stream (MSC 1 "lowName|chunkSize|title"): "totalSize|wav|title", then the first chunk (MSC 2)
 *   at once, and each later MSC 2 "received|size" the next one. The app plays each chunk on a
 *   player of its own, so each is a WAV of its own: a chunk of chunkSize bytes holds chunkSize-44
 *   bytes of sound, and totalSize counts the headers;
 * - the download (MSC 3 "name|rowTitle|clientInfo|title|record"): the header
 *   "file|totalSize|smsNumber¡smsText¡totalSize" (the app asks before it sends that SMS), the SMS
 *   fields empty when the file is free (the low quality); then each MSC 4 "received|size" gets
 *   those bytes of the file, as MSC 4, the last ones as MSC 5;
 * - stop (MSC 5), and the end of a music download (MSC 6), with a bare status (120).
 * It comes before Search, which would answer the mp3 search and the music categories' lists from
 * its own items.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.AppState;
import unnamed.Message;
import unnamed.Packet;

class Music implements Handler {
    /** The pace of the probe, in bytes a second. */
    static final int LINK = 8000;
    private static final int HEADER = 44;
    /** The stream each client plays: the track's file and the chunk size it asked for. */
    private final Map<Server.Session, Object[]> streams = Collections.synchronizedMap(new WeakHashMap<Server.Session, Object[]>());
    /** The file each client is downloading. */
    private final Map<Server.Session, byte[]> downloads = Collections.synchronizedMap(new WeakHashMap<Server.Session, byte[]>());

    public boolean handle(Server.Session session, String cmd, int type, String text, byte[] payload) throws IOException {
        String[] f = text.split("\\|", -1);
        if (cmd.equals("MSC") && type == 0 || cmd.equals("CTG") && type == 0 && (f[0].equals("5") || f[0].equals("12"))) {
            list(session, cmd, f[0], f[1], f[2], f[3], f[4]);
            return true;
        }
        if (!cmd.equals("MSC")) {
            return false;
        }
        if (type == 7) {
            probe(session, f[0]);
        } else if (type == 1) {
            stream(session, f[0], Server.number(f[1], 8000), f.length > 2 ? f[2] : "");
        } else if (type == 2) {
            chunk(session, Server.number(f[0], 0), Server.number(f[1], 0));
        } else if (type == 3) {
            download(session, f[0]);
        } else if (type == 4) {
            part(session, Server.number(f[0], 0), Server.number(f[1], 0));
        } else if (type == 5) {
            streams.remove(session);
            session.send("MSC", 120, new byte[0]);
        } else if (type == 6 && downloads.remove(session) != null) {
            session.send("MSC", 120, new byte[0]);
        } else {
            return false;
        }
        return true;
    }

    /** The tracks of the service in the category (0: any) whose title holds the keyword, page by page. */
    private void list(Server.Session session, String cmd, String serviceId, String keyword, String page, String cateId,
            String count) throws IOException {
        String key = Search.plain(keyword.trim());
        List<String[]> found = new ArrayList<String[]>();
        for (String[] track : tracks(session)) {
            if (track[0].equals(serviceId) && (cateId.equals("0") || track[1].equals(cateId)) && Search.plain(track[2]).contains(key)) {
                found.add(track);
            }
        }
        if (found.isEmpty()) {
            session.send(cmd, 113, key.length() > 0 ? "Không tìm thấy bài hát nào cho \"" + keyword.trim() + "\"" : "Chưa có dữ liệu");
            return;
        }
        int size = Math.max(1, Server.number(count, 8));
        int pages = Server.pages(found, size);
        List<String[]> shown = Server.page(found, Server.number(page, 0), size);
        for (int i = 0; i < shown.size(); i++) {
            String[] track = shown.get(i);
            boolean paid = track[5].length() > 0;
            // serviceId, itemId (the title), title, info (none: the row shows the title alone), extra,
            // name, code, total, percent, aligns, imgLength, id
            session.send(cmd, 0, String.join("\n", track[0], track[2], track[2], "", track[3] + "|" + track[4],
                    paid ? smsText(session, track) : "", "0", String.valueOf(pages), String.valueOf((i + 1) * 100 / shown.size()),
                    "0", "0", "0", paid ? session.server.cfg("smsNumber") : ""));
        }
    }

    private void probe(Server.Session session, String name) throws IOException {
        String[] track = track(session, name);
        if (track == null) {
            session.send("MSC", 113, "Không tìm thấy bài hát này");
            return;
        }
        byte[] file = file(session, track[3]);
        byte[] probe = wav(file, 0, Math.min(Server.number(session.server.cfg("bitRate"), 8000) - HEADER, file.length - HEADER));
        synchronized (session) {
            OutputStream out = session.socket.getOutputStream();
            out.write(new Packet(new Message("MSC".getBytes(StandardCharsets.US_ASCII), (byte) 7, new byte[3], new byte[2],
                    AppState.encodeLength(probe.length)), new byte[0]).toBytes());
            // a tenth of a second's worth at a time
            for (int at = 0; at < probe.length; at += LINK / 10) {
                if (at > 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                out.write(probe, at, Math.min(LINK / 10, probe.length - at));
                out.flush();
            }
        }
    }

    private void stream(Server.Session session, String name, int chunkSize, String title) throws IOException {
        String[] track = track(session, name);
        if (track == null || chunkSize <= HEADER) {
            session.send("MSC", 113, "Không tìm thấy bài hát này");
            return;
        }
        byte[] file = file(session, track[3]);
        streams.put(session, new Object[] {file, chunkSize});
        session.send("MSC", 1, total(file, chunkSize) + "|wav|" + title);
        chunk(session, 0, Math.min(chunkSize, total(file, chunkSize)));
    }

    /** The size bytes of the stream from received, as one WAV. */
    private void chunk(Server.Session session, int received, int size) throws IOException {
        Object[] stream = streams.get(session);
        if (stream == null) {
            session.send("MSC", 120, new byte[0]);
            return;
        }
        byte[] file = (byte[]) stream[0];
        int chunkSize = (Integer) stream[1];
        int from = received / chunkSize * (chunkSize - HEADER);
        session.send("MSC", 2, wav(file, from, Math.max(0, Math.min(size - HEADER, file.length - HEADER - from))));
    }

    /** The stream's size: the sound and a header a chunk. */
    private static int total(byte[] file, int chunkSize) {
        int sound = file.length - HEADER;
        return sound + HEADER * ((sound + chunkSize - HEADER - 1) / (chunkSize - HEADER));
    }

    private void download(Server.Session session, String name) throws IOException {
        String[] track = track(session, name);
        if (track == null) {
            session.send("MSC", 113, "Không tìm thấy bài hát này");
            return;
        }
        byte[] file = file(session, name);
        downloads.put(session, file);
        boolean paid = name.equals(track[4]) && !track[4].equals(track[3]) && track[5].length() > 0;
        session.send("MSC", 3, name + "|" + file.length + "|"
                + (paid ? session.server.cfg("smsNumber") + "¡" + smsText(session, track) + "¡" + file.length : "¡¡0"));
    }

    private void part(Server.Session session, int received, int size) throws IOException {
        byte[] file = downloads.get(session);
        if (file == null || received >= file.length || size <= 0) {
            session.send("MSC", 120, new byte[0]);
            return;
        }
        int to = Math.min(received + size, file.length);
        session.send("MSC", to < file.length ? 4 : 5, Arrays.copyOfRange(file, received, to));
    }

    private static String smsText(Server.Session session, String[] track) {
        return session.server.cfg("smsText") + " " + track[5];
    }

    /** The tracks: serviceId, cateId, title, low, high, code. */
    private static List<String[]> tracks(Server.Session session) throws IOException {
        return session.server.rows("music/tracks.txt");
    }

    /** The track one of whose files is name. */
    private static String[] track(Server.Session session, String name) throws IOException {
        for (String[] track : tracks(session)) {
            if (track[3].equals(name) || track[4].equals(name)) {
                return track;
            }
        }
        return null;
    }

    private static byte[] file(Server.Session session, String name) throws IOException {
        return Files.readAllBytes(new File(session.server.data, "music/" + name).toPath());
    }

    /** length bytes of the file's sound from from, under the file's header with its sizes set. */
    private static byte[] wav(byte[] file, int from, int length) {
        ByteBuffer wav = ByteBuffer.allocate(HEADER + length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put(file, 0, HEADER).put(file, HEADER + from, length);
        wav.putInt(4, 36 + length).putInt(40, length);
        return wav.array();
    }
}
