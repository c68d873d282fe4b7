/*
 * Holds the app's shared settings as static fields that screens read and write: server and config
 * addresses, record ids for two record stores, values of the CNF and ACT replies, cache sizes, and
 * the label lists of the settings screen. The static block fills the label arrays once, when the
 * class loads. configureLayout reads the canvas size, so it must run once the canvas exists; it
 * resets the device-dependent key, margin and wide-screen flag in AppState and then picks layout
 * sizes from the canvas height.
 */
package sms;

import unnamed.ResultInfo;

public final class Settings {

    public static ResultInfo currentAd = null;
    /**
     * 5 * 60 * 1000 gives 300000 milliseconds.
     */
    public static long responseTimeout = 5 * 60 * 1000;  //5 minutes
    public static int retryCount = 0;
    public static int errorCount = 0;
    public static int addError = 0;
    public static boolean dragging = false;
    public static int panelWidth;
    public static byte maxLevel = 4;
    public static byte layoutLevel;
    public static byte fontSize = 5;
    public static byte defaultFontSize = 5;
    public static String resourcePath = "/mobi/large2";
    public static int listItemHeight = 100;
    public static int maxBytes = 20000;
    public static String separator = "&&";
    public static final String[] onOffLabels;
    public static final String[] displayModeLabels;
    public static final String[] loadModeLabels;
    public static final String[] filterModeLabels;
    /**
     * Index i names searchType i as SearchScreen reads it: 0 to 5 are services and 6 is the
     * dictionary, matching the labels at those positions.
     */
    public static final String[] searchTypeLabels;
    public static byte ITEM_ID_1 = 1;
    public static byte ITEM_ID_2 = 2;
    public static byte ITEM_ID_3 = 3;
    public static byte ITEM_ID_4 = 4;
    public static byte ITEM_ID_5 = 5;
    public static byte ITEM_ID_6 = 6;
    public static byte ITEM_ID_7 = 7;
    public static byte ITEM_ID_15 = 15;
    public static byte ITEM_ID_16 = 16;
    public static byte ITEM_ID_22 = 22;
    public static byte ITEM_ID_8 = 8;
    public static byte ITEM_ID_9 = 9;
    public static byte ITEM_ID_10 = 10;
    public static byte ITEM_ID_11 = 11;
    public static byte ITEM_ID_12 = 12;
    public static byte ITEM_ID_13 = 13;
    public static byte ITEM_ID_14 = 14;
    public static byte ITEM_ID_17 = 17;
    public static byte ITEM_ID_18 = 18;
    public static byte ITEM_ID_19 = 19;
    public static byte ITEM_ID_20 = 20;
    public static byte ITEM_ID_21 = 21;
    public static byte ITEM_ID_23 = 23;
    public static byte ITEM_ID_24 = 24;
    public static byte ITEM_ID_25 = 25;
    /**
     * Sent as the last field of every search query except image queries.
     */
    public static byte resultCount = 8;
    public static byte ITEM_ID_NONE = 0;
    public static String imagePath = "file:///Phone memory/Images/";
    public static String musicPath = "file:///Phone memory/Tones/";
    public static byte defaultMode = 2;
    public static boolean defaultOn = true;
    /**
     * Read by SearchScreen to choose its menu state.
     */
    public static boolean useNativeMenu = true;
    public static byte lastResult = 0;
    public static byte noneCode = (byte) -1;
    public static String defaultText = " ";
    public static String defaultTitle = " ";
    public static String defaultLabel = " ";
    /**
     * Index into searchTypeLabels; SearchScreen maps it to a service when a query is sent.
     */
    public static byte searchType = 1;
    public static byte defaultType = 2;
    public static byte orientation = (byte)1;
    public static byte scaleLevel = (byte)1;
    /**
     * The same three numbers as clientVersion, 3.1.7, held as bytes.
     */
    public static byte[] versionBytes = {(byte)3, (byte)1, (byte)7 };
    /**
     * Replaced by configureLayout on each call.
     */
    public static byte[] configBytes = { 0, 11};
    public static String padText1 = " ";
    public static String padText2 = " ";
    public static String padText3 = " ";
    public static String ackText = " ";
    public static int pageIndex = 0;
    public static int pageCount = 0;
    public static String pendingText = "";
    public static String draftText = "";
    public static String bufferText = "";
    public static String extraInfo = "";
    public static String activeDomain = "";
    public static String configUrl = "http://m.portal.example/config/imedia/ips";
    /**
     * Each entry holds a host and a port in one string.
     */
    public static String[] servers = {"203.0.113.31:35011"};
    public static String curServerAddress;
    public static int screenWidth;
    public static int screenHeight;
    public static String clientType = "2";
    public static String phoneNumber = "";
    /**
     * 51200 bytes is 50 KB, minCacheBytes is 30 KB, and chunkBytes is 10 KB.
     */
    public static int maxCacheBytes = 51200;
    public static int minCacheBytes = 30720;
    public static int chunkBytes = 10240;
    public static int retryLimit = 5;
    public static int buildNumber = 3612;
    public static String appName = "khamol";
    // Choices of the settings screen: byte indexes into the label arrays above, and the update flag
    public static byte newsModeIndex = 2;
    public static byte transportMode = 2;
    public static byte readModeIndex = 0;
    public static byte newsListIndex = 0;
    public static boolean autoUpdateEnabled = true;
    public static byte defaultDicIndex = 0;
    // Record ids in the "Setting" store
    public static int resultCountRecord = 1;
    public static int defaultServiceRecord = 2;
    public static int musicPathRecord = 3;
    public static int imagePathRecord = 4;
    public static int newsIndexRecord = 5;
    public static int autoUpdateRecord = 6;
    public static int transferModeRecord = 7;
    public static int readModeRecord = 8;
    public static int newsListRecord = 9;
    public static int dicSettingKey = 10;
    public static int KEY_DNS = 11;
    public static int KEY_TAGS = 12;
    public static int KEY_EXTRA = 13;
    /**
     * KEY_DNS to KEY_APP_SUB_ID go on from 11 to 17, after the ten setting records above, so no
     * two records in the store share an id.
     */
    public static int KEY_SERVER = 14;
    public static int KEY_APP_ID = 15;
    public static int KEY_ACCOUNT = 16;
    public static int KEY_APP_SUB_ID = 17;
    // Record ids in the "Cài đặt" store
    public static int serversKey = 1;
    public static int accountIdKey = 2;
    public static int accountTypeKey = 3;
    public static int clientVersionKey = 4;
    public static int accountInfoKey = 5;
    public static int accountLimitKey = 6;
    // Values of the CNF reply
    public static String account = "";
    public static int appVersion = 0;
    public static int appSubVersion = 0;
    public static String smsNumber = "";
    public static String smsSyntax = "";
    public static String homeUrl = "";
    public static String[] tags = new String[0];
    public static String uploadUrl = "";
    public static int minChunk = 10240;
    public static int speedFactor = 2;
    public static int bitRate = 16000;
    public static String loginUrl = "";
    public static String dnsServer = "";
    public static String statusUrl = "";
    public static String supportUrl = "";
    public static String extraConfig = "";
    // Values of the ACT reply
    public static String accountId = "";
    public static int accountType = 0;
    public static int accountLimit = 0;
    public static String accountInfo = "";
    public static String menuItemIds = "";
    public static String clientVersion = "3.1.7";
    // 0 GPRS, 1 Wifi
    public static byte networkType = 0;
    /**
     * 300000 ms, the same five minutes as responseTimeout; idleTimeout below is 30000 ms, thirty
     * seconds.
     */
    public static long adInterval = 300000L;
    public static int idleTimeout = 30000;
    public static int itemsPerPage = 5;
    public static int scaleFactor = 4;
    public static String dateString = "01/01/2010";
    public static String clientInfo = "";
    public static ResultInfo banner = null;
    public static boolean usePointer = false;
    public static int pointerY = 0;
    public static int rightMargin = 6;

