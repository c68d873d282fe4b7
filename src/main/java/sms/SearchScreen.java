/*
 * Start screen of the search service: a search field with a logo on top, a title bar below it, and
 * a list of services filling the rest above the command bar. Up and down move focus between the
 * field and the list; fire on the list opens the chosen screen, and fire in the field sends the
 * query to the server for the search type in Settings. Replies arrive through onItemInfo,
 * onResponse or onUpdate, which give the data to a new result screen. The connecting flag, shared
 * with those handlers, holds a second query back while one is pending.
 */
package sms;

import java.io.UnsupportedEncodingException;

import unnamed.AlertDialog;
import unnamed.AppState;
import unnamed.Command;
import unnamed.CommandEvent;
import unnamed.DictionaryScreen;
import unnamed.ItemInfo;
import unnamed.MainMenuScreen;
import unnamed.MainScreen;
import unnamed.SettingsScreen;
import unnamed.SportsNewsScreen;
import unnamed.CommandMenu;
import unnamed.TitleBar;
import unnamed.ValueList;
import unnamed.Component;
import unnamed.ColorFill;

public final class SearchScreen extends MainScreen {

    private Command chooseButton = new Command("Chọn");
    private Command configButton = new Command("Cấu hình");
    private Command updateButton = new Command("Cập nhật phiên bản");
    private Command exitButton = new Command("Thoát");
    private Command noButton = new Command("Không");
    private Command yesButton = new Command("Có");
    private SettingsScreen settingsScreen;
    private SportsNewsScreen serviceScreen;
    private ValueList listView;
    private byte menuState;
    private Command menuListButton = new Command("Menu danh sách");
    private Command introButton = new Command("Giới thiệu");
    private Command shareButton = new Command("Gửi cho bạn bè");
    private TitleBar titleBar;
    private HeaderBar headerBar;
    /**
     * Raised when UPD is sent and lowered again in onUpdate.
     */
    public static boolean updating = false;
    /**
     * Service of the last query; it stays set between searches and is given to the result screen
     * in onItemInfo.
     */
    private String serviceCode = "NWS";
    private byte serviceId = 0;
    /**
     * Last query sent, reused as the keyword of the result screen or as the text of the dictionary
     * screen.
     */
    private String searchQuery = "";

    public SearchScreen() {
        String title = "Dịch vụ tìm kiếm";
        getBackground().setFill(new ColorFill(0x181818));

        headerBar = new HeaderBar(sms.AppState.getCanvas().getWidth(), sms.AppState.loadImage("/logo_header.png"));
        headerBar.setPosition(0, 0);
        addChild(headerBar);

        titleBar = new SplitBackground(this, title, getWidth());
        titleBar.setBackgroundColor(0x2F2C2D);
        titleBar.setTextColor(0xCCCCCC);
        // Each bar sits below the height of those above it, so the list starts at the title bar
        // height plus the header height.
        titleBar.setPosition(0, headerBar.getHeight());
        addChild(titleBar);

        addMenuCommand(chooseButton);
        addMenuCommand(shareButton);
        addMenuCommand(updateButton);
        addMenuCommand(configButton);
        addMenuCommand(introButton);

        // menuState 1 follows the native menu setting; with 0 the label of menuListButton is
        // changed.
        menuState = Settings.useNativeMenu ? (byte) 1 : (byte) 0;
        if (menuState == 0)
            menuListButton.setLabel("Menu lưới");

        // The list height leaves room for the command bar: a 320-high screen with a 30-pixel
        // command bar, a 20-pixel title and a 40-pixel header leaves 230.
        listView = MenuBuilder.getInstance().createMenu(getX(), titleBar.getHeight() + headerBar.getHeight(), getWidth(),
                getHeight() - CommandMenu.barHeight - titleBar.getHeight() - headerBar.getHeight());
        addChild(listView);
        listView.setSelected(true);
        // The status shows a one-based position, so selected index 0 is shown as 1 of the count.
        setStatusCount(listView.getCount());
        setStatusCurrent(listView.getSelectedIndex() + 1);
    }

    public final void show() {
        settingsScreen = null;
        serviceScreen = null;

        // The client reports to this screen again, unless a query is still pending.
        if (AppState.client != null && !connecting)
            AppState.client.setListener(this);
        AlertDialog.dismissAll();
        sms.AppState.resetPointer();
        super.show();

        // The right soft key clears text while the focused field holds some, and exits otherwise.
        if (headerBar.isSelected() && headerBar.getText().length() > 0)
            getStatusBar().setRightLabel("Xóa");
        else
            getStatusBar().setRightLabel("Thoát");
    }

