package unnamed;

import sms.Settings;
import sms.AppState;

public final class BetStakeScreen extends MainScreen {
    private int countdown;
    private MainScreen parentScreen;
    private int mode;
    private TitleBar label;
    private ScrollList form;
    private ScrollingMenuItem betData;
    private int minBet;
    private int maxBet;
    private boolean countdownActive;
    private int startX;
    private int startY;

    /**
     * Builds the form through the other constructor, then puts back the amount and outcome stored
     * on the menu item so that reopening the screen shows the earlier bet.
     */
    public BetStakeScreen(MainScreen _screen, ScrollingMenuItem _menuItem, int _mode, int _minBet, int _maxBet) {
        this(_screen, _menuItem, _mode, _minBet, _maxBet, (byte)0);
        // The stored id is "0" or "1", matching the titles of the two choice rows built for single
        // mode.
        String _selectedId = this.betData.getSelectedId();
        String _selectedUrl = this.betData.getBetAmount();
        int size = this.form.getItems().size();

        // restore the previous amount and re-select the previously chosen outcome
        try {
            ((InputField)this.form.getItems().elementAt(size - 1)).setText(_selectedUrl);
            ChoiceItem _first = (ChoiceItem)this.form.getItems().elementAt(size - 2);
            if (_first.getTitle().equals(_selectedId)) {
                this.form.setChosenItem(_first);
            } else {
                // With the low row ("0") selected by default, the high row ("1") is matched first,
                // at size - 2. The low row sits at size - 3.
                ChoiceItem _second = (ChoiceItem)this.form.getItems().elementAt(size - 3);
                if (_second.getTitle().equals(_selectedId)) {
                    this.form.setChosenItem(_second);
                }
            }
        }
        catch (Exception _e) {
            return;
        }
    }

    /**
     * The trailing byte only tells this overload apart from the public one. It builds the title,
     * the scrolling form and one row set per mode.
     */
    public BetStakeScreen(MainScreen _screen, ScrollingMenuItem _menuItem, int _mode, int _minBet, int _maxBet, byte _unused) {
        this.countdown = 150;
        this.mode = -1;
        this.countdownActive = false;
        this.parentScreen = _screen;
        this.betData = _menuItem;
        this.mode = _mode;
        this.minBet = _minBet;
        this.maxBet = _maxBet;
        this.label = new ImageStrip(this, "Cược hạt dẻ", this.width);
        this.addChild(this.label);
        this.label.setAlignment(2);
        // The form fills the height left between the title and the taskbar.
        this.form = new ScrollList(this.width, this.height - this.label.getHeight() - CommandMenu.barHeight, largeFont);
        this.form.setPosition(0, this.label.getHeight());
        this.addChild(this.form);
        this.form.setItems(new String[]{"Đặt cược cho: " + _menuItem.getFullTitle()});
        this.form.setMode((byte)0);
        Separator _separator = new Separator(0);
        _separator.height = 1;
        this.form.addItem(_separator);
        // Single mode offers two outcome rows, low ("0") preselected and high ("1"), followed by
        // an empty amount field. Every other mode shows only the amount field, prefilled from the
        // menu item.
        if (this.mode == BetScreen.MODE_SINGLE) {
            ChoiceItem _low = new ChoiceItem("0", this.betData.getLowParts()[1]);
            _low.setSelected(true);
            this.form.appendItem(_low);
            ChoiceItem _high = new ChoiceItem("1", this.betData.getHighParts()[1]);
            this.form.appendItem(_high);
            this.form.appendItem(new InputField(""));
        } else {
            InputField _amount = new InputField("");
            _amount.setSelected(true);
            _amount.setText(this.betData.getBetAmount());
            this.form.appendItem(_amount);
        }
        this.addMenuCommand(new Command("  "));
        TaskBar _status = this.getStatusBar();
        _status.setLeftLabel("Xác nhận");
    }

    public final void onPointerPressed(int _x, int _y) {
        super.onPointerPressed(_x, _y);
        // Remembers where the last drag happened, so a later press can tell a tap from a swipe.
        this.startX = _x;
        this.startY = _y;
    }

