/*
 * Part of the server stand-in (see Server): the stock service (home item 7), standing in for the
 * server's stock exchange data with the small table of stubs/data/stocks (exchanges.txt,
 * quotes.txt). It answers
 * - SportsNewsScreen's list of the service (CTG 1 "7|keyword|page|cateId|count", cateId 0) with
 *   its exchanges, sent as items (type 0, DataParser.parseItemInfo's form: itemId the exchange), so
 *   that Fire on one opens StockSearchScreen;
 * - StockSearchScreen's search (STK 11 "exchange|text") with the exchange's codes whose code or
 *   name hold the text (accents and case aside; empty text: all of them) as
 *   "code|reference|price|volume|change|name" joined by '&' (StockSearchScreen's form), nothing
 *   found a notice (113);
 * - SearchResultScreen's detail (STK 1 "exchange|code|title") with the code's groups,
 *   "title¡key|value|key|value…" joined by '&': the price (reference, ceiling and floor from the
 *   exchange's band, the last price, the change), the session (volume, open, high, low) and the
 *   company; an unknown code a notice (113);
 * - LUS "7|" (leaving the stocks) with a bare status (120).
 */
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

class Stocks implements Handler {

    public boolean handle(Server.Session session, String cmd, int type, String text, byte[] payload) throws IOException {
        String[] f = text.split("\\|", -1);
        if (cmd.equals("CTG") && type == 1 && f[0].equals("7")) {
            exchanges(session, f.length > 3 ? f[3] : "0");
            return true;
        }
        if (cmd.equals("STK") && type == 11 && f.length > 1) {
            search(session, f[0], f[1].trim());
            return true;
        }
        if (cmd.equals("STK") && type == 1 && f.length > 1) {
            detail(session, f[0], f[1]);
            return true;
        }
        if (cmd.equals("LUS") && text.startsWith("7|")) {
            session.send("LUS", 120, new byte[0]);
            return true;
        }
        return false;
    }

    private void exchanges(Server.Session session, String cateId) throws IOException {
        List<String[]> all = session.server.rows("stocks/exchanges.txt");
        if (!cateId.equals("0") || all.isEmpty()) {
            session.send("CTG", 113, "Chưa có dữ liệu");
            return;
        }
        for (int i = 0; i < all.size(); i++) {
            String[] exchange = all.get(i);
            // serviceId, itemId, title, info, extra, name, code, total, percent, aligns, imgLength
            session.send("CTG", 0, String.join("\n", "7", exchange[0], exchange[0], exchange[1], exchange[1], "", "0", "1",
                    String.valueOf((i + 1) * 100 / all.size()), "0", "0", "0"));
        }
    }

    private void search(Server.Session session, String exchange, String text) throws IOException {
        String key = Search.plain(text);
        StringBuilder sb = new StringBuilder();
        for (String[] q : session.server.rows("stocks/quotes.txt")) {
            if (q[0].equals(exchange) && Search.plain(q[1] + " " + q[2]).contains(key)) {
                sb.append(sb.length() > 0 ? "&" : "").append(String.join("|", q[1], q[3], q[7], volume(q[8]),
                        change(q[3], q[7]), q[2]));
            }
        }
        if (sb.length() == 0) {
            session.send("STK", 113, text.length() > 0 ? "Sàn " + exchange + " không có mã nào với từ '" + text + "'"
                    : "Sàn " + exchange + " chưa có dữ liệu");
            return;
        }
        session.send("STK", 11, sb.toString());
    }

    private void detail(Server.Session session, String exchange, String code) throws IOException {
        for (String[] q : session.server.rows("stocks/quotes.txt")) {
            if (q[0].equals(exchange) && q[1].equals(code)) {
                BigDecimal reference = new BigDecimal(q[3]);
                BigDecimal band = new BigDecimal(band(session, exchange)).movePointLeft(2);
                BigDecimal change = new BigDecimal(q[7]).subtract(reference);
                String percent = change.movePointRight(2).divide(reference, 2, RoundingMode.HALF_UP).stripTrailingZeros()
                        .toPlainString();
                session.send("STK", 1, "Giá (nghìn đồng)¡Tham chiếu|" + q[3]
                        + "|Trần|" + plain(reference.add(reference.multiply(band)).setScale(2, RoundingMode.DOWN))
                        + "|Sàn|" + plain(reference.subtract(reference.multiply(band)).setScale(2, RoundingMode.UP))
                        + "|Khớp lệnh|" + q[7] + "|Thay đổi|" + change(q[3], q[7]) + " (" + percent + "%)"
                        + "&Phiên giao dịch¡Khối lượng|" + String.format("%,d", Long.parseLong(q[8])).replace(',', '.')
                        + "|Mở cửa|" + q[4] + "|Cao nhất|" + q[5] + "|Thấp nhất|" + q[6]
                        + "&Doanh nghiệp¡Mã|" + code + "|Sàn|" + exchange + "|Tên|" + q[2]);
                return;
            }
        }
        session.send("STK", 113, "Sàn " + exchange + " không có mã " + code);
    }

    private static String band(Server.Session session, String exchange) throws IOException {
        for (String[] e : session.server.rows("stocks/exchanges.txt")) {
            if (e[0].equals(exchange)) {
                return e[2];
            }
        }
        return "0";
    }

    /** The change of price against reference, signed: "+0.7", "-0.7", "0". */
    private static String change(String reference, String price) {
        BigDecimal change = new BigDecimal(price).subtract(new BigDecimal(reference));
        return (change.signum() > 0 ? "+" : "") + plain(change);
    }

    /** The volume in the board, in thousands of shares: "1523400" → "1523". */
    private static String volume(String shares) {
        return String.valueOf(Long.parseLong(shares) / 1000);
    }

    private static String plain(BigDecimal n) {
        return n.signum() == 0 ? "0" : n.stripTrailingZeros().toPlainString();
    }
}
