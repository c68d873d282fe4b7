package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import sms.AppState;

/**
 * The stock service's screen of one exchange, opened by SportsNewsScreen (service 7) on the
 * exchange's row. Under its title bar (DividerLabel: "Sàn X", or the search shown) a search box sits
 * over the exchange's quote board (TableView of BetRow: code, reference, price, volume, change). On
 * opening it lists every code of the exchange. Fire in the box searches the codes with the text
 * typed (an empty box lists them all again); "Tìm kiếm" (menu) takes the text from the phone's
 * input box. Down and Up move between the box and the board; Fire on a row opens the code's detail
 * (SearchResultScreen). The right soft key deletes in the box, else goes back. The search is STK 11
 * (UTF-8), in DataParser's form; no code found is a notice (113).
 */
public final class StockSearchScreen extends MainScreen
{
    private MainScreen parentScreen;
    private String exchange;
    private TitleBar titleLabel;
    private sms.T9TextField textBox;
    private TableView quoteTable;
    /** The names of the board's codes, row by row. */
    private Vector names = new Vector();
    /** The text of the search shown. */
    private String searchText = "";
    private Command searchCommand = new Command("Tìm kiếm");

    public StockSearchScreen(MainScreen parentScreen, String exchange)
    {
        this.parentScreen = parentScreen;
        this.exchange = exchange;
        this.getBackground().setFill(new ColorFill(0x181818));
        // The title bar is a DividerLabel, so setTitle in onResponse can show the search.
        this.titleLabel = new DividerLabel(this, "Sàn " + exchange, this.width);
        this.titleLabel.setPosition(0, 0);
        this.titleLabel.setAlignment(2);
        this.addChild(this.titleLabel);
        this.textBox = new sms.T9TextField();
        this.textBox.setPosition(0, this.titleLabel.getHeight());
        this.addChild(this.textBox);
        int top = this.textBox.getY() + this.textBox.getHeight();
        // The board fills the space between the search box and the command bar at the bottom.
        this.quoteTable = new TableView(new Vector(), this.width, this.height - top - CommandMenu.barHeight);
        this.quoteTable.setPosition(0, top);
        this.quoteTable.setSelectedBgColor(0x0166ce);
        this.quoteTable.setSelectedTextColor(0xffffff);
        this.quoteTable.setNormalTextColor(0x0166ce);
        this.quoteTable.setNegativeTextColor(0xe00000);
        this.addChild(this.quoteTable);
        // The search box takes the keys first.
        this.textBox.setSelected(true);
        this.addMenuCommand(this.searchCommand);
        this.getStatusBar().setRightLabel("Trở lại");
        // An empty search lists every code of the exchange.
        this.search("");
    }

    public final MainScreen getParentScreen()
    {
        return this.parentScreen;
    }

    /**
     * The text of the search shown.
     */
    public final String getSearchText()
    {
        return this.searchText;
    }

    /** The text of the phone's input box: searched. */
    public final void onTextEntered(String text)
    {
        super.onTextEntered(text);
        this.textBox.setSelected(true);
        this.textBox.setText(text);
        this.showRightLabel();
        // The box shows the text as typed, but the search uses it trimmed.
        this.search(text.trim());
    }

    public final void onCommandAction(CommandEvent event)
    {
        super.onCommandAction(event);
        if (event.getCommand() == this.searchCommand)
        {
            AppState.getInputBox().show("Tìm kiếm", 0);
        }
    }

