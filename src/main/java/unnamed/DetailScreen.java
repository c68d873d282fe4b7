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

/**
 * Shows one item at a time from a list. Up and down, or the side arrows, load the neighbouring
 * item by index.
 */
public final class DetailScreen extends MainScreen implements EventListener, ResponseListener {
    private Image image;
    private Image arrowImage;
    private Command retryCommand;
    private Command quitCommand;
    private Command reloadCommand;
    private MainScreen parentScreen;
    private Command refreshCommand;
    private ItemListRow[] items;
    private int index;
    private Command downloadCommand;
    private int count;
    private boolean pending;
    private boolean loaded;
    private String extra;
    private int contentHeight;
    private String token;
    private byte mode;
    private ClipRect prevButton;
    private ClipRect nextButton;
    private String smsNumber;
    private String smsText;
    /** The item shown (DTL), with its title and text wrapped to the width. */
    private ContentRecord record;
    private Vector titleLines = new Vector();
    private Vector lines = new Vector();

    public DetailScreen(MainScreen _parent, byte _mode) {
        this.image = null;
        this.arrowImage = null;
        this.parentScreen = null;
        this.index = 0;
        this.count = 0;
        this.pending = false;
        this.retryCommand = new Command("Thử lại", null);
        this.quitCommand = new Command("Thoát", null);
        this.reloadCommand = new Command("Thử lại", null);
        this.refreshCommand = new Command("Thử lại", null);
        new Command("Chọn lại", null);
        this.downloadCommand = new Command("Tải về", null);
        this.loaded = false;
        this.extra = "";
        this.token = "";
        this.parentScreen = _parent;
        this.mode = _mode;
        this.setBackground(new Placeholder());
        this.getBackground().setFill(new ColorFill(0x181818));
        // Despite its name, this is the height left for content: the screen height minus the
        // taskbar and two lines of large font. The arrows are centred on it.
        this.contentHeight = this.height - CommandMenu.barHeight - 2 * largeFont.getHeight();
        try {
            this.image = Image.createImage(1, 1);
            this.arrowImage = sms.AppState.loadImage("/icon/arrow.png");
        }
        catch (Exception _e) {
            _e.printStackTrace();
        }
        this.addMenuCommand(this.downloadCommand);
        this.prevButton = new ClipRect(0, (this.contentHeight >> 1) - 10, 30, 30);
        this.nextButton = new ClipRect(this.width - 30, (this.contentHeight >> 1) - 10, 30, 30);
    }

    public final void setExtra(String _extra) {
        this.extra = _extra;
    }

    public final void setItems(ItemListRow[] _items, int _index, String _token) {
        this.items = _items;
        this.index = _index;
        this.count = this.items.length;
        this.token = _token;
        this.loadDetail(this.index);
    }

