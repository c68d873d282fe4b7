package sms;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.DataParser;

/**
 * The MIDlet. The first startApp builds the canvas, reads the "Setting" and "Cài đặt" record
 * stores (creating every record on the first run) and shows the activation screen; pauseApp
 * stops the render loop and a later startApp starts it again.
 */
public final class SMS extends MIDlet implements CommandListener {
    private static SMS instance = null;
    private MainCanvas canvas = null;
    private Command sendCommand = new Command("Gửi", Command.OK, 1);
    private Command backCommand = new Command("Trở lại", Command.BACK, 2);

    public SMS() {
        instance = this;
    }

    public static SMS getInstance() {
        return instance;
    }

    protected final void startApp() {
        // A later startApp, after pauseApp, only restarts the render loop; everything below runs
        // once.
        if (canvas != null) {
            canvas.setScreenState(2);
            return;
        }
        canvas = new MainCanvas();
        canvas.initTiming(30);
        AppState.setCanvas(canvas);
        Display.getDisplay(this).setCurrent(canvas);
        // configureLayout comes first: it sets keyClear, which the next line reads, and the list
        // URL that applyListUrl may replace.
        Settings.configureLayout();
        // configureLayout gives 8 as the clear key where a full keyboard is expected.
        AppState.qwertyKeyboard = AppState.keyClear == 8;
        // The stored values load before the descriptor is read, so Server-Address and Client-Type
        // win over what the stores hold. On the first run the stores are filled with the built-in
        // defaults, not the descriptor's.
        loadSettings();
        // The descriptor may point the app at other servers; the values in Settings are the
        // defaults.
        applyListUrl();
        String address = getAppProperty("Server-Address");
        if (address != null)
            Settings.servers = new String[] {address};
        // "2" (the default) adds the BlackBerry connection suffixes to the socket address.
        String clientType = getAppProperty("Client-Type");
        if (clientType != null)
            Settings.clientType = clientType;
        // The friend's number is typed here; the message is the home address from CNF.
        AppState.shareTextBox = new TextBox("Gửi cho bạn bè", "", 20, TextField.PHONENUMBER);
        AppState.shareTextBox.addCommand(sendCommand);
        AppState.shareTextBox.addCommand(backCommand);
        AppState.shareTextBox.setCommandListener(this);
        AppState.setInputBox(new InputBox());
        new ActivationScreen().show();
        MainCanvas.active = true;
        canvas.setScreenState(2);
    }

    /** The descriptor's server list URL stays in force over configureLayout's default. */
    static void applyListUrl() {
        String url = instance.getAppProperty("Server-List-URL");
        if (url != null)
            Settings.configUrl = url;
    }

    protected final void pauseApp() {
        canvas.setScreenState(5);
    }

    protected final void destroyApp(boolean unconditional) {
        if (unnamed.AppState.client != null)
            unnamed.AppState.client.close();
        SmsSender.closeConnection();
    }

