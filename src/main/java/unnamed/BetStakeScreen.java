/*
 * Lets the user enter a stake for a bet row owned by a parent list screen, and in single mode also
 * pick one of two outcomes. The constructor builds a form with a title, a separator, optional
 * choice rows and an amount field. The five-argument form then restores the row's earlier amount
 * and outcome. Soft-left checks the amount against minBet and maxBet, writes the result back into
 * the row, refreshes the parent and pops this screen. Soft-right clears the field or goes back.
 * Pointer releases become the same key actions, and a countdown armed on key release keeps the
 * right soft label in step with the current row.
 */
package unnamed;

import sms.Settings;
import sms.AppState;

public final class BetStakeScreen extends MainScreen {
    /**
     * Milliseconds left before onTick resyncs the right label; it is rearmed to 150 each time it
     * fires.
     */
    private int countdown;
    private MainScreen parentScreen;
    /**
     * Compared with BetScreen.MODE_SINGLE to pick the two-outcome form or the amount-only form,
     * and to decide which parent type gets refreshList.
     */
    private int gameCode;
    private TitleBar titleBar;
    private ScrollList form;
    private ScrollingMenuItem betRow;
    /**
     * Inclusive bounds for an accepted stake.
     */
    private int minBet;
    private int maxBet;
    /**
     * Set by onKeyReleased and cleared by onTick once the countdown runs out.
     */
    private boolean countdownActive;
    private int startX;
    private int startY;

    /**
     * Builds the form through the six-argument constructor, then restores state from the row. In
     * single mode the last three form items are the low row, the high row and the amount field,
     * which is why size-1, size-2 and size-3 are read.
     */
    public BetStakeScreen(MainScreen parent, ScrollingMenuItem row, int gameCode, int minBet, int maxBet) {
        this(parent, row, gameCode, minBet, maxBet, (byte)0);
        String selectedId = this.betRow.getSelectedId();
        String amount = this.betRow.getBetAmount();
        int size = this.form.getItems().size();

        // restore the previous amount and re-select the previously chosen outcome
        try {
            ((InputField)this.form.getItems().elementAt(size - 1)).setText(amount);
            // The high row is checked first; a selected id that matches neither title leaves the
            // chosen item unchanged.
            ChoiceItem highRow = (ChoiceItem)this.form.getItems().elementAt(size - 2);
            if (highRow.getTitle().equals(selectedId)) {
                this.form.setChosenItem(highRow);
            } else {
                ChoiceItem lowRow = (ChoiceItem)this.form.getItems().elementAt(size - 3);
                if (lowRow.getTitle().equals(selectedId)) {
                    this.form.setChosenItem(lowRow);
                }
            }
        }
        catch (Exception e) {
            // Any exception ends the restore quietly; the amount is written first, so it survives
            // a failure in the outcome lookup.
            return;
        }
    }

