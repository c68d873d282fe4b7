package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import sms.MenuBuilder;
import sms.Settings;

/**
 * The generic service screen. The home grid opens it for every service id except 10, 17 and 18,
 * and a home search opens it with the keyword and the first result list. Under the service's
 * title bar (TiledHeaderRow) a second bar names the category shown (TopRuleItem) or the search
 * keyword (RepeatedImageItem). From the grid it lists the service's categories (ScrollingListItem
 * rows); Fire on a category lists its sub-categories or its items (ScrollingLabelItem rows), Fire
 * on an item opens it (openItem), Left/Right turn the pages and the right soft key goes back a
 * level, and from the top level home.
 *
 * The list requests, defined here in the form of the home search that sms.SearchScreen sends
 * ("serviceId|keyword|page|cateId|count", UTF-8; page counts from 0 and the search's -1 reads as
 * 0; cateId 0 is none; count is Settings.resultCount):
 * <ul>
 * <li>CTG 1: the categories under cateId (0: the service's top level), one CTG 1 reply a category
 * (DataParser.parseCategory);</li>
 * <li>CTG 0: the items of category cateId, one type-0 reply an item (DataParser.parseItemInfo);</li>
 * <li>the next pages of a search: the search's command again (NWS, MSC, IMG, STR, AVS, LOC; IMG as
 * "keyword|page|cateId|layoutLevel").</li>
 * </ul>
 * In both replies total is the page count and percent (percentComplete) the part of the page sent
 * so far, 100 on its last row. An empty answer is a notice (113). An item's detail is DetailScreen's
 * DTL 1 "6|serviceId|record|itemId|cateId|itemExtra|keyword", the item found by serviceId and itemId.
 */
public final class SportsNewsScreen extends MainScreen {
	private MainScreen parentScreen;
	private byte serviceId;
	private String keyword = "";
	private TitleBar headerBar;
	private TitleBar categoryBar;
	private TitleBar keywordBar;
	private ItemList list;
	private Command chooseCommand = new Command("Chọn");
	/** What the list shows: the command and type asked, the category, the page and page count. */
	private String command = "CTG";
	private byte listType = 1;
	private String cateId = "0";
	private int page = 0;
	private int pages = 1;
	/** The category lists above the one shown: {ListState, {cateId, title, page, pages}} each. */
	private Vector levels = new Vector();

	public SportsNewsScreen(MainScreen parentScreen, byte serviceId) {
		this.parentScreen = parentScreen;
		this.serviceId = serviceId;
		getBackground().setFill(new ColorFill(0x181818));
		// Titles are indexed from serviceId - 1, so service ids count from 1.
		headerBar = new TiledHeaderRow(this, MenuBuilder.titles[serviceId - 1], width);
		headerBar.setTextColor(0xffffff);
		headerBar.setPosition(0, 0);
		addChild(headerBar);
		categoryBar = new TopRuleItem(this, "Chuyên mục", width);
		categoryBar.setBackgroundColor(0x2F2C2D);
		categoryBar.setPosition(0, headerBar.getHeight());
		addChild(categoryBar);
		keywordBar = new RepeatedImageItem(this, "", width);
		keywordBar.setTextColor(0xffffff);
		// The keyword bar occupies the same slot as the category bar. setKeyword hides one and
		// shows the other, so the list top below fits both.
		keywordBar.setPosition(0, headerBar.getHeight());
		keywordBar.setVisible(false);
		addChild(keywordBar);
		int top = headerBar.getHeight() + categoryBar.getHeight();
		list = new ItemList(8);
		list.setSize(width, height - top - CommandMenu.barHeight);
		list.setPosition(0, top);
		addChild(list);
		addMenuCommand(chooseCommand);
		getStatusBar().setRightLabel("Trở lại");
		// A home search builds this screen while its request is in flight and then hands the
		// results over; from the grid (connecting cleared) it asks for the categories.
		if (!connecting)
			requestList(0);
	}

