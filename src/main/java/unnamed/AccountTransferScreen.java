package unnamed;

import sms.AppState;

public final class AccountTransferScreen extends MainScreen
{
    private MainScreen parent;
    private ScrollList itemList;
    private TitleBar transferItem;

    private Command agreeButton = new Command("Đồng ý");

    AccountTransferScreen(MainScreen parent)
    {
        this.parent = parent;
        this.transferItem = new TransferTitleBar(this, "Chuyển tài khoản", this.width);
        this.transferItem.setTextColor(16777215); // ffffff
        this.transferItem.setFont(this.largeFont);
        this.transferItem.setAlignment(2);
        this.addChild(this.transferItem);

        // The list fills the height left below the title bar and above the taskbar.
        this.itemList = new ScrollList(this.width, this.height - this.transferItem.getHeight() - CommandMenu.barHeight, this.largeFont);
        this.itemList.setPosition(0, this.transferItem.getHeight());
        this.addChild(this.itemList);

        addMenuCommand(agreeButton);

        this.getStatusBar().setLeftLabel("Đồng ý");
        this.getStatusBar().setRightLabel("Đóng");
    }

    public final void setItems(String[] string)
    {
        itemList.setItems(string);
    }

    /**
     * Back closes without sending. Other keys the list does not handle as Confirm are passed to
     * it.
     */
    public final void onKeyAction(int n)
    {
        if (n == AppState.KEY_SOFT_RIGHT)
        {
            parent.show();
            return;
        }

        if (n == AppState.KEY_SOFT_LEFT)
        {
            // connecting blocks a second "CAC" request from repeated Confirm presses. The request
            // carries an empty body.
            if (connecting)
            {
                return;
            }
            connecting = true;
            startLoading();

            sendRequest(parent, "CAC", (byte)0, "".getBytes());

            parent.show();

            return;
        }
        this.itemList.onKeyAction(n);
    }

    public final void onKeyReleased(int n)
    {
        super.onKeyReleased(n);
        this.itemList.onKeyReleased(n);
    }
}
