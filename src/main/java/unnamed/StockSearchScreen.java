package unnamed;

import java.io.UnsupportedEncodingException;

import sms.AppState;

/**
 * Stock search of the stocks service: a title bar over the search results. Fire opens the input
 * box for the search text; the "STK" 11 reply is listed as it comes. The right soft key goes back
 * to the parent screen.
 */
public final class StockSearchScreen extends MainScreen
{
    private MainScreen parentScreen;
    private TitleBar2 titleLabel;
    private ScrollList resultList;
    private String searchText = "";

    public StockSearchScreen(MainScreen parentScreen)
    {
        this.parentScreen = parentScreen;
        this.titleLabel = new DividerLabel(this, "Chứng khoán", this.width);
        this.titleLabel.setPosition(0, 0);
        this.titleLabel.setAlignment(2);
        this.addChild(this.titleLabel);

        this.resultList = new ScrollList(this.width, this.height - this.titleLabel.getHeight2() - Taskbar.barHeight, this.largeFont);
        this.resultList.setPosition(0, this.titleLabel.getHeight2());
        this.addChild(this.resultList);
        this.resultList.setItems(new String[] { "" });

        this.getStatusBar().setRightLabel("Trở lại");
    }

    public final MainScreen getParentScreen()
    {
        return this.parentScreen;
    }

    /**
     * The last text typed in the input box.
     */
    public final String getSearchText()
    {
        return this.searchText;
    }

    public final void appendText(String text)
    {
        super.appendText(text);
        this.searchText = text;
    }

    public final void onKeyAction(int n)
    {
        if (n == AppState.KEY_SOFT_RIGHT)
        {
            this.parentScreen.closeScreen();
            return;
        }
        if (n == AppState.KEY_FIRE)
        {
            AppState.getInputBox().show("Tìm kiếm", 0);
            return;
        }
        if (n == AppState.KEY_SOFT_LEFT)
        {
            super.onKeyAction(n);
            return;
        }
        this.resultList.onKeyAction(n);
    }

    public final void onScroll(int n)
    {
        this.resultList.onScroll(n);
    }

    /**
     * aid 11 carries the search results.
     */
    public final void onResponse(String cmd, int aid, byte[] data)
    {
        super.onResponse(cmd, aid, data);
        if (aid == 11)
        {
            try {
                this.resultList.setItems(new String[] { new String(data, "UTF-8") });
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            this.showLoading();
        }
    }
}
