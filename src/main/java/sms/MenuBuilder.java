package sms;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.ValueList;
import unnamed.ImageGrid;

/**
 * Singleton that builds the main menu grid from the fixed title list.
 */
public final class MenuBuilder {
    private static MenuBuilder menuBuilder = new MenuBuilder();
    /** The service titles, ids 1 to 18 (SportsNewsScreen shows them too). */
    public static final String[] titles = new String[]{"Tin t\u1ee9c", "X\u1ed5 s\u1ed1", "B\u00F3ng \u0111\u00E1", "Truy\u1EC7n", "Nh\u1EA1c mp3", "H\u00ecnh \u1EA3nh", "Ch. kho\u00E1n", "C\u1EA9m nang", "\u0110\u1ECBa \u0111i\u1EC3m", "T\u1EEB \u0111i\u1EC3n", "Rao v\u1EB7t", "Nh\u1EA1c ch\u1EDD", "Games", "L\u1ECBch phim", "Tr\u1EE3 gi\u00FAp", "Video clip", "My zone", "C\u1EA5u h\u00ecnh"};

    private MenuBuilder() {
    }

    public static MenuBuilder getInstance() {
        return menuBuilder;
    }

    /**
     * With menuItemIds set, only valid ids contribute titles, and those ids are moved to the front
     * of the id array in step with the titles; the entries past them are unused. With no ids, all
     * eighteen titles are used with ids 1 to 18. Any failure is rethrown as a RuntimeException.
     */
    public final ValueList createMenu(int n, int n2, int n3, int n4) {
        try {
            Image[] imageArray = null;
            Settings.resourcePath.length();
            String[] stringArray = titles;
            String[] stringArray2 = null;
            Vector vector = new Vector();
            int[] nArray = null;
            ValueList gridBase = null;
            if (Settings.menuItemIds != null && Settings.menuItemIds.length() > 0) {
                nArray = MenuBuilder.parseIds(Settings.menuItemIds);
                imageArray = new Image[nArray.length];
                for (int i = 0; i < nArray.length; ++i) {
                    // Ids are 1-based; ids out of range are skipped
                    if (nArray[i] > stringArray.length || nArray[i] < 1) continue;
                    nArray[vector.size()] = nArray[i];
                    vector.addElement(stringArray[nArray[i] - 1]);
                }
                stringArray2 = new String[vector.size()];
                vector.copyInto(stringArray2);
            } else {
                nArray = new int[stringArray.length];
                imageArray = new Image[nArray.length];
                for (int i = 0; i < stringArray.length; ++i) {
                    nArray[i] = i + 1;
                }
                stringArray2 = stringArray;
            }
            gridBase = new ImageGrid(n, n2, n3, n4, stringArray2, imageArray, nArray);
            return gridBase;
        } catch (Exception exception) {
            exception.printStackTrace();
            throw new RuntimeException(exception.getMessage());
        }
    }

    /**
     * Splits a comma list such as "3,1,12" into {3, 1, 12}. Empty or non-numeric entries make
     * parseInt throw. A trailing comma adds no entry. A null or empty input throws.
     */
    private static int[] parseIds(String string) {
        if (string == null || string.length() == 0) {
            throw new RuntimeException("String 'menuItemIdsStr' is null or empty.");
        }
        Vector vector = new Vector();
        String string2 = string;
        while (string2 != null && string2.length() > 0) {
            int n = string2.indexOf(",");
            if (n == -1) {
                vector.addElement(string2);
                break;
            }
            vector.addElement(string2.substring(0, n));
            string2 = string2.substring(n + 1);
        }
        int[] nArray = new int[vector.size()];
        for (int i = 0; i < nArray.length; ++i) {
            nArray[i] = Integer.parseInt((String)vector.elementAt(i));
        }
        return nArray;
    }
}
