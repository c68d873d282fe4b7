package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Busy indicator of a screen: a ring of eight dots that turns while loading. It is not a child: the
 * owner screen paints it over its content and ticks it; creating one makes it the owner's
 * indicator.
 */
public final class LoadingScreen extends Component {

	private MainScreen owner;
	private boolean loading = false;
	/** The time of one turn of the ring, in ms. */
	private int turnTime = 800;
	private int dotIndex = 0;
	private int stepTimeLeft = 100;

	public LoadingScreen(MainScreen owner) {
		// Covers the owner's area above the soft-key bar, so the ring sits centred over the
		// content.
		super(0, 0, owner.getWidth(), owner.getHeight() - CommandMenu.barHeight);
		this.owner = owner;
		// Registers itself as the owner's indicator; a second one made for the same owner replaces
		// the first.
		owner.loader = this;
	}

	/**
	 * Sets the time in ms the ring takes for a turn until the next start: SocketMediaClient gives the
	 * time its first chunk took at the measured speed, so the ring turns as fast as the link goes.
	 */
	public final void setTurnTime(int time) {
		this.turnTime = time;
		owner.refresh();
	}

	public final void startLoading() {
		this.loading = true;
		// Every start goes back to 800 ms, so a time set by setTurnTime lasts only until the next
		// start.
		this.turnTime = 800;
		owner.refresh();
	}

	public final void finishLoading() {
		this.loading = false;
		owner.refresh();
	}

	public final boolean isLoading() {
		return this.loading;
	}

	public final void onTick(int elapsed) {
		if (!this.loading) {
			return;
		}
		this.stepTimeLeft -= elapsed;
		if (this.stepTimeLeft < 0) {
			// Each of the eight dots takes an eighth of a turn: 800 ms gives 100 ms a dot.
			this.stepTimeLeft = this.turnTime / 8;
			this.dotIndex = (this.dotIndex + 1) % 8;
			owner.refresh();
		}
	}

	protected final void paintContent(Graphics g) {
		int cx = this.width >> 1;
		int cy = this.height >> 1;
		g.setColor(0x2F2C2D);
		g.fillRoundRect(cx - 22, cy - 22, 44, 44, 8, 8);
		// Dot offsets on a circle of radius 12, clockwise from the top.
		int[] dx = {0, 8, 12, 8, 0, -8, -12, -8};
		int[] dy = {-12, -8, 0, 8, 12, 8, 0, -8};
		for (int i = 0; i < 8; i++) {
			if (i == this.dotIndex) {
				g.setColor(16760866);
			} else {
				g.setColor(6645093);
			}
			g.fillRoundRect(cx + dx[i] - 2, cy + dy[i] - 2, 5, 5, 4, 4);
		}
	}
}
