package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppState;
import sms.Placeholder;

/*
 A taskbar menu shown over the current screen. The screen behind it stays visible;
 the chosen command is passed on to the registered EventListener.
 */

public final class CommandMenu extends MainScreen implements EventListener {


	/**
	 * The taskbar image is loaded when the class initialises, so this height is fixed before any
	 * menu exists. Every bar position below subtracts it.
	 */
	public static final int barHeight = AppState.loadImage("/taskbar/bg.png").getHeight();
	
	private Vector items = null;
	private TextHolder leftLabel = new TextHolder("Ch\u1ecdn");
	private TextHolder rightLabel = new TextHolder("Back");
	private int itemHeight = 24;

	private Command item = null;
	private int selectedIndex=0;
	private int highlightY=0;
	private int highlightSteps = 3;
	private int highlightStep = highlightSteps;
	private boolean movingUp = true;
	private MainScreen owner = null;
	
	private EventListener listener;
	private int slideInSteps=5;
	private int slideInStep = slideInSteps;
	private boolean slidingIn=false;
	/**
	 * Field initialisers run after the superclass constructor, so this takes the height as that
	 * constructor left it. The first tick after slideIn recomputes it.
	 */
	private int slideInOffsetY = height;
	private MarkupFont itemFont = mediumFont;

	private static Image backgroundImage = null;
	private boolean rightLabelPressed = false;
	private boolean rowPressed = false;


	/**
	 * Creates the menu over the given screen, using the given width.
	 * 
	 */
	public CommandMenu(MainScreen owner, int width) {
		super();

		// Row height and font follow the canvas width. Up to 128 px gives 20 px rows and the large
		// font, up to 176 the large font, and up to 320 the medium font. Wider screens get the
		// large font with rows 8 px taller than it.
		if (AppState.getCanvas().getWidth()<=128){
			itemHeight=20; itemFont = largeFont;
			}
		else
			if(AppState.getCanvas().getWidth()<=176){itemFont = largeFont;}
			else if(AppState.getCanvas().getWidth()<=320){itemFont = mediumFont;}
			else {itemFont = largeFont; itemHeight = itemFont.getHeight()+8;}
		// backgroundImage is static, so each new menu reloads it and replaces the image shared by
		// all menus.
		backgroundImage = AppState.loadImage("/taskbar/bg.png");
		this.owner = owner;
		this.width = width;
		setWidth(this.width);
		items = new Vector();

		setBackground(new Placeholder());


		getTitleBar().setTitle(null);
		// The menu starts as just the bar, and addMenuCommand and setSoftKeyLabel each add
		// itemHeight. With a 30 px bar and three 24 px commands, height is 102.
		height = barHeight;
	}

	/**
	 * show runs first so the cyclic options are saved. Resetting slideInStep to 0 lets onTick move
	 * the panel in over slideInSteps + 1 ticks.
	 */
	public final void slideIn() {
		show();
		slideInStep = 0;
		slidingIn = true;
	}

	public final void onTick(int elapsed) {
		if (highlightStep <= highlightSteps) {
			if (!movingUp) {
				// Moving down: the highlight starts one row above the new selection and slides
				// down by itemHeight/highlightSteps per frame. With itemHeight 24 and highlightSteps
				// 3, selecting row 2 gives offsets 24, 32, 40, 48.
				highlightY = ((selectedIndex - 1) * itemHeight) + (highlightStep * itemHeight / highlightSteps);
			}
			else {
				// Moving up: the highlight starts one row below the new selection and slides up,
				// ending at selectedIndex * itemHeight when highlightStep reaches highlightSteps.
				highlightY = ((selectedIndex + 1) * itemHeight) - (highlightStep * itemHeight / highlightSteps);
			}
			// highlightStep ends at highlightSteps + 1, which stops the animation. paintContent draws
			// the selected label in white only once highlightStep is past highlightSteps.
			highlightStep++;
			refresh();
		}
		if (slidingIn) {
			// Over slideInSteps frames the item panel moves up from a full height offset to
			// zero. With height 120 and 5 steps the offsets are 120, 96, 72, 48, 24, then 0.
			slideInOffsetY = height - (slideInStep * height / slideInSteps);
			if (slideInStep == slideInSteps) {
				slidingIn = false;
				slideInOffsetY = 0;
			}
			slideInStep++;
			refresh();
		}
	}

