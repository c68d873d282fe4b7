/*
 * Lists message rows under a title bar and, in mode 1, loads them with an LGH request and lets the
 * user send the selected one. The left soft key stores the selection in chosenMessage and asks for
 * a yes/no answer. onConfirm then sends it by SMS, logs it with a LOG request and clears
 * chosenMessage. When an LGH reply of type 20 arrives, onResponse replaces the list with two-line
 * rows parsed from it.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import sms.AppState;
import sms.SmsSender;

public final class MessageScreen extends MainScreen {

    private MainScreen parentScreen;

    /**
     * Only value 1 loads rows and lets the left soft key send; with any other value the list stays
     * as given and the left soft key does nothing.
     */
    private byte mode;

    private ItemList list;

    private ItemListRow[] items;

    private TitleBar titleBar;

    private Command selectButton;

    private ItemListRow chosenMessage;

    /**
     * items may be null; the list then stays empty until a reply fills it.
     */
    public MessageScreen(MainScreen parent, ItemListRow[] items, String title, byte mode) {
        this.parentScreen = null;
        list = null;
        selectButton = new Command("Chọn");
        chosenMessage = null;
        this.mode = mode;
        this.parentScreen = parent;
        titleBar = new RepeatedImageBar(this, title, width);
        titleBar.setTextColor(0xffffff);
        titleBar.setFont(largeFont);
        titleBar.setAlignment(2);
        addChild(titleBar);
        list = new ItemList(8);
        list.setSize(width, height - titleBar.getHeight() - CommandMenu.barHeight);
        list.setPosition(0, titleBar.getHeight());
        list.setBackgroundColor(0x181818);
        addChild(list);
        this.items = items;
        if (items != null) {
            list.setItems(this.items);
            list.select(0, 0);
        }
        addMenuCommand(selectButton);
        // The left label stays blank unless mode is 1.
        getStatusBar().setLeftLabel("");
        if (this.mode == 1) {
            // Request type 20 matches the type that onResponse accepts.
            sendRequest(this, "LGH", (byte) 20, new byte[0]);
            getStatusBar().setLeftLabel("Gửi tin");
        }
    }

    public final void onResponse(String cmd, int type, byte[] data) {
        super.onResponse(cmd, type, data);
        String text = "";
        try {
            // If UTF-8 is unavailable, text stays empty and parsing yields no rows.
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Any failure while parsing is swallowed, and the previous rows are kept.
        try {
            if (!cmd.equals("LGH")) {
                return;
            }
            if (type == 20) {
                Vector records = DataParser.parseDataItems(text);
                TwoColumnRow[] rows = new TwoColumnRow[records.size()];
                for (int idx = 0; idx < rows.length; idx++) {
                    // Each record becomes a two-line row keyed by its index.
                    rows[idx] = new TwoColumnRow(String.valueOf(idx), (ServiceRecord) records.elementAt(idx));
                    rows[idx].setLineCount((byte) 2);
                }
                list.setItems(rows);
                list.select(0, 0);
            }
        } catch (Exception e) {
        }
    }

    public final void onKeyAction(int key) {
        if (key == AppState.KEY_SOFT_LEFT) {
            if (mode == 1) {
                // chosenMessage is what onConfirm later saves; if it stays null, confirming just
                // closes the screen.
                chosenMessage = list.getSelectedItem();
                askYesNo(chosenMessage.getRecordId());
            }
            return;
        }
        // parentScreen is cleared after it is shown, so a second right soft press shows nothing.
        if (key == AppState.KEY_SOFT_RIGHT) {
            if (parentScreen != null) {
                parentScreen.show();
            }
            parentScreen = null;
            System.gc();
            return;
        } else {
            list.onKeyAction(key);
            return;
        }
    }

    public final void onKeyReleased(int key) {
        if (list != null)
            list.onKeyReleased(key);
    }

    /**
     * With no chosen message, confirming only reshows this screen.
     */
    public final void onConfirm() {
        super.onConfirm();
        if (chosenMessage == null) {
            show();
            return;
        }
        try {
            // SmsSender.closeConnection runs in finally so the connection is closed even when sending throws.
            SmsSender.sendText(chosenMessage.getRecordId(), chosenMessage.getRecordName());
            // The LOG request is sent only if sendText returned without throwing.
            sendRequest(this, "LOG", (byte) 0, chosenMessage.toRecordString().getBytes("UTF-8"));
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            SmsSender.closeConnection();
        }
        // Runs after both success and caught errors, and clearing chosenMessage stops a later
        // confirm from sending it again.
        show();
        chosenMessage = null;
    }
}
