/*
 * Shows a titled, scrollable list of text lines with an agree command. The right soft key returns
 * to the parent screen. The left soft key sends one "CAC" request through sendRequest and also
 * returns to the parent. Every other key goes to the list.
 */
package unnamed;

import sms.AppState;

public final class AccountTransferScreen extends MainScreen
{
    private MainScreen parentScreen;
    private ScrollList itemList;
    private TitleBar titleBar;

    private Command agreeButton = new Command("Đồng ý");

    AccountTransferScreen(MainScreen parent)
    {
        this.parentScreen = parent;
        this.titleBar = new TransferTitleBar(this, "Chuyển tài khoản", this.width);
        this.titleBar.setTextColor(16777215); // ffffff
        this.titleBar.setFont(this.largeFont);
        this.titleBar.setAlignment(2);
        this.addChild(this.titleBar);

        // The list fills the height between the title bar and the command bar and sits directly
        // under the title bar.
        this.itemList = new ScrollList(this.width, this.height - this.titleBar.getHeight() - CommandMenu.barHeight, this.largeFont);
        this.itemList.setPosition(0, this.titleBar.getHeight());
        this.addChild(this.itemList);

        addMenuCommand(agreeButton);

        this.getStatusBar().setLeftLabel("Đồng ý");
        this.getStatusBar().setRightLabel("Đóng");
    }

    public final void setItems(String[] lines)
    {
        itemList.setItems(lines);
    }

    public final void onKeyAction(int key)
    {
        if (key == AppState.KEY_SOFT_RIGHT)
        {
            parentScreen.show();
            return;
        }

        if (key == AppState.KEY_SOFT_LEFT)
        {
            // connecting is set just below and is not cleared in this class, so while it stays
            // set, later left presses return at once without sending.
            if (connecting)
            {
                return;
            }
            connecting = true;
            startLoading();

            sendRequest(parentScreen, "CAC", (byte)0, "".getBytes());

            parentScreen.show();

            return;
        }
        this.itemList.onKeyAction(key);
    }

    public final void onKeyReleased(int key)
    {
        super.onKeyReleased(key);
        this.itemList.onKeyReleased(key);
    }
}
