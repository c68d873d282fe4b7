package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import sms.AppState;
import sms.SmsSender;

/**
 * List screen with a header message. In mode 1 it asks for the "LGH" list on open and, on left
 * soft key, stores the chosen entry.
 */
public final class MessageScreen extends MainScreen {

    private MainScreen parentScreen;

    private byte mode;

    private ItemList list;

    private ItemListRow[] items;

    private TitleBar messageField;

    private Command selectButton;

    private ItemListRow chosenMessage;

    public MessageScreen(MainScreen parent, ItemListRow[] items, String message, byte mode) {
        this.parentScreen = null;
        list = null;
        selectButton = new Command("Chọn");
        chosenMessage = null;
        this.mode = mode;
        this.parentScreen = parent;
        messageField = new RepeatedImageBar(this, message, width);
        messageField.setTextColor(0xffffff);
        messageField.setFont(largeFont);
        messageField.setAlignment(2);
        addChild(messageField);
        list = new ItemList(8);
        list.setSize(width, height - messageField.getHeight() - CommandMenu.barHeight);
        list.setPosition(0, messageField.getHeight());
        list.setBackgroundColor(0x181818);
        addChild(list);
        this.items = items;
        if (items != null) {
            list.setItems(this.items);
            list.select(0, 0);
        }
        addMenuCommand(selectButton);
        getStatusBar().setLeftLabel("");
        if (this.mode == 1) {
            // Request code 20 must match the check in onResponse, or the list is never filled.
            sendRequest(this, "LGH", (byte) 20, new byte[0]);
            getStatusBar().setLeftLabel("Gửi tin");
        }
    }

    public final void onResponse(String selector, int i, byte[] d) {
        super.onResponse(selector, i, d);
        String data = "";
        try {
            // If UTF-8 is unavailable, data stays empty and parsing yields no rows.
            data = new String(d, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!selector.equals("LGH")) {
                return;
            }
            if (i == 20) {
                Vector result = DataParser.parseDataItems(data);
                TwoColumnRow[] res = new TwoColumnRow[result.size()];
                for (int idx = 0; idx < res.length; idx++) {
                    // Each row is labelled with its index and its ServiceRecord from the parsed
                    // vector.
                    res[idx] = new TwoColumnRow(String.valueOf(idx), (ServiceRecord) result.elementAt(idx));
                    res[idx].setLineCount((byte) 2);
                }
                list.setItems(res);
                list.select(0, 0);
            }
        } catch (Exception x) {
        }
    }

    public final void onKeyAction(int i) {
        if (i == AppState.KEY_SOFT_LEFT) {
            if (mode == 1) {
                // chosenMessage is what onConfirm later saves; if it stays null, confirming just
                // closes the screen.
                chosenMessage = list.getSelectedItem();
                askYesNo(chosenMessage.getRecordId());
            }
            return;
        }
        if (i == AppState.KEY_SOFT_RIGHT) {
            if (parentScreen != null) {
                parentScreen.show();
            }
            parentScreen = null;
            System.gc();
            return;
        } else {
            list.onKeyAction(i);
            return;
        }
    }

    public final void onKeyReleased(int style) {
        if (list != null)
            list.onKeyReleased(style);
    }

    public final void onConfirm() {
        super.onConfirm();
        if (chosenMessage == null) {
            show();
            return;
        }
        try {
            // SmsSender.closeConnection runs in finally so the connection is closed even when sending throws.
            SmsSender.sendText(chosenMessage.getRecordId(), chosenMessage.getRecordName());
            sendRequest(this, "LOG", (byte) 0, chosenMessage.toRecordString().getBytes("UTF-8"));
        } catch (SecurityException se1) {
            se1.printStackTrace();
        } catch (IOException io1) {
            io1.printStackTrace();
        } finally {
            SmsSender.closeConnection();
        }
        show();
        chosenMessage = null;
    }
}
