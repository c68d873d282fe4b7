/*
 * Draws a list row with a title line, an optional icon column and one or two smaller rows beneath,
 * in gray when dimmed. Once a pause has passed and the title is wider than the space beside it,
 * onTick scrolls two copies of it leftwards while the row is highlighted. A copy that has left the
 * view jumps behind the other. setHighlighted and onVisibility put the copies back at the text
 * column's left edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppState;

/**
 * 
 * A customized slender list label item that supports scrolling.
 */
public final class ScrollingLabelItem extends ItemListRow
{
	private boolean scrollStarted = false;
	/**
	 * Positions are pixels; scrollDelay and pauseTime count down by onTick's elapsed value, giving
	 * a 2-pixel step each time scrollDelay is used up.
	 */
	private int textX = this.paddingLeft,firstX = this.paddingLeft,secondX = 0,scrollDelay = 33,scrollLimit = 0,lineSpacing = 3,pauseTime = 1000,pauseCountdown = this.pauseTime,scrollCountdown = scrollDelay,textWidth;
	/**
	 * Pixel gap between the end of one title copy and the start of the next.
	 */
	private static int copyGap = 50;
	private int availableWidth;
	private Image icon = null, cachedImage = null;
	private String text, thirdRowText, secondRowText;
	private boolean dimmed = false;
	
	public ScrollingLabelItem(final ItemInfo item)
	{
		secondRowText = "";
		thirdRowText = "";
		this.setRecord(item);
		
		// setTitle receives the item id, and getTitle is what gets measured and scrolled; the raw
		// title goes into text.
		this.setTitle(item.getItemId());
		
		this.text = item.getTitle();
		
		String plainTitle = "";
		
		// Each 'ĉ' marker is dropped together with the six characters after it
		for(int i = 0; i < item.getTitle().length(); i++)
		{
			// For example "Aĉ123456B" becomes "AB": i jumps six past the marker and the loop's own
			// increment moves past the last of them.
			if(item.getTitle().charAt(i) == 'ĉ'){i+=6;continue;}
			plainTitle = new StringBuffer().append(plainTitle).append(item.getTitle().charAt(i)).toString();
		}
		
		this.setText(plainTitle);
		this.setExtra(item.getExtra());
		this.setRecordCount(item.getPrimaryAlign());
		this.setRecordCount(item.getSecondaryAlign());

		this.setRecordName(item.getName());
		
		// The width beside the text column; an icon's wider column below takes it off again.
		this.availableWidth = this.width - 5 - this.textX;
		
		if(item.getImage() != null)
		{
			icon = item.getImage();
				
			// Canvases 240 pixels wide or more get a 60-pixel icon column, others 50; the row
			// grows to the icon height plus 4.
			if(AppState.getCanvas()
				.getWidth() >= 240)
				this.textX = 60;
			else this.textX = 50;

			//Increase height
			this.height = this.icon.getHeight() + 4;
			this.firstX = this.textX;
			this.availableWidth = this.width - 5 - this.textX;
		}
		
		
		if(item.getInfoCode().equals("1"))
			dimmed = true;
		
		// Title only when there is no subtitle
		if((item.getInfo().trim().equals("")))
		{
			this.setLineCount( (byte)1);
		}
		else{
		this.setLineCount((byte)2);
		}
		
		// A subtitle containing '¡' is split into two rows
		try
		{
			int splitIndex = -1;
			
			// The third row starts after the '¡' character.
			if((splitIndex = item.getInfo().indexOf("¡")) != -1)
			{
				// For example "Line A¡Line B" gives rows "Line A" and "Line B"; with two lines,
				// render shows getExtra instead.
				this.setLineCount((byte)3);
				
				this.secondRowText = item.getInfo().substring(0, splitIndex);
				this.thirdRowText = item.getInfo().substring(splitIndex + 1);
			}
		}
		catch(Exception e)
		{
			//Assume no third row
		}
	}

	public final void onTick(final int elapsed)
	{
		// pauseCountdown is reset only by setHighlighted, so after the first pause every tick goes
		// on to the checks below.
		this.pauseCountdown -= elapsed;
		
		if(this.pauseCountdown > 0)
			return;
		
		if(!this.scrollStarted)
		{
			// Measured on each tick until too wide; a title that fits never starts scrolling.
			this.textWidth = this.largeFont.stringWidth(getTitle());
			if(this.textWidth > this.availableWidth)
			{
				//Start scrolling - go left
				this.scrollStarted = true;
				// A copy is gone once its x passes minus its width; the second copy starts one
				// width plus copyGap after the first.
				this.scrollLimit = -this.textWidth;
				this.secondX = this.firstX + this.textWidth + copyGap;
			}
			else
				return;
		}
		else if(this.isHighlighted())
		{
			//Scroll
			this.scrollCountdown -= elapsed;
			
			// Time for the next scroll step
			if(this.scrollCountdown < 0)
			{
				this.scrollCountdown = this.scrollDelay;
				this.firstX -= 2;
				secondX -= 2;
				
				// Example: width 200 from x 5, second copy at 255; after 103 steps the first is at
				// -201 and the second at 49, so the first jumps to 49 + 250 = 299.
				if(this.firstX < this.scrollLimit)
					this.firstX = this.secondX + this.textWidth + copyGap;
				
				if(this.secondX < this.scrollLimit)
					this.secondX = this.firstX + this.textWidth + copyGap;
				
				if(owner != null)
					owner.refresh();
				else ((MainScreen)AppState.getScreens().elementAt(0)).refresh();
			}
		}
	}
	/**
	 * Resets firstX and secondX and restarts pause-countdown
	 * Also, invalidates the cached image for paint-time
	 */
	public final void setHighlighted(boolean highlighted)
	{
		super.setHighlighted(highlighted);
		resetScroll();
		this.pauseCountdown = this.pauseTime;
		this.cachedImage = null;
		this.scrollStarted = false;
	}
	
