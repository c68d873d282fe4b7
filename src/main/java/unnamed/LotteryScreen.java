package unnamed;

import java.io.UnsupportedEncodingException;

import sms.AppState;

/**
 * The lottery results of one company (a row of SportsNewsScreen's lottery list, service 2) by
 * date. Its list starts with the draw date (a DatePicker: Left/Right pick the day, month or year,
 * digits type it) over the results, one KeyValueItem a prize. Fire or "Xem kết quả" asks for the
 * date shown: XSO 1 "company|yyyy-mm-dd" (on opening without a date: the latest draw), answered
 * with XSO 1 (its form in DataParser's header); a date without a draw is a notice (113), and the
 * results shown stay.
 */
public final class LotteryScreen extends MainScreen {
    /**
     * The screen shown again, and left on top, when the right soft key leaves this one.
     */
    private MainScreen parentScreen;
    private String company;
    private ItemList list;
    private DatePicker datePicker;
    private Command showCommand = new Command("Xem kết quả");

    LotteryScreen(MainScreen parentScreen, String company) {
        this.parentScreen = parentScreen;
        this.company = company;
        TitleBar header = new TitleBar("Xổ số " + company, width);
        header.setBackgroundColor(0x2F2C2D);
        header.setTextColor(0xffffff);
        addChild(header);
        list = new ItemList(8);
        list.setSize(width, height - header.getHeight() - CommandMenu.barHeight);
        list.setPosition(0, header.getHeight());
        addChild(list);
        list.reset();
        list.appendItem(datePicker = new DatePicker("Ngày mở thưởng", ""));
        addMenuCommand(showCommand);
        getStatusBar().setRightLabel("Trở lại");
        // An empty date asks for the latest draw.
        request("");
    }

    private void request(String date) {
        // Only one request at a time: a Fire or command while one is in flight is dropped.
        if (connecting) {
            return;
        }
        connecting = true;
        startLoading();
        try {
            sendRequest(this, "XSO", (byte) 1, (company + "|" + date).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public final void onKeyAction(int key) {
        if (key == AppState.KEY_SOFT_LEFT) {
            super.onKeyAction(key);
        } else if (key == AppState.KEY_SOFT_RIGHT) {
            parentScreen.show();
            // The parent goes on top first, then this screen leaves the stack.
            AppState.getScreens().removeElement(this);
        } else if (key == AppState.KEY_FIRE) {
            request(datePicker.getDate());
        } else {
            // Other keys move the selection or, on the date picker, change the date.
            list.onKeyAction(key);
        }
    }

    public final void onKeyReleased(int key) {
        list.onKeyReleased(key);
    }

    public final void onCommandAction(CommandEvent event) {
        super.onCommandAction(event);
        if (event.getCommand() == showCommand) {
            request(datePicker.getDate());
        }
    }

    /** The results of a draw (XSO 1). */
    public final void onResponse(String cmd, int type, byte[] data) {
        connecting = false;
        finishLoading();
        String[] lines;
        try {
            lines = DataParser.split(new String(data, "UTF-8"), "\n", true);
        } catch (UnsupportedEncodingException e) {
            lines = DataParser.split(new String(data), "\n", true);
        }
        // The reply replaces the whole list, date picker included.
        list.reset();
        list.appendItem(datePicker = new DatePicker("Ngày mở thưởng", lines[1]));
        for (int i = 2; i < lines.length; i++) {
            String[] prize = DataParser.split(lines[i], "¡", false);
            list.appendItem(new KeyValueItem(prize[0], prize[0] + ": " + prize[1], prize[0], prize[1]));
        }
    }
}
