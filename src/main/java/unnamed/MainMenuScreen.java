package unnamed;

/**
 * "My zone", opened from the home grid (id 17). Only the constructor is here so far; its menu
 * comes later.
 */
public final class MainMenuScreen extends MainScreen {
	private MainScreen parentScreen;

	public MainMenuScreen(MainScreen parentScreen) {
		this.parentScreen = parentScreen;
	}
}
