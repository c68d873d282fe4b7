package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Busy indicator of a screen: a ring of eight dots that turns while loading, with an optional
 * percentage below it. It is not a child: the owner screen paints it over its content and ticks
 * it; creating one makes it the owner's indicator.
 */
public final class LoadingScreen extends Widget2 {

	private MainScreen owner;
	private boolean loading = false;
	private int progress = -1;
	private int dotIndex = 0;
	private int frameCounter = 100;

	public LoadingScreen(MainScreen owner) {
		super(0, 0, owner.getWidth2(), owner.getHeight2() - Taskbar.barHeight);
		this.owner = owner;
		owner.loader = this;
	}

	/** Shows a percentage under the dots; a negative value hides it. */
	public final void setProgress(int percent) {
		this.progress = percent;
		owner.refresh();
	}

	public final void startLoading() {
		this.loading = true;
		this.progress = -1;
		owner.refresh();
	}

	public final void finishLoading() {
		this.loading = false;
		owner.refresh();
	}

	public final boolean isLoading() {
		return this.loading;
	}

	public final void onLayout(int elapsed) {
		if (!this.loading) {
			return;
		}
		this.frameCounter -= elapsed;
		if (this.frameCounter < 0) {
			this.frameCounter = 100;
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
		if (this.progress >= 0) {
			String s = this.progress + "%";
			g.setColor(0xFFFFFF);
			mediumFont.drawString(g, s, cx - (mediumFont.stringWidth(s) >> 1), cy + 24);
		}
	}
}