    public final void onPointerReleased(int _x, int _y) {
        // Only the first visible child under the point handles the press, because the loop breaks
        // after it.
        for (int _i = 0; _i < this.getChildCount(); ++_i) {
            Component _child = this.getChild(_i);
            if (!_child.isVisible() || !_child.toRect().contains(_x, _y)) continue;
            if (_child != this.getStatusBar()) {
                this.getStatusBar().onPointerReleased(_x, _y);
            }
            if (_child == this.activeItem || this.getStatusBar() != null && _child == this.getStatusBar()) {
                if (_child != this.getStatusBar()) {
                    _child.setSelected(true);
                }
                if (this.getStatusBar() == null || _child != this.getStatusBar()) {
                    _child.onPointerReleased(_x - _child.getX(), _y - _child.getY());
                    if (this.form != null && this.form.isFocused()) {
                        // With no drag under way, a press on a form row acts like the fire key.
                        if (!Settings.dragging) {
                            if (this.form.isItemAt(_y - _child.getY())) {
                                this.onKeyAction(AppState.KEY_FIRE);
                            }
                        } else {
                            // During a drag, a movement of 10 px or less on both axes still counts
                            // as a tap.
                            if (Math.abs(_x - this.startX) <= 10 && Math.abs(_y - this.startY) <= 10) {
                                if (this.form.isItemAt(_y - _child.getY())) {
                                    this.onKeyAction(AppState.KEY_FIRE);
                                }
                            } else if (Math.abs(_y - this.startY) <= this.form.getHeight() / Settings.scaleFactor) {
                                // horizontal swipe
                                if (_x - this.startX > 50) {
                                    this.onKeyAction(AppState.KEY_UP);
                                }
                                if (this.startX - _x > 50) {
                                    this.onKeyAction(AppState.KEY_DOWN);
                                }
                            }
                        }
                    }
                } else {
                    // On the status bar, presses beyond the left or right bound act as the
                    // matching soft key.
                    if (_x < this.getStatusBar().getLeftWidth()) {
                        _child.onPointerReleased(_x - _child.getX(), _y - _child.getY());
                        this.onKeyAction(AppState.KEY_SOFT_LEFT);
                    }
                    if (_x > AppState.getCanvas().getWidth() - this.getStatusBar().getRightWidth()) {
                        _child.onPointerReleased(_x - _child.getX(), _y - _child.getY());
                        this.onKeyAction(AppState.KEY_SOFT_RIGHT);
                    }
                }
            }
            break;
        }
        // Cleared on every press, so one drag cannot change how the next tap is read.
        Settings.dragging = false;
    }

