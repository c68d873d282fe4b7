package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

import sms.SMS;

/**
 * Dictionary lookup screen: a text box, a suggestion list, a word/pronunciation label, a
 * dictionary name label and a wrapped text view for the entry body.
 */
public final class DictionaryScreen extends MainScreen {
	/**
	 * Countdown in milliseconds for a pending lookup; onTick subtracts frame time and reports
	 * failure once it goes negative.
	 */
	private int lookupTimeLeft = sms.Settings.idleTimeout;
	
	// Khai bao o nhap lieu
	private sms.T9TextField textBox;

	// Nhan hien thi tu da tra va phien am
	private ColoredLabel wordLabel;

	// Nhan hien thi ten tu dien
	private TextLabel dicNameLabel;
	private SuggestionList suggestionList;
	private WrappedTextView entryView;
	private String headword = "Set";
	// Khai bao bien danh sach id tu dien
	private byte dicIndex = 0;
   /**
    * Dictionary ids sent to the server, matched by position to dicNames; index 0 (id 1) is the
    * automatic mode.
    */
   final private byte[] dicIds = new byte[] {1,2,3,6} ; 
   /**
    * Display names in the same order as dicIds; dictionaryCommand offers them and its selected
    * index becomes dicIndex.
    */
   private static String[] dicNames = new String[] {"Tự Động","Anh-Việt","Việt-Anh","Anh-Anh"};
	// Bien de chua noi dung tra ve cho tu can tra
	private String entryText = null;
	// Bien danh dau khong co ket qua
	private boolean noResult = false;
	// Bien danh dau dang cho ket qua
	private boolean loading = true;
	// Bien trang thai cho biet da gui query tra tu hay chua
	private boolean lookupSent = false;

	// Bien luu tru cac Lenh

	private Command searchCommand = new Command("Tra từ", null);
	private Command backCommand = new Command("Về menu chính", null);
	/**
	 * Its choices are the dicNames, so the index it returns can be used directly with dicIds and
	 * dicNames.
	 */
	private Command dictionaryCommand = new Command("Loại từ điển", dicNames);
	// Bien luu tru man hinh cha
	private MainScreen parentScreen = null;

	/*
	 * Constructor cua man hinh tu dien
	 */
	public DictionaryScreen(MainScreen parent) {

		this.parentScreen = parent;
		// The screen body is white, as the list, the memo and the label row are drawn on.
		getBackground().setFill(new ColorFill(0xffffff));

		// Khoi tao o nhap lieu
		textBox = new sms.T9TextField();
		textBox.setPosition(getX(), getY());
		this.addChild(textBox);

		// Stays -1 when the width is over 320, and that value is still passed on to
		// SuggestionList.
		int screenType = -1;
		int width = getWidth();
				if (width <= 176)
					screenType = 1;
				else if (width <= 240)
					screenType = 2;
				else if (width <= 320)
					screenType = 3;
		

		// Khoi tao danh sach goi y
		suggestionList = new SuggestionList(CommandMenu.barHeight + 4, (byte) screenType);
		suggestionList.setPosition(getX(), textBox.getY() + textBox.getHeight());
		suggestionList.setVisible(false);
		// Cau hinh doi tuong
		suggestionList.setHighlightColor(0x6e6e6e);

		suggestionList.setTextColor(0xffffff);
		suggestionList.setBackgroundColor(0xffffff);

		suggestionList.setScrollOffset(0);
		// Them thanh phan vao man hinh
		this.addChild(suggestionList);
		// Khoi tao nhan hien thi tu can tra

		wordLabel = new ColoredLabel("wordLabel", getX(), suggestionList.getY()
				+ suggestionList.getHeight(), width / 2, suggestionList.getHeight());
		// Cau hinh doi tuong
		wordLabel.setAlignment(Graphics.HCENTER);
		wordLabel.setVisible(false);

		// Them thanh phan vao man hinh
		this.addChild(wordLabel);
		// Placed right of wordLabel, so the two labels share one row and each takes half the
		// width.
		dicNameLabel = new TextLabel("dicNameLabel", wordLabel.getX()
				+ wordLabel.getWidth(), suggestionList.getY() + suggestionList.getHeight(),
				width / 2, suggestionList.getHeight() + 2);

		dicNameLabel.setAlignment(3);
		dicNameLabel.setVisible(false);

		// Them thanh phan vao man hinh
		this.addChild(dicNameLabel);
		// Khoi tao khung hien thi noi dung tu
		int memoHeight = getHeight() - textBox.getHeight() - suggestionList.getHeight()
				- wordLabel.getHeight() - CommandMenu.barHeight;
		// Fills the height left after the text box, suggestion list, label row and taskbar.
		entryView = new WrappedTextView(width, memoHeight, 20);
		entryView.setPosition(getX(), wordLabel.getY() + wordLabel.getHeight());
		entryView.setVisible(false);
		// Them thanh phan vao man hinh
		this.addChild(entryView);
		// Khoi tao gia tri cho bien danh sach tu dien
		dicIndex = sms.Settings.defaultDicIndex;
		// Khoi tao lenh
		addMenuCommand(searchCommand);
		// Narrow screens of 176 px or less get a shorter command title.
		if (width <= 176) {
			dictionaryCommand.setLabel("Từ điển");
		}

		dictionaryCommand.setIndex(dicIndex);
		// Hien thi lenh
		addMenuCommand(dictionaryCommand);
		addMenuCommand(backCommand);
		textBox.setSelected(true);
		// In automatic mode the label also names the dictionary the session currently uses. The
		// loop stops before the last id, so "Anh-Anh" is never appended.
		String dicLabel = dicNames[dicIndex];
		// Hien thi them ten tu dien mac dinh neu dang dung che do tu dong
		if (dicIds[dicIndex] == 1) {
			for (int i = 0; i < dicIds.length - 1; i++) {
				if (Session.dicId == dicIds[i]) {
					dicLabel += " (" + dicNames[i] + ")";
					break;
				}
			}
		}
		dicNameLabel.setText(dicLabel);
		// Sent as the screen opens; leaving the screen sends the same "10|" payload with code 1.
		sendRequest(this, "LUS", (byte) 0,
				("10|").getBytes());
	}