	public final void show() {
		Command c = null;
		for (int i = 0; i < items.size(); i++) {
			c = (Command) items.elementAt(i);
			if (c.isCyclic()) {
				// The current option of each cyclic command is stored, so that KEY_SOFT_RIGHT can later
				// restore it and undo any left/right changes made while the menu was open.
				c.savedIndex = c.getIndex();
			}
		}
		super.show();
	}

	public final void onKeyAction(int key) {
		// Keys are ignored while the panel is still sliding in.
		if (slidingIn) {
			return;
		}
		// This assumes items is not empty: with no command added, or after clearMenuCommands clears the
		// list, elementAt(selectedIndex) throws.
		Command c = (Command) items.elementAt(selectedIndex);
		if (key == AppState.KEY_SOFT_RIGHT) {
			Command command = null;
			for (int i = 0; i < items.size(); i++) {
				command = (Command) items.elementAt(i);
				if (command.isCyclic()) {
					// Cancelling restores the option each cyclic command had when the menu was
					// closed last.
					command.setIndex(command.savedIndex);
				}
			}
			// A SongDownloadForm owner is resumed rather than shown again.
			if (owner instanceof SongDownloadForm) {
				((SongDownloadForm) owner).onResume();
			} else {
				owner.show();
			}
			return;
		}
		if (key == AppState.KEY_FIRE) {
			if (owner instanceof SongDownloadForm) {
				((SongDownloadForm) owner).onPause();
			} else {
				owner.show();
			}			
			// The owner is shown or paused before the listener runs, so a screen the listener
			// shows afterwards stays on top.
			onCommandAction(new CommandEvent(null, (Command) items.elementAt(selectedIndex)));
			return;
		}
		if (key == AppState.KEY_LEFT) {
			if (c.isCyclic()) {
				int n = c.getIndex();
				--n;
				if (n < 0) {
					// Index wraps: going left past the first option selects the last one.
					n = c.getOptionCount() - 1;
				}
				c.setIndex(n);
				requestRepaint(0, selectedIndex * itemHeight, width, itemHeight);
			}
			return;
		}
		if (key == AppState.KEY_RIGHT) {
			if (c.isCyclic()) {
				int n = c.getIndex();
				++n;
				// Going right past the last option wraps to the first.
				if (n == c.getOptionCount()) {
					n = 0;
				}
				c.setIndex(n);
				requestRepaint(0, selectedIndex * itemHeight, width, itemHeight);
			}
			return;
		}
		if (key == AppState.KEY_UP) {
			if (selectedIndex > 0) {
				--selectedIndex;
				// Restarting highlightStep at 0 begins the slide, and onTick recomputes highlightY
				// from movingUp.
				highlightStep = 0;
				movingUp = true;
			} else {
				// Wrapping from the top to the last item jumps with no slide animation, because
				// highlightStep is left unchanged.
				selectedIndex = items.size() - 1;
				highlightY = selectedIndex * itemHeight;
				refresh();
			}
			return;
		}
		if (key == AppState.KEY_DOWN) {
			if (selectedIndex < (items.size() - 1)) {
				++selectedIndex;
				highlightStep = 0;
				movingUp = false;
			} else {
				// Wrapping from the last item to the first also jumps without a slide.
				selectedIndex = 0;
				highlightY = selectedIndex * itemHeight;
				refresh();
			}
			return;
		}
		// The left soft key acts exactly like KEY_FIRE.
		if (key == AppState.KEY_SOFT_LEFT) {
			if (owner instanceof SongDownloadForm) {
				((SongDownloadForm) owner).onPause();
			} else {
				owner.show();
			}			
			onCommandAction(new CommandEvent(null, (Command) items.elementAt(selectedIndex)));
			return;
		}
	}

	public final void onPointerPressed(int px, int py) {
		// A drag along the bottom bar, right of the first third of the width, arms the right
		// (Back) label. The release in onPointerReleased completes it.
		if (py > (AppState.getCanvas().getHeight() - barHeight)) {
			// Only presses on the right two thirds of the bar arm Back. A press on the left third
			// does nothing.
			if (px > (width / 3)) {
				rightLabelPressed = true;
				refresh();
				return;
			}
		} else if (py > (AppState.getCanvas().getHeight() - height)) {
			py = py - (AppState.getCanvas().getHeight() - height);
			// py becomes relative to the top of the menu, so integer division gives the row index.
			// No bounds check is made against items.size().
			selectedIndex = py / itemHeight;
			// rowPressed marks that the press began on a row, so the release can fire it.
			rowPressed = true;
			// Setting highlightStep to highlightSteps makes the highlight snap to the dragged row
			// without sliding.
			highlightStep = highlightSteps;
			refresh();
		}
	}