    /**
     * Builds the screen; the byte parameter only tells this overload apart. The form fills the
     * height left after the title bar and the command bar, and sits directly under the title bar.
     */
    public BetStakeScreen(MainScreen parent, ScrollingMenuItem row, int gameCode, int minBet, int maxBet, byte unused) {
        this.countdown = 150;
        this.gameCode = -1;
        this.countdownActive = false;
        this.parentScreen = parent;
        this.betRow = row;
        this.gameCode = gameCode;
        this.minBet = minBet;
        this.maxBet = maxBet;
        this.titleBar = new ImageStrip(this, "Cược hạt dẻ", this.width);
        this.addChild(this.titleBar);
        this.titleBar.setAlignment(2);
        this.form = new ScrollList(this.width, this.height - this.titleBar.getHeight() - CommandMenu.barHeight, largeFont);
        this.form.setPosition(0, this.titleBar.getHeight());
        this.addChild(this.form);
        this.form.setItems(new String[]{"Đặt cược cho: " + row.getFullTitle()});
        this.form.setMode((byte)0);
        Separator separator = new Separator(0);
        separator.height = 1;
        this.form.addItem(separator);
        // Single mode offers two outcomes titled "0" and "1", labelled with the second element of
        // the row's low and high parts. The low row starts selected and an empty amount field
        // follows. Other modes show only the amount field, prefilled with the row's current
        // amount.
        if (this.gameCode == BetScreen.MODE_SINGLE) {
            ChoiceItem lowRow = new ChoiceItem("0", this.betRow.getLowParts()[1]);
            lowRow.setSelected(true);
            this.form.appendItem(lowRow);
            ChoiceItem highRow = new ChoiceItem("1", this.betRow.getHighParts()[1]);
            this.form.appendItem(highRow);
            this.form.appendItem(new InputField(""));
        } else {
            InputField amountField = new InputField("");
            amountField.setSelected(true);
            amountField.setText(this.betRow.getBetAmount());
            this.form.appendItem(amountField);
        }
        // A blank-labelled menu command is registered; the left soft label then carries the
        // confirm action that onKeyAction validates.
        this.addMenuCommand(new Command("  "));
        this.getStatusBar().setLeftLabel("Xác nhận");
    }

