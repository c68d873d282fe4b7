package unnamed;

/**
 * The generic service screen. The home grid opens it for every service id except 10, 17 and 18,
 * and a home search opens it with the keyword and the first result list. Only the members called
 * so far are here; the lists, categories and details of each service come later.
 */
public final class SportsNewsScreen extends MainScreen {
	private MainScreen parentScreen;
	private byte serviceId;
	private String keyword = "";

	public SportsNewsScreen(MainScreen parentScreen, byte serviceId) {
		this.parentScreen = parentScreen;
		this.serviceId = serviceId;
	}

	/** The search text that led here. */
	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/** The result list of a home search, handled as a list reply. */
	public final void onListResponse(String cmd, byte type, ItemInfo itemInfo) {
		onItemInfo(cmd, type, itemInfo);
	}

	public final MainScreen getParentScreen() {
		return this.parentScreen;
	}
}
