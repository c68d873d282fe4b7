package unnamed;

import java.io.UnsupportedEncodingException;

import sms.AppState;
import sms.Settings;

/**
 * "My zone", opened from the home grid (id 17). Its first row is the account as the ACC reply
 * gives it; the others open account transfer, the messages (the LGH list) and feedback. The CAC
 * reply of an account transfer and the notice of a feedback come back here. The ACC and CAC texts
 * are described in DataParser.
 */
public final class MainMenuScreen extends MainScreen {
	private MainScreen parentScreen;
	private TitleBar titleBar;
	private ItemList list;
	/** The account row's record: its title and info are what the row shows. */
	private ServiceRecord account = new ServiceRecord();
	/** The account-transfer notice of the ACC reply, one list line each. */
	private String[] transferNotice = new String[0];

	public MainMenuScreen(MainScreen parentScreen) {
		this.parentScreen = parentScreen;
		this.titleBar = new TiledImageBar(this, "My zone", this.width);
		this.titleBar.setTextColor(0xffffff);
		this.titleBar.setFont(largeFont);
		this.titleBar.setAlignment(2);
		addChild(this.titleBar);
		this.list = new ItemList(8);
		this.list.setSize(this.width, this.height - this.titleBar.getHeight() - CommandMenu.barHeight);
		this.list.setPosition(0, this.titleBar.getHeight());
		this.list.setBackgroundColor(0x181818);
		addChild(this.list);
		// Until the ACC reply, the row shows the saved account id and info.
		showAccount(Settings.accountId, Settings.accountInfo);
		// The row holds the record itself, so a later showAccount changes it in place and a redraw
		// is enough.
		TwoColumnRow accountRow = new TwoColumnRow("0", this.account);
		accountRow.setLineCount((byte) 2);
		this.list.setItems(new ItemListRow[] { accountRow, new TwoColumnRow("1", "Chuyển tài khoản"),
				new TwoColumnRow("2", "Tin nhắn"), new TwoColumnRow("3", "Góp ý") });
		this.list.select(1, 0);
		getStatusBar().setLeftLabel("Chọn");
		getStatusBar().setRightLabel("Trở lại");
		// Set without checking for a request in flight: the ACC request is always sent on opening.
		connecting = true;
		startLoading();
		sendRequest(this, "ACC", (byte) 0, toBytes(Settings.accountId));
	}

	private void showAccount(String id, String info) {
		this.account.setTitle("Tài khoản: " + id);
		this.account.setInfo(info);
	}

	/**
	 * Shown again (back from one of its screens), it takes the server's messages again, as home
	 * does: an ad popup goes back to the listener.
	 */
	public final void show() {
		// Skipped while a request is in flight, so the listener does not change before its reply.
		if (unnamed.AppState.client != null && !connecting) {
			unnamed.AppState.client.setListener(this);
		}
		super.show();
	}

	public final void onKeyAction(int key) {
		if (key == AppState.KEY_SOFT_LEFT || key == AppState.KEY_FIRE) {
			// Row 0, the account, opens nothing.
			switch (this.list.getSelectedIndex()) {
			case 1:
				AccountTransferScreen transfer = new AccountTransferScreen(this);
				// Before the ACC reply the notice is empty: one blank line stands for it
				transfer.setItems(this.transferNotice.length > 0 ? this.transferNotice : new String[] { "" });
				transfer.show();
				break;
			case 2:
				new MessageScreen(this, null, "Tin nhắn", (byte) 1).show();
				break;
			case 3:
				new FeedbackScreen(this).show();
				break;
			}
			return;
		}
		if (key == AppState.KEY_SOFT_RIGHT) {
			// Leaves the stack before the parent goes on top.
			AppState.removeScreen(this);
			this.parentScreen.show();
			return;
		}
		this.list.onKeyAction(key);
	}

	public final void onKeyReleased(int key) {
		this.list.onKeyReleased(key);
	}

	/**
	 * ACC: the account row and the transfer notice. CAC: the outcome of the transfer, shown in an
	 * alert.
	 */
	public final void onResponse(String cmd, int type, byte[] data) {
		super.onResponse(cmd, type, data);
		connecting = false;
		finishLoading();
		String reply;
		try {
			reply = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			reply = new String(data);
		}
		if (cmd.equals("ACC")) {
			String[] lines = DataParser.split(reply, "\n", false);
			showAccount(lines[0], lines.length > 1 ? lines[1] : "");
			// Math.max keeps the length at 0 for a reply of one line.
			this.transferNotice = new String[Math.max(0, lines.length - 2)];
			for (int i = 0; i < this.transferNotice.length; i++) {
				this.transferNotice[i] = lines[i + 2];
			}
			this.list.requestRedraw();
		} else if (cmd.equals("CAC")) {
			// The whole CAC reply is the alert's text.
			AlertDialog.show(this, reply, (byte) 103, closeCommand);
		}
	}
}