    static {
        byte[] languageValues = {1, 2, 3, 6};
        String[] languageLabels = {"Tự Động", "Anh-Việt", "Việt-Anh", "Anh-Anh"};
        byte[] onOffValues = {0, 1};
        // Final static fields must be assigned exactly once, here in the static initializer.
        onOffLabels = new String[] {"Bật", "Tắt"};
        byte[] displayModeValues = {0, 1, 2};
        displayModeLabels = new String[] {"Chỉ hiển thị nội dung",
                "Nội dung và ảnh đại diện", "Đầy đủ"};
        byte[] loadModeValues = {0, 1, 2};
        loadModeLabels = new String[] {"Tiết kiệm", "Đầy đủ", "Tự động"};
        byte[] fontSizeValues = {0, 1, 2};
        String[] fontSizeLabels = {"Nhỏ", "Vừa", "Lớn"};
        byte[] networkValues = {0, 1};
        String[] networkLabels = {"GPRS", "Wifi"};
        filterModeLabels = new String[] {"Bình thường", "Không hiển thị", "Đánh dấu"};
        searchTypeLabels = new String[] {"Tin tức", "Nhạc mp3", "Hình ảnh", "Truyện",
                "Cẩm nang - tư vấn", "Địa điểm", "Từ điển"};
    }