    private void loadDetail(int _item) {
        this.startLoading();
        // Pipe-separated request fields, in this order: "6", mode, small font name, title, screen
        // extra, item extra, token. The receiver reads them by position.
        String _extra = "6|" + this.mode + "|" + this.items[_item].toRecordString() + "|" + this.items[_item].getTitle() + "|" + this.extra + "|" + this.items[_item].getExtra() + "|" + this.token;
        try {
            MainScreen.sendRequest(this, "DTL", (byte)1, _extra.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException _e) {
            _e.printStackTrace();
        }
    }

    public final void onTick(int _type) {
        super.onTick(_type);
    }

    protected final void paintContent(Graphics _g) {
        super.paintContent(_g);
        if (this.image != null) {
            _g.drawImage(this.image, this.width >> 1, this.height - CommandMenu.barHeight >> 1, 3);
        }
        // The arrow for the next item shows only when one exists. The previous-item arrow uses the
        // same image, flipped by the transform.
        if (this.index < this.count - 1 && this.arrowImage != null) {
            _g.drawImage(this.arrowImage, this.width - 10, this.contentHeight >> 1, 10);
        }
        if (this.index > 0 && this.arrowImage != null) {
            // mirrored arrow for the previous item
            _g.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), 3, 10, this.contentHeight >> 1, 6);
        }
        _g.setColor(0x181818);
        _g.fillRoundRect(0, 0, 1, 1, 0, 0);
        // The title on top; the text under the image, or under the title when there is none
        if (this.record != null) {
            _g.setColor(0xffffff);
            int y = 2;
            for (int i = 0; i < this.titleLines.size(); i++, y += this.largeFont.getHeight()) {
                this.largeFont.drawString(_g, (String) this.titleLines.elementAt(i), 5, y);
            }
            if (this.image != null) {
                y = Math.max(y, (this.height - CommandMenu.barHeight + this.image.getHeight() >> 1) + 2);
            }
            _g.setColor(0xcccccc);
            for (int i = 0; i < this.lines.size(); i++, y += this.mediumFont.getHeight() + 2) {
                this.mediumFont.drawString(_g, (String) this.lines.elementAt(i), 5, y + 4);
            }
        }
    }

    private Vector wrap(MarkupFont font, String text) {
        TextWrapper wrapper = new TextWrapper(font, this.width - 10);
        wrapper.setText(text);
        wrapper.wrap();
        return wrapper.getLines();
    }

    public final void onKeyAction(int _type) {
        if (_type == sms.AppState.KEY_SOFT_RIGHT) {
            // While a download is pending, the right soft key only cancels it. Otherwise it also
            // closes the parent and drops the loaded data.
            if (this.pending) {
                this.cancelDownload();
            } else {
                this.cancelDownload();
                if (this.parentScreen != null) {
                    this.parentScreen.show();
                }
                this.image = null;
                this.items = null;
                this.extra = "";
            }
        } else if (_type == sms.AppState.KEY_SOFT_LEFT) {
            super.onKeyAction(_type);
        } else if (_type == sms.AppState.KEY_UP) {
            if (this.index > 0) {
                --this.index;
                this.loadDetail(this.index);
            }
        } else if (_type == sms.AppState.KEY_DOWN && this.index < this.items.length - 1) {
            ++this.index;
            this.loadDetail(this.index);
        }
    }

    public final void onPointerReleased(int _x, int _y) {
        super.onPointerReleased(_x, _y);
        if (this.prevButton.contains(_x, _y)) {
            this.onKeyAction(sms.AppState.KEY_UP);
        } else if (this.nextButton.contains(_x, _y)) {
            this.onKeyAction(sms.AppState.KEY_DOWN);
        }
    }

    private void cancelDownload() {
        this.finishLoading();
        this.pending = false;
        // Clears the shared connection's transfer flag so it stops treating a transfer as in
        // progress.
        AppState.client.transferring = false;
    }

    public final void onCommandAction(CommandEvent _event) {
        Command _selected = _event.getCommand();
        if (_selected == this.downloadCommand) {
            String _title = this.items[this.index].getTitle();
            String _extra = this.extra;
            String _itemExtra = this.items[this.index].getExtra();
            String _fontName = this.items[this.index].toRecordString();
            // This field order differs from the DTL request: title, extra, item extra, token, font
            // name.
            String _request = _title + "|" + _extra + "|" + _itemExtra + "|" + this.token + "|" + _fontName;
            byte[] _arr;
            try {
                // Falls back to the platform's default charset if UTF-8 is unsupported.
                _arr = _request.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException _e) {
                _e.printStackTrace();
                _arr = _request.getBytes();
            }
            MainScreen.sendRequest(this, "IMG", (byte)2, _arr);
            this.pending = true;
            this.startLoading();
        } else if (_selected == this.retryCommand) {
            AppState.open(this);
            AppState.client.setListener(this);
        } else if (_selected == this.reloadCommand) {
        } else if (_selected == this.refreshCommand) {
        } else if (_selected == this.quitCommand) {
            SMS.quit();
        } else {
            super.onCommandAction(_event);
        }
    }

    public final void showSaved() {
        this.cancelDownload();
        // Drops the first 8 characters of the path, its scheme prefix, when showing it to the
        // user.
        AlertDialog.show(this, "Ảnh đã được lưu vào thư mục " + Settings.imagePath.substring(8), (byte)103, new Command("Đóng"));
    }

    public final void onProgress(int _key) {
        super.onProgress(_key);
        this.setStatusLevel(_key);
        sms.AppState.getCanvas().serviceRepaints();
    }

    public final void onRecord(String _url, byte _type, ContentRecord _record) {
        super.onRecord(_url, _type, _record);
        this.image = _record.getImage();
        this.titleLines = this.wrap(this.largeFont, _record.getTitle());
        this.lines = this.wrap(this.mediumFont, _record.getContent());
        this.record = _record;
        this.finishLoading();
        this.refresh();
        sms.AppState.getCanvas().serviceRepaints();
    }

    public final void showNoPermission() {
        this.cancelDownload();
        super.showNoPermission();
    }

    public final void onReplyTimeout() {
        MainScreen.connecting = false;
        this.finishLoading();
    }

    public final void confirmPaidDownload(String _url, int _expectedSize, String _fileName) {
        this.askYesNo(_url);
        this.smsNumber = _url;
        this.smsText = _fileName;
    }

    /**
     * Every failure to send the SMS ends the file on the connection and returns before the ack. The
     * ack is sent only after the SMS is sent, and the SMS connection is always closed.
     */
    public final void onConfirm() {
        try {
            SmsSender.sendText(this.smsNumber, this.smsText);
        }
        catch (SecurityException _e) {
            _e.printStackTrace();
            AppState.client.finishFile();
            this.finishLoading();
            return;
        }
        catch (IOException _e) {
            _e.printStackTrace();
            AppState.client.finishFile();
            this.finishLoading();
            return;
        }
        catch (Exception _e) {
            _e.printStackTrace();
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
        AppState.client.finishFile();
        this.finishLoading();
    }
}