    public final void onKeyAction(int _event) {
        Widget _item;
        // The right soft key first deletes input. While the amount field holds text it clears it,
        // and it closes the screen only when the field is already empty or another row is focused.
        if (_event == AppState.KEY_SOFT_RIGHT) {
            _item = this.form.getCurrentItem();
            if (_item instanceof InputField) {
                if (((InputField)_item).getText().length() > 0) {
                    this.form.onKeyAction(AppState.keyClear);
                    if (((InputField)_item).getText().length() == 0) {
                        this.getStatusBar().setRightLabel("Back");
                    }
                } else {
                    this.parentScreen.show();
                    AppState.getScreens().removeElement(this);
                }
            }
            else {
                this.parentScreen.show();
                AppState.getScreens().removeElement(this);
            }
        } else if (_event == AppState.KEY_SOFT_LEFT) {
            // The left soft key confirms the bet. Single mode also needs a chosen outcome.
            if (this.mode == BetScreen.MODE_SINGLE) {
                int _size = this.form.getItems().size();
                String _choiceText = "";
                Widget _selected = this.form.getChosenItem();
                if (_selected != null) {
                    // If the selected row is neither "0" nor "1", _choiceText stays empty and no
                    // selected id is stored.
                    if (((ChoiceItem)_selected).getTitle().equals("0")) {
                        _choiceText = this.betData.getLowParts()[1];
                        this.betData.setSelectedId("0");
                    } else if (((ChoiceItem)_selected).getTitle().equals("1")) {
                        _choiceText = this.betData.getHighParts()[1];
                        this.betData.setSelectedId("1");
                    }
                    String _s = ((InputField)this.form.getItems().elementAt(_size - 1)).getText();
                    int _c = 0;
                    try {
                        _c = Integer.parseInt(_s);
                    }
                    catch (Exception _e) {
                        // a non-numeric amount counts as 0
                    }
                    // _s is rebuilt from the parsed int, so the empty-input test reads the field
                    // text. Bad input arrives as "0" and is judged only by the range check. For
                    // example, "abc" becomes 0, which is rejected whenever minBet is above 0.
                    _s = String.valueOf(_c);
                    if (((InputField)this.form.getItems().elementAt(_size - 1)).getText().trim().equals("")) {
                        AlertDialog.show(this, "Bạn chưa nhập số tiền đặt cược!", (byte)103, closeCommand);
                    } else if (_c <= this.maxBet && _c >= this.minBet) {
                        this.betData.setFocused(true);
                        this.betData.setMarkedTitle(this.betData.getFullTitle() + '\u0109' + "006699 " + _choiceText);
                        this.betData.setDefaultText("Cược: \u0109006699" + _s + " HD");
                        this.betData.setBetAmount(_s);
                        if (((ChoiceItem)_selected).getTitle().equals("0")) {
                            // The status text is built as "<first part of the chosen
                            // side>,<amount>".
                            this.betData.setStatusText(this.betData.getLowParts()[0] + "," + _s);
                        } else if (((ChoiceItem)_selected).getTitle().equals("1")) {
                            this.betData.setStatusText(this.betData.getHighParts()[0] + "," + _s);
                        }
                        ((BetScreen)this.parentScreen).resetScroll();
                        this.parentScreen.show();
                        AppState.getScreens().removeElement(this);
                    } else {
                        AlertDialog.show(this, "Hệ thống chỉ nhận đặt cược trong khoảng " + this.minBet + " đến " + this.maxBet + " HD.", (byte)103, closeCommand);
                    }
                } else {
                    AlertDialog.show(this, "Bạn chưa chọn kết quả cược!", (byte)103, closeCommand);
                }
            } else {
                int _size = this.form.getItems().size();
                String _text = ((InputField)this.form.getItems().elementAt(_size - 1)).getText();
                int _c = 0;
                try {
                    _c = Integer.parseInt(_text);
                }
                catch (Exception _e) {
                    // a non-numeric amount counts as 0
                }
                _text = String.valueOf(_c);
                if (((InputField)this.form.getItems().elementAt(_size - 1)).getText().trim().equals("")) {
                    AlertDialog.show(this, "Bạn chưa nhập số tiền đặt cược!", (byte)103, closeCommand);
                } else if (_c <= this.maxBet && _c >= this.minBet) {
                    this.betData.setFocused(true);
                    this.betData.setDefaultText("Cược: \u0109006699" + _text + " HD");
                    ((MessageItem)this.betData).setSubtitle(_text);
                    ((ScoreBetScreen)this.parentScreen).resetScroll();
                    this.parentScreen.show();
                    AppState.getScreens().removeElement(this);
                } else {
                    AlertDialog.show(this, "Hệ thống chỉ nhận đặt cược trong khoảng " + this.minBet + " đến " + this.maxBet + " HD.", (byte)103, closeCommand);
                }
            }
        } else {
            this.form.onKeyAction(_event);
            _item = this.form.getCurrentItem();
            if (_item instanceof InputField) {
                // Printable means space, digits or ASCII letters by key code. Only these switch
                // the right label to "Xóa" once text exists.
                boolean _printable = _event == 32 || _event >= 48 && _event <= 57
                        || _event >= 97 && _event <= 122 || _event >= 65 && _event <= 90;
                if (_printable && ((InputField)_item).getText().length() > 0) {
                    this.getStatusBar().setRightLabel("Xóa");
                }
                if (((InputField)_item).getText().length() == 0) {
                    TaskBar _statusBar = this.getStatusBar();
                    _statusBar.setRightLabel("Back");
                }
                if (_event == AppState.KEY_UP || _event == AppState.KEY_DOWN) {
                    this.form.invalidate();
                }
            }
        }
    }

    public final void onTick(int _deltaTime) {
        super.onTick(_deltaTime);
        // After a scroll, once 150 ms of layout time have run down, the right label is synced with
        // the current row and the countdown is rearmed.
        if (this.countdownActive) {
            this.countdown -= _deltaTime;
            if (this.countdown < 0) {
                Widget _item = this.form.getCurrentItem();
                if (_item instanceof InputField) {
                    if (((InputField)_item).getText().length() > 0) {
                        TaskBar _statusBar = this.getStatusBar();
                        _statusBar.setRightLabel("Xóa");
                    }
                    if (((InputField)_item).getText().length() == 0) {
                        this.getStatusBar().setRightLabel("Back");
                    }
                } else {
                    TaskBar _statusBar = this.getStatusBar();
                    _statusBar.setRightLabel("Back");
                }
                this.countdown = 150;
                this.countdownActive = false;
            }
        }
    }

    /**
     * Starts the label-refresh countdown that onTick checks.
     */
    public final void onKeyReleased(int _x) {
        super.onKeyReleased(_x);
        this.form.onKeyReleased(_x);
        this.countdownActive = true;
    }
}