	public final boolean isDimmed()
	{
		return this.dimmed;
	}

	public final void markDimmed()
	{
		this.dimmed = true;
		// onVisibility(false) leaves dimmed set while still resetting textX and the scroll
		// positions.
		this.onVisibility(false);
	}
	public final void onVisibility(final boolean visible)
	{
		super.onVisibility(visible);
		
		if(visible)this.dimmed = false;
				
		if(this.icon != null)//Icon not empty
		{
			if(AppState.getCanvas()
				.getWidth() >= 240)
				this.textX = 60;
			else this.textX = 50;
		}
		else this.textX = this.paddingLeft;

		this.resetScroll();
	}
	
	public final void render(Graphics g)
	{
		super.render(g);
		
		saveClip(g);
		
		
		//Set clip of origin
		final int clipStartY = g.getClipY() > 0 ? g.getClipY() : 0, clipHeight = g.getClipHeight() >= super.height ? super.height : g.getClipHeight();

		// The top is the caller's clip clamped at 0 and the height is capped at the row height,
		// keeping drawing inside this row.
		g.setClip(0, clipStartY, super.width, clipHeight);
		
		// Clip to the text area
		g.setClip(this.textX, clipStartY, super.width - this.textX - this.paddingRight, clipHeight);

		//Text color
		if(this.isHighlighted())
			g.setColor(0xffffff);
		else if(this.dimmed)
			g.setColor(0x666666);
		else g.setColor(0);

		if(this.lineCount == 3)
		{
			if(this.scrollStarted)
			{
				this.largeFont.drawString(g, this.getTitle(), this.firstX, this.firstLineY);
				this.largeFont.drawString(g, this.getTitle(), this.secondX, this.firstLineY);
			}
			else
			{
				// Unhighlighted and not scrolling, the raw title kept in text is drawn instead of
				// getTitle.
				if(!this.isHighlighted())
				{
					if(this.dimmed)
						g.setColor(0x666666);
					else g.setColor(0x000000);

					this.largeFont.drawString(g, this.text, this.textX, this.firstLineY);
				}
				else this.largeFont.drawString(g, this.getTitle(), this.textX, this.firstLineY);
			}
			
			if(this.isHighlighted())
				g.setColor(0xffffff);
			else g.setColor(0x999999);
			
			this.mediumFont.drawString(g, secondRowText, this.textX, this.secondLineY);//Draw row two
			this.mediumFont.drawString(g, thirdRowText, this.textX, this.secondLineY + this.mediumFont.getHeight() + this.lineSpacing);//Draw row three
		}
		else if(this.lineCount == 2)
		{
			if(this.scrollStarted)
			{
				this.largeFont.drawString(g, this.getTitle(), this.firstX, this.firstLineY);
				this.largeFont.drawString(g, this.getTitle(), this.secondX, this.firstLineY);
			}
			else
			{
				if(!isHighlighted())
				{
					if(this.dimmed)
						g.setColor(0x666666);
					else g.setColor(0x000000);

					this.largeFont.drawString(g, this.text, this.textX, this.firstLineY);
				}
				else this.largeFont.drawString(g, this.getTitle(), this.textX, this.firstLineY);
			}
			
			if(isHighlighted())
				g.setColor(0xffffff);
			else g.setColor(0x999999);
			
			this.mediumFont.drawString(g, this.getExtra(), this.textX, this.secondLineY);//Draw row two
			}
		else if(this.lineCount == 1)
		{
			if(this.scrollStarted)
			{
				this.largeFont.drawString(g, this.getTitle(), this.firstX, this.firstLineY);
				this.largeFont.drawString(g, this.getTitle(), this.secondX, this.firstLineY);
			}
			else this.largeFont.drawString(g, this.getTitle(), this.textX, this.firstLineY);
		}
		
		// The icon is drawn under a clip of the left column only, centred at textX / 2.
		g.setClip(0, clipStartY, this.textX, clipHeight);

		if(this.icon != null)
			g.drawImage(this.icon, this.textX >> 1, this.height >> 1, Graphics.VCENTER | Graphics.HCENTER);
		restoreClip(g);

		g.setColor(0xCCcccc);
		g.drawLine(0, this.height - 1, this.width, this.height - 1);
	}
	
	public final void resetScroll()
	{
		//Reset to intial point
		this.firstX = this.textX;
		// textWidth is the last measured title width, 0 until onTick first measures it.
		this.secondX = this.firstX + this.textWidth + copyGap;
	}

}