	/** The search text that led here. */
	public final void setKeyword(String keyword) {
		this.keyword = keyword;
		keywordBar.setTitle("Tìm: " + keyword);
		categoryBar.setVisible(false);
		keywordBar.setVisible(true);
	}

	/** The result list of a home search, handled as a list reply. */
	public final void onListResponse(String cmd, byte type, ItemInfo itemInfo) {
		command = cmd;
		listType = type;
		onItemInfo(cmd, type, itemInfo);
	}

	public final MainScreen getParentScreen() {
		return this.parentScreen;
	}

	public final void show() {
		// Back from a screen opened here, the replies come here again.
		if (AppState.client != null && !connecting)
			AppState.client.setListener(this);
		super.show();
	}

	/** Asks for page p of the list shown (command, listType, cateId). */
	private void requestList(int p) {
		// Example: service 4, no keyword, page 0, cateId "0" and a count of 10 give "4||0|0|10".
		String payload = serviceId + "|" + keyword + "|" + p + "|" + cateId + "|" + Settings.resultCount;
		if (command.equals("IMG"))
			payload = keyword + "|" + p + "|" + cateId + "|" + Settings.layoutLevel;
		// page is set when asking, so the counter shown on the last row is the page requested.
		page = p;
		// Fire, Left and Right are ignored until the last row of the reply (percent 100) clears
		// this.
		connecting = true;
		// The old rows are cleared first; each reply row is appended as it arrives.
		list.reset();
		startLoading();
		try {
			sendRequest(this, command, listType, payload.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** A category of the list asked for. */
	public final void onItem(CatPacketInfo item) {
		list.appendItem(new ScrollingListItem(item));
		onRow(item.getTotal(), item.getPercentComplete());
	}

	/** An item of the list asked for. */
	public final void onItemInfo(String cmd, byte type, ItemInfo itemInfo) {
		list.appendItem(new ScrollingLabelItem(itemInfo));
		onRow(itemInfo.getTotal(), itemInfo.getPercent());
	}

	private void onRow(int total, int percent) {
		setStatusLevel(percent);
		// Page count and counter are updated only on the last row. Earlier rows only move the
		// progress level.
		if (percent >= 100) {
			connecting = false;
			finishLoading();
			pages = total;
			setStatusCount(pages);
			setStatusCurrent(page + 1);
		}
	}

	public final void onCommandAction(CommandEvent event) {
		super.onCommandAction(event);
		if (event.getCommand() == chooseCommand)
			onKeyAction(sms.AppState.KEY_FIRE);
	}

	public final void onKeyAction(int key) {
		if (key == sms.AppState.KEY_SOFT_LEFT) {
			super.onKeyAction(key);
		} else if (key == sms.AppState.KEY_SOFT_RIGHT) {
			back();
		} else if (key == sms.AppState.KEY_FIRE || key == sms.AppState.KEY_LEFT || key == sms.AppState.KEY_RIGHT) {
			// Not while a list is coming in
			if (connecting)
				return;
			if (key == sms.AppState.KEY_FIRE)
				open();
			else if (key == sms.AppState.KEY_LEFT && page > 0)
				requestList(page - 1);
			else if (key == sms.AppState.KEY_RIGHT && page < pages - 1)
				requestList(page + 1);
		} else {
			list.onKeyAction(key);
		}
	}

	public final void onKeyReleased(int key) {
		list.onKeyReleased(key);
	}

	/** Fire on a row: a category lists what it holds, an item opens. */
	private void open() {
		ItemListRow row = list.getSelectedItem();
		if (row instanceof ScrollingListItem) {
			// The current list, category and paging are saved before cateId is replaced, so back()
			// can restore them without a request.
			levels.addElement(new Object[] {
					new ListState(list.getItems(), list.getSelectedIndex(), list.getScrollOffset(), "", "", "", 0, 0, " ", -1),
					new String[] {cateId, categoryBar.getTitle(), String.valueOf(page), String.valueOf(pages)}});
			// A category row's title is its category id; its record title is the name shown.
			cateId = row.getTitle();
			categoryBar.setTitle(row.getRecordTitle());
			// A category with children asks for sub-categories (type 1); otherwise it asks for its
			// items (type 0).
			listType = ((ScrollingListItem) row).hasChildren() ? (byte) 1 : (byte) 0;
			requestList(0);
		} else if (row != null) {
			openItem(list.getItems(), list.getSelectedIndex());
		}
	}

	/**
	 * Opens row index of the item rows in the screen of this service: the one place where a service
	 * gets a screen of its own: 5 (mp3) and 12
	 * (ringback) SongDownloadForm(this, serviceId) with setTracks(rows, index), 7 StockSearchScreen,
	 * 2 lottery (LotteryScreen); football (3) asks FBG 0 "itemId|cateId" and the reply opens the
	 * screen: a bet offer (FBG 0) BetScreen or ScoreBetScreen (onBetInfo), a match (FBG 2) MatchScreen
	 * (onRecord). Every other service shows the item's text and image (DTL) in
	 * DetailScreen, where the images (6) can be downloaded.
	 */
	private void openItem(ItemListRow[] rows, int index) {
		switch (serviceId) {
		case 5:
		case 12:
			// mp3 (mode 5: listen, download) and ringback tones (mode 12: listen, install)
			SongDownloadForm player = new SongDownloadForm(this, serviceId);
			player.show();
			player.setTracks(rows, index);
			break;
		case 7:
			// the rows are the exchanges, each named by its itemId
			new StockSearchScreen(this, rows[index].getTitle()).show();
			break;
		case 3:
			// a bet offer or a match, by itemId: the reply's type picks the screen (onBetInfo, onRecord)
			connecting = true;
			startLoading();
			try {
				sendRequest(this, "FBG", (byte) 0, (rows[index].getTitle() + "|" + cateId).getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// a lottery company, named by its itemId: its results by date
			new LotteryScreen(this, rows[index].getTitle()).show();
			break;
		default:
			DetailScreen detail = new DetailScreen(this, serviceId);
			detail.setCategoryId(cateId);
			detail.show();
			detail.setItems(rows, index, keyword);
			break;
		}
	}

	/** A football bet offer (FBG 0): BetScreen picks a side of each option, ScoreBetScreen a match's odds. */
	public final void onBetInfo(String cmd, byte type, BetInfo bet) {
		connecting = false;
		finishLoading();
		// The game code chooses between a plain bet offer and a score bet.
		if (bet.getGameCode() == BetScreen.MODE_SINGLE)
			new BetScreen(this, bet).show();
		else
			new ScoreBetScreen(this, bet).show();
	}

	/** A football match (FBG 2): its score and events. */
	public final void onRecord(String cmd, byte type, ContentRecord record) {
		connecting = false;
		finishLoading();
		new MatchScreen(this, record).show();
	}

	/** Back to the category list above, or home from the top. */
	private void back() {
		// What is still coming in is not waited for
		connecting = false;
		finishLoading();
		if (levels.isEmpty()) {
			parentScreen.show();
			return;
		}
		Object[] level = (Object[]) levels.lastElement();
		// The most recently saved level is restored first.
		levels.removeElement(level);
		ListState state = (ListState) level[0];
		String[] info = (String[]) level[1];
		cateId = info[0];
		categoryBar.setTitle(info[1]);
		page = Integer.parseInt(info[2]);
		pages = Integer.parseInt(info[3]);
		// Every saved level is a category list, so the command and type return to CTG 1 even after
		// a search.
		command = "CTG";
		listType = 1;
		// Selecting row 0 first keeps the old selection index off the restored rows.
		list.select(0, 0);
		list.setItems(state.getItems());
		list.select(state.getSelectedIndex(), state.getScrollOffset());
		// The restored list comes from memory rather than a request, so the status is set to
		// complete at once.
		setStatusLevel(100);
		setStatusCount(pages);
		setStatusCurrent(page + 1);
	}
}
