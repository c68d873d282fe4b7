package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Shows stock details as titled groups of key/value rows, loaded by an "STK" request.
 */
public final class SearchResultScreen extends MainScreen {

	private String exchange;

	// Khai bao menh lenh quay ve
	private Command backCommand = new Command("Về menu chính", null);
	// Khai bao menh lenh tra cuu
	private Command searchCommand = new Command("Tìm kiếm", null);

	// Khai bao tieu de
	private TitleBar titleLabel;
	private ResultListView resultList;

	// Khai bao man hinh cha
	private StockSearchScreen stockScreen = null;
	/**
	 * True while the "STK" request is pending; it blocks a second send and drives the timeout.
	 */
	private boolean busy = false;
	private int timeout;

	private ScrollingListItem stockRow;

	/**
	 * Ham khoi tao
	 * 
	 * @param stockScreen
	 *            man hinh cha
	 * @param stockRow
	 *            muc duoc chon
	 * @param exchange
	 *            ten san
	 * @param stockCode
	 *            ma can xem chi tiet
	 */
	public SearchResultScreen(StockSearchScreen stockScreen, ScrollingListItem stockRow,
			String exchange, String stockCode) {
		this.stockRow = stockRow; 
		//
		this.stockScreen = stockScreen;
	
		this.exchange = exchange;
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
		sendReq(exchange, stockCode);
		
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
						if (x > sms.AppState.getCanvas().getWidth()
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
	public void onKeyAction(int key) {
		// The base class handles every key first; the left soft key then reaches it a second time.
		super.onKeyAction(key);
		// Neu nhan phim softkey trai
		if (key == sms.AppState.KEY_SOFT_LEFT) {
			clearMenuCommands();
			addMenuCommand(backCommand);
			super.onKeyAction(key);
			return;
		} else if (key == sms.AppState.KEY_SOFT_RIGHT && stockScreen != null) {

			// Open lai menu
			sms.AppState.removeScreen(this);
			// Dong man hinh
			stockScreen.show();
			return;
		}

		if (resultList.isSelected()) {
			resultList.onKeyAction(key);
		}

	}

	/**
	 * Ham xu ly su kien khi keo file
	 * 
	 * @param key
	 *            phim keo
	 */
	public void onKeyReleased(int key) {
		// Only up and down key codes scroll; anything else is ignored.
		if (key != sms.AppState.KEY_DOWN && key != sms.AppState.KEY_UP)
			return;

		resultList.onKeyReleased(key);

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

	public void onResponse(String cmd, int type, byte[] data) {

		if (type == 1) {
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

		} else if (type == 11 && stockScreen != null) {
			// Set lai noi dung
			stockScreen.onResponse(cmd, type, data);
			String title = "Sàn " + exchange + " - kết quả tìm với từ '"
					+ stockScreen.getSearchText().trim() + "'";
			stockScreen.getTitleBar().setTitle(
					title);
			// Open lai menu
			sms.AppState.removeScreen(this);
			// Dong man hinh
			stockScreen.show();
		}
		// Runs for every reply type, so any reply ends the wait.
		busy = false;
		finishLoading();

	}

	public void onTick(int elapsed) {
		super.onTick(elapsed);
		// Neu dang cho ket qua
		if (busy) {
			// Cap nhat thoi gian cho
			timeout = timeout - elapsed;
			// Neu het thoi gian cho
			if (timeout < 0 ) {
				showRequestFailed();
				busy = false;

			}
		}
	}

	public void onNotify(String message, int type) {
		super.onNotify(message, type);
		// Cho thoat khoi loading
		busy = false;
		finishLoading();
	}

	/** The detail's own countdown (onTick) shows the timeout, once. */
	public void onReplyTimeout() {
	}

	public void onProgress(int percent) {

		this.setStatusLevel(percent);
	}

	public void onCommandAction(CommandEvent e) {
		super.onCommandAction(e);
		Command command = e.getCommand();
		
		if (command == backCommand) {
			if (stockScreen != null
					&& stockScreen.getParentScreen() instanceof SportsNewsScreen) {
				SportsNewsScreen serviceScreen = (SportsNewsScreen) stockScreen
						.getParentScreen();
				if (serviceScreen != null
						&& serviceScreen.getParentScreen() instanceof sms.SearchScreen) {
					// Back only leaves when the screen chain is StockSearchScreen, then
					// SportsNewsScreen, then SearchScreen; in any other case it does nothing.
					sendRequest(this, "LUS", (byte) 1,
							("7|").getBytes());
					sms.SearchScreen parent = (sms.SearchScreen) serviceScreen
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
		// The payload is "exchange|tradingCode|<title of the selected item>".
		text = text + "|" + tradingCode + "|"
				+ stockRow.getTitle();
		startLoading();
		try {
		sendRequest(this, "STK", (byte) 1,
				(text).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
	
	}

}