    public final void onKeyAction(int key)
    {
        // The left soft key is left to MainScreen, which opens the menu.
        if (key == AppState.KEY_SOFT_LEFT)
        {
            super.onKeyAction(key);
            return;
        }
        // The right soft key deletes only while the box is selected and holds text. Otherwise it
        // closes this screen and shows the parent again.
        if (key == AppState.KEY_SOFT_RIGHT && !(this.textBox.isSelected() && this.textBox.getText().length() > 0))
        {
            AppState.removeScreen(this);
            this.parentScreen.show();
            return;
        }
        if (this.quoteTable.isSelected())
        {
            if (key == AppState.KEY_FIRE)
            {
                this.openDetail();
            }
            else if (key == AppState.KEY_UP && this.quoteTable.isAtTop())
            {
                this.textBox.setSelected(true);
            }
            // Down stops at the board's last row
            else if (key != AppState.KEY_DOWN || !this.quoteTable.isAtEnd())
            {
                this.quoteTable.onKeyAction(key);
            }
        }
        else if (key == AppState.KEY_DOWN)
        {
            // Down moves to the board only when it has rows, so an empty board is never selected.
            if (this.quoteTable.getItemCount() > 0)
            {
                this.quoteTable.setSelected(true);
            }
        }
        else if (key == AppState.KEY_FIRE)
        {
            // Fire does not send a second search while a reply is awaited.
            if (!connecting)
            {
                this.search(this.textBox.getText().trim());
            }
        }
        else
        {
            // The right soft key reaches here only with text in the box, and it deletes as
            // keyClear.
            this.textBox.onKeyAction(key == AppState.KEY_SOFT_RIGHT ? AppState.keyClear : key);
        }
        // The label follows every key, since selection and text may both have changed.
        this.showRightLabel();
    }

    public final void onKeyReleased(int key)
    {
        if (this.textBox.isSelected())
        {
            this.textBox.onKeyReleased(key);
        }
    }

    private void showRightLabel()
    {
        this.getStatusBar().setRightLabel(this.textBox.isSelected() && this.textBox.getText().length() > 0 ? "Xóa" : "Trở lại");
    }

    private void search(String text)
    {
        // This is set before sending, because onResponse builds the title from it.
        this.searchText = text;
        connecting = true;
        this.startLoading();
        try
        {
            // The body is "exchange|text". For exchange "A" and text "vn" it is "A|vn"; an empty
            // text gives "A|".
            sendRequest(this, "STK", (byte) 11, (this.exchange + "|" + text).getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    /** The selected code's detail. */
    private void openDetail()
    {
        // Board rows and names are filled together in one loop, so index i fits both.
        int i = this.quoteTable.getSelectedIndex();
        String code = ((BetRow) this.quoteTable.getModel().getRow(i)).getCode();
        // The row handed over is titled by the code's name, the third field of STK 1
        new SearchResultScreen(this, new ScrollingListItem((String) this.names.elementAt(i), code), this.exchange, code).show();
    }

    /**
     * type 11 carries the codes found.
     */
    public final void onResponse(String cmd, int type, byte[] data)
    {
        super.onResponse(cmd, type, data);
        // Replies of other types leave connecting and the loading indicator as they are.
        if (type != 11)
        {
            return;
        }
        connecting = false;
        this.finishLoading();
        String[] rows;
        try
        {
            rows = DataParser.split(new String(data, "UTF-8"), "&", true);
        }
        catch (UnsupportedEncodingException e)
        {
            // If the bytes cannot be decoded, the board keeps its previous rows.
            return;
        }
        Vector quotes = new Vector();
        // Names are rebuilt with the quotes so the two stay index-aligned.
        this.names.removeAllElements();
        for (int i = 0; i < rows.length; i++)
        {
            // Each row needs at least six fields: code, reference, price, volume, change and name.
            // Fewer fields throw ArrayIndexOutOfBoundsException.
            String[] fields = DataParser.split(rows[i], "|", false);
            quotes.addElement(new BetRow(fields[0], fields[1], fields[2], fields[3], fields[4]));
            this.names.addElement(fields[5]);
        }
        // The board keeps its selected row over a new model: back to its top first
        while (!this.quoteTable.isAtTop())
        {
            this.quoteTable.onKeyAction(AppState.KEY_UP);
        }
        this.quoteTable.setModel(new RowModel(quotes));
        this.quoteTable.refresh();
        // With text searched, the title reads "Sàn A - kết quả tìm với từ 'vn'".
        this.titleLabel.setTitle(this.searchText.length() == 0 ? "Sàn " + this.exchange
                : "Sàn " + this.exchange + " - kết quả tìm với từ '" + this.searchText + "'");
    }
}