	public final void onPointerReleased(int px, int py) {
		if (py > (AppState.getCanvas().getHeight() - barHeight)) {
			// Back fires only if the press was armed by a drag onto the right label and is
			// released over the label text, which is drawn 5 px in from the right edge.
			if(px>(width-7-itemFont.stringWidth(rightLabel.getText()))&&rightLabelPressed){
			onKeyAction(AppState.KEY_SOFT_RIGHT);
			}
		} else {
			// A tap above the menu, on the screen behind it, cancels like KEY_SOFT_RIGHT.
			if (py <= (AppState.getCanvas().getHeight() - height)) {
				onKeyAction(AppState.KEY_SOFT_RIGHT);
				rowPressed = false;
				rightLabelPressed = false;
				return;
			} else {
				if (rowPressed) {
					py = py - (AppState.getCanvas().getHeight() - height);
					int tappedRow = py / itemHeight;
					// A tap activates an item only when it lands on the same row that the
					// preceding drag selected.
					if (selectedIndex == tappedRow) {
						onKeyAction(AppState.KEY_SOFT_LEFT);
						rowPressed = false;
						rightLabelPressed = false;
						return;
					}
				}
			}
		}
		// Every release that fires nothing disarms both flags and repaints, which clears the
		// pressed look.
		rowPressed = false;
		rightLabelPressed = false;
		refresh();		
	}

	public final void onCommandAction(CommandEvent event) {
		// Throws NullPointerException if setListener was never called.
		listener.onCommandAction(event);
	}

	public final void setListener(EventListener eventListener) {
		listener = eventListener;
	}

	public final void addMenuCommand(Command c) {
		items.addElement(c);
		// Each added command makes the menu one row taller.
		setHeight(height + itemHeight);
	}

	public final void setSoftKeyLabel(TextHolder label, byte side) {
		if (side == Command.LEFT) {
			this.leftLabel = label;
		}
		if (side == Command.RIGHT) {
			this.rightLabel = label;
		}
		// Each soft key label change also adds one row of height, as addMenuCommand does.
		setHeight(height + itemHeight);
	}

	public final void clearMenuCommands() {
		// Only the list is emptied; height and selectedIndex keep their values.
		items.removeAllElements();
	}

