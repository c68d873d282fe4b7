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

    private MainScreen parent3;

    private byte mode;

    private ItemList list;

    private ItemListRow[] items;

    private TitleBar messageField;

    private Command selectButton;

    private ItemListRow selected3;

    public MessageScreen(MainScreen parent3, ItemListRow[] items, String message, byte mode) {
        this.parent3 = null;
        list = null;
        selectButton = new Command("Chọn");
        selected3 = null;
        this.mode = mode;
        this.parent3 = parent3;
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
                // selected3 is what onConfirm later saves; if it stays null, confirming just
                // closes the screen.
                selected3 = list.getSelectedItem();
                askYesNo(selected3.getRecordId());
            }
            return;
        }
        if (i == AppState.KEY_SOFT_RIGHT) {
            if (parent3 != null) {
                parent3.show();
            }
            parent3 = null;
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
        if (selected3 == null) {
            show();
            return;
        }
        try {
            // SmsSender.closeConnection runs in finally so the connection is closed even when sending throws.
            SmsSender.sendText(selected3.getRecordId(), selected3.getRecordName());
            sendRequest(this, "LOG", (byte) 0, selected3.toRecordString().getBytes("UTF-8"));
        } catch (SecurityException se1) {
            se1.printStackTrace();
        } catch (IOException io1) {
            io1.printStackTrace();
        } finally {
            SmsSender.closeConnection();
        }
        show();
        selected3 = null;
    }
}
