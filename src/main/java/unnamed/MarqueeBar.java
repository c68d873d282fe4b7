/*
 * Boxed banner with one line of text that scrolls only when the text is at least as wide as the
 * area inside the 5-pixel margins. onTick first waits startDelay ms, then switches scrolling on
 * once. After that, every stepDelay ms it moves two copies of the text 2 pixels left, and
 * paintContent draws both copies.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MarqueeBar extends Component {

	private int firstX = 5;

	private int secondX;

	private int wrapPoint = 0;

	private int stepDelay = 10;

	private int stepTimer = stepDelay;

	private int textWidth;

	private int maxWidth;

	private static int gap = 50;

	private String text;

	private int startDelay = 1000;

	private int startDelayLeft = startDelay;

	private boolean scrolling = false;

	private MarkupFont marqueeFont = largeFont;

	public MarqueeBar(String inText, int width, int barHeight) {

		this.text = inText;

		this.setSize(width, 40);

		maxWidth = this.width - 10;

	
		textWidth = marqueeFont.stringWidth(text, '\u0109', (byte) 7);

	}

	public final void onTick(int elapsed) {

		startDelayLeft -= elapsed;

		// Scrolling starts only after an initial delay of startDelay ms.
		if (startDelayLeft > 0)
			return;

		if (!scrolling) {

			// Chi chay chu khi text dai hon vung hien thi
			if (textWidth >= maxWidth) {

				scrolling = true;

				// A copy counts as gone once its x drops below -textWidth, meaning it has fully
				// left the left edge.
				wrapPoint = -textWidth;

				// The second copy trails the first by the text width plus a 50-pixel gap, e.g.
				// firstX 5 and textWidth 200 give 255.
				secondX = firstX + textWidth + gap;

				return;

			}

		} else {

			stepTimer -= elapsed;

			if (stepTimer < 0) {

				stepTimer = stepDelay;

				firstX -= 2;

				secondX -= 2;

				if (firstX < wrapPoint) {

					// The copy that went off the left is moved gap pixels behind the other copy,
					// so the text repeats without a break.
					firstX = secondX + textWidth + gap;

				}

				if (secondX < wrapPoint) {

					secondX = firstX + textWidth + gap;

				}

				this.refresh();

			}

		}

	}

	protected void paintContent(Graphics g) {

		g.setColor(0xFFFFCC);

		g.fillRect(0, 0, width, height);

		g.setColor(0xFF9900);

		g.drawRect(0, 0, width - 1, height - 1);

		g.drawRect(1, 1, width - 3, height - 3);

		g.setColor(0);

		// Clips drawing to the area inside the 5-pixel side margins, the same width as maxWidth.
		g.setClip(5, 0, width - 10, height);

		if (scrolling) {

			marqueeFont.drawString(g, text, firstX, (height - marqueeFont
					.getHeight() >> 1) - 1);

			marqueeFont.drawString(g, text, secondX, (height - marqueeFont
					.getHeight() >> 1) - 1);

			

		} else {

			marqueeFont.drawString(g, text, 5, (height - marqueeFont
					.getHeight() >> 1) - 1);

		}

	}

}
