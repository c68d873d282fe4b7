package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.Settings;

/**
 * Base of every full-screen view. It fills the canvas, keeps a bottom soft-key bar as a child,
 * collects the commands of the left-soft menu and gives every server callback a default. The
 * statics hold the state of the request in flight.
 */
public class MainScreen extends ComponentGroup implements ResponseListener, EventListener {

	/** A request is in flight; a second one is not sent meanwhile. */
	public static boolean connecting = false;
	/** Stops the response timeout from counting down. */
	public static boolean paused = false;
	/** Set when a request is sent, cleared when a reply header arrives. */
	public static boolean awaitingReply = false;
	/** Time left for the reply, in ms. */
	public static int replyTimeLeft = 0;

	protected Component activeItem = null;
	protected byte state = 0;
	protected Command closeCommand = new Command("Đóng");
	protected Command reconnectCommand = new Command("Kết nối lại");
	protected Command exitCommand = new Command("Thoát");
	protected Command agreeCommand = new Command("Đồng ý");
	protected MarkupFont smallFont;
	protected int screenWidth;

	/** The busy indicator this screen paints over its content. */
	LoadingScreen loader = null;

	private Vector commands = new Vector();
	private TaskBar statusBar;
	private TitleBar titleBar = null;
	private Command yesCommand = new Command("Có");
	private Command noCommand = new Command("Không");

	public MainScreen() {
		super();
		// Width and height must be set before the loader below is made: it sizes itself from them.
		this.width = sms.AppState.getCanvas().getWidth();
		this.height = sms.AppState.getCanvas().getHeight();
		this.screenWidth = this.width;
		this.smallFont = sms.AppState.loadFont("/Small.fnt");
		this.statusBar = new TaskBar(this.width);
		this.statusBar.setPosition(0, this.height - this.statusBar.getHeight());
		addChild(this.statusBar);
		// Assigns itself to loader, so loader is set once construction ends.
		new LoadingScreen(this);
	}

	/**
	 * Opens the connection when there is none, then queues the request on it.
	 */
	public static void sendRequest(ResponseListener listener, String cmd, byte type, byte[] payload) {
		// A first request opens the connection with this listener, then goes out on it.
		if (AppState.client == null) {
			AppState.open(listener);
		}
		AppState.client.sendMessage(listener, cmd, type, payload);
	}

	static byte[] toBytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	/**
	 * Shows this screen: it moves to the top of the screen stack. Calling it on a parent screen
	 * goes back to it.
	 */
	public void show() {
		Vector screens = sms.AppState.getScreens();
		// Removing first keeps one entry per screen; index 0 is the screen on top.
		screens.removeElement(this);
		screens.insertElementAt(this, 0);
		refresh();
	}

	/** Adds a command to the left-soft menu. */
	public void addMenuCommand(Command command) {
		commands.addElement(command);
	}

	/** Empties the left-soft menu. */
	public void clearMenuCommands() {
		commands.removeAllElements();
	}

	/**
	 * The left soft key opens the command menu over this screen when there are commands.
	 */
	public void onKeyAction(int key) {
		// With no commands the left soft key does nothing here; subclasses pass other keys on
		// themselves.
		if (key == sms.AppState.KEY_SOFT_LEFT && commands.size() > 0) {
			CommandMenu menu = new CommandMenu(this, width);
			menu.setListener(this);
			for (int i = 0; i < commands.size(); i++) {
				menu.addMenuCommand((Command) commands.elementAt(i));
			}
			menu.setPosition(0, height - menu.getHeight());
			menu.slideIn();
		}
	}

	/**
	 * Pointer down: passed to the child under the point.
	 */
	public void onPointerPressed(int x, int y) {
		// The first visible child, in child order, that holds the point gets it, with coordinates
		// made relative to that child.
		for (int i = 0; i < getChildCount(); i++) {
			Component child = getChild(i);
			if (child.isVisible() && child.toRect().contains(x, y)) {
				child.onPointerPressed(x - child.getX(), y - child.getY());
				break;
			}
		}
	}

