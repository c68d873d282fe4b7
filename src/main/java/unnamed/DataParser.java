package unnamed;

import java.util.Vector;

/**
 * Splits reply texts and turns them into records. Every record text below puts one field on each
 * line ('\n'), in the order given, since the fields themselves may hold the markup separators
 * (¡ | & ç ¿ § ĉ). A missing trailing field reads as "" (0 for a number); imgLength is the count of
 * image bytes that follow the text in the same reply.
 * <ul>
 * <li>parseRecord (ContentRecord): serviceId, id, title, info, extra, content, imgLength</li>
 * <li>parseItemInfo (ItemInfo): serviceId, itemId, title, info, extra, name, code, total, percent,
 * primaryAlign, secondaryAlign, imgLength, id (the record's id: for a ringback tone the number its
 * install SMS goes to, name being that SMS's text; for mp3 and ringback rows extra is
 * "lowQualityName|highQualityName")</li>
 * <li>parseCategory (CatPacketInfo): serviceId, cateId, parId, title, info, extra, childNum, total,
 * percentComplete, priority, imgLength</li>
 * <li>parseAd (ResultInfo, an ad): type, id, title, adCode, text, question, choices
 * (label¡value|...), alignment, sourceId, groupId, itemId, tag, detail, message (clip URL),
 * status (more URL), timeout (s), imgLength</li>
 * <li>parseBetInfo (BetInfo): gameCode, header, title, minBet, maxBet, betId, then one option a line
 * (code¡name¡low ç high)</li>
 * <li>parseDataItems (the LGH 20 list of MessageScreen): one ServiceRecord a line, in
 * ServiceRecord.parse's form; id is the SMS number, name the SMS text, and the row shows title and
 * info</li>
 * <li>splitRecords: the records of a text are separated by '§'; empty ones are dropped</li>
 * </ul>
 * My zone (MainMenuScreen), read there with split: the ACC request is the account id; the ACC reply
 * is accountId, accountInfo, then the account-transfer notice, one line a list line. The CAC request
 * is empty; its reply is the text shown to the user.
 * Football and the lottery, read with split where they arrive: a match (FBG 2, TSC 1) is a
 * parseRecord record whose extra is its league's cateId and content its events, separated by '§',
 * each a MatchEventItem (type†player†minute†detail); a league's table (BXH 0, MatchScreen) is the
 * league's name, then one team a line (rank¡team¡played¡points); a lottery draw (XSO 1,
 * LotteryScreen) is the company's name, the draw's date (yyyy-mm-dd), then one prize a line
 * (prize¡numbers).
 * The stocks, read with split where they arrive: STK 11 (StockSearchScreen) asks "exchange|text"
 * (empty text: every code of the exchange) and gets the codes found joined by '&', each
 * "code|reference|price|volume|change|name"; STK 1 (SearchResultScreen) asks "exchange|code|title"
 * and gets the code's groups joined by '&', each "title¡key|value|key|value...".
 */
public final class DataParser {

