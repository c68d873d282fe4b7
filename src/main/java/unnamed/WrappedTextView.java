package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.Settings;
import sms.AppState;

/**
 * A scrollbox that wraps and formats plain long text documents
 * 
 */
public final class WrappedTextView extends Component {
	/**
	 * Number of visible lines on screen
	 */
	private int visibleLines, lineHeight, scrollOffset, scrollSpeed;

	/**
	 * Holds the long text string to display
	 */
	private TextDocument textModel;

	/**
	 * Line currently processed
	 */
	private String currentLine;

	/**
	 * 1 - Up, 2 - Down
	 */
	private byte direction;

	/**
	 * A line wrapper
	 */
	private TextWrapper lineWrapper;

	/**
	 * Holds the wrapped text lines
	 */
	private static Vector lines = new Vector();

	private int totalHeight, maxScroll;

	private int idleTimer;

	private boolean hidden,

	/**
	 * Whether is should scroll or not
	 */
	scrollable,

	/**
	 * Pointer was pressed outside the view
	 */
	pointerPending,

	/**
	 * Is key held
	 */
	keyHeld, empty;

	private int pointerWait;

	private int scrollbarWidth, scrollbarHeight;

	private boolean scrollbarVisible;

	private Image buffer;

	/**
	 * Pixel line offset (Y-axis)
	 */
	private int pixelOffset;

	/**
	 * Pointer-down position and the latest pointer y (drag scrolling)
	 */
	private int pressX, pressY, currentY;