    /**
     * Closes the connections and ends the app.
     */
    public static void quit() {
        // notifyDestroyed does not call destroyApp, so the connections are closed here first.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    /**
     * Writes value as UTF-8 to record id of the store, creating the store and the record if
     * needed. A null value is written as an empty record.
     */
    public static void saveSetting(String name, int id, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            writeRecord(store, id, value);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == sendCommand) {
            try {
                SmsSender.sendText(AppState.shareTextBox.getString(), Settings.homeUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Closed after a failed send too.
            SmsSender.closeConnection();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    /**
     * Record ids are handed out in order, so empty records are added until id exists.
     */
    private static void writeRecord(RecordStore store, int id, String value) throws Exception {
        // Record ids start at 1, so id must be 1 or more; with a lower id setRecord throws, and
        // saveSetting only prints it. For example, in a new store writing id 3 adds records 1, 2
        // and 3, then sets 3.
        while (store.getNextRecordID() <= id)
            store.addRecord(null, 0, 0);
        // An empty record reads back as unset: readRecord replaces it with its default.
        byte[] data = value == null ? new byte[0] : value.getBytes("UTF-8");
        store.setRecord(id, data, 0, data.length);
    }

    /**
     * Returns the text of record id; a missing or empty record is first written with def.
     */
    private static String readRecord(RecordStore store, int id, String def) throws Exception {
        byte[] data = null;
        // Reading only ids below getNextRecordID avoids the exception for records not added yet.
        if (store.getNextRecordID() > id)
            data = store.getRecord(id);
        // So an empty string is never kept: the next load stores and returns def instead.
        if (data == null || data.length == 0) {
            writeRecord(store, id, def);
            return def;
        }
        return new String(data, "UTF-8");
    }

    private static void loadSettings() {
        // A stored value that does not parse as a number throws out of the whole block, so every
        // later record keeps its default for this run.
        try {
            RecordStore store = RecordStore.openRecordStore("Setting", true);
            Settings.musicPath = readRecord(store, Settings.musicPathRecord, Settings.musicPath);
            Settings.imagePath = readRecord(store, Settings.imagePathRecord, Settings.imagePath);
            // The byte casts wrap values outside -128 to 127; for example, a stored 200 becomes
            // -56.
            Settings.resultCount = (byte) Integer.parseInt(readRecord(store, Settings.resultCountRecord, String.valueOf(Settings.resultCount)));
            Settings.newsModeIndex = (byte) Integer.parseInt(readRecord(store, Settings.newsIndexRecord, String.valueOf(Settings.newsModeIndex)));
            Settings.autoUpdateEnabled = readRecord(store, Settings.autoUpdateRecord, String.valueOf(Settings.autoUpdateEnabled)).equals("true");
            Settings.transportMode = (byte) Integer.parseInt(readRecord(store, Settings.transferModeRecord, String.valueOf(Settings.transportMode)));
            Settings.readModeIndex = (byte) Integer.parseInt(readRecord(store, Settings.readModeRecord, String.valueOf(Settings.readModeIndex)));
            Settings.searchType = (byte) Integer.parseInt(readRecord(store, Settings.defaultServiceRecord, String.valueOf(Settings.searchType)));
            Settings.newsListIndex = (byte) Integer.parseInt(readRecord(store, Settings.newsListRecord, String.valueOf(Settings.newsListIndex)));
            Settings.defaultDicIndex = (byte) Integer.parseInt(readRecord(store, Settings.dicSettingKey, String.valueOf(Settings.defaultDicIndex)));
            Settings.dnsServer = readRecord(store, Settings.KEY_DNS, Settings.dnsServer);
            // Saved as "t|t|".
            String tags = readRecord(store, Settings.KEY_TAGS, null);
            if (tags != null)
                Settings.tags = DataParser.split(tags, "|", true);
            Settings.extraConfig = readRecord(store, Settings.KEY_EXTRA, Settings.extraConfig);
            Settings.curServerAddress = readRecord(store, Settings.KEY_SERVER, Settings.curServerAddress);
            Settings.appVersion = Integer.parseInt(readRecord(store, Settings.KEY_APP_ID, String.valueOf(Settings.appVersion)));
            Settings.account = readRecord(store, Settings.KEY_ACCOUNT, Settings.account);
            Settings.appSubVersion = Integer.parseInt(readRecord(store, Settings.KEY_APP_SUB_ID, String.valueOf(Settings.appSubVersion)));
            store.closeRecordStore();

            // The escaped name must stay as written: the same words spelled with other code points
            // name another store.
            store = RecordStore.openRecordStore("Ca\u0300i \u0111\u0103\u0323t", true);
            // The server list is saved '|'-joined with a '|' after each entry.
            String servers = "";
            // For example, servers {"a", "b"} become "a|b|".
            for (int i = 0; i < Settings.servers.length; ++i) {
                servers = servers + Settings.servers[i] + "|";
            }
            // This joined default is used only when the record is missing or empty.
            Settings.servers = DataParser.split(readRecord(store, Settings.serversKey, servers), "|", true);
            Settings.accountId = readRecord(store, Settings.accountIdKey, Settings.accountId);
            Settings.accountType = Integer.parseInt(readRecord(store, Settings.accountTypeKey, String.valueOf(Settings.accountType)));
            Settings.accountInfo = readRecord(store, Settings.accountInfoKey, Settings.accountInfo);
            Settings.accountLimit = Integer.parseInt(readRecord(store, Settings.accountLimitKey, String.valueOf(Settings.accountLimit)));
            // Only created here: the version this build sends stays Settings.clientVersion.
            readRecord(store, Settings.clientVersionKey, Settings.clientVersion);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
