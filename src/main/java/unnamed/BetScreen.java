/*
 * Shows a paged list of bet options taken from a BetInfo, opens a stake screen for the chosen
 * option, and sends every focused option in one BET request. The constructor wraps each option in
 * a ScrollingMenuItem once, and buildItems only re-adds the slice for pageIndex, so what is set on
 * one page is kept when paging. Pointer gestures are turned into key codes and handled by
 * onKeyAction, which pages, opens BetStakeScreen or returns to parentScreen. The shared
 * MainScreen.connecting flag blocks a second BET until onNotify clears it.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import sms.AppState;
import sms.Settings;

public class BetScreen extends MainScreen {

    public static int MODE_SINGLE = 1;

    public static int MODE_DOUBLE = 2;

    public static int MODE_TRIPLE = 3;

    public static int MODE_QUAD = 4;

    public static int MODE_FIVE = 5;

    public static int MODE_SIX = 6;

    /**
     * Shown again when this screen closes, either by the right soft key or by a close command
     * after a type 116 notification.
     */
    protected MainScreen parentScreen;

    protected TitleBar header;

    protected ScrollList list;

    /**
     * Supplies the title, header, options, game code, bet limits and bet id.
     */
    protected BetInfo data;

    /**
     * Zero-based visible page; onKeyAction keeps it within 0..lastPage.
     */
    private int pageIndex;

    private int lastPage;

    protected Command confirmButton;

    protected Command deleteButton;

    /**
     * One item per option for the life of the screen; the list only holds references to the
     * current page's items.
     */
    private ScrollingMenuItem[] items;

    /**
     * Set by onNotify for type 116; the next close command then returns to parentScreen instead of
     * reshowing this screen.
     */
    private boolean pendingBack;

    /**
     * Press position stored by onPointerPressed so that onPointerReleased can measure the drag
     * distance.
     */
    private int lastX;

    private int lastY;

    /**
     * Builds no header, list or items; only the two-argument constructor lays out the screen.
     */
    public BetScreen() {
        this.pageIndex = 0;
        this.lastPage = 0;
        this.confirmButton = new Command("Hoàn thành");
        this.deleteButton = new Command("Xóa");
        this.pendingBack = false;
    }

    public BetScreen(MainScreen parent, BetInfo betInfo) {
        this.pageIndex = 0;
        this.lastPage = 0;
        this.confirmButton = new Command("Hoàn thành");
        this.deleteButton = new Command("Xóa");
        this.pendingBack = false;
        this.parentScreen = parent;
        this.data = betInfo;
        this.items = new ScrollingMenuItem[betInfo.getOptions().length];
        for (int idx = 0; idx < betInfo.getOptions().length; idx++) {
            this.items[idx] = new ScrollingMenuItem(betInfo.getOptions()[idx]);
        }
        this.header = new TiledRowBar(this, this.data.getHeader(), this.width);
        this.addChild(this.header);
        this.header.setAlignment(2);
        // The list fills the space between the header and the command bar at the bottom.
        this.list = new ScrollList(this.width, this.height - this.header.getHeight() - CommandMenu.barHeight, this.largeFont);
        this.list.setPosition(0, this.header.getHeight());
        this.addChild(this.list);
        // Needs both list and items, so it runs only after they are created.
        this.buildItems();
        this.addMenuCommand(this.confirmButton);
        this.addMenuCommand(this.deleteButton);
        // The last page index: for example 10 items at 5 per page give 1. KEY_RIGHT stops at
        // pageIndex == lastPage.
        this.lastPage = (this.items.length - 1) / Settings.itemsPerPage;
        this.setStatusCurrent(this.pageIndex + 1);
        this.setStatusCount(this.lastPage + 1);
    }

    /**
     * Replaces the list content with a title row, a one-pixel separator and up to
     * Settings.itemsPerPage items from the current page. For example, with 5 per page and 12
     * items, page 2 covers indexes 10 and 11, and index 12 ends the loop.
     */
    public void buildItems() {
        this.list.setItems(new String[] { this.data.getTitle() });
        // one-pixel separator placed right below the last row
        final Widget separator = new Separator(0);
        separator.height = 1;
        // At this point the title row is the last element, so the separator sits just below it.
        final Widget last = (Widget) this.list.getItems().elementAt(this.list.getItems().size() - 1);
        separator.top = last.top + last.height;
        this.list.getItems().addElement(separator);
        // Selection is reset before the page's items are appended.
        this.list.resetSelection();
        for (int i = 0; i < Settings.itemsPerPage; ++i) {
            final int index = this.pageIndex * Settings.itemsPerPage + i;
            if (index >= this.items.length) {
                break;
            }
            // Any selection left from an earlier visit is cleared, so only the first item of the
            // page starts selected.
            if (this.items[index].isSelected()) {
                this.items[index].setSelected(false);
            }
            if (i == 0) {
                this.items[index].setSelected(true);
            }
            this.list.appendItem(this.items[index]);
        }
    }

    public final void refreshList() {
        this.list.invalidate();
    }

    public final void onPointerPressed(final int x, final int y) {
        super.onPointerPressed(x, y);
        this.lastX = x;
        this.lastY = y;
    }

    /**
     * Acts on the first visible child under the release point, then stops searching.
     * Settings.dragging is cleared at the end of every release.
     */
    public final void onPointerReleased(final int x, final int y) {
        for (int i = 0; i < this.getChildCount(); ++i) {
            final Component item = this.getChild(i);
            if (item.isVisible()) {
                if (item.toRect().contains(x, y)) {
                    // A release on any other child is still passed to the status bar.
                    if (item != this.getStatusBar()) {
                        this.getStatusBar().onPointerReleased(x, y);
                    }
                    // Only the active child or the status bar reacts; any other child under the
                    // point just ends the search.
                    if (item == this.activeItem || (this.getStatusBar() != null && item == this.getStatusBar())) {
                        if (item != this.getStatusBar()) {
                            item.setSelected(true);
                        }
                        if (this.getStatusBar() != null && item == this.getStatusBar()) {
                            // The left zone acts as the left soft key and the right zone as the
                            // right soft key; a tap between the two zones does nothing here.
                            if (x < this.getStatusBar().getLeftWidth()) {
                                item.onPointerReleased(x - item.getX(), y - item.getY());
                                this.onKeyAction(AppState.KEY_SOFT_LEFT);
                            }
                            if (x > AppState.getCanvas().getWidth() - this.getStatusBar().getRightWidth()) {
                                item.onPointerReleased(x - item.getX(), y - item.getY());
                                this.onKeyAction(AppState.KEY_SOFT_RIGHT);
                            }
                        }
                        else {
                            item.onPointerReleased(x - item.getX(), y - item.getY());
                            if (this.list != null && this.list.isFocused()) {
                                // Without a drag, a release over a list row counts as fire.
                                if (!Settings.dragging) {
                                    if (this.list.isItemAt(y - item.getY())) {
                                        this.onKeyAction(AppState.KEY_FIRE);
                                    }
                                }
                                else if (Math.abs(x - this.lastX) > 10 || Math.abs(y - this.lastY) > 10) {
                                    // Vertical drift must stay within the list height divided by
                                    // scaleFactor. A horizontal move of over 50 pixels then pages:
                                    // a press at x 200 and a release at x 120 is 80 to the left,
                                    // which gives KEY_RIGHT, the next page.
                                    if (Math.abs(y - this.lastY) <= this.list.getHeight() / Settings.scaleFactor) {
                                        if (x - this.lastX > 50) {
                                            this.onKeyAction(AppState.KEY_LEFT);
                                        }
                                        if (this.lastX - x > 50) {
                                            this.onKeyAction(AppState.KEY_RIGHT);
                                        }
                                    }
                                }
                                else if (this.list.isItemAt(y - item.getY())) {
                                    this.onKeyAction(AppState.KEY_FIRE);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Cleared on every release, so the next gesture is treated as a tap unless dragging is set
        // again.
        Settings.dragging = false;
    }

    public void onKeyAction(final int key) {
        if (key == AppState.KEY_SOFT_RIGHT) {
            // The right soft key shows the parent screen and removes this screen from the screen
            // stack.
            this.parentScreen.show();
            AppState.getScreens().removeElement(this);
        }
        else if (key == AppState.KEY_SOFT_LEFT) {
            // The menu is rebuilt on each press, so Delete is offered only while the current list
            // item is focused.
            this.clearMenuCommands();
            this.addMenuCommand(this.confirmButton);
            Widget item;
            if ((item = this.list.getCurrentItem()) != null && item.isFocused()) {
                this.addMenuCommand(this.deleteButton);
            }
            super.onKeyAction(key);
        }
        else {
            if (key == AppState.KEY_RIGHT) {
                // Paging stops at either end and does not wrap.
                if (this.pageIndex == this.lastPage) {
                    return;
                }
                ++this.pageIndex;
                this.buildItems();
                this.setStatusCurrent(this.pageIndex + 1);
            }
            if (key == AppState.KEY_LEFT) {
                if (this.pageIndex == 0) {
                    return;
                }
                --this.pageIndex;
                this.buildItems();
                this.setStatusCurrent(this.pageIndex + 1);
            }
            // Fire opens the stake editor for the current row with the game code and bet limits,
            // and returns before the list sees the key.
            if (key == AppState.KEY_FIRE) {
                if (this.list.getCurrentItem() != null) {
                    new BetStakeScreen(this, (ScrollingMenuItem) this.list.getCurrentItem(), this.data.getGameCode(), this.data.getMinBet(), this.data.getMaxBet()).show();
                }
                return;
            }
            // Other keys, and the paging keys after the page has been rebuilt, are also passed to
            // the list.
            this.list.onKeyAction(key);
        }
    }

    public void onCommandAction(final CommandEvent commandEvent) {
        if (commandEvent.getCommand() == this.confirmButton) {
            // Ignored while a request is still in flight.
            if (MainScreen.connecting) {
                return;
            }
            // Payload is gameCode|code¡side¡amount¿...|betId. Only focused items count, and their
            // status text must hold "side,amount" or arr[1] throws.
            String out = String.valueOf(this.data.getGameCode()) + "|";
            String code = null;
            String amount = null;
            String side = null;
            boolean hasBet = false;
            for (int i = 0; i < this.items.length; ++i) {
                if (this.items[i].isFocused()) {
                    hasBet = true;
                    final String[] arr = DataParser.split(this.items[i].getBetEntry(), ",", false);
                    code = this.items[i].getTitle();
                    side = arr[0];
                    amount = arr[1];
                    out = String.valueOf(out) + code + "¡" + side + "¡" + amount + "¿";
                }
            }
            // With no focused item nothing is sent, and an alert asks the user to choose.
            if (!hasBet) {
                AlertDialog.show(this, "Bạn chưa chọn mức cược nào!", (byte) 103, this.closeCommand);
                return;
            }
            // Drops the trailing separator before the bet id is added; for example
            // "G|A¡x¡10¿B¡y¡5¿" becomes "G|A¡x¡10¿B¡y¡5".
            out = out.substring(0, out.length() - 1);
            out = String.valueOf(out) + "|" + this.data.getBetId();
            // Set before sending; onNotify clears it when the reply arrives.
            MainScreen.connecting = true;
            try {
                sendRequest(this, "BET", (byte) 0, out.getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException usex) {
                // Uses the platform default encoding when UTF-8 is not supported.
                sendRequest(this, "BET", (byte) 0, out.getBytes());
            }
        }
        else if (commandEvent.getCommand() == this.deleteButton) {
            final Widget item = this.list.getCurrentItem();
            // Only ScrollingMenuItem rows can be reset; the title and separator rows are skipped.
            if (item != null && item instanceof ScrollingMenuItem) {
                ((ScrollingMenuItem) item).reset();
            }
            this.list.invalidate();
        }
        else if (commandEvent.getCommand() == this.closeCommand) {
            // Whether the close leaves this screen depends on pendingBack. In both branches the
            // flag is cleared again.
            if (this.pendingBack) {
                this.parentScreen.show();
                AppState.getScreens().removeElement(this);
                this.pendingBack = false;
            }
            else {
                this.show();
                this.pendingBack = false;
            }
        }
        else {
            super.onCommandAction(commandEvent);
        }
    }

    public final void onNotify(final String message, final int type) {
        // Set before the alert opens, so that closing it at once already leaves
        if (type == 116) {
            this.pendingBack = true;
        }
        super.onNotify(message, type);
        // After any notification, loading ends and connecting is cleared, so a new BET can be
        // sent.
        this.finishLoading();
        this.onReplyHeader(this);
        MainScreen.connecting = false;
    }

    public void onKeyReleased(final int key) {
        super.onKeyReleased(key);
        // Key releases also reach the list.
        this.list.onKeyReleased(key);
    }
}
