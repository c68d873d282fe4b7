/*
 * Part of the server stand-in (see Server): football (service 3: matches, bets, tables) and the
 * lottery (service 2), from the files of stubs/data/football and stubs/data/lottery. It answers
 * - SportsNewsScreen's lists ("serviceId|keyword|page|cateId|count") for these two services:
 *   football's categories (CTG 1) are its leagues and a league's list (CTG 0) its bet offers and
 *   matches, one FBG 1 reply a row; the lottery's categories are its regions and a region's list
 *   the lottery companies, one CTG 0 reply a row (both rows in DataParser.parseItemInfo's form,
 *   total the page count and percent the part of the page sent);
 * - a football row's Fire (FBG 0 "itemId|cateId"; a row's itemId is its title, as in Search): a
 *   bet offer as FBG 0 (parseBetInfo's form), a match as FBG 2 (parseRecord's form: the title holds
 *   the score, extra the league, content the events separated by '§', each
 *   "type†player†minute†detail");
 * - a match asked again (TSC 1 "matchId") as TSC 1, the same record;
 * - a league's table (BXH 0 "cateId") as BXH 0: the league's name, then one team a line
 *   "rank¡team¡played¡points", ranked by points;
 * - a bet (BET 0, the payloads of BetScreen and ScoreBetScreen) with a notice naming the stakes, 116
 *   (the betting flow ends); a closed offer, an unknown option or a stake out of the offer's range
 *   is refused with 113;
 * - the lottery results (XSO 1 "company|yyyy-mm-dd", no date: the latest draw) as XSO 1: the
 *   company, the draw's date (yyyy-mm-dd), then one prize a line "prize¡numbers"; a date without a
 *   draw is a notice (113).
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Football implements Handler {
    public boolean handle(Server.Session session, String cmd, int type, String text, byte[] payload) throws IOException {
        String[] f = text.split("\\|", -1);
        if (cmd.equals("CTG") && (type == 0 || type == 1) && f.length > 4 && (f[0].equals("2") || f[0].equals("3"))) {
            list(session, type, f[0], Server.number(f[2], 0), f[3], Math.max(1, Server.number(f[4], 8)));
            return true;
        }
        if (cmd.equals("FBG") && f.length > 1) {
            open(session, f[0], f[1]);
            return true;
        }
        if (cmd.equals("TSC")) {
            String record = match(session, f[0]);
            if (record == null) {
                session.send("TSC", 113, "Không tìm thấy trận đấu này");
            } else {
                session.send("TSC", 1, record);
            }
            return true;
        }
        if (cmd.equals("BXH")) {
            table(session, f[0]);
            return true;
        }
        if (cmd.equals("BET")) {
            bet(session, f);
            return true;
        }
        if (cmd.equals("XSO")) {
            lottery(session, f[0], f.length > 1 ? f[1] : "");
            return true;
        }
        return false;
    }

    /** The categories (type 1) or the list of a category (type 0) of football or the lottery. */
    private void list(Server.Session session, int type, String service, int page, String cateId, int count)
            throws IOException {
        boolean football = service.equals("3");
        // {cateId, title, info} or {title, info}: a list row's title is its itemId, as in Search
        List<String[]> rows = new ArrayList<String[]>();
        if (type == 1 && cateId.equals("0")) {
            if (football) {
                for (String[] league : session.server.rows("football/leagues.txt")) {
                    rows.add(league);
                }
            } else {
                Map<String, String> regions = new LinkedHashMap<String, String>();
                for (String[] company : session.server.rows("lottery/companies.txt")) {
                    regions.put(company[0], company[1]);
                }
                for (Map.Entry<String, String> region : regions.entrySet()) {
                    rows.add(new String[] {region.getKey(), region.getValue(), ""});
                }
            }
        } else if (type == 0 && football) {
            for (String[] bet : session.server.rows("football/bets.txt")) {
                if (bet[1].equals(cateId)) {
                    rows.add(new String[] {bet[3], "Cược " + bet[4] + " - " + bet[5] + " HD"});
                }
            }
            for (String[] match : session.server.rows("football/matches.txt")) {
                if (match[0].equals(cateId)) {
                    rows.add(new String[] {title(match), match[4] + (match[5].length() > 0 ? " · Kết thúc" : "")});
                }
            }
        } else if (type == 0) {
            for (String[] company : session.server.rows("lottery/companies.txt")) {
                if (company[0].equals(cateId)) {
                    rows.add(new String[] {company[3], "Mở thưởng " + display(latest(session, company[2]))});
                }
            }
        }
        if (rows.isEmpty()) {
            session.send("CTG", 113, "Chưa có dữ liệu");
            return;
        }
        int pages = Server.pages(rows, count);
        List<String[]> shown = Server.page(rows, page, count);
        for (int i = 0; i < shown.size(); i++) {
            String[] row = shown.get(i);
            String percent = String.valueOf((i + 1) * 100 / shown.size());
            if (type == 1) {
                // serviceId, cateId, parId, title, info, extra, childNum, total, percentComplete,
                // priority, imgLength
                session.send("CTG", 1, lines(service, row[0], "0", row[1], row[2], "", "0", String.valueOf(pages), percent, "0", "0"));
            } else {
                // serviceId, itemId, title, info, extra (the row's second line), name, code, total,
                // percent, aligns, imgLength
                session.send(football ? "FBG" : "CTG", football ? 1 : 0, lines(service, row[0], row[0], row[1], row[1], "", "0",
                        String.valueOf(pages), percent, "0", "0", "0"));
            }
        }
    }

    /** A football row of a league, by its title: a bet offer (FBG 0) or a match (FBG 2). */
    private void open(Server.Session session, String itemId, String cateId) throws IOException {
        for (String[] bet : session.server.rows("football/bets.txt")) {
            if (bet[3].equals(itemId) && bet[1].equals(cateId)) {
                // gameCode, header (the league), title, minBet, maxBet, betId, the options
                StringBuilder offer = new StringBuilder(lines(bet[2], league(session, bet[1]), bet[3], bet[4], bet[5], bet[0]));
                for (String option : options(session, bet[0])) {
                    offer.append('\n').append(option);
                }
                session.send("FBG", 0, offer.toString());
                return;
            }
        }
        String record = null;
        for (String[] match : session.server.rows("football/matches.txt")) {
            if (title(match).equals(itemId) && match[0].equals(cateId)) {
                record = match(session, match[1]);
            }
        }
        if (record == null) {
            session.send("FBG", 113, "Không tìm thấy trận đấu này");
        } else {
            session.send("FBG", 2, record);
        }
    }

    /** The record of a match: serviceId, id, title, info, extra (its league), content (its events), imgLength. */
    private String match(Server.Session session, String matchId) throws IOException {
        for (String[] match : session.server.rows("football/matches.txt")) {
            if (match[1].equals(matchId)) {
                StringBuilder events = new StringBuilder();
                for (String[] event : session.server.rows("football/events.txt")) {
                    if (event[0].equals(matchId)) {
                        events.append(events.length() > 0 ? "§" : "").append(event[1]).append('†').append(event[2]).append('†')
                                .append(event[3]).append('†').append(event[4]);
                    }
                }
                String state = match[5].length() > 0 ? "Kết thúc" : "Chưa diễn ra";
                return lines("3", matchId, title(match), league(session, match[0]) + " · " + match[4] + " · " + state, match[0],
                        events.toString(), "0");
            }
        }
        return null;
    }

    private void table(Server.Session session, String cateId) throws IOException {
        List<int[]> scores = new ArrayList<int[]>();
        List<String[]> teams = new ArrayList<String[]>();
        for (String[] team : session.server.rows("football/tables.txt")) {
            if (team[0].equals(cateId)) {
                int won = Server.number(team[2], 0), drawn = Server.number(team[3], 0), lost = Server.number(team[4], 0);
                scores.add(new int[] {teams.size(), won + drawn + lost, won * 3 + drawn});
                teams.add(team);
            }
        }
        if (teams.isEmpty()) {
            session.send("BXH", 113, "Chưa có bảng xếp hạng của giải này");
            return;
        }
        scores.sort((a, b) -> b[2] - a[2]);
        StringBuilder table = new StringBuilder(league(session, cateId));
        for (int i = 0; i < scores.size(); i++) {
            int[] s = scores.get(i);
            table.append('\n').append(i + 1).append('¡').append(teams.get(s[0])[1]).append('¡').append(s[1]).append('¡').append(s[2]);
        }
        session.send("BXH", 0, table.toString());
    }

    /**
     * BET: "gameCode|code¡side¡amount¿...|betId" (BetScreen) or "gameCode|code¡side,...¡amount,...|betId"
     * (ScoreBetScreen).
     */
    private void bet(Server.Session session, String[] f) throws IOException {
        String[] offer = null;
        for (String[] bet : session.server.rows("football/bets.txt")) {
            if (f.length > 2 && bet[0].equals(f[2]) && bet[2].equals(f[0])) {
                offer = bet;
            }
        }
        if (offer == null) {
            session.send("BET", 113, "Kèo cược này đã đóng");
            return;
        }
        int min = Server.number(offer[4], 0), max = Server.number(offer[5], 0);
        List<String> options = options(session, offer[0]);
        // {option code, side code, amount}
        List<String[]> stakes = new ArrayList<String[]>();
        if (offer[2].equals("1")) {
            for (String stake : f[1].split("¿")) {
                stakes.add(stake.split("¡", -1));
            }
        } else {
            String[] parts = f[1].split("¡", -1);
            String[] sides = parts.length > 2 ? parts[1].split(",") : new String[0];
            String[] amounts = parts.length > 2 ? parts[2].split(",") : new String[0];
            for (int i = 0; i < sides.length && i < amounts.length; i++) {
                stakes.add(new String[] {parts[0], sides[i], amounts[i]});
            }
        }
        StringBuilder named = new StringBuilder();
        int total = 0;
        for (String[] stake : stakes) {
            String label = stake.length == 3 ? side(options, stake[0], stake[1]) : null;
            int amount = stake.length == 3 ? Server.number(stake[2], -1) : -1;
            if (label == null || amount < min || amount > max) {
                session.send("BET", 113, "Cược không hợp lệ: mỗi mức cược từ " + min + " đến " + max + " HD");
                return;
            }
            total += amount;
            named.append(named.length() > 0 ? ", " : "").append(label).append(' ').append(amount).append(" HD");
        }
        if (stakes.isEmpty()) {
            session.send("BET", 113, "Bạn chưa chọn mức cược nào!");
            return;
        }
        session.send("BET", 116, "Bạn đã đặt cược " + total + " HD (" + offer[3] + ": " + named + "). Chúc bạn may mắn!");
    }

    /** The label of a side of an option ("name: side"), or null. */
    private static String side(List<String> options, String code, String side) {
        for (String option : options) {
            String[] o = option.split("¡", -1);
            if (o[0].equals(code) && o.length > 2) {
                for (String s : o[2].split("ç")) {
                    String[] parts = s.split("¿", -1);
                    if (parts[0].equals(side) && parts.length > 1) {
                        return o[1] + ": " + parts[1];
                    }
                }
            }
        }
        return null;
    }

    private void lottery(Server.Session session, String companyId, String date) throws IOException {
        String company = null;
        for (String[] c : session.server.rows("lottery/companies.txt")) {
            if (c[3].equals(companyId)) {
                company = c[3];
                companyId = c[2];
            }
        }
        if (company == null) {
            session.send("XSO", 113, "Không có công ty xổ số này");
            return;
        }
        // the date as the app writes it (yyyy-mm-dd), a half-typed field aside
        String day = date.trim().length() == 0 ? latest(session, companyId) : date;
        String[] ymd = day.split("-");
        if (ymd.length == 3) {
            day = String.format("%04d-%02d-%02d", Server.number(ymd[0], 0), Server.number(ymd[1], 0), Server.number(ymd[2], 0));
        }
        StringBuilder results = new StringBuilder(lines(company, day));
        int prizes = 0;
        for (String[] result : session.server.rows("lottery/results.txt")) {
            if (result[0].equals(companyId) && result[1].equals(day)) {
                results.append('\n').append(result[2]).append('¡').append(result[3]);
                prizes++;
            }
        }
        if (prizes == 0) {
            session.send("XSO", 113, "Chưa có kết quả xổ số " + company + " ngày " + display(day));
            return;
        }
        session.send("XSO", 1, results.toString());
    }

    /** The date of a company's latest draw (yyyy-mm-dd). */
    private static String latest(Server.Session session, String companyId) throws IOException {
        String latest = "";
        for (String[] result : session.server.rows("lottery/results.txt")) {
            if (result[0].equals(companyId) && result[1].compareTo(latest) > 0) {
                latest = result[1];
            }
        }
        return latest;
    }

    /** yyyy-mm-dd as dd/mm/yyyy. */
    private static String display(String date) {
        String[] ymd = date.split("-");
        return ymd.length == 3 ? ymd[2] + "/" + ymd[1] + "/" + ymd[0] : date;
    }

    /** "Home score Away", or "Home - Away" before the match. */
    private static String title(String[] match) {
        return match[2] + " " + (match[5].length() > 0 ? match[5] : "-") + " " + match[3];
    }

    private static String league(Server.Session session, String cateId) throws IOException {
        for (String[] league : session.server.rows("football/leagues.txt")) {
            if (league[0].equals(cateId)) {
                return league[1];
            }
        }
        return "";
    }

    /** The option lines of a bet offer (those after its line that start with a space). */
    private static List<String> options(Server.Session session, String betId) throws IOException {
        List<String> options = new ArrayList<String>();
        boolean in = false;
        for (String line : session.server.lines("football/bets.txt")) {
            if (line.startsWith(" ")) {
                if (in) {
                    options.add(line.trim());
                }
            } else {
                in = line.split("\\|", -1)[0].equals(betId);
            }
        }
        return options;
    }

    /** A record text: its fields one a line. */
    private static String lines(String... fields) {
        return String.join("\n", fields);
    }
}
