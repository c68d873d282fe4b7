/*
 * Shows one item of a list in detail, with its image, wrapped title and text, and lets the user
 * step through the list and download the image. setItems stores the list and sends a DTL request.
 * onRecord receives the answer, wraps the title and content to the screen width and repaints. Up
 * and down keys, or taps on the arrow boxes, move the index and request the neighbouring item. The
 * download command sends an IMG request. A paid download goes through confirmPaidDownload, after
 * which onConfirm sends the SMS and acknowledges, or onDeclined ends the file.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.Settings;
import sms.SmsSender;
import sms.Placeholder;
import sms.SMS;

public final class DetailScreen extends MainScreen implements EventListener, ResponseListener {
    private Image image;
    private Image arrowImage;
    private Command retryCommand;
    private Command quitCommand;
    private Command reloadCommand;
    private MainScreen parentScreen;
    private Command refreshCommand;
    private ItemListRow[] items;
    /**
     * Position in items, kept between 0 and items.length - 1 by the key handler.
     */
    private int index;
    private Command downloadCommand;
    private int itemCount;
    /**
     * True from the download request until cancelDownload; while it is set, soft-right only
     * cancels.
     */
    private boolean downloadPending;
    private boolean loaded;
    private String categoryId;
    private int contentHeight;
    private String keyword;
    private byte serviceId;
    private ClipRect prevButton;
    private ClipRect nextButton;
    private String smsNumber;
    private String smsText;
    /** The item shown (DTL), with its title and text wrapped to the width. */
    private ContentRecord record;
    private Vector titleLines = new Vector();
    private Vector lines = new Vector();

    public DetailScreen(MainScreen parent, byte serviceId) {
        this.image = null;
        this.arrowImage = null;
        this.parentScreen = null;
        this.index = 0;
        this.itemCount = 0;
        this.downloadPending = false;
        this.retryCommand = new Command("Thử lại", null);
        this.quitCommand = new Command("Thoát", null);
        this.reloadCommand = new Command("Thử lại", null);
        this.refreshCommand = new Command("Thử lại", null);
        this.downloadCommand = new Command("Tải về", null);
        this.loaded = false;
        this.categoryId = "";
        this.keyword = "";
        this.parentScreen = parent;
        this.serviceId = serviceId;
        this.setBackground(new Placeholder());
        this.getBackground().setFill(new ColorFill(0x181818));
        // The height left for content: the screen height minus the taskbar and two lines of
        // large font. The arrows are centred on it.
        this.contentHeight = this.height - CommandMenu.barHeight - 2 * largeFont.getHeight();
        try {
            // If either image fails to load, the error is printed and the screen still opens;
            // paintContent skips a null arrow.
            this.image = Image.createImage(1, 1);
            this.arrowImage = sms.AppState.loadImage("/icon/arrow.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.addMenuCommand(this.downloadCommand);
        // The tap boxes are 30 px squares at both edges, with their top 10 px above the content
        // centre. With a height of 320, a 40 px bar and a 20 px large font, contentHeight is 240
        // and the boxes span y 110 to 140.
        this.prevButton = new ClipRect(0, (this.contentHeight >> 1) - 10, 30, 30);
        this.nextButton = new ClipRect(this.width - 30, (this.contentHeight >> 1) - 10, 30, 30);
    }

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Expects index to lie within items. The detail is requested at once and fills in when
     * onRecord arrives.
     */
    public final void setItems(ItemListRow[] items, int index, String keyword) {
        this.items = items;
        this.index = index;
        this.itemCount = this.items.length;
        this.keyword = keyword;
        this.loadDetail(this.index);
    }

    private void loadDetail(int itemIndex) {
        // Loading starts before the send and is ended by onRecord or onReplyTimeout.
        this.startLoading();
        // Pipe-separated request fields, in this order: "6", serviceId, record string, title,
        // categoryId, item extra, keyword. The receiver reads them by position.
        String request = "6|" + this.serviceId + "|" + this.items[itemIndex].toRecordString() + "|" + this.items[itemIndex].getTitle() + "|" + this.categoryId + "|" + this.items[itemIndex].getExtra() + "|" + this.keyword;
        try {
            MainScreen.sendRequest(this, "DTL", (byte)1, request.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public final void onTick(int deltaMs) {
        super.onTick(deltaMs);
    }

    protected final void paintContent(Graphics g) {
        super.paintContent(g);
        // The image is centred in the area above the command bar; each arrow appears only when
        // there is a next or previous item.
        if (this.image != null) {
            g.drawImage(this.image, this.width >> 1, this.height - CommandMenu.barHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (this.index < this.itemCount - 1 && this.arrowImage != null) {
            g.drawImage(this.arrowImage, this.width - 10, this.contentHeight >> 1, Graphics.RIGHT | Graphics.VCENTER);
        }
        if (this.index > 0 && this.arrowImage != null) {
            // mirrored arrow for the previous item
            g.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), 3, 10, this.contentHeight >> 1, Graphics.LEFT | Graphics.VCENTER);
        }
        g.setColor(0x181818);
        g.fillRoundRect(0, 0, 1, 1, 0, 0);
        // The title on top; the text under the image, or under the title when there is none
        if (this.record != null) {
            g.setColor(0xffffff);
            int y = 2;
            // Title lines start at y 2 and step by the large font height.
            for (int i = 0; i < this.titleLines.size(); i++, y += this.largeFont.getHeight()) {
                this.largeFont.drawString(g, (String) this.titleLines.elementAt(i), 5, y);
            }
            if (this.image != null) {
                // With an image, the text starts below the image's bottom edge unless the title
                // already reaches lower. A height of 320, a bar of 40 and a 100 px image give (280
                // + 100) / 2 + 2 = 192.
                y = Math.max(y, (this.height - CommandMenu.barHeight + this.image.getHeight() >> 1) + 2);
            }
            g.setColor(0xcccccc);
            // Text lines step by the medium font height plus 2 and are drawn 4 px below their
            // slot.
            for (int i = 0; i < this.lines.size(); i++, y += this.mediumFont.getHeight() + 2) {
                this.mediumFont.drawString(g, (String) this.lines.elementAt(i), 5, y + 4);
            }
        }
    }

    private Vector wrap(MarkupFont font, String text) {
        // The wrapping width leaves 5 px on each side, matching the x of 5 used when drawing.
        TextWrapper wrapper = new TextWrapper(font, this.width - 10);
        wrapper.setText(text);
        wrapper.wrap();
        return wrapper.getLines();
    }

    public final void onKeyAction(int key) {
        // Soft-right during a download only cancels it; otherwise it also returns to the parent
        // and drops the image, the list and the category.
        if (key == sms.AppState.KEY_SOFT_RIGHT) {
            if (this.downloadPending) {
                this.cancelDownload();
            } else {
                this.cancelDownload();
                if (this.parentScreen != null) {
                    this.parentScreen.show();
                }
                this.image = null;
                this.items = null;
                this.categoryId = "";
            }
        } else if (key == sms.AppState.KEY_SOFT_LEFT) {
            super.onKeyAction(key);
        } else if (key == sms.AppState.KEY_UP) {
            if (this.index > 0) {
                --this.index;
                this.loadDetail(this.index);
            }
        } else if (key == sms.AppState.KEY_DOWN && this.index < this.items.length - 1) {
            ++this.index;
            this.loadDetail(this.index);
        }
    }

    public final void onPointerReleased(int x, int y) {
        // The superclass handles the release first. The arrow boxes are then tested and routed
        // through onKeyAction, so the same index bounds apply.
        super.onPointerReleased(x, y);
        if (this.prevButton.contains(x, y)) {
            this.onKeyAction(sms.AppState.KEY_UP);
        } else if (this.nextButton.contains(x, y)) {
            this.onKeyAction(sms.AppState.KEY_DOWN);
        }
    }

    /**
     * Clears the loading state, the pending flag and the shared client's transferring flag
     * together.
     */
    private void cancelDownload() {
        this.finishLoading();
        this.downloadPending = false;
        AppState.client.transferring = false;
    }

    public final void onCommandAction(CommandEvent event) {
        Command command = event.getCommand();
        // The download uses the current item, and a missing UTF-8 encoder falls back to the
        // platform default. The pending and loading flags are set after the send, so soft-right
        // then cancels instead of leaving.
        if (command == this.downloadCommand) {
            String title = this.items[this.index].getTitle();
            String itemExtra = this.items[this.index].getExtra();
            String recordString = this.items[this.index].toRecordString();
            // This field order differs from the DTL request: title, categoryId, item extra, keyword,
            // record string.
            String request = title + "|" + this.categoryId + "|" + itemExtra + "|" + this.keyword + "|" + recordString;
            byte[] payload;
            try {
                payload = request.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                payload = request.getBytes();
            }
            MainScreen.sendRequest(this, "IMG", (byte)2, payload);
            this.downloadPending = true;
            this.startLoading();
        } else if (command == this.retryCommand) {
            // open keeps a new client only when it is not closed; the second setListener registers
            // this screen on whichever client AppState then holds.
            AppState.open(this);
            AppState.client.setListener(this);
        } else if (command == this.reloadCommand) {
        } else if (command == this.refreshCommand) {
        } else if (command == this.quitCommand) {
            SMS.quit();
        } else {
            super.onCommandAction(event);
        }
    }

    public final void showSaved() {
        this.cancelDownload();
        // The message shows the image path without its first eight characters.
        AlertDialog.show(this, "Ảnh đã được lưu vào thư mục " + Settings.imagePath.substring(8), (byte)103, new Command("Đóng"));
    }

    public final void onProgress(int percent) {
        super.onProgress(percent);
        // The percentage drives the status level, and serviceRepaints paints it at once.
        this.setStatusLevel(percent);
        sms.AppState.getCanvas().serviceRepaints();
    }

    public final void onRecord(String command, byte type, ContentRecord record) {
        super.onRecord(command, type, record);
        this.image = record.getImage();
        this.titleLines = this.wrap(this.largeFont, record.getTitle());
        this.lines = this.wrap(this.mediumFont, record.getContent());
        // record is assigned after the lines are wrapped; paintContent draws text only once record
        // is set.
        this.record = record;
        this.finishLoading();
        this.refresh();
        sms.AppState.getCanvas().serviceRepaints();
    }

    public final void showNoPermission() {
        this.cancelDownload();
        super.showNoPermission();
    }

    public final void onReplyTimeout() {
        // A timeout clears the shared connecting flag and the loading state.
        MainScreen.connecting = false;
        this.finishLoading();
    }

    public final void confirmPaidDownload(String number, int size, String text) {
        // The number is shown in the yes/no prompt and kept, with the text, for onConfirm.
        this.askYesNo(number);
        this.smsNumber = number;
        this.smsText = text;
    }

    /**
     * Every failure to send the SMS ends the file on the connection and returns before the ack. The
     * ack is sent only after the SMS is sent, and the SMS connection is always closed.
     */
    public final void onConfirm() {
        try {
            SmsSender.sendText(this.smsNumber, this.smsText);
        }
        catch (SecurityException e) {
            e.printStackTrace();
            AppState.client.finishFile();
            this.finishLoading();
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
            AppState.client.finishFile();
            this.finishLoading();
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            AppState.client.finishFile();
            this.finishLoading();
            return;
        }
        finally {
            SmsSender.closeConnection();
        }
        AppState.client.sendImageAck();
    }

    public final void onDeclined() {
        // Declining ends the file on the connection without sending the SMS or the ack.
        AppState.client.finishFile();
        this.finishLoading();
    }
}
