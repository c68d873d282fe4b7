package unnamed;

import java.io.UnsupportedEncodingException;

import sms.Settings;
import sms.AppState;

/**
 *
 * ScoreBetScreen
 */
public final class ScoreBetScreen extends BetScreen {
    private int currentPage = 0;
    private int lastPage = 0;
    private MessageItem[] items;

    /** Constructs a new ScoreBetScreen object. */
    public ScoreBetScreen(MainScreen parent, BetInfo data) {
        this.parentScreen = parent;
        this.data = data;

        // Option 0 is split on "¡". Its third field, split on "ç", gives one MessageItem per
        // piece. Fewer than three fields throws.
        String[] temp = DataParser.split(this.data.getOptions()[0], "\u00a1", false);
        temp = DataParser.split(temp[2], "ç", false);
        items = new MessageItem[temp.length];
        for (int i = 0; i < temp.length; i++)
            items[i] = new MessageItem(temp[i]);

        header = new TiledBackdropBar(this, data.getHeader(), width);
        addChild(header);
        header.setAlignment(2);

        list = new ScrollList(width, height - header.getHeight() - CommandMenu.barHeight, largeFont);
        list.setPosition(0, header.getHeight());

        addChild(list);

        buildItems();

        addMenuCommand(confirmButton);
        addMenuCommand(deleteButton);

        // The last zero-based page; with 10 items and 5 per page this is 1.
        lastPage = (items.length - 1) / Settings.itemsPerPage;

        setStatusCurrent(currentPage + 1);
        setStatusCount(lastPage + 1);
    }

    /** Builds a list of MessageItem objects. */
    public final void buildItems() {
        // setItems replaces the list with the title row alone, so every page is rebuilt from
        // scratch.
        list.setItems(new String[]{
                    data.getTitle()
                });

        Widget separator = new Separator(0);
        separator.height = 1;
        // The separator's top is the previous item's top plus its height, so it sits
        // directly below that item.
        separator.top = (((Widget) list.getItems().elementAt(list.getItems().size() - 1))).top + ((Widget) list.getItems().elementAt(list.getItems().size() - 1)).height;

        list.getItems().addElement(separator);

        // The selection is reset before the page items are appended.
        list.resetSelection();

        int j;
        // Page p shows items p * itemsPerPage onward. For example, page 1 with 5 per page shows
        // items 5 to 9. The last page stops early at items.length.
        for (int i = 0; i < Settings.itemsPerPage; i++) {
            j = (currentPage * Settings.itemsPerPage) + i;
            if (j >= items.length)
                break;
            // Only the first item on the page stays selected, so moving between pages resets the
            // selection to the top.
            if (items[j].isSelected())
                items[j].setSelected(false);

            if (i == 0)
                items[j].setSelected(true);

            list.appendItem(items[j]);
        }
    }

    public final void onCommandAction(CommandEvent e) {
        if (e.getCommand() == confirmButton) {
            // Send a BET request
            String[] optionFields = data.getOptions();

            optionFields = DataParser.split(optionFields[0], "\u00a1", false);

            // The request body is the match id, then the first option field, then the checked labels
            // and bet amounts joined by "¡", followed by the stake.
            String payload = data.getGameCode() + "|" + optionFields[0] + "\u00a1",
                    sides = "",
                    amounts = "";
            boolean hasBet = false;
            for (int i = 0; i < items.length; i++) {
                // Checked items are collected from every page, not only the one shown.
                if (items[i].isFocused()) {
                    hasBet = true;
                    sides += items[i].getTitle() + ",";
                    amounts += items[i].getBetAmount() + ",";
                }
            }

            // With nothing checked, an alert is shown and no request is sent; this also keeps the
            // trailing-comma trims below from running on empty strings.
            if (!hasBet) {
                // No item selected!
                AlertDialog.show(this, "Bạn chưa chọn mức cược nào!", (byte) (103), closeCommand);

                return;
            }
            sides = sides.substring(0, sides.length() - 1);
            amounts = amounts.substring(0, amounts.length() - 1);

            payload += sides + "¡" + amounts + "|" + data.getBetId();
            try {
                // If UTF-8 is unavailable, the platform default encoding is used instead.
                MainScreen.sendRequest(this, "BET", (byte) 0, payload.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                MainScreen.sendRequest(this, "BET", (byte) 0, payload.getBytes());
            }
        } else {
            super.onCommandAction(e);
        }
    }

    public final void onKeyAction(int keyCode) {
        if (keyCode == AppState.KEY_SOFT_RIGHT) {
            parentScreen.show();
            // The screen is removed from the shared screen stack after the owner closes it.
            AppState.getScreens().removeElement(this);

            return;

        } else if (keyCode == AppState.KEY_SOFT_LEFT) {
            // Re-populate the commands
            clearMenuCommands();
            addMenuCommand(confirmButton);

            Widget currentItem = list.getCurrentItem();

            // The delete command is added again only when the current item is checked.
            if ((currentItem != null) && currentItem.isFocused()) {
                addMenuCommand(deleteButton);
            }
            // Call the super-class method
            super.onKeyAction(keyCode);

            return;
        } else if (keyCode == AppState.KEY_RIGHT) {
            // Navigate to the next page
            if (currentPage == lastPage)
                return;

            ++currentPage;

            buildItems();

            // After a page turn, the key still falls through to list.onKeyAction below.
            setStatusCurrent(currentPage + 1);
        }

        // This check is not an else branch, but KEY_RIGHT and KEY_LEFT are different keys, so
        // both branches never run for the same key.
        if (keyCode == AppState.KEY_LEFT) {
            // Navigate to the previous page
            if (currentPage == 0)
                return;

            --currentPage;

            buildItems();

            setStatusCurrent(currentPage + 1);
        }

        if (keyCode == AppState.KEY_FIRE) {
            // 'select' key pressed
            if (list.getCurrentItem() != null)
                new BetStakeScreen(this, (MessageItem) list.getCurrentItem(), data.getGameCode(), data.getMinBet(), data.getMaxBet(), (byte) 0).show();
        } else
            list.onKeyAction(keyCode);
    }

    public final void onKeyReleased(int key) {
        super.onKeyReleased(key);

        list.onKeyReleased(key);
    }
}