	public WrappedTextView(int width, int height, int orientation) {
		buffer = null;

		textModel = new TextDocument();

		direction = 1;

		currentLine = null;

		lineWrapper = null;

		scrollbarWidth = Settings.rightMargin - 1;

		scrollbarHeight = 0;

		keyHeld = false;

		lineHeight = 20;

		scrollOffset = 0;

		scrollSpeed = 3;

		pixelOffset = 0;

		maxScroll = 0;

		hidden = false;

		empty = true;

		// This 20 must match lineHeight; the extra line covers a line only partly shown while
		// scrolling by pixels.
		visibleLines = height / 20 + 1;

		scrollable = false;

		scrollbarVisible = false;

		idleTimer = 400;

		pointerPending = false;

		pointerWait = 3;

		setSize(width, height);

		lineWrapper = new TextWrapper(largeFont, width - 10);
		try {
			// The buffer holds one line more than the visible count, so the pixel offset can shift
			// it up without leaving a gap at the bottom.
			buffer = Image.createImage(width - 5, (visibleLines + 1) * 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set the content
	 * 
	 * @param s
	 */
	public final void setText(String s) {
		if (s == null) {
			empty = true;
			return;
		}
		empty = false;
		textModel.parse(s);
		// Only the first parsed section is wrapped; a null string only marks the view empty and
		// keeps the old lines.
		wrapText((String) textModel.sections.elementAt(0));
	}

	public final String[] getSectionTitles() {
		String[] titles = new String[textModel.sections.size()];
		for (int i = 0; i < titles.length; i++) {
			String section = (String) textModel.sections.elementAt(i);
			if (section.trim().length() == 0) {
				// Blank sections are shown under a fixed placeholder name instead of an empty
				// entry.
				titles[i] = "Nghĩa từ";
			} else {
				titles[i] = section;
			}
		}
		return titles;
	}

	/**
	 * Wraps a string pre-formatted to fit the viewport size.
	 * 
	 * @param string
	 */
	public final void wrapText(String string) {
		Vector rawLines = textModel.splitLines(string);

		lines = new Vector();

		for (int i = 0; i < rawLines.size(); i++) {
			// Add to wrapper
			lineWrapper.setText((String) rawLines.elementAt(i));

			// Wrap text
			lineWrapper.wrap();

			// Get the wrapped lines
			final Vector wrappedLines = lineWrapper.getLines();

			for (int j = 0; j < wrappedLines.size(); j++)
				lines.addElement(wrappedLines.elementAt(j));

			// Empty space to separate rawline
			lines.addElement("   ");
		}

		// Extra blank line as a margin after the last line
		lines.addElement("    ");

		scrollOffset = 0;

		scrollable = false;

		// Set the number of visible lines on screen
		visibleLines = height / lineHeight + 1;

		// Total height of the wrapped text
		totalHeight = (lines.size() - 1) * lineHeight;

		// Maximum scroll offset
		maxScroll = (lines.size() - visibleLines)
				* lineHeight;

		// More lines than fit: enable scrolling
		if (lines.size() > visibleLines) {
			scrollable = true;

			// Set the scroll bar height
			scrollbarHeight = height * height / totalHeight;
		}
	}

	public final boolean isAtTop() {
		if (scrollOffset == 0)
			return true;
		return false;
	}

	/**
	 * Returns the document title
	 * 
	 * @return
	 */
	public final String getTitle() {
		return textModel.title;
	}

	/**
	 * Per-tick update: hides the scrollbar after a while and scrolls on
	 * pointer drag or held key
	 */
	public final void onTick(int tick) {
		// Hide the scrollbar once the idle time runs out
		if (scrollable && scrollbarVisible) {
			if (idleTimer > 0) {
				// Ticks count down from 400; when they run out the scrollbar is hidden and the
				// timer is set back to 400.
				idleTimer -= tick;

				if (idleTimer <= 0) {
					scrollbarVisible = false;
					refresh();
					idleTimer = 400;
				}
			}
		}

		// A press that starts outside the view arms a three-tick delay before drag scrolling
		// begins, so entering the view does not jump.
		if (Settings.usePointer && !isFocused()) {
			pointerPending = true;
			pointerWait = 3;

			return;
		} else if (Settings.usePointer && isFocused()) {
			if (pointerPending) {
				pointerWait--;

				if (pointerWait < 0) {
					pointerPending = false;
					pointerWait = 3;

					// Dragged in from above or below the view
					if (Settings.pointerY < getY())
					{
						pressY = 0;
					}
					else if (Settings.pointerY >= getY() + getHeight()) {
						pressY = getHeight();
					}
				}

				return;
			}

			// Went down
			if (currentY < pressY) {
				// Small moves reset the speed to 2 and large moves add 3 each tick, so a fast drag
				// speeds up.
				if (Math.abs(currentY - pressY) < 10)
					scrollSpeed = 2;
				else
					scrollSpeed += 3;

				if (scrollOffset < maxScroll) {
					scrollOffset += scrollSpeed;

					if (scrollOffset > maxScroll)
						scrollOffset = maxScroll;

					refresh();
				}
				pressY = currentY;
				return;
			}

			// Went up
			else if (currentY > pressY) {
				if (Math.abs(currentY - pressY) < 10)
					scrollSpeed = 2;
				else
					scrollSpeed += 3;

				if (scrollOffset > 0) {

					scrollOffset -= scrollSpeed;

					if (scrollOffset < 0)
						scrollOffset = 0;

					refresh();
				}
				pressY = currentY;

				return;
			}
		}

		// Handle keyhold
		if (keyHeld) {
			// A held key speeds up by one pixel each tick until onKeyReleased resets it to 3.
			scrollSpeed++;

			if (direction == 1) {
				if (scrollOffset > 0) {
					scrollOffset -= scrollSpeed;

					if (scrollOffset < 0)
						scrollOffset = 0;

					refresh();
				}
			} else if (direction == 2) {
				if (scrollOffset < maxScroll) {
					scrollOffset += scrollSpeed;

					if (scrollOffset > maxScroll)
						scrollOffset = maxScroll;

					refresh();
				}
			}
		}
	}

	/**
	 * Paint using throwaways
	 */
	protected final void paintContent(Graphics g) {
		// Sanity checks
		if (empty)
			return;

		// scrollOffset is split into a whole line index and a pixel remainder, e.g. 47 with
		// 20-pixel lines gives line 2 shifted up 7 pixels.
		pixelOffset = scrollOffset % lineHeight;

		// Use the throwaway canvas to paint in
		final Graphics bufferGraphics = buffer.getGraphics();

		// Clear the buffer
		bufferGraphics.setColor(0xffffff);
		bufferGraphics.fillRect(0, 0, buffer.getWidth(),
				buffer.getHeight());

		bufferGraphics.setColor(0xff0000);

		int lineNo = scrollOffset / lineHeight;

		if (lines.size() <= visibleLines) {
			// This makes visibleLines smaller for good when the text is short, and it is only
			// recomputed in wrapText.
			visibleLines = lines.size();
		}

		for (int i = 0; i < visibleLines; i++) {
			currentLine = (String) lines.elementAt(lineNo);

			// Each line needs at least two characters here: a leading space marks an indented or
			// blank line, and any other first character draws a heading in the large font.
			if (currentLine.charAt(0) == ' ') {
				// Indented line
				if (currentLine.charAt(1) != ' ') {
					// Render
					bufferGraphics.setColor(0x000000);
					mediumFont.drawString(bufferGraphics, " " + currentLine, 6, i
							* lineHeight);
				} else {
					// Render
					bufferGraphics.setColor(0x000000);
					mediumFont.drawString(bufferGraphics, currentLine, 16, i
							* lineHeight);
				}
			} else {
				bufferGraphics.setColor(0x0166ce);
				largeFont.drawString(bufferGraphics, currentLine, 6, i
						* lineHeight);
			}

			lineNo++;
		}

		restoreClip(bufferGraphics);

		// Store x-offset and y-offset
		saveClip(g);

		// Draw the throwaway with offset
		g.drawImage(buffer, 0, -pixelOffset, Graphics.TOP
				| Graphics.LEFT);

		// Remove clip
		restoreClip(g);

		if (scrollable && scrollbarVisible) {
			// Paint scrollbar
			g.setColor(0x999999); // lite-gray

			// Position follows the scroll offset
			g.fillRoundRect(width - scrollbarWidth - 1, height
					* scrollOffset / totalHeight, scrollbarWidth,
					scrollbarHeight, 6, 6);
		}
	}

	public final void onPointerPressed(int x, int y) {
		// Set latest touch coordinates
		super.onPointerPressed(x, y);
		pressX = x;
		pressY = y;
	}

	public final void onPointerDragged(int x, int y) {
		super.onPointerDragged(x, y);
		currentY = y;
	}

	public final void onPointerReleased(int x, int y) {
		super.onPointerReleased(x, y);
		idleTimer = 400;
		scrollSpeed = 2;
	}

	public final void onKeyAction(int keyCode) {
		if (keyCode == AppState.KEY_DOWN) {
			direction = 2;
			keyHeld = true;
			scrollbarVisible = true;

			return;
		} else if (keyCode == AppState.KEY_UP) {
			direction = 1;
			keyHeld = true;
			scrollbarVisible = true;

			return;
		}
	}

	public final void onKeyReleased(int keyCode) {
		// Reset
		keyHeld = false;
		scrollSpeed = 3;
	}

	public final void onKeyRepeated(int keyCode) {
		onKeyAction(keyCode);
	}

}
