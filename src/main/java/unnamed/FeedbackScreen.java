/*
 * Builds a three-row feedback form: a cyclic rating choice, a required comment field and an
 * optional phone field. The left soft key checks the comment and sends "rating|comment|phone"
 * through MainScreen.sendRequest as an "FDB" request. The right soft key either clears text in a
 * text row or returns to the parent screen. Up and down wrap around the ends of the list. After a
 * key release, onTick waits about 150 ms and then sets the right label to "Xóa" or "Back",
 * depending on whether the selected text field has content. A pointer release on the status bar
 * edges acts as a soft key, and a tap on a text row opens the input box, whose text comes back
 * through onTextEntered.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import sms.AppState;
import sms.Settings;

public final class FeedbackScreen
		extends MainScreen {
	private MainScreen parentScreen;
	private TitleBar titleBar;
	private ItemList itemList = null;
	private ItemListRow[] fields;
	private Command sendCommand = new Command("Gửi");
	/**
	 * Milliseconds that onTick counts down after a key release before it refreshes the right
	 * label; it is reset to 150 after each refresh.
	 */
	private int labelDelay = 150;
	private boolean labelPending = false;
	private int lastPointerX, lastPointerY;

	public FeedbackScreen(MainScreen parentScreen) {
		this.parentScreen = parentScreen;
		getBackground().setFill(new ColorFill(1579032));
		this.titleBar = new TiledTitleBar(this, "Góp ý", this.width);
		this.titleBar.setPosition(0, 0);
		this.titleBar.setTextColor(13421772);
		this.titleBar.setAlignment(2);
		this.titleBar.setFont(largeFont);
		addChild(this.titleBar);
		this.itemList = new ItemList(8);
		// The list fills the height left between the title bar and the command bar.
		this.itemList.setSize(this.width, this.height - this.titleBar.getHeight() - CommandMenu.barHeight);
		this.itemList.setPosition(0, this.titleBar.getHeight());
		this.itemList.setBackgroundColor(1579032);
		addChild(this.itemList);
		this.fields = new ItemListRow[3];
		this.fields[0] = new CyclicChoiceItem("Đánh giá", new String[]{"Kém", "Trung bình", "Tốt"});
		this.fields[1] = new TextFieldItem("Góp ý", "");
		this.fields[2] = new TextFieldItem("Điện thoại đang dùng", "");
		this.itemList.setItems(this.fields);
		this.itemList.select(0, 0);
		addMenuCommand(this.sendCommand);
		getStatusBar().setLeftLabel("Gửi");
	}

	public final void onKeyAction(int key) {
		if (key == AppState.KEY_SOFT_LEFT) {
			// The rating is the choice index (0 to 2), and concatenation writes it as a decimal
			// number.
			byte rating = ((CyclicChoiceItem) this.itemList.getItem(0)).getSelectedIndex();
			String feedback;
			// A comment that is empty after trimming blocks sending: an alert is shown and focus
			// moves to the comment row.
			if ((feedback = ((TextFieldItem) this.itemList.getItem(1)).getValue().trim()).length() == 0) {
				AlertDialog.show(this, "Mời bạn nhập góp ý", (byte) 102, null, new Command("Back"));
				this.itemList.select(1, 0);
				return;
			}
			String phone = ((TextFieldItem) this.itemList.getItem(2)).getValue().trim();
			// Example: rating 2, comment "ok" and an empty phone give "2|ok|".
			String payload = rating + "|" + feedback + "|" + phone;
			try {
				// UTF-8 keeps the Vietnamese text intact; if that encoding is missing, the
				// platform default encoding is used instead.
				MainScreen.sendRequest(this.parentScreen, "FDB", (byte) 0, payload.getBytes("UTF-8"));
				return;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				MainScreen.sendRequest(this.parentScreen, "FDB", (byte) 0, payload.getBytes());
				return;
			}
		} else if (key == AppState.KEY_SOFT_RIGHT) {
			ItemListRow selected;
			// On a non-empty text row the clear key is forwarded to the list, and the label
			// becomes "Back" once the field is empty. On an empty text row the parent is shown and
			// this screen stays in the screen list.
			if ((selected = this.itemList.getSelectedItem()) instanceof TextFieldItem) {
				if (((TextFieldItem) selected).getValue().length() > 0) {
					this.itemList.onKeyAction(AppState.keyClear);
					if (((TextFieldItem) selected).getValue().length() == 0) {
						getStatusBar().setRightLabel("Back");
					}
					return;
				}
				this.parentScreen.show();
				return;
			}
			// Here the screen is also removed from AppState's screen list, and execution falls
			// through to the dispatch below, whose last branch passes the key to the list.
			this.parentScreen.show();
			AppState.getScreens().removeElement(this);
		}
		if (key == AppState.KEY_UP) {
			// Up on the first row reapplies the items and jumps to the last row at the maximum
			// scroll.
			if (this.itemList.isFirst()) {
				this.itemList.setItems(this.itemList.getItems());
				this.itemList.select(this.itemList.getItemCount() - 1, this.itemList.getScrollMax());
			} else {
				this.itemList.onKeyAction(key);
			}
		} else if (key == AppState.KEY_DOWN) {
			if (this.itemList.isLast()) {
				this.itemList.setItems(this.itemList.getItems());
				this.itemList.select(0, 0);
			} else {
				this.itemList.onKeyAction(key);
			}
		} else {
			this.itemList.onKeyAction(key);
			ItemListRow selected;
			if ((selected = this.itemList.getSelectedItem()) instanceof TextFieldItem) {
				// ASCII digits (48-57), space (32), a-z (97-122) and A-Z (65-90) switch the right
				// label to "Xóa" once the field has text.
				if (((key >= 48 ? 1 : 0) & (key <= 57 ? 1 : 0)) != 0 || key == 32 || (key >= 97) & (key <= 122) || (key >= 65) & (key <= 90)) {
					if (((TextFieldItem) selected).getValue().length() > 0) {
						getStatusBar().setRightLabel("Xóa");
					}
				}
				if (((TextFieldItem) selected).getValue().length() == 0) {
					getStatusBar().setRightLabel("Back");
				}
			}
		}
	}

	public final void onChildDeselected(Component child) {
		super.onChildDeselected(child);
	}

	public final void onChildSelected(Component child) {
		super.onChildSelected(child);
	}

	public final void onTick(int elapsed) {
		super.onTick(elapsed);
		// labelPending is set by onKeyRelease, so the label refresh runs once per release, after
		// the delay has gone negative.
		if (this.labelPending) {
			this.labelDelay -= elapsed;
			if (this.labelDelay < 0) {
				ItemListRow selected;
				if ((selected = this.itemList.getSelectedItem()) instanceof TextFieldItem) {
					if (((TextFieldItem) selected).getValue().length() > 0) {
						getStatusBar().setRightLabel("Xóa");
					}
					if (((TextFieldItem) selected).getValue().length() == 0) {
						getStatusBar().setRightLabel("Back");
					}
				} else {
					// A row that is not a text field always gets "Back".
					getStatusBar().setRightLabel("Back");
				}
				this.labelDelay = 150;
				this.labelPending = false;
			}
		}
	}

	public final void onKeyReleased(int key) {
		super.onKeyReleased(key);
		this.itemList.onKeyReleased(key);
		// Arms the delayed label update that onTick performs.
		this.labelPending = true;
	}

	public final void onPointerPressed(int pointerX, int pointerY) {
		super.onPointerPressed(pointerX, pointerY);
		// The press position is kept so that a release can measure how far the pointer moved.
		this.lastPointerX = pointerX;
		this.lastPointerY = pointerY;
	}

	public final void onPointerReleased(int pointerX, int pointerY) {
		int index = 0;
		// Scans the children for the first visible one that contains the point, handles it, and
		// then stops at the break.
		while (index < getChildCount()) {
			Component child;
			if (!(child = getChild(index)).isVisible() || !child.toRect().contains(pointerX, pointerY)) {
				index++;
				continue;
			}
			if (child != getStatusBar()) {
				getStatusBar().onPointerReleased(pointerX, pointerY);
			}
			if ((child == this.activeItem) || ((getStatusBar() != null) && (child == getStatusBar()))) {
				if (child != getStatusBar()) {
					child.setSelected(true);
				}
				if ((getStatusBar() != null) && (child == getStatusBar())) {
					// The status bar's left part acts as the left soft key, and its part inside
					// the rightmost getRightWidth pixels of the canvas acts as the right soft key.
					if (pointerX < getStatusBar().getLeftWidth()) {
						child.onPointerReleased(pointerX - child.getX(), pointerY - child.getY());
						onKeyAction(AppState.KEY_SOFT_LEFT);
						return;
					}
					if (pointerX > AppState.getCanvas().getWidth() - getStatusBar().getRightWidth()) {
						child.onPointerReleased(pointerX - child.getX(), pointerY - child.getY());
						onKeyAction(AppState.KEY_SOFT_RIGHT);
						return;
					}
				} else {
					child.onPointerReleased(pointerX - child.getX(), pointerY - child.getY());
					if ((this.itemList != null) && this.itemList.isSelected() && this.itemList.hasItems()) {
						if (!Settings.dragging) {
							// A plain tap (not a drag) inside the list on a text row opens the
							// input box with empty text.
							if ((this.itemList.containsY(pointerY - child.getY())) && ((this.itemList.getSelectedItem() instanceof TextFieldItem))) {
								AppState.getInputBox().show("", 0);
							}
						} else if ((Math.abs(pointerX - this.lastPointerX) <= 10) && (Math.abs(pointerY - this.lastPointerY) <= 10) && (this.itemList.containsY(pointerY - child.getY()))) {
							// a tap after a short drag needs nothing further
						}
					}
				}
			}
			break;
		}
		// The drag flag is cleared on every release, including taps that hit no child.
		Settings.dragging = false;
	}

	public final void onTextEntered(String text) {
		super.onTextEntered(text);
		ItemListRow selected;
		if ((selected = this.itemList.getSelectedItem()) instanceof TextFieldItem) {
			((TextFieldItem) selected).setValue(text);
		}
		// setValue replaces the whole field value with the entered text.
		this.itemList.requestRedraw();
	}
}