	/**
	 * Pointer up: passed to the child under the point. On the bottom bar the left and right
	 * thirds act as the soft keys.
	 */
	public void onPointerReleased(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			Component child = getChild(i);
			if (child.isVisible() && child.toRect().contains(x, y)) {
				child.onPointerReleased(x - child.getX(), y - child.getY());
				// The bottom bar gets the release too, then a release in its left or right part
				// acts as that soft key.
				if (child == statusBar) {
					if (x < statusBar.getLeftWidth()) {
						onKeyAction(sms.AppState.KEY_SOFT_LEFT);
					} else if (x > width - statusBar.getRightWidth()) {
						onKeyAction(sms.AppState.KEY_SOFT_RIGHT);
					}
				}
				break;
			}
		}
	}

	/**
	 * Receives the command chosen in the menu or in an alert.
	 */
	public void onCommandAction(CommandEvent event) {
		Command command = event.getCommand();
		if (command == reconnectCommand) {
			// Reconnecting opens the connection with this screen as the listener.
			AppState.open(this);
		} else if (command == yesCommand) {
			onConfirm();
		} else if (command == noCommand) {
			onDeclined();
		}
	}

	public final TaskBar getStatusBar() {
		return statusBar;
	}

	/**
	 * The first title bar among the children, or a spare one that is not shown.
	 */
	public final TitleBar getTitleBar() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChild(i) instanceof TitleBar) {
				return (TitleBar) getChild(i);
			}
		}
		// Made once and kept, so later calls return the same spare bar.
		if (titleBar == null) {
			titleBar = new TitleBar("", width);
		}
		return titleBar;
	}

	/** Starts the busy indicator. */
	public void startLoading() {
		loader.startLoading();
	}

	/** Stops the busy indicator. */
	public void finishLoading() {
		loader.finishLoading();
	}

	public void setStatusLevel(int percent) {
		statusBar.setProgress(percent);
	}

	/** The page count shown in the bottom bar. */
	public void setStatusCount(int count) {
		statusBar.setMaxCount(count);
	}

	/** The current page shown in the bottom bar. */
	public void setStatusCurrent(int current) {
		statusBar.setCurrentCount(current);
	}

	/**
	 * Asks yes or no: yes calls onConfirm, no calls onDeclined.
	 */
	public void askYesNo(String text) {
		AlertDialog.show(this, text, (byte) 102, yesCommand, noCommand);
	}

	public void onConfirm() {
	}

	public void onDeclined() {
	}

	/** Called when the SMS cannot be sent. */
	public void onSmsFailed() {
	}

	/** Text typed in the input box. */
	public void onTextEntered(String text) {
	}

	public void showRequestFailed() {
		// Clearing connecting lets the next request go out.
		connecting = false;
		finishLoading();
		AlertDialog.show(this, "Máy chủ không trả lời, bạn vui lòng thử lại", (byte) 101, closeCommand);
	}

	/**
	 * Sends the saved settings the server can use (not the phone's folders):
	 * "resultCount|defaultService|newsMode|autoUpdate|transferMode|readMode", e.g. "8|1|2|true|2|0".
	 */
	public void sendSettings(String cmd) {
		sendRequest(this, cmd, (byte) 0, toBytes(Settings.resultCount + "|" + Settings.searchType + "|" + Settings.newsModeIndex
				+ "|" + Settings.autoUpdateEnabled + "|" + Settings.transportMode + "|" + Settings.readModeIndex));
	}

	/**
	 * The save folder cannot be written: 1 is the music folder, 2 the image folder.
	 */
	public void showFolderError(int result, byte folder) {
		finishLoading();
		// Any folder value other than 1 gives the image-folder text.
		AlertDialog.show(this, (folder == 1 ? "Không lưu được vào thư mục nhạc" : "Không lưu được vào thư mục ảnh")
				+ ", bạn vui lòng chọn thư mục khác trong phần Cấu hình", (byte) 101, closeCommand);
	}

	protected void paintContent(Graphics g) {
		super.paintContent(g);
		// Painted after the children, so the indicator covers the content.
		if (loader != null && loader.isLoading()) {
			int tx = g.getTranslateX();
			int ty = g.getTranslateY();
			g.translate(loader.getX(), loader.getY());
			loader.paint(g);
			// translate is relative: moving by the difference puts the origin back where it was.
			g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
		}
	}

	/** The reply did not come in time: called on the current screen. */
	public void onReplyTimeout() {
		showRequestFailed();
	}

	public void onTick(int ms) {
		super.onTick(ms);
		if (loader != null) {
			loader.onTick(ms);
		}
		// Counts down only while a reply is awaited and not paused.
		if (awaitingReply && !paused) {
			replyTimeLeft -= ms;
			if (replyTimeLeft <= 0) {
				// Cleared before the call, so one timeout fires once.
				awaitingReply = false;
				onReplyTimeout();
			}
		}
	}

	// ResponseListener defaults

	public void onProgress(int percent) {
		setStatusLevel(percent);
	}

	/**
	 * Connected: identifies the client with CNF.
	 */
	public void onConnected() {
		// Sends "accountId|clientVersion".
		sendRequest(this, "CNF", (byte) 0, toBytes(Settings.accountId + "|" + Settings.clientVersion));
	}

	/** A server notice (types 113-119): shown over the current screen. */
	public void onNotify(String message, int type) {
		finishLoading();
		connecting = false;
		// A blank notice only stops the indicator and the connecting state.
		if (!message.trim().equals("")) {
			// Between two key events and frames, so the alert opens over the screen they leave
			synchronized (sms.AppState.getCanvas()) {
				AlertDialog.show(sms.AppState.getCurrentScreen(), message, (byte) 103, closeCommand);
			}
		}
	}

	public void onImageLoaded(String cmd, byte type, Image image) {
	}

	public void onItem(CatPacketInfo item) {
	}

	public void onItemInfo(String cmd, byte type, ItemInfo itemInfo) {
	}

	public void onRecord(String cmd, byte type, ContentRecord record) {
	}

	public void dispatchAction(String cmd, byte type) {
		finishLoading();
	}

	public void onConfigLoaded(String smsNumber, String smsText, String price) {
	}

	/** A text reply (types 70-80) to the command: shown as a notice is. */
	public void onTextResponse(String cmd, String text, byte type) {
		// The reply's type is passed on as the notice type.
		onNotify(text, type);
	}

	public void onResponse(String cmd, int type, byte[] data) {
	}

	public void onUpdate(byte code, String desc) {
	}

	public void onActionResult(String cmd, String body, byte type) {
	}

	public void onBetInfo(String cmd, byte type, BetInfo betInfo) {
	}

	public void onResult(String cmd, byte type, ResultInfo result) {
	}

	public void showNoPermission() {
		connecting = false;
		finishLoading();
		AlertDialog.show(this, "Ứng dụng chưa được cấp quyền, bạn vui lòng cho phép trong phần cài đặt của máy", (byte) 101, closeCommand);
	}

	public void onError(int code) {
		connecting = false;
		finishLoading();
		AlertDialog.show(this, "Kết nối bị gián đoạn, bạn vui lòng thử lại", (byte) 101, reconnectCommand, closeCommand);
	}

	/** A reply header arrived. */
	public void onReplyHeader(ResponseListener listener) {
		// Stops the reply timeout from firing.
		awaitingReply = false;
	}

	public void reconnect(ResponseListener listener) {
		AppState.open(listener);
	}
}
