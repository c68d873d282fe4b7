package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Shows stock details as titled groups of key/value rows, loaded by an "STK" request.
 */
public final class SearchResultScreen extends MainScreen {

	private String keyword;

	// Khai bao menh lenh quay ve
	private Command backCommand = new Command("Về menu chính", null);
	// Khai bao menh lenh tra cuu
	private Command searchCommand = new Command("Tìm kiếm", null);

	// Khai bao tieu de
	private TitleBar titleLabel;
	private ResultListView resultList;

	// Khai bao man hinh cha
	private StockSearchScreen listener = null;
	/**
	 * True while the "STK" request is pending; it blocks a second send and drives the timeout.
	 */
	private boolean busy = false;
	private int timeout;

	private ScrollingListItem mainListitem;

	/**
	 * Ham khoi tao
	 * 
	 * @param listener
	 *            man hinh cha
	 * @param mainListitem
	 *            muc duoc chon
	 * @param keyword
	 *            ten san
	 * @param stockCode
	 *            ma can xem chi tiet
	 */
	public SearchResultScreen(StockSearchScreen listener, ScrollingListItem mainListitem,
			String keyword, String stockCode) {
		this.mainListitem = mainListitem; 
		//
		this.listener = listener;
	
		this.keyword = keyword;
		// Khoi tao tieu de
		titleLabel = new TitleBar("Chi Tiết mã: " + stockCode, this.width);
		titleLabel.setPosition(getX(), getY());
		titleLabel.setBackgroundColor(0xefefef);
		titleLabel.setTextColor(0xcccccc);
		// Dat can le chu tieu de
		titleLabel.setAlignment(2);
		this.addChild(titleLabel);

		// Khoi tao lenh
		addMenuCommand(searchCommand);
		// Khoi tao lenh
		addMenuCommand(backCommand);
		Vector resultGroups = new Vector();
		resultList = new ResultListView(getX(), titleLabel.getY()
				+ titleLabel.getHeight(), getWidth(), getHeight()
				- titleLabel.getHeight() - CommandMenu.barHeight, resultGroups);
		this.addChild(resultList);

		// Sent from the constructor, so the request goes out as soon as the screen is built.
		sendReq(keyword, stockCode);
		
	}

	/**
	 * Tra ve su kien cham man hinh
	 * 
	 * @param x
	 *            toa do x
	 * @param y
	 *            toa do y
	 */
	public void onPointerReleased(int x, int y) {
		Component widget = null;
		// Duyet qua cac thanh phan con
		for (int i = 0; i < getChildCount(); i++) {
			widget = getChild(i);
			if (widget.isVisible()) {
				if (!widget.toRect().contains(x, y)) {
					continue;
				}
				if (widget == this.activeItem
						|| (this.getStatusBar() != null && widget == this
								.getStatusBar())) {
					// Neu thanh trang thai tonh tai se ko chon doi tuong
					if (widget != this.getStatusBar()) {
						widget.setSelected(true);
					}
					if (this.getStatusBar() != null
							&& widget == this.getStatusBar()) {
						if (x < this.getStatusBar().getLeftWidth()) {
							widget.onPointerReleased(x - widget.getX(), y
									- widget.getY());
							this.onKeyAction(sms.AppState.KEY_SOFT_LEFT);
						}
						if (x > ((Displayable) sms.AppState.getCanvas()).getWidth()
								- this.getStatusBar().getRightWidth()) {
							widget.onPointerReleased(x - widget.getX(), y
									- widget.getY());
							this.onKeyAction(sms.AppState.KEY_SOFT_RIGHT);
						}
					}

				}
				break;

			}
		}
		// Cap nhat trang thai keo file
		sms.Settings.dragging = false;
	}

	/*
	 * Ham xu ly action khi chon phim
	 * 
	 * @param: inputcode
	 * 
	 * @return: k co
	 */
	public void onKeyAction(int Key) {
		// The base class handles every key first; the left soft key then reaches it a second time.
		super.onKeyAction(Key);
		// Neu nhan phim softkey trai
		if (Key == sms.AppState.KEY_SOFT_LEFT) {
			clearMenuCommands();
			addMenuCommand(backCommand);
			super.onKeyAction(Key);
			return;
		} else if (Key == sms.AppState.KEY_SOFT_RIGHT && listener != null) {

			// Open lai menu
			sms.AppState.removeScreen(this);
			// Dong man hinh
			listener.show();
			return;
		}

		if (resultList.isSelected()) {
			resultList.onKeyAction(Key);
		}

	}

