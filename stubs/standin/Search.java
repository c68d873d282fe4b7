/*
 * Part of the server stand-in (see Server): the search and the service browser. It stands in for
 * the server's content: the categories, items and images of stubs/data/search (categories.txt,
 * items.txt, images/). It answers
 * - the home search (NWS, IMG, STR, AVS, LOC type 0: "serviceId|keyword|page|cateId|count",
 *   IMG "keyword|page|cateId|layoutLevel") with the items of that service whose title, info or text
 *   hold the keyword (accents and case aside), one type-0 reply an item in DataParser.parseItemInfo's
 *   form, a page of count items (8 for IMG);
 * - SportsNewsScreen's category list (CTG 1, the same form: the categories under cateId, one CTG 1
 *   reply each, parseCategory's form) and item list (CTG 0: the items of category cateId, as the search);
 *   in both, total is the page count and percent the part of the page sent, 100 on its last row;
 *   nothing found is a notice (113);
 * - DetailScreen's detail (DTL 1 "6|serviceId|record|itemId|cateId|itemExtra|keyword") with
 *   parseRecord's text and the item's image after it;
 * - its image download (IMG 2 "itemId|cateId|itemExtra|keyword|record"): the header
 *   "file|parts|smsNumber¡smsText¡size" (the app asks before it sends that SMS), then each part
 *   (IMG 3 carries the part's index) of PART bytes as IMG 3, the last as IMG 4; the MSC 6 that ends
 *   the file is answered with a bare status (120).
 * Services without categories here are left to the other parts.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

class Search implements Handler {
    /** The bytes of an image part. */
    static final int PART = 512;
    private static final List<String> SEARCHES = Arrays.asList("NWS", "IMG", "STR", "AVS", "LOC");
    /** The image each client is downloading. */
    private final Map<Server.Session, byte[]> downloads = Collections.synchronizedMap(new WeakHashMap<Server.Session, byte[]>());

    public boolean handle(Server.Session session, String cmd, int type, String text, byte[] payload) throws IOException {
        String[] f = text.split("\\|", -1);
        if (type == 0 && SEARCHES.contains(cmd)) {
            if (cmd.equals("IMG")) {
                list(session, cmd, "6", f[0], f[1], f[2], "8");
            } else {
                list(session, cmd, f[0], f[1], f[2], f[3], f[4]);
            }
            return true;
        }
        if (cmd.equals("CTG") && (type == 0 || type == 1)) {
            if (rows(session, "categories.txt", 0, f[0]).isEmpty()) {
                return false;
            }
            if (type == 1) {
                categories(session, f[0], f[2], f[3], f[4]);
            } else {
                list(session, cmd, f[0], f[1], f[2], f[3], f[4]);
            }
            return true;
        }
        if (cmd.equals("DTL") && type == 1 && f.length > 3) {
            detail(session, f[1], f[3]);
            return true;
        }
        if (cmd.equals("IMG") && type == 2) {
            download(session, f[0]);
            return true;
        }
        if (cmd.equals("IMG") && type == 3 && payload.length == 1) {
            part(session, payload[0]);
            return true;
        }
        if (cmd.equals("MSC") && type == 6 && downloads.remove(session) != null) {
            session.send("MSC", 120, new byte[0]);
            return true;
        }
        return false;
    }

    /** Items of the service in the category (0: any) that hold the keyword, page by page. */
    private void list(Server.Session session, String cmd, String serviceId, String keyword, String page, String cateId,
            String count) throws IOException {
        String key = plain(keyword.trim());
        List<String[]> found = new ArrayList<String[]>();
        for (String[] item : rows(session, "items.txt", 0, serviceId)) {
            if ((cateId.equals("0") || item[1].equals(cateId))
                    && plain(item[2] + " " + item[3] + " " + item[6]).contains(key)) {
                found.add(item);
            }
        }
        if (found.isEmpty()) {
            session.send(cmd, 113, key.length() > 0 ? "Không tìm thấy kết quả nào cho \"" + keyword.trim() + "\"" : "Chưa có dữ liệu");
            return;
        }
        int size = Math.max(1, Server.number(count, 8));
        int pages = Server.pages(found, size);
        List<String[]> shown = Server.page(found, Server.number(page, 0), size);
        for (int i = 0; i < shown.size(); i++) {
            String[] item = shown.get(i);
            // serviceId, itemId (the title: it names the item in DTL and IMG), title, info, extra
            // (the row's second line), name, code, total, percent, aligns, imgLength
            session.send(cmd, 0, lines(item[0], item[2], item[2], item[3], item[3], item[4], "0", String.valueOf(pages),
                    String.valueOf((i + 1) * 100 / shown.size()), "0", "0", "0"));
        }
    }

    private void categories(Server.Session session, String serviceId, String page, String parentId, String count)
            throws IOException {
        List<String[]> all = rows(session, "categories.txt", 0, serviceId);
        List<String[]> found = new ArrayList<String[]>();
        for (String[] category : all) {
            if (category[2].equals(parentId)) {
                found.add(category);
            }
        }
        if (found.isEmpty()) {
            session.send("CTG", 113, "Chưa có dữ liệu");
            return;
        }
        int size = Math.max(1, Server.number(count, 8));
        int pages = Server.pages(found, size);
        List<String[]> shown = Server.page(found, Server.number(page, 0), size);
        for (int i = 0; i < shown.size(); i++) {
            String[] category = shown.get(i);
            int children = 0;
            for (String[] other : all) {
                children += other[2].equals(category[1]) ? 1 : 0;
            }
            // serviceId, cateId, parId, title, info, extra, childNum, total, percentComplete,
            // priority, imgLength
            session.send("CTG", 1, lines(category[0], category[1], category[2], category[3], category[4], "",
                    String.valueOf(children), String.valueOf(pages), String.valueOf((i + 1) * 100 / shown.size()), "0", "0"));
        }
    }

    private void detail(Server.Session session, String serviceId, String itemId) throws IOException {
        String[] item = item(session, serviceId, itemId);
        if (item == null) {
            session.send("DTL", 113, "Không tìm thấy nội dung này");
            return;
        }
        byte[] image = item[5].length() > 0 ? image(session, item[5]) : new byte[0];
        // serviceId, id, title, info, extra, content, imgLength
        session.send("DTL", 1, lines(item[0], item[2], item[2], item[3], item[3], item[6], String.valueOf(image.length))
                .getBytes(StandardCharsets.UTF_8), image);
    }

    private void download(Server.Session session, String itemId) throws IOException {
        String[] item = item(session, null, itemId);
        if (item == null || item[5].length() == 0) {
            session.send("IMG", 113, "Mục này không có ảnh để tải về");
            return;
        }
        byte[] image = image(session, item[5]);
        downloads.put(session, image);
        Server server = session.server;
        String sms = server.cfg("smsText") + " ANH " + item[5].substring(0, item[5].lastIndexOf('.'));
        session.send("IMG", 2, item[5] + "|" + ((image.length + PART - 1) / PART) + "|" + server.cfg("smsNumber") + "¡"
                + sms + "¡" + image.length);
    }

    private void part(Server.Session session, int index) throws IOException {
        byte[] image = downloads.get(session);
        int from = index * PART;
        if (image == null || from < 0 || from >= image.length) {
            return;
        }
        int to = Math.min(from + PART, image.length);
        session.send("IMG", to < image.length ? 3 : 4, Arrays.copyOfRange(image, from, to));
    }

    /** The item of the service (null: any) whose title is itemId. */
    private static String[] item(Server.Session session, String serviceId, String itemId) throws IOException {
        for (String[] item : rows(session, "items.txt", 0, serviceId)) {
            if (item[2].equals(itemId)) {
                return item;
            }
        }
        return null;
    }

    /** The rows of a data file whose field i is value (null: all), split at '|'. */
    private static List<String[]> rows(Server.Session session, String file, int i, String value) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] row : session.server.rows("search/" + file)) {
            if (value == null || row[i].equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static byte[] image(Server.Session session, String name) throws IOException {
        return Files.readAllBytes(new File(session.server.data, "search/images/" + name).toPath());
    }

    /** A record text: its fields one a line. */
    private static String lines(String... fields) {
        return String.join("\n", fields);
    }

    /** Lower case without accents, so that "ha noi" finds "Hà Nội". */
    static String plain(String s) {
        return Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('đ', 'd');
    }
}