    public final void onCommandAction(CommandEvent event) {
        // Share is handled before the superclass sees the command, and it shows the share text box
        // emptied.
        if (event.getCommand() == shareButton) {
            sms.AppState.shareTextBox.setString("");
            javax.microedition.lcdui.Display.getDisplay(SMS.getInstance()).setCurrent(sms.AppState.shareTextBox);
            return;
        }
        super.onCommandAction(event);
        if (event.getCommand() == configButton) {
            settingsScreen = new SettingsScreen(this);
            settingsScreen.show();
        } else if (event.getCommand() == chooseButton) {
            // Choose acts as a fire press on whichever child has focus.
            onKeyAction(sms.AppState.KEY_FIRE);
        } else if (event.getCommand() == exitButton || event.getCommand() == yesButton)
            SMS.quit();
        else if (event.getCommand() == noButton)
            ;
        else if (event.getCommand() == updateButton) {
            updating = true;
            // Version check with an empty payload; the reply arrives in onUpdate.
            AppState.client.sendMessage(this, "UPD", (byte) 0, "".getBytes());
        } else if (event.getCommand() == introButton) {
            new AboutScreen(this).show();
        }
    }

    public final void onKeyAction(int keyCode) {
        if (keyCode == sms.AppState.KEY_FIRE) {
            if (listView.isSelected()) {
                // The client is reset before another screen takes it over.
                AppState.client.reset();

                // Values 10, 17 and 18 open fixed screens; any other value is a service id given
                // to the news screen.
                byte selected = (byte) listView.getSelectedValue();
                switch (selected) {
                    case 10:
                        DictionaryScreen dicScreen = new DictionaryScreen(this);
                        dicScreen.show();
                        break;

                    case 17:
                        MainMenuScreen mainMenuScreen = new MainMenuScreen(this);
                        mainMenuScreen.show();
                        break;
                    case 18:
                        settingsScreen = new SettingsScreen(this);
                        settingsScreen.show();
                        break;
                    default:
                        // Clears the pending-query flag before the service screen opens.
                        connecting = false;
                        serviceScreen = new SportsNewsScreen(this, selected);
                        serviceScreen.show();
                        break;
                }
                return;
            } else if (headerBar.isSelected() && !headerBar.getText().trim().equals("")) {
                final String query = headerBar.getText().trim();
                // Blocks a second submission until a response arrives. Its handler clears it
                // again: onResponse, or SportsNewsScreen once the result list is in.
                if (!connecting) {
                    connecting = true;
                    startLoading();
                    String page = "-1";
                    searchQuery = query;

                    // searchType is an index into Settings.searchTypeLabels: 6 is the dictionary,
                    // and 0 to 5 each map to a service id and code. Any other value keeps the id
                    // and code of the previous search.
                    if (Settings.searchType != 6) {
                        if (Settings.searchType == 0) {//Tin tuc
                            serviceId = 1;
                            serviceCode = "NWS";
                        } else if (Settings.searchType == 1) {//Music
                            serviceId = 5;
                            serviceCode = "MSC";
                        } else if (Settings.searchType == 2) {//Image
                            serviceId = 6;
                            serviceCode = "IMG";
                        } else if (Settings.searchType == 3) {//Comic
                            serviceId = 4;
                            serviceCode = "STR";
                        } else if (Settings.searchType == 4) {//Cam nang
                            serviceId = 8;
                            serviceCode = "AVS";
                        } else if (Settings.searchType == 5) {//Dia diem
                            serviceId = 9;
                            serviceCode = "LOC";
                        }

                        // Example: search type 1, query "abc", resultCount 8 gives "5|abc|-1|0|8".
                        String value = serviceId + "|" + query + "|" + page + "|0|" + Settings.resultCount;
                        if (serviceId == 6)
                            value = query + "|" + page + "|0|" + Settings.layoutLevel;

                        try {
                            MainScreen.sendRequest(this, serviceCode, (byte) 0, value.getBytes("UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {//Tu dien
                        this.startLoading();
                        String lookup = "1|" + query;
                        try {
                            // Dictionary lookups go straight to the client as DIC with type 10,
                            // and the reply comes to onResponse; if UTF-8 is not supported, the
                            // platform default encoding is used.
                            AppState.client.sendMessage(this, "DIC", (byte) 10, lookup.getBytes("UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            AppState.client.sendMessage(this, "DIC", (byte) 10, lookup.getBytes());
                            e.printStackTrace();
                        }
                    }
                }
                return;
            }
        }

        // Up from the top row of the list moves focus to the field; down from the field moves it
        // back.
        if (keyCode == sms.AppState.KEY_UP && listView.isSelected() && listView.isOnTopRow()) {
            headerBar.setSelected(true);
            listView.setSelected(false);
            return;
        }
        if (keyCode == sms.AppState.KEY_DOWN && headerBar.isSelected()) {
            headerBar.setSelected(false);
            listView.setSelected(true);
            return;
        }

        if (keyCode == sms.AppState.KEY_SOFT_RIGHT) {
            if (headerBar.isSelected() && headerBar.getText().length() > 0) {
                // keyClear is set for each device in Settings.configureLayout; once the text is
                // empty, the label goes back to exit.
                this.headerBar.onKeyAction(sms.AppState.keyClear);
                if (headerBar.getText().length() == 0)
                    getStatusBar().setRightLabel("Thoát");
                return;
            } else {
                // Integer division with a floor of 1: 3000 bytes shows 2 KB, and 500 bytes shows 1
                // KB.
                long usedKb = AppState.bytesReceived / 1024;
                if (usedKb <= 1) usedKb = 1;
                // Through onCommandAction, yes quits and no does nothing.
                AlertDialog.show(this, "Bạn đã sử dụng: " + usedKb + "KB, bạn có muốn thoát khỏi ứng dụng không?", (byte) 103, yesButton, noButton);
                return;
            }
        } else if (keyCode == sms.AppState.KEY_SOFT_LEFT) {
            // The superclass opens the menu; the choose command is relabelled as search while the
            // field has focus, and the right key is labelled for going back.
            super.onKeyAction(keyCode);
            if (headerBar.isSelected()) {
                chooseButton.setLabel("Tìm kiếm");
            } else {
                chooseButton.setLabel("Chọn");
            }
            getStatusBar().setRightLabel("Back");
            return;
        }
        // Other keys go to whichever child has focus.
        if (listView.isSelected()) {
            listView.onKeyAction(keyCode);
        }

        if (headerBar.isSelected()) {
            headerBar.onKeyAction(keyCode);
            // Typing may add text, so the right key switches to clearing.
            if (headerBar.getText().length() > 0)
                getStatusBar().setRightLabel("Xóa");
        }
    }

    public final void onKeyRepeated(int keyCode) {
        listView.onKeyRepeated(keyCode);
    }

    public final void onKeyReleased(int keyCode) {
        super.onKeyReleased(keyCode);
        headerBar.onKeyReleased(keyCode);
    }

    public final void onChildSelected(Component child) {
        super.onChildSelected(child);

        if (child == headerBar && headerBar.getText().length() > 0)
            getStatusBar().setRightLabel("Xóa");
    }

    public final void onChildDeselected(Component child) {
        super.onChildDeselected(child);

        // Leaving the field always makes the right key exit, even while text remains.
        if (child == headerBar)
            getStatusBar().setRightLabel("Thoát");
    }

    /**
     * The keyword is set after the screen is shown and before the client hands it the reply. The
     * list data is passed on last.
     */
    public final void onItemInfo(String cmd, byte type, ItemInfo item) {
        finishLoading();
        serviceScreen = new SportsNewsScreen(this, serviceId);
        serviceScreen.show();
        serviceScreen.setKeyword(searchQuery);
        // The result screen becomes the client listener, so later replies go to it instead of
        // here.
        AppState.client.setListener(serviceScreen);
        serviceScreen.onListResponse(cmd, type, item);
    }

    /**
     * The reply to UPD (the newest version and where to get it) is shown as it comes.
     */
    public final void onUpdate(byte code, String desc) {
        updating = false;
        AlertDialog.show(this, desc, (byte) 103, closeCommand);
    }

    public final void onResponse(String cmd, int type, byte buf[]) {
        finishLoading();
        // Lowering connecting lets the next query go out.
        connecting = false;
        DictionaryScreen dictionaryScreen = new DictionaryScreen(this);
        // The dictionary screen gets the query text before it shows the reply.
        dictionaryScreen.onTextEntered(searchQuery);
        dictionaryScreen.show();
        dictionaryScreen.onResponse(cmd, type, buf);
    }
}
