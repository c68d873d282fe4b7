package sms;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.ValueList;
import unnamed.ImageGrid;

/**
 * Singleton that builds the main menu grid from the fixed title list.
 */
public final class MenuBuilder {
    private static MenuBuilder instance = new MenuBuilder();
    /** The service titles, ids 1 to 18 (SportsNewsScreen shows them too). */
    public static final String[] titles = new String[]{"Tin t\u1ee9c", "X\u1ed5 s\u1ed1", "B\u00F3ng \u0111\u00E1", "Truy\u1EC7n", "Nh\u1EA1c mp3", "H\u00ecnh \u1EA3nh", "Ch. kho\u00E1n", "C\u1EA9m nang", "\u0110\u1ECBa \u0111i\u1EC3m", "T\u1EEB \u0111i\u1EC3n", "Rao v\u1EB7t", "Nh\u1EA1c ch\u1EDD", "Games", "L\u1ECBch phim", "Tr\u1EE3 gi\u00FAp", "Video clip", "My zone", "C\u1EA5u h\u00ecnh"};

    private MenuBuilder() {
    }

    public static MenuBuilder getInstance() {
        return instance;
    }

    /**
     * With menuItemIds set, only valid ids contribute titles, and those ids are moved to the front
     * of the id array in step with the titles; the entries past them are unused. With no ids, all
     * eighteen titles are used with ids 1 to 18. Any failure is rethrown as a RuntimeException.
     */
    public final ValueList createMenu(int x, int y, int width, int height) {
        try {
            Image[] icons = null;
            String[] shownTitles = null;
            Vector shown = new Vector();
            int[] ids = null;
            if (Settings.menuItemIds != null && Settings.menuItemIds.length() > 0) {
                ids = MenuBuilder.parseIds(Settings.menuItemIds);
                icons = new Image[ids.length];
                for (int i = 0; i < ids.length; ++i) {
                    // Ids are 1-based; ids out of range are skipped
                    if (ids[i] > titles.length || ids[i] < 1) continue;
                    ids[shown.size()] = ids[i];
                    shown.addElement(titles[ids[i] - 1]);
                }
                shownTitles = new String[shown.size()];
                shown.copyInto(shownTitles);
            } else {
                ids = new int[titles.length];
                icons = new Image[ids.length];
                for (int i = 0; i < titles.length; ++i) {
                    ids[i] = i + 1;
                }
                shownTitles = titles;
            }
            return new ImageGrid(x, y, width, height, shownTitles, icons, ids);
        } catch (Exception exception) {
            exception.printStackTrace();
            throw new RuntimeException(exception.getMessage());
        }
    }

    /**
     * Splits a comma list such as "3,1,12" into {3, 1, 12}. Empty or non-numeric entries make
     * parseInt throw. A trailing comma adds no entry. A null or empty input throws.
     */
    private static int[] parseIds(String list) {
        if (list == null || list.length() == 0) {
            throw new RuntimeException("String 'menuItemIdsStr' is null or empty.");
        }
        Vector parts = new Vector();
        String rest = list;
        while (rest != null && rest.length() > 0) {
            int comma = rest.indexOf(",");
            if (comma == -1) {
                parts.addElement(rest);
                break;
            }
            parts.addElement(rest.substring(0, comma));
            rest = rest.substring(comma + 1);
        }
        int[] ids = new int[parts.size()];
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = Integer.parseInt((String)parts.elementAt(i));
        }
        return ids;
    }
}