    public final void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        // Remembers where the press happened, so the release can tell a tap from a swipe.
        this.startX = x;
        this.startY = y;
    }

    /**
     * Only the first visible child under the release point is handled, because the break after it
     * ends the search. A release on any other child is passed to the status bar first. Nothing
     * more happens unless the hit child is the active item or the status bar.
     */
    public final void onPointerReleased(int x, int y) {
        for (int i = 0; i < this.getChildCount(); ++i) {
            Component child = this.getChild(i);
            if (!child.isVisible() || !child.toRect().contains(x, y)) continue;
            if (child != this.getStatusBar()) {
                this.getStatusBar().onPointerReleased(x, y);
            }
            if (child == this.activeItem || this.getStatusBar() != null && child == this.getStatusBar()) {
                if (child != this.getStatusBar()) {
                    child.setSelected(true);
                }
                if (this.getStatusBar() == null || child != this.getStatusBar()) {
                    child.onPointerReleased(x - child.getX(), y - child.getY());
                    if (this.form != null && this.form.isFocused()) {
                        if (!Settings.dragging) {
                            // Without a drag, a release over a form item counts as pressing fire.
                            if (this.form.isItemAt(y - child.getY())) {
                                this.onKeyAction(AppState.KEY_FIRE);
                            }
                        } else {
                            // During a drag, movement of at most 10 px on both axes still counts
                            // as a tap.
                            if (Math.abs(x - this.startX) <= 10 && Math.abs(y - this.startY) <= 10) {
                                if (this.form.isItemAt(y - child.getY())) {
                                    this.onKeyAction(AppState.KEY_FIRE);
                                }
                            } else if (Math.abs(y - this.startY) <= this.form.getHeight() / Settings.scaleFactor) {
                                // horizontal swipe
                                if (x - this.startX > 50) {
                                    // A swipe needs vertical drift within the form height divided
                                    // by scaleFactor and more than 50 px sideways. A press at
                                    // (100, 200) released at (170, 205) moves 70 px right and
                                    // sends KEY_UP; the same distance leftward sends KEY_DOWN.
                                    this.onKeyAction(AppState.KEY_UP);
                                }
                                if (this.startX - x > 50) {
                                    this.onKeyAction(AppState.KEY_DOWN);
                                }
                            }
                        }
                    }
                } else {
                    // On the status bar, the left label width from the left edge and the right
                    // label width from the canvas's right edge decide which soft key fires; a
                    // release between them does nothing.
                    if (x < this.getStatusBar().getLeftWidth()) {
                        child.onPointerReleased(x - child.getX(), y - child.getY());
                        this.onKeyAction(AppState.KEY_SOFT_LEFT);
                    }
                    if (x > AppState.getCanvas().getWidth() - this.getStatusBar().getRightWidth()) {
                        child.onPointerReleased(x - child.getX(), y - child.getY());
                        this.onKeyAction(AppState.KEY_SOFT_RIGHT);
                    }
                }
            }
            break;
        }
        // Cleared on every release, so the next release is judged as a plain tap unless something
        // sets the flag again.
        Settings.dragging = false;
    }

    /**
     * Soft-right clears or leaves, soft-left validates and commits, and every other key goes to
     * the form before the right label is updated from the current row.
     */
    public final void onKeyAction(int key) {
        Widget item;
        if (key == AppState.KEY_SOFT_RIGHT) {
            item = this.form.getCurrentItem();
            if (item instanceof InputField) {
                if (((InputField)item).getText().length() > 0) {
                    // The label turns to "Back" only once the field is left empty.
                    this.form.onKeyAction(AppState.keyClear);
                    if (((InputField)item).getText().length() == 0) {
                        this.getStatusBar().setRightLabel("Back");
                    }
                } else {
                    // An empty field, or any row that is not an input field, leaves: the parent is
                    // shown and this screen is removed from the screen list.
                    this.parentScreen.show();
                    AppState.getScreens().removeElement(this);
                }
            }
            else {
                this.parentScreen.show();
                AppState.getScreens().removeElement(this);
            }
        } else if (key == AppState.KEY_SOFT_LEFT) {
            if (this.gameCode == BetScreen.MODE_SINGLE) {
                int size = this.form.getItems().size();
                String choiceText = "";
                Widget chosen = this.form.getChosenItem();
                if (chosen != null) {
                    // If the selected row is neither "0" nor "1", choiceText stays empty and no
                    // selected id is stored.
                    if (((ChoiceItem)chosen).getTitle().equals("0")) {
                        choiceText = this.betRow.getLowParts()[1];
                        this.betRow.setSelectedId("0");
                    } else if (((ChoiceItem)chosen).getTitle().equals("1")) {
                        choiceText = this.betRow.getHighParts()[1];
                        this.betRow.setSelectedId("1");
                    }
                    // The amount field is the last form item in both modes.
                    String amountText = ((InputField)this.form.getItems().elementAt(size - 1)).getText();
                    int amount = 0;
                    try {
                        amount = Integer.parseInt(amountText);
                    }
                    catch (Exception e) {
                        // a non-numeric amount counts as 0
                    }
                    // amountText is rebuilt from the parsed int, so the empty-input test reads the field
                    // text. Bad input arrives as "0" and is judged only by the range check. For
                    // example, "abc" becomes 0, which is rejected whenever minBet is above 0.
                    amountText = String.valueOf(amount);
                    // The empty test reads the raw field, while the range test uses the parsed
                    // value with inclusive bounds. With minBet 10 and maxBet 500, "050" parses to
                    // 50 and is stored as "50", while "600" brings the range alert.
                    if (((InputField)this.form.getItems().elementAt(size - 1)).getText().trim().equals("")) {
                        AlertDialog.show(this, "Bạn chưa nhập số tiền đặt cược!", (byte)103, closeCommand);
                    } else if (amount <= this.maxBet && amount >= this.minBet) {
                        // On success the row's marked title gets a marker sequence and the choice
                        // text, its bet text and amount are set, and its entry becomes the chosen
                        // outcome's first part, a comma and the amount. The parent, cast to
                        // BetScreen, then refreshes its list before it is shown.
                        this.betRow.setFocused(true);
                        this.betRow.setMarkedTitle(this.betRow.getFullTitle() + '\u0109' + "006699 " + choiceText);
                        this.betRow.setBetText("Cược: \u0109006699" + amountText + " HD");
                        this.betRow.setBetAmount(amountText);
                        if (((ChoiceItem)chosen).getTitle().equals("0")) {
                            this.betRow.setBetEntry(this.betRow.getLowParts()[0] + "," + amountText);
                        } else if (((ChoiceItem)chosen).getTitle().equals("1")) {
                            this.betRow.setBetEntry(this.betRow.getHighParts()[0] + "," + amountText);
                        }
                        ((BetScreen)this.parentScreen).refreshList();
                        this.parentScreen.show();
                        AppState.getScreens().removeElement(this);
                    } else {
                        AlertDialog.show(this, "Hệ thống chỉ nhận đặt cược trong khoảng " + this.minBet + " đến " + this.maxBet + " HD.", (byte)103, closeCommand);
                    }
                } else {
                    AlertDialog.show(this, "Bạn chưa chọn kết quả cược!", (byte)103, closeCommand);
                }
            } else {
                // Other modes repeat the same amount checks but store the stake through
                // MessageItem.setStake. The row must therefore be a MessageItem and the parent a
                // ScoreBetScreen.
                int size = this.form.getItems().size();
                String amountText = ((InputField)this.form.getItems().elementAt(size - 1)).getText();
                int amount = 0;
                try {
                    amount = Integer.parseInt(amountText);
                }
                catch (Exception e) {
                    // a non-numeric amount counts as 0
                }
                amountText = String.valueOf(amount);
                if (((InputField)this.form.getItems().elementAt(size - 1)).getText().trim().equals("")) {
                    AlertDialog.show(this, "Bạn chưa nhập số tiền đặt cược!", (byte)103, closeCommand);
                } else if (amount <= this.maxBet && amount >= this.minBet) {
                    this.betRow.setFocused(true);
                    this.betRow.setBetText("Cược: \u0109006699" + amountText + " HD");
                    ((MessageItem)this.betRow).setStake(amountText);
                    ((ScoreBetScreen)this.parentScreen).refreshList();
                    this.parentScreen.show();
                    AppState.getScreens().removeElement(this);
                } else {
                    AlertDialog.show(this, "Hệ thống chỉ nhận đặt cược trong khoảng " + this.minBet + " đến " + this.maxBet + " HD.", (byte)103, closeCommand);
                }
            }
        } else {
            // The form handles the key first, so the label logic below sees the text after the key
            // took effect.
            this.form.onKeyAction(key);
            item = this.form.getCurrentItem();
            if (item instanceof InputField) {
                // Printable means space, digits or ASCII letters by key code. Only these switch
                // the right label to "Xóa" once text exists.
                boolean printable = key == 32 || key >= 48 && key <= 57
                        || key >= 97 && key <= 122 || key >= 65 && key <= 90;
                if (printable && ((InputField)item).getText().length() > 0) {
                    this.getStatusBar().setRightLabel("Xóa");
                }
                if (((InputField)item).getText().length() == 0) {
                    this.getStatusBar().setRightLabel("Back");
                }
                if (key == AppState.KEY_UP || key == AppState.KEY_DOWN) {
                    this.form.invalidate();
                }
            }
        }
    }

    public final void onTick(int elapsed) {
        super.onTick(elapsed);
        // After a scroll, once 150 ms of layout time have run down, the right label is synced with
        // the current row and the countdown is rearmed.
        if (this.countdownActive) {
            this.countdown -= elapsed;
            if (this.countdown < 0) {
                Widget item = this.form.getCurrentItem();
                if (item instanceof InputField) {
                    if (((InputField)item).getText().length() > 0) {
                        this.getStatusBar().setRightLabel("Xóa");
                    }
                    if (((InputField)item).getText().length() == 0) {
                        this.getStatusBar().setRightLabel("Back");
                    }
                } else {
                    this.getStatusBar().setRightLabel("Back");
                }
                this.countdown = 150;
                this.countdownActive = false;
            }
        }
    }

    /**
     * Starts the label-refresh countdown that onTick checks.
     */
    public final void onKeyReleased(int key) {
        super.onKeyReleased(key);
        // The form also receives each release.
        this.form.onKeyReleased(key);
        this.countdownActive = true;
    }
}