	public void onPointerReleased(int x, int y) {
		Component widget = null;
		// Duyet qua cac thanh phan con
		for (int i = 0; i < getChildCount(); i++) {
			widget = getChild(i);
			if (widget.isVisible()) {
				if (!widget.toRect().contains(x, y)) {
					continue;
				}
				// Only the active item or the status bar react to a tap; the loop stops at the
				// first visible widget hit, whatever it is.
				if (widget == this.activeItem
						|| (this.getStatusBar() != null && widget == this
								.getStatusBar())) {
					// Neu thanh trang thai tonh tai se ko chon doi tuong
					if (widget != this.getStatusBar()) {
						widget.setSelected(true);
					}
					if (this.getStatusBar() != null
							&& widget == this.getStatusBar()) {
						// A tap on the left or right part of the status bar acts like the matching
						// soft key.
						if (x < this.getStatusBar().getLeftWidth()) {
							widget.onPointerReleased(
									x - widget.getX(),
									y - widget.getY());
							this.onKeyAction(sms.AppState.KEY_SOFT_LEFT);
						}
						if (x > sms.AppState.getCanvas().getWidth()
								- this.getStatusBar().getRightWidth()) {
							widget.onPointerReleased(
									x - widget.getX(),
									y - widget.getY());
							this.onKeyAction(sms.AppState.KEY_SOFT_RIGHT);
						}
					} else {
						widget.onPointerReleased(x - widget.getX(), y
								- widget.getY());
						if (textBox != null && textBox.isSelected()) {
							sms.AppState.getInputBox().show("", 0);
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
	 * Ham them text vao o nhap lieu
	 * 
	 * @param: text
	 * 
	 * @return: k co
	 */
	public void onTextEntered(String text) {
		super.onTextEntered(text);
		// Neu dang o o nhap lieu
		if (textBox != null && textBox.isSelected()) {
			textBox.setText(text);
			return;
		}

	}

	/*
	 * Ham xu ly action khi chon phim
	 * 
	 * @param: inputcode
	 * 
	 * @return: k co
	 */
	public void onKeyAction(int key) {
		// Neu nhan phim softkey trai
		if (key == sms.AppState.KEY_SOFT_LEFT) {
			super.onKeyAction(key);
			return;
		}
		// Neu khong o o nhap lieu thi quay ve menu
		else if (key == sms.AppState.KEY_SOFT_RIGHT && !textBox.isSelected()) {
			if (parentScreen != null) {
				sendRequest(this, "LUS", (byte) 1,
						("10|").getBytes());
				// Open lai menu
				sms.AppState.removeScreen(this);
				// Dong man hinh
				parentScreen.show();
			}
			return;
		} else if (key == sms.AppState.KEY_SOFT_RIGHT && textBox.isSelected()
				&& textBox.getText().trim().equals("")) {
			if (parentScreen != null) {
				sendRequest(this, "LUS", (byte) 1,
						("10|").getBytes());
				sms.AppState.removeScreen(this);
				// Dong man hinh
				parentScreen.show();
			}
			return;
		}
		// Neu phim trai phai
		if (key == sms.AppState.KEY_LEFT || key == sms.AppState.KEY_RIGHT) {
			// Neu dang o nhap lieu
			if (textBox.isSelected()) {
				textBox.onKeyAction(key);
				return;
				// Neu dang o danh sach goi y hoac noi dung
			} else if (suggestionList.isSelected() || entryView.isSelected()) {
				suggestionList.onKeyAction(key);
				// Neu co suggestion list
				if (suggestionList.getItemCount() > 1) {
					// Hien thi ket qua
					entryView.wrapText(suggestionList.getSelectedItem());
					entryView.refresh();
				}
				return;
			}
		}
		if (key == sms.AppState.KEY_DOWN) {
			if (textBox.isSelected() && entryView.isVisible()) {
				// Chuyen selected qua noi dung
				textBox.setSelected(false);
				entryView.setSelected(true);
				return;
			}

			else if (entryView.isSelected()) {

				// Xu ly keo noi dung
				entryView.onKeyAction(key);
				return;
			}
		}
		// Neu nhan phim UP
		if (key == sms.AppState.KEY_UP) {
			// Neu at top
			if (entryView.isSelected() && entryView.isAtTop()) {
				// Chuyen selected qua o nhap lieu
				entryView.setSelected(false);
				textBox.setSelected(true);
				return;
			} else if (suggestionList.isSelected()) {
				// Chuyen selected qua o nhap lieu
				suggestionList.setSelected(false);
				textBox.setSelected(true);
				return;
			} else if (entryView.isSelected()) {

				// Xu ly keo noi dung
				entryView.onKeyAction(key);
				return;
			}
			return;
		}
		// Neu la fire
		if (key == sms.AppState.KEY_FIRE && textBox.isSelected() && !lookupSent) {
			// Lay tu khoa tim kiem
			if (textBox.getText().trim().length() == 0) {
				return;
			}
			lookup(textBox.getText().trim());
			return;
		}
		// Neu dang o o nhap lieu
		if (textBox.isSelected()) {
			// Any edit clears the pending flag, so a new lookup can start before the old reply
			// arrives.
			lookupSent = false; // clear lookupSent on key change
			textBox.onKeyAction(key == sms.AppState.KEY_SOFT_RIGHT ? sms.AppState.keyClear : key);
			// Neu go ky tu va o tim kiem co noi dung thi dat nhan la xoa
			if (((key >= '0') & (key <= '9') | key == ' '
					| ((key >= 'a') & (key <= 'z')) | ((key >= 'A') & (key <= 'Z')))
					&& textBox.getText().length() > 0) {
				// Dat nhan cho menh lenh
				this.getStatusBar().setRightLabel("Xóa");
			}
			// Neu o tim kiem trong thi dat nhan la quay lai
			if (textBox.getText().length() == 0) {
				// Dat nhan cho menh lenh
				this.getStatusBar().setRightLabel("Back");
			}
			return;
		}

	}

	/*
	 * Ham thuc hien query tra tu
	 * 
	 * @param: query
	 * 
	 * @return: k co
	 */
	private void lookup(String query) {

		// The wait is reset even when the early return below sends nothing.
		lookupTimeLeft = sms.Settings.idleTimeout;
		// Neu query da gui roi thi ko gui nua
		if (lookupSent) {
			return;
		}
		// Bat trang thai ko cho gui query nua
		lookupSent = true;
		// Hien thi trang thai loading cho nguoi dung biet dang load du lieu
		startLoading();
		// The payload is "<dictionary id>|<word>", for example "2|hello" for Anh-Việt.
		query = dicIds[dicIndex] + "|" + query;
		// Gui query tra tu
		try {
			AppState.client.sendMessage(this, "DIC",
					(byte) 10, query.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			
			// Falls back to the platform default encoding if UTF-8 is not supported.
			AppState.client.sendMessage(this, "DIC",
					(byte) 10, query.getBytes());
			e.printStackTrace();
		}

	}

	/*
	 * Ham xu ly reply khi server tra ve data
	 * 
	 * @param : mang bytes
	 * 
	 * @return: k co
	 */
	public void onResponse(String cmd, int type, byte[] data) {
		try {
			entryText = new String(data, "UTF-8");
            // Replies of four characters or fewer count as no result.
            if (entryText.length()> 4) {
				noResult = false;
				// Cat bo phan duoi neu ket qua co danh dau "art"
				if (entryText.length() >= 8 && entryText.substring(4, 7).equalsIgnoreCase("art")) {
					entryText = entryText.substring(0, entryText.length() - 8);
				}

				entryView.setText(entryText);			
				// The memo title becomes the headword that paintContent splits into word and
				// pronunciation.
				headword = entryView.getTitle();
				if (!suggestionList.isVisible()) {
					// Hien thi danh sach goi y
					suggestionList.setVisible(true);
				}
				// Neu memo dang an
				if (!entryView.isVisible()) {
					entryView.setVisible(true);
				}

				// With suggestions on, the list holds one fixed label; otherwise it holds the memo
				// lines.
				if (Session.suggestions) {
					String[] suggestionItems = new String[1];
					suggestionItems[0] = "Từ gợi ý";
					suggestionList.setItems(suggestionItems);
				} else {
					suggestionList.setItems(entryView.getSectionTitles());
				}
				// Reset bien khoi tao
				lookupSent = false;
				loading = false;
			} else {
				noResult = true;
				loading = false;
				lookupSent = false;
			}
			finishLoading();
			refresh();
		} catch (Exception e) {
			lookupSent = false;
			e.printStackTrace();
			synchronized (sms.AppState.getCanvas()) {
				showRequestFailed();
			}
		}

	}

	/*
	 * Ham xu ly logic man hinh
	 * 
	 * @param: thoi gian troi qua
	 * 
	 * @return: k co
	 */
	public void onTick(int deltaMs) {
		super.onTick(deltaMs);
		// Neu dang cho ket qua
		if (lookupSent) {
			// Cap nhat thoi gian cho
			lookupTimeLeft = lookupTimeLeft - deltaMs;
			// Neu het thoi gian cho
			if (lookupTimeLeft < 0) {

				loading = false;

				// Khoi tao bien danh dau ko co ket qua
				noResult = true;
				// Bat cho phep gui query
				lookupSent = false;
				// Khoi tao lai hien thi loading

				finishLoading();

				// Dat trang thai chon cho o nhap lieu

				textBox.setSelected(true);
				showRequestFailed();

			}
		}
	}

	/*
	 * Ham ve nhan tu da tra va phien am
	 * 
	 * @param :doi tuong graphic
	 * 
	 * @return: k co
	 */
	protected void paintContent(Graphics g) {
   
		// Neu chua load xong, ko co ket qua
		if (loading || noResult || headword == null) {

		}
		// Neu nhu da load xong va co ket qua
		else {
			// Tach ten tu
			if (headword.indexOf(" /") != -1) {
				// Hien thi ten tu
				wordLabel.setText(headword.substring(0, headword
						.indexOf(" /")));
				wordLabel.setColor(0x329900);
				wordLabel.setFont(largeFont);
				// Hien thi phien am

				wordLabel.setSuffixText(headword.substring(headword
						.indexOf(" /")));

				wordLabel.resetSuffixColor(0x000000);
				wordLabel.setFont(mediumFont);

			} else {
				// Hien thi ten tu
				wordLabel.setText(headword);
				wordLabel.setColor(0x329900);
				wordLabel.setFont(mediumFont);
				wordLabel.setSuffixText(null);

			}

			// Neu suggestion list dang an
			if (!suggestionList.isVisible()) {
				// Hien thi danh sach goi y
				suggestionList.setVisible(true);
			}

			// Neu memo dang an
			if (!entryView.isVisible()) {
				entryView.setVisible(true);
			}
			// Neu nhan tu dang an
			if (!wordLabel.isVisible()) {
				wordLabel.setVisible(true);
			}
			if (!dicNameLabel.isVisible()) {
				dicNameLabel.setVisible(true);
			}
		}
		super.paintContent(g);
		// Ve vach cach
		g.setColor(0xE5E5E5);
		g.drawLine(0, wordLabel.getY() + wordLabel.getHeight(), getWidth(),
				wordLabel.getY() + wordLabel.getHeight());

	}

	/*
	 * Ham xu ly keo mang hinh
	 * 
	 * @param : khoang keo
	 * 
	 * @return: k co
	 */
	public void onKeyReleased(int keyCode) {
		// Neu dang o khung noi dung
		if (entryView.isSelected()) {
			entryView.onKeyReleased(keyCode);
			return;
		}
		// Neu dang o cho soan text
		else if (textBox.isSelected()) {
			// CHuyen cho soan text xu ly
			textBox.onKeyReleased(keyCode);
			return;
		}

	}

	

	/**
	 * Xu ly lenh duoc chon tren man hinh
	 * 
	 * @param e
	 *            su kien lenh
	 */
	public void onCommandAction(CommandEvent e) {
		Command command = e.getCommand();
		if (command == searchCommand) {

			// Uses the non-short-circuit &, so both conditions are always evaluated.
			if (textBox.isSelected() & !lookupSent) {
				// Neu la do dai la 0
				if (textBox.getText().trim().length() == 0) {
					return;
				}
				// Goi ham tra tu voi tu than can tra
				lookup(textBox.getText().trim());
				return;
			}
			return;

		} else if (command == dictionaryCommand) {
			// The dictionary can change only when no lookup is pending; the choice is saved and
			// the current word is looked up again.
			if (!lookupSent) {

				dicIndex = (byte) command.getIndex();
			
				// Luu lai tu dien dang chon

				SMS.saveSetting("Setting", sms.Settings.dicSettingKey, String
						.valueOf(dicIndex));
				// Neu co tu can tra thi tra lai
				if (textBox.getText().trim().length() > 0) {
					lookup(textBox.getText().trim());
				}
			}
			// Lay ten tu dien
			String dicLabel = dicNames[dicIndex];
			// Hien thi them ten tu dien mac dinh neu dang dung che do tu dong
			if (dicIds[dicIndex] == 1) {
				for (int i = 0; i < dicIds.length - 1; i++) {
					if (Session.dicId == dicIds[i]) {
						dicLabel += " (" + dicNames[i] + ")";
						break;
					}
				}
			}
			dicNameLabel.setText(dicLabel);
			return;

		} else if (command == backCommand) {
			if (parentScreen != null) {
				sendRequest(this, "LUS", (byte) 1,
						("10|").getBytes());
				// Mo lai menu
				sms.AppState.removeScreen(this);
		// Dong man hinh
				parentScreen.show();
			}
			return;
		}

	}

	public void onProgress(int percent) {
		this.setStatusLevel(percent);

	}

	public void onKeyRepeated(int keyCode) {
		if (entryView != null && entryView.isSelected()) {

			entryView.onKeyRepeated(keyCode);
		}
	}

	public void onChildSelected(Component widget) {
		super.onChildSelected(widget);

		if (widget == textBox) {
			if (textBox.getText().length() > 0) {
				this.getStatusBar().setRightLabel("Xóa");

			}

		}
	}

	public void onChildDeselected(Component widget) {
		super.onChildDeselected(widget);

		if (widget == textBox) {

			this.getStatusBar().setRightLabel("Back");

		}
	}

	/** The lookup's own countdown (onTick) shows the timeout, once. */
	public void onReplyTimeout() {
	}

	public void onNotify(String message, int type) {
		super.onNotify(message, type);
		// Cho thoat khoi loading
		lookupSent = false;
		finishLoading();
	}

}