    // Picks panel width, item height, layout level and font size from the screen size
    public static void configureLayout() {
        // Each call overwrites the config bytes, the config address and the app name with fixed
        // values, replacing the defaults above.
        configBytes = new byte[] {(byte) 0, (byte) 9 };
        configUrl = "http://203.0.113.31/config/msearch/ips";
        appName = "mSearch";
        // The canvas must exist and know its size before this runs.
        screenWidth = AppState.getCanvas().getWidth();
        screenHeight = AppState.getCanvas().getHeight();
        // Reset before the checks, so that a resize from wide to narrow does not keep the wide
        // values.
        AppState.keyClear = -8;
        AppState.largeScreen = false;
        AppState.margin = 0;
        // Screens 320 or more pixels wide get a 10-pixel margin and clear key 8; width 240 keeps
        // margin 0 and key -8.
        if (screenWidth >= 320) {
            AppState.largeScreen = true;
            AppState.margin = 10;
            AppState.keyClear = 8;
        }
        // BlackBerry devices
        try {
            // Class.forName succeeds only where that platform class exists, which sets the clear
            // key to 8 whatever the width.
            Class.forName("net.rim.device.api.system.Application");
            AppState.keyClear = 8;
        } catch (ClassNotFoundException e) {}
        // Branches test the canvas height against rising bounds, and the first match wins: height
        // 200 with width 176 gives panel 156, item height 100, level 3 and font 6.
        if (AppState.getCanvas().getHeight() <= 160) {
            panelWidth = 114;
            listItemHeight = 70;
            layoutLevel = 2;
            fontSize = 5;
        } else if (AppState.getCanvas().getHeight() <= 208) {
            panelWidth = screenWidth - 20;
            listItemHeight = 100;
            layoutLevel = 3;
            fontSize = 6;
        } else if (AppState.getCanvas().getHeight() <= 220) {
            panelWidth = screenWidth - 20;
            listItemHeight = 80;
            layoutLevel = 4;
            fontSize = 2;
        } else if (AppState.getCanvas().getHeight() <= 240) {
            // In this branch, and for heights 261 to 320, listItemHeight is not set and keeps its
            // earlier value, the default 100 or one from a previous call.
            panelWidth = 280;
            layoutLevel = 4;
            fontSize = 1;
        } else if (AppState.getCanvas().getHeight() <= 260) {
            panelWidth = screenWidth - 30;
            listItemHeight = 90;
            layoutLevel = 4;
            fontSize = 3;
        } else if (AppState.getCanvas().getHeight() <= 300) {
            panelWidth = screenWidth - 30;
            layoutLevel = 5;
            fontSize = 3;
        } else if (AppState.getCanvas().getHeight() <= 320) {
            panelWidth = screenWidth - 20;
            layoutLevel = 5;
            fontSize = 5;
        } else {
            // Heights over 320: width 360 gives panel 330, items 150 high and level 6.
            panelWidth = screenWidth - 30;
            listItemHeight = 150;
            layoutLevel = 6;
            fontSize = 5;
        }
    }
}