	/**
	 * Ham xu ly su kien khi keo file
	 * 
	 * @param deltaY
	 *            phim keo
	 */
	public void onKeyReleased(int deltaY) {
		// Only up and down key codes scroll; anything else is ignored.
		if (deltaY != sms.AppState.KEY_DOWN && deltaY != sms.AppState.KEY_UP)
			return;

		resultList.onKeyReleased(deltaY);

	}

	public void onChildSelected(Component widget) {
		super.onChildSelected(widget);

	}

	public void onChildDeselected(Component widget) {
		super.onChildDeselected(widget);

		if (widget == this.getStatusBar()) {
			this.getStatusBar().setRightLabel("Back");
		}
	}

	public void onResponse(String cmd, int aid, byte[] data) {

		if (aid == 1) {
			try {
				String text = new String(data,"UTF-8");
				// Reply format is groups split by "&"; each group is
				// "title¡key|value|key|value...". With an odd count, the last key is dropped.
				String[] groupParts = DataParser.split(text, "&",
						false);
				Vector groups = new Vector();
				for (int i = 0; i < groupParts.length; i++) {
					String[] groupValues = DataParser.split(
							groupParts[i], "¡", false);
					// Lap de them cac key_title
					Vector items = new Vector();

					String[] propertyParts = DataParser.split(
							groupValues[1], "|", false);
					for (int j = 0; j < propertyParts.length / 2; j++) {
						items.addElement(new TextItem(propertyParts[j * 2],
								propertyParts[j * 2 + 1]));
					}
					groups.addElement(new ResultGroup(groupValues[0], items));
				}
				resultList.setGroups(groups);
				resultList.setSelected(true);
				resultList.refresh();
			} catch (UnsupportedEncodingException e) {
				 
				e.printStackTrace();
			}

		} else if (aid == 11 && listener != null) {
			// Set lai noi dung
			listener.onResponse(cmd, aid, data);
			String Tle = "Sàn " + keyword + " - kết quả tìm với từ '"
					+ listener.getSearchText().trim() + "'";
			listener.getTitleBar().setTitle(
					Tle);
			// Open lai menu
			sms.AppState.removeScreen(this);
			// Dong man hinh
			listener.show();
		}
		// Runs for every reply aid, so any reply ends the wait.
		busy = false;
		finishLoading();

	}

	public void onTick(int startTime) {
		super.onTick(startTime);
		// Neu dang cho ket qua
		if (busy) {
			// Cap nhat thoi gian cho
			timeout = timeout - startTime;
			// Neu het thoi gian cho
			if (timeout < 0 ) {
				showRequestFailed();
				busy = false;

			}
		}
	}

	public void onNotify(String message, int time) {
		super.onNotify(message, time);
		// Cho thoat khoi loading
		busy = false;
		finishLoading();
	}

	/** The detail's own countdown (onTick) shows the timeout, once. */
	public void onReplyTimeout() {
	}

	public void onProgress(int keyCode) {

		this.setStatusLevel(keyCode);
	}

	public void onCommandAction(CommandEvent e) {
		super.onCommandAction(e);
		Command command = e.getCommand();
		
		if (command == backCommand) {
			if (listener != null
					&& listener.getParentScreen() instanceof SportsNewsScreen) {
				SportsNewsScreen newsContentScreen = (SportsNewsScreen) listener
						.getParentScreen();
				if (newsContentScreen != null
						&& newsContentScreen.getParentScreen() instanceof sms.SearchScreen) {
					// Back only leaves when the screen chain is StockSearchScreen, then
					// SportsNewsScreen, then SearchScreen; in any other case it does nothing.
					sendRequest(this, "LUS", (byte) 1,
							("7|").getBytes());
					sms.SearchScreen parent = (sms.SearchScreen) newsContentScreen
							.getParentScreen();

					parent.show();

				}
			}

			return;
		}

	}

	private void sendReq(String text, String tradingCode) {
		if (busy) {
			return;
		}
		busy = true;
		timeout = sms.Settings.idleTimeout;
		// The payload is "keyword|tradingCode|<title of the selected item>".
		text = text + "|" + tradingCode + "|"
				+ mainListitem.getTitle();
		startLoading();
		try {
		sendRequest(this, "STK", (byte) 1,
				(text).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
	
	}

}
