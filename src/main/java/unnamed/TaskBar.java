/*
 * Bottom bar showing a left and right label plus one of three modes: labels only, a centred
 * progress bar with its percentage, or a current/max page counter with an editable number.
 * setProgress, setMaxCount and setCurrentCount pick the mode; digit and clear keys edit inputText,
 * kept at or below maxCount. A touch in the outer third under a label marks it pressed until
 * release, and paintContent draws that label inverted. onTick gives one extra refresh after a
 * progress update and, while selected in counter mode, refreshes every 400 elapsed so the cursor
 * blinks.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import sms.AppState;
import sms.SinglePageScreen;

public final class TaskBar extends Component
{

	public final void onTick(int elapsed)
	{
		// Checked before the selection test, so a progress update gets its extra refresh even when
		// the bar is not selected.
		if (this.progressPending)
		{
			this.progressPending = false;
			refresh();
		}
		if (!isSelected())
		{
			return;
		}

		// paintContent flips cursorVisible on each paint, so the cursor changes on every repaint,
		// not only on these timed ones.
		if (this.mode == MODE_COUNTER)
		{
			this.cursorBlinkTimer -= elapsed;
			if (this.cursorBlinkTimer < 0)
			{
				this.cursorBlinkTimer = 400;
				refresh();
			}
		}
	}



	public final boolean isCounterMode()
	{
		return this.mode == MODE_COUNTER;
	}

	public final void setProgress(int percentage)
	{
		// Values of 100 or more leave progress mode for the default labels.
		if (percentage < 100)
		{
			setMode(MODE_PROGRESS);
			this.progressPercent = percentage;
			this.progressPending = true;

		}
		else
		{
			setMode(MODE_DEFAULT);
		}
		refresh();
	}

	public final void setMode(int mode)
	{
		this.mode = mode;
		refresh();
	}

	public final void setMaxCount(int count)
	{
		maxCount = count;
		this.mode = MODE_COUNTER;
		// A maximum of 1 or less shows no counter.
		if (maxCount <= 1)
		{
			this.mode = MODE_DEFAULT;
		}
		refresh();
	}

	public final int getMaxCount()
	{
		return maxCount;
	}

	public final boolean isDefaultMode()
	{
		return this.mode == MODE_DEFAULT;
	}

	public final void setCurrentCount(int number)
	{
		// Also resets the typed input to the new count.
		currentCount = number;
		this.inputText = String.valueOf(currentCount);
		this.mode = MODE_COUNTER;
		if (this.maxCount <= 1)
		{
			this.mode = MODE_DEFAULT;
		}
		refresh();
	}

	public final void onKeyAction(int key)
	{
		super.onKeyAction(key);

		// Canvas digit key codes are consecutive, so key - KEY_NUM0 is the digit. With maxCount 12
		// and input 1, pressing 5 gives 15, which is cut back to 12.
		if (key >= KEY_NUM0 & key <= KEY_NUM9)
		{
			this.inputText = this.inputText + String.valueOf(key - KEY_NUM0);
			if (Integer.parseInt(this.inputText) > maxCount)
			{
				this.inputText = String.valueOf(maxCount);
			}
			refresh();
			return;
		}

		if (key == AppState.keyClear)
		{
			// Clearing a single character leaves an empty string.
			if (this.inputText.length() <= 1)
			{
				this.inputText = "";
			}
			else
			{
				this.inputText = this.inputText.substring(0, this.inputText.length() - 1);
			}
			refresh();
			return;
		}
	}


	public final void onPointerPressed(int x, int y)
	{
		super.onPointerPressed(x, y);

		// Only a non-empty label can be pressed, and only in its own third of the width.
		if (!this.leftLabel.equals("") && x < (width / 3))
		{
			leftPressed = true;
		}

		if (!this.rightLabel.equals("") && x > (width - (width / 3)))
		{
			rightPressed = true;
		}

		refresh();
	}

	public final void onPointerReleased(int x, int y)
	{
		super.onPointerReleased(x, y);

		leftPressed = false;
		rightPressed = false;
		refresh();

	}

	/**
	 * After the input is cleared to an empty string, Integer.parseInt throws
	 * NumberFormatException.
	 */
	public final int getInputValue()
	{
		return Integer.parseInt(this.inputText);
	}

	public final void setInputValue(int number)
	{
		// Clamps only from above.
		if (number > maxCount)
		{
			number = maxCount;
		}
		this.inputText = String.valueOf(number);
		refresh();
	}

	public final void setLeftLabel(String label)
	{
		leftLabel = label;
		refresh();
	}

	public final void setRightLabel(String label)
	{
		rightLabel = label;
		refresh();
	}

	/**
	 * Same width as the touch zones in onPointerPressed.
	 */
	public final int getLeftWidth()
	{
		return width / 3;
	}

	public final int getRightWidth()
	{
		return width / 3;
	}

	protected final void paintContent(Graphics graphics)
	{
		// Vertical position that centres the font in the bar.
		int i, y = (height - font.getHeight()) >> 1;

		i = 0;
		// Tiles the background image at each x from 0 to width, one pixel apart.
		while (i < width + 1)
		{
			graphics.drawImage(backgroundImage, i++, 0, Graphics.TOP | Graphics.LEFT);
		}
		graphics.setColor(0xFFFFFF);

		// A pressed label gets a white box and black text.
		if (leftPressed)
		{
			graphics.fillRect(0, 1, width / 3, height - 1);
			graphics.setColor(0);
		}

		font.drawString(graphics, leftLabel, 5, y);

		graphics.setColor(0xFFFFFF);

		if (rightPressed)
		{
			graphics.fillRect(width - (width / 3), 1, width / 3, height - 1);
			graphics.setColor(0);
		}

		font.drawString(graphics, rightLabel, width - 5 - font.stringWidth(rightLabel), y);

		if (this.mode == MODE_PROGRESS)
		{
			int end, start;
			graphics.setColor(16777215);
			// Subtraction binds tighter than the shift, so start is (height - progressBarHeight) /
			// 2, the top of the centred bar.
			start = height - progressBarHeight >> 1;
			end = height + progressBarHeight >> 1;
			graphics.fillRoundRect((width >> 1) - (progressBarWidth >> 1), start - 1, progressBarWidth, progressBarHeight + 2, 4, 4);
			graphics.setColor(5750271);
			// Fill width is the inner width times the percentage: bar width 160 and inset 3 give
			// 154, so 50 percent fills 77, split into a top and a bottom half in two colours.
			graphics.fillRoundRect(((width >> 1) - (progressBarWidth >> 1)) + progressBarInset, start, (progressBarWidth - (progressBarInset << 1)) * this.progressPercent / 100, progressBarHeight >> 1, 0, 0);
			graphics.setColor(3381759);
			graphics.fillRoundRect(((width >> 1) - (progressBarWidth >> 1)) + progressBarInset, height >> 1, (progressBarWidth - (progressBarInset << 1)) * this.progressPercent / 100, progressBarHeight >> 1, 0, 0);
			if (this.progressPercent > 0)
			{
				graphics.setColor(5750271);
				graphics.drawLine(((width >> 1) - (progressBarWidth >> 1)) + progressBarInset - 1, start + 1, ((width >> 1) - (progressBarWidth >> 1)) + progressBarInset - 1, height >> 1);
				graphics.setColor(3381759);
				graphics.drawLine(((width >> 1) - (progressBarWidth >> 1)) + progressBarInset - 1, height >> 1, ((width >> 1) - (progressBarWidth >> 1)) + progressBarInset - 1, end - 1);
			}
			if (this.progressPercent == 100)
			{
				graphics.setColor(5750271);
				graphics.drawLine(((width >> 1) + (progressBarWidth >> 1)) - progressBarInset, start + 1, ((width >> 1) + (progressBarWidth >> 1)) - progressBarInset, height >> 1);
				graphics.setColor(3381759);
				graphics.drawLine(((width >> 1) + (progressBarWidth >> 1)) - progressBarInset, height >> 1, ((width >> 1) + (progressBarWidth >> 1)) - progressBarInset, end - 1);
			}

			graphics.setColor(0x000000);
			String percentage = new StringBuffer().append(progressPercent).append("%").toString();
			font.drawString(graphics, percentage, (width >> 1) - (font.stringWidth(percentage) >> 1), (height >> 1) - (font.getHeight() >> 1));

		}
		else if (this.mode == MODE_COUNTER)
		{
			graphics.setColor(0xFFFFFF);

			String counterText = new StringBuffer().append(currentCount).append("/").append(maxCount).toString();
			int counterWidth = font.stringWidth(counterText);
			// Arrows are left out on a SinglePageScreen; the left one shows when there is a
			// previous page, the right one when there is a next page.
			if (currentCount > 1 && !(getParent() instanceof SinglePageScreen))
			{
				graphics.drawImage(arrowImage, ((width >> 1) - (counterWidth >> 1)) - 7, (height >> 1) - (arrowImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
			}
			if (currentCount < maxCount && !(getParent() instanceof SinglePageScreen))
			{
				// the arrow rotated by 180 degrees
				graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT180, ((width >> 1) + (counterWidth >> 1)) + 2, (height >> 1) - (arrowImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
			}

			graphics.setColor(0xFFFFFF);
			y = height - font.getHeight() >> 1;
			int x = width - font.stringWidth(counterText) >> 1;
			font.drawString(graphics, counterText, x, y);

			if (isSelected() && !this.leftPressed && !this.rightPressed)
			{
				graphics.setColor(0xFFFFFF);
				// The input box ends where the current count's digits end and is as wide as
				// maxCount's digits plus 4, so it covers the current count and shows the typed
				// number in its place.
				x = x + font.stringWidth(currentCount + "") - font.stringWidth(maxCount + "") - 4;
				graphics.fillRect(x, y + 2, font.stringWidth(maxCount + "") + 4, font.getHeight() - 3);
				graphics.setColor(0x000000);
				font.drawString(graphics, this.inputText + "", x, y);
				if (cursorVisible)
				{
					graphics.setColor(0x000000);
				}
				else
				{
					graphics.setColor(0xFFFFFF);
				}
				cursorVisible = !cursorVisible;
				inputTextWidth = font.stringWidth(this.inputText);
				graphics.drawLine(x + inputTextWidth, y + 3, x + inputTextWidth, y + (font.getHeight() - 3) - 1);
			}
		}

	}


	private MarkupFont font;

	private boolean leftPressed;

	private boolean rightPressed;

	private static final int MODE_DEFAULT = 1, MODE_PROGRESS = 2, MODE_COUNTER = 3;
	private static final int KEY_NUM0 = Canvas.KEY_NUM0, KEY_NUM9 = Canvas.KEY_NUM9;

	/**
	 * Static, so every constructor reloads them and all bars share the last loaded images.
	 */
	private static Image backgroundImage;
	private static Image arrowImage;

	private String inputText;
	private int inputTextWidth;


	private String leftLabel;

	private String rightLabel;
	private int progressBarWidth;
	private int progressBarHeight;
	private int progressBarInset;

	private int mode;
	private int progressPercent;
	private boolean progressPending;

	private int maxCount;
	private int currentCount;
	private int cursorBlinkTimer;
	private boolean cursorVisible;


	public TaskBar(int width)
	{
		this.progressBarInset = 3;
		this.progressBarWidth = 160;
		this.progressBarHeight = 8;
		this.mode = MODE_DEFAULT;
		this.progressPercent = 0;
		this.progressPending = false;
		this.maxCount = 0;
		this.currentCount = 0;
		this.cursorBlinkTimer = 400;
		this.cursorVisible = true;
		this.inputText = "";
		this.inputTextWidth = 0;
		this.font = mediumFont;
		this.leftLabel = "Menu";
		this.rightLabel = "Back";
		this.leftPressed = false;
		this.rightPressed = false;

		backgroundImage = AppState.loadImage("/taskbar/bg.png");
		arrowImage = AppState.loadImage("/taskbar/arrow.png");

		// Bar height follows the background image.
		height = backgroundImage.getHeight();

		this.width = width;

		// Font and bar size depend on canvas width; the bar leaves room for two labels as wide as
		// the word Menu, e.g. width minus twice that width minus 10 on screens up to 320 pixels.
		if (AppState.getCanvas().getWidth() <= 176)
		{
			font = largeFont;
			progressBarWidth = this.width - (font.stringWidth("Menu") * 2) - 10;
			progressBarHeight = 8;
		}
		else if (AppState.getCanvas().getWidth() <= 320)
		{
			font = mediumFont;
			progressBarWidth = this.width - (font.stringWidth("Menu") * 2) - 10;
			progressBarHeight = 8;
		}
		else
		{
			font = largeFont;
			progressBarWidth = this.width - (font.stringWidth("Menu") * 2) - 20;
			progressBarHeight = 20;
		}
	}
}
