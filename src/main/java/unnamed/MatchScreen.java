package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import sms.AppState;

/**
 * A football match, as SportsNewsScreen's FBG 2 reply gives it (forms in DataParser's header): its
 * title (the match and its score) over its info (league, kick-off, state) and its events, one
 * MatchEventItem each. "Cập nhật" asks for the match again (TSC 1 "matchId"), "Bảng xếp hạng" for
 * its league's table (BXH 0 "cateId"), which shows in the match's place until the right soft key
 * goes back to it; from the match it goes back to the list.
 */
public final class MatchScreen extends MainScreen {
    private MainScreen parentScreen;
    private TitleBar header;
    private ScrollList list;
    /**
     * The match shown, kept so the right soft key can go back to it from the table.
     */
    private ContentRecord record;
    private boolean tableShown = false;
    private Command updateCommand = new Command("Cập nhật");
    private Command tableCommand = new Command("Bảng xếp hạng");

    MatchScreen(MainScreen parentScreen, ContentRecord record) {
        this.parentScreen = parentScreen;
        header = new TitleBar("", width);
        header.setBackgroundColor(0x2F2C2D);
        header.setTextColor(0xffffff);
        addChild(header);
        list = new ScrollList(width, height - header.getHeight() - CommandMenu.barHeight, largeFont);
        list.setPosition(0, header.getHeight());
        addChild(list);
        addMenuCommand(updateCommand);
        addMenuCommand(tableCommand);
        getStatusBar().setRightLabel("Trở lại");
        showMatch(record);
    }

    private void showMatch(ContentRecord record) {
        this.record = record;
        // Showing the match clears tableShown, so the right soft key then goes back to the list.
        tableShown = false;
        header.setTitle(record.getTitle());
        // in black: the list keeps the colour its last row left (a red card's)
        list.setItems(new String[] {"\u0109000000" + record.getInfo()});
        Separator separator = new Separator(0);
        // The separator between the info and the events is one pixel high.
        separator.height = 1;
        list.addItem(separator);
        Vector events = DataParser.splitRecords(record.getContent());
        for (int i = 0; i < events.size(); i++) {
            // Each event row is the large font's height plus 8 pixels.
            list.addItem(new MatchEventItem((String) events.elementAt(i), width, largeFont.getHeight() + 8, 0));
        }
        list.invalidate();
    }

    public final void onKeyAction(int key) {
        if (key == AppState.KEY_SOFT_LEFT) {
            super.onKeyAction(key);
        } else if (key == AppState.KEY_SOFT_RIGHT) {
            // Back from the table shows the saved match again with no request.
            if (tableShown) {
                showMatch(record);
            } else {
                parentScreen.show();
                AppState.getScreens().removeElement(this);
            }
        } else {
            list.onKeyAction(key);
        }
    }

    public final void onKeyReleased(int key) {
        list.onKeyReleased(key);
    }

    public final void onCommandAction(CommandEvent event) {
        super.onCommandAction(event);
        if (event.getCommand() == updateCommand) {
            // Asks by the match id; the reply comes to onRecord.
            request("TSC", (byte) 1, record.getId());
        } else if (event.getCommand() == tableCommand) {
            // The record's extra value is sent as the league's id; the reply comes to onResponse.
            request("BXH", (byte) 0, record.getExtra());
        }
    }

    private void request(String cmd, byte type, String payload) {
        // Only one request at a time: a command while one is in flight is dropped.
        if (connecting) {
            return;
        }
        connecting = true;
        startLoading();
        try {
            sendRequest(this, cmd, type, payload.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /** The match again (TSC). */
    public final void onRecord(String cmd, byte type, ContentRecord record) {
        connecting = false;
        finishLoading();
        // The new record replaces the saved one, so back from a later table shows the updated
        // match.
        showMatch(record);
    }

    /** The league's table (BXH). */
    public final void onResponse(String cmd, int type, byte[] data) {
        connecting = false;
        finishLoading();
        String[] lines;
        try {
            lines = DataParser.split(new String(data, "UTF-8"), "\n", true);
        } catch (UnsupportedEncodingException e) {
            lines = DataParser.split(new String(data), "\n", true);
        }
        String[] rows = new String[lines.length - 1];
        for (int i = 1; i < lines.length; i++) {
            String[] team = DataParser.split(lines[i], "¡", false);
            // A row "1¡A¡10¡25" shows as "1. A: 10 trận, 25 điểm", in black.
            rows[i - 1] = "\u0109000000" + team[0] + ". " + team[1] + ": " + team[2] + " trận, " + team[3] + " điểm";
        }
        header.setTitle("Bảng xếp hạng " + lines[0]);
        list.setItems(rows);
        tableShown = true;
    }
}