    /**
     * Splits s at every occurrence of sep. With dropEmpty, empty parts are left out; otherwise a
     * trailing separator gives a trailing empty part.
     */
    public static String[] split(String s, String sep, boolean dropEmpty) {
        // sep must not be empty: "" is found at start every time, so the loop never ends.
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = s.indexOf(sep, start)) != -1) {
            parts.addElement(s.substring(start, at));
            start = at + sep.length();
        }
        // The rest after the last separator is always kept. "a§§b§" gives a, "", b and "", and ""
        // gives one empty part.
        parts.addElement(s.substring(start));
        if (dropEmpty) {
            // Walks backwards so that removing an element does not shift the ones not yet checked.
            for (int i = parts.size() - 1; i >= 0; i--) {
                if (((String) parts.elementAt(i)).length() == 0) {
                    parts.removeElementAt(i);
                }
            }
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static ContentRecord parseRecord(String s) {
        String[] f = fields(s, 7);
        ContentRecord record = new ContentRecord();
        // The cast keeps the low 8 bits, so a serviceId above 127 turns negative (200 becomes
        // -56).
        record.setServiceId((byte) toInt(f[0]));
        record.setId(f[1]);
        record.setTitle(f[2]);
        record.setInfo(f[3]);
        record.setExtra(f[4]);
        record.setContent(f[5]);
        record.setImageLength(toInt(f[6]));
        return record;
    }

    public static ItemInfo parseItemInfo(String s) {
        String[] f = fields(s, 13);
        ItemInfo item = new ItemInfo();
        item.setServiceId((byte) toInt(f[0]));
        item.setItemId(f[1]);
        item.setTitle(f[2]);
        item.setInfo(f[3]);
        item.setExtra(f[4]);
        item.setName(f[5]);
        item.setCode(f[6]);
        item.setTotal(toInt(f[7]));
        item.setPercent((byte) toInt(f[8]));
        item.setPrimaryAlign(toInt(f[9]));
        item.setSecondaryAlign(toInt(f[10]));
        item.setImageLength(toInt(f[11]));
        item.setId(f[12]);
        return item;
    }

    public static CatPacketInfo parseCategory(String s) {
        String[] f = fields(s, 11);
        CatPacketInfo item = new CatPacketInfo();
        item.setServiceId((byte) toInt(f[0]));
        item.setCateId(f[1]);
        item.setParId(f[2]);
        item.setTitle(f[3]);
        item.setInfo(f[4]);
        item.setExtra(f[5]);
        item.setChildNum(toInt(f[6]));
        item.setTotal(toInt(f[7]));
        item.setPercentComplete(toInt(f[8]));
        item.setPriority(toInt(f[9]));
        item.setImageLength(toInt(f[10]));
        return item;
    }

    public static ResultInfo parseAd(String s) {
        String[] f = fields(s, 17);
        ResultInfo ad = new ResultInfo();
        ad.setType(toInt(f[0]));
        ad.setId(f[1]);
        ad.setTitle(f[2]);
        ad.setAdCode(f[3]);
        ad.setText(f[4]);
        ad.setQuestion(f[5]);
        ad.setChoices(f[6]);
        ad.setAlignment(toInt(f[7]));
        ad.setSourceId(f[8]);
        ad.setGroupId(f[9]);
        ad.setItemId(f[10]);
        ad.setTag(f[11]);
        ad.setDetail(f[12]);
        ad.setClipUrl(f[13]);
        ad.setMoreUrl(f[14]);
        ad.setTimeout(toInt(f[15]));
        ad.setImageLength(toInt(f[16]));
        return ad;
    }

    public static BetInfo parseBetInfo(String s) {
        // The text is split twice: the first six lines are padded as the header, and the rest are
        // kept as options, blank ones included.
        String[] f = split(s, "\n", false);
        String[] head = fields(s, 6);
        // Math.max keeps the size at 0 when there are fewer than six lines.
        String[] options = new String[Math.max(0, f.length - 6)];
        for (int i = 0; i < options.length; i++) {
            options[i] = f[i + 6];
        }
        return new BetInfo(toInt(head[0]), head[1], head[2], toInt(head[3]), toInt(head[4]), head[5], options);
    }

    public static Vector parseDataItems(String s) {
        // Blank lines are dropped and give no record.
        String[] lines = split(s, "\n", true);
        Vector records = new Vector();
        for (int i = 0; i < lines.length; i++) {
            ServiceRecord record = new ServiceRecord();
            record.parse(lines[i]);
            String[] parts = split(lines[i], "¡", false);
            // Title and info come from the fourth and fifth '¡' fields, whatever parse stored.
            // They are "" when the line has fewer fields.
            record.setTitle(parts.length > 3 ? parts[3] : "");
            record.setInfo(parts.length > 4 ? parts[4] : "");
            records.addElement(record);
        }
        return records;
    }

    public static Vector splitRecords(String s) {
        String[] parts = split(s, "§", true);
        Vector records = new Vector();
        for (int i = 0; i < parts.length; i++) {
            records.addElement(parts[i]);
        }
        return records;
    }

    /** The first n lines of s; missing ones are "". */
    private static String[] fields(String s, int n) {
        // Empty lines are kept so every field stays at its position.
        String[] lines = split(s, "\n", false);
        String[] f = new String[n];
        for (int i = 0; i < n; i++) {
            f[i] = i < lines.length ? lines[i] : "";
        }
        return f;
    }

    /**
     * Surrounding whitespace is ignored. An empty or non-numeric value, or one beyond int range,
     * reads as 0.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