	protected final void paintContent(Graphics g) {
		// The background image is stamped once per pixel column to fill the full width of the bar.
		for (int i = 0; i < width + 1; i++) {
			g.drawImage(backgroundImage, i, height - barHeight, Graphics.TOP | Graphics.LEFT);
		}

		g.setColor(0xffffff);
		// This is the baseline that centres the label text vertically inside the bottom bar.
		int labelY = height - barHeight + ((barHeight - itemFont.getHeight()) >> 1);
		if (leftLabel != null) itemFont.drawString(g, leftLabel.getText(), 5, labelY);

		// draw pressed state
		g.setColor(0xffffff);
		if (rightLabelPressed) {
			// The right third is filled white and Back is then drawn in black, which shows it as
			// pressed.
			g.fillRect(width - (width / 3), 1, (width / 3), height - 1);
			g.setColor(0x000000);
		}
		if (rightLabel != null) itemFont.drawString(g, rightLabel.getText(), width - 5 - itemFont.stringWidth(rightLabel.getText()), labelY);

		// Moves the origin to the top of the bar to draw its top border, clipped to the bar.
		g.translate(0, (height - barHeight));
		g.setClip(0, 0, width, barHeight);
		g.setColor(12698049);
		g.drawLine(0, 0, width, 0);

		// The translate undoes the earlier one, returning to menu coordinates. The clip then keeps
		// item drawing out of the bottom bar.
		g.translate(0, barHeight - height);
		g.setClip(0, 0, width, height - barHeight);

		if (items.size() > 0) {
			g.setColor(3092271);
			// The panel is drawn lower by slideInOffsetY, so during slide-in it rises into view.
			// The clip hides any part over the bar.
			g.fillRect(0, slideInOffsetY, width, height);

			g.setColor(4232153);
			// The highlight is two half-row bands of different colours, placed at highlightY
			// within the sliding panel.
			g.fillRect(0, slideInOffsetY + highlightY, width, itemHeight >> 1);
			g.setColor(3771602);
			g.fillRect(0, slideInOffsetY + highlightY + (itemHeight >> 1), width, itemHeight >> 1);

			// draw heading border
			g.setColor(2321343);
			g.drawLine(0, slideInOffsetY + highlightY, width, slideInOffsetY + highlightY);
			g.setColor(6074341);
			g.drawLine(0, slideInOffsetY + highlightY + 1, width, slideInOffsetY + highlightY + 1);

			// On the last row the bottom border is raised by one pixel so it stays inside the
			// clip.
			int dy = (selectedIndex == (items.size() - 1)) ? (itemHeight - 1) : itemHeight;
			g.translate(0, dy);

			// draw bottom border
			g.setColor(6074341);
			g.drawLine(0, slideInOffsetY + highlightY - 1, width, slideInOffsetY + highlightY - 1);
			g.setColor(2321343);
			g.drawLine(0, slideInOffsetY + highlightY, width, slideInOffsetY + highlightY);
			g.translate(0, -dy);

			for (int i = 0; i < items.size(); i++) {
				int rowY = slideInOffsetY + i * itemHeight;

				item = (Command) items.elementAt(i);
				g.setColor(0xcccccc);
				if (highlightStep < highlightSteps) {
					g.setColor(0xcccccc);
				}
				if (highlightStep > highlightSteps) {
					if (i == selectedIndex) {
						g.setColor(0xffffff);
					}
				}
				itemFont.drawString(g, item.getLabel(), 4, rowY + (itemHeight >> 1) - (itemFont.getHeight() >> 1));
				g.setColor(3684408);
				// draw separator lines between items
				if (i == selectedIndex + 1) {
					// During a slide the separator next to the highlight is drawn only on the side
					// the highlight is leaving, so it does not cut through the moving bar.
					if (highlightStep < highlightSteps) {
						if (!movingUp) {
							g.drawLine(0, rowY, width, rowY);
						}
					}
				} else {
					if (i == selectedIndex) {
						if (highlightStep < highlightSteps) {
							if (movingUp) {
								g.drawLine(0, rowY, width, rowY);
							}
						}
					} else {
						g.drawLine(0, rowY, width, rowY);
					}
				}
				g.setColor(0xffffff);
				// display arrows for cyclic items
				if (item.isCyclic()) {
					if (getWidth() <= 176) {
						int arrowX = 0;
						// The arrows are placed by the widths of itemFont, the labels' font. On
						// widths of 176 or less they are laid out for rows about 24 px high.
						arrowX += 4 + (itemFont.stringWidth(item.getLabel()) + 1);
						g.fillTriangle(arrowX + 4, rowY + 7, arrowX + 4, rowY + 16, arrowX, rowY + 12);

						itemFont.drawString(g, item.getSecondaryLabel(), arrowX + 6, rowY + (itemHeight >> 1) - (itemFont.getHeight() >> 1));

						g.fillTriangle(arrowX + 6 + itemFont.stringWidth(item.getSecondaryLabel()) + 1, rowY + 7, arrowX + 6 + itemFont.stringWidth(item.getSecondaryLabel()) + 1, rowY + 16, arrowX + 6 + itemFont.stringWidth(item.getSecondaryLabel()) + 1 + 4, rowY + 12);
					} else {
						// On wider screens the arrows are placed by the width alone. The left
						// arrow sits at mid-width, the option text 10 px right of it, and the
						// right arrow 20 px from the right edge, whatever the label length.
						int midY = rowY + (itemHeight >> 1);
						g.fillTriangle((width >> 1), midY - 4, (width >> 1), midY + 4, (width >> 1) - 6, midY);
						itemFont.drawString(g, item.getSecondaryLabel(), (width >> 1) + 10, rowY + (itemHeight >> 1) - (itemFont.getHeight() >> 1));
						g.fillTriangle(width - 20, midY - 4, width - 20, midY + 4, width - 14, midY);
					}
				}
			}
		}
		super.paintContent(g);
	}

	public final void refresh() {
		if (highlightStep <= highlightSteps) {
			if (!movingUp) {
				// While sliding, only the two rows the highlight spans are repainted: the rows at
				// selectedIndex-1 and selectedIndex when moving down, and the rows at selectedIndex
				// and selectedIndex+1 when moving up.
				requestRepaint(0, (selectedIndex - 1) * itemHeight, width, 2 * itemHeight);
				return;
			}
			if (movingUp) {
				requestRepaint(0, selectedIndex * itemHeight, width, 2 * itemHeight);
				return;
			}
		}
		// With the highlight at rest, the whole menu is repainted through Component.refresh.
		super.refresh();
	}
}
