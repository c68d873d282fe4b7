/*
 * Lets the user edit a date held as day, month and year strings, read from and returned as
 * "year-month-day". Left and right keys move between the fields. Digit keys type into the current
 * field, and each completed entry is clamped. normalize runs when a field is left or the highlight
 * changes. It pads the values and clamps the month to 1–12, the day to the month's length and the
 * year to 1930–2010.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sms.Settings;
import sms.AppState;

public final class DatePicker extends ItemListRow
{
	private boolean disabled = false;
	
	private int padding = 5,
	
	offset = 0,
	
	boxWidth = 90
	
	;
	
	/**
	 * Kept as strings so a partly typed field shows as typed; after normalize, day and month have
	 * two digits and year four.
	 */
	private String day = "01", month = "01", year = "2010";
	
	/**
	 * maxDay is the current month's length, set by setMonth, and caps the day; fieldIndex % 3
	 * picks the field being edited.
	 */
	private int maxDay = 31, fieldIndex = 0;
	
	/**
	 * True while a field holds a partial entry: one digit of day or month, or fewer than four of
	 * year.
	 */
	private boolean typing = false;
	
	public DatePicker(String title, final String date)
	{
		setText(title);
		// Any failure, such as fewer than three parts, falls back to 2010-01-01; parsed values
		// stay unclamped until normalize runs.
		try
		{String[] components = DataParser.split(date, "-", false);
		year = components[0];
		month = components[1];
		day = components[2];
		}
		catch(Exception e)
		{
			year = "2010";
			month = "01";
			day = "01";
		}
		
		// Size the date box to fit the text
		this.boxWidth = this.mediumFont.stringWidth(new StringBuffer().append(day).append("/").append(month).append("/").append(year).toString()) + 10;
		
		this.height = this.largeFont.getHeight() + this.mediumFont.getHeight() + 23;
	}
	
	private void requestRedraw()
	{
		// Repaint through the owner, or the first screen when there is none
			if(owner != null)owner.refresh();
			else ((MainScreen)AppState.getScreens().elementAt(0)).refresh();
	}

	public final String getDate()
	{
		return new StringBuffer().append(year).append("-").append(month).append("-").append(day).toString();
	}

	public final void onKeyPressed(int key)
	{
		if(key == AppState.KEY_LEFT)
		{
			if(typing)
			{
				normalize();
				typing = false;
			}
			// normalize runs even when no entry was in progress, so the field being left is always
			// padded and clamped.
			normalize();
			
			fieldIndex --;
			// The field is fieldIndex % 3, where 0 is day, 1 is month and anything else is
			// year; going left from the day wraps to the year.
			if(fieldIndex < 0)fieldIndex = 2;
			
			// Invalidate
			requestRedraw();
		}
		else if(key == AppState.KEY_RIGHT)
		{
			if(typing)
			{
				normalize();
				typing = false;
			}
			// Not wrapped here; fieldIndex % 3 still cycles day, month, year, so going right from
			// the year returns to the day.
			fieldIndex ++;

			// Invalidate
			requestRedraw();
		}
		else

			// Digit keys '0'..'9'
			if((key >= Canvas.KEY_NUM0) & (key <= Canvas.KEY_NUM9))
			{

				if(fieldIndex % 3 == 0)//Date grabbed
				{

					// The first digit replaces the day and the second is appended; 3 then 5 gives
					// "35", clamped to maxDay (say 30), while 0 then 0 becomes "01".
					if(typing)day = new StringBuffer().append(day).append(String.valueOf((key - Canvas.KEY_NUM0))).toString();
					else day = String.valueOf((key - Canvas.KEY_NUM0));

					if(day.length() ==1)typing = true;
					else
					{
						if(Integer.parseInt(day) > maxDay)day = String.valueOf(maxDay);
						if(Integer.parseInt(day) <= 0)day = "01";
						typing = false;
					}
				}
				else if(fieldIndex % 3 == 1)//Month grabbed
				{
					if(typing)month = new StringBuffer().append(month).append(String.valueOf((key - Canvas.KEY_NUM0))).toString();
					else month = String.valueOf((key - Canvas.KEY_NUM0));
					if(month.length() ==1)typing = true;
					else
					{
						// setMonth also recomputes maxDay and cuts back a day already past the new
						// month's end.
						if(Integer.parseInt(month) > 12)setMonth(12);
						if(Integer.parseInt(month) <= 0)setMonth(1);
						typing = false;
					}
				}
				else//Year grabbed
				{
					if(typing)year = new StringBuffer().append(year).append(String.valueOf((key - Canvas.KEY_NUM0))).toString();
					else year = String.valueOf((key - Canvas.KEY_NUM0));
					if(year.length() < 4)typing = true;
					else
					{
						if(Integer.parseInt(year) > 2010 || Integer.parseInt(year) < 1930)
						{
							year = padLeft(2010, "0", 4);
						}
						typing = false;
					}
				}
				
				// Invalidate
				requestRedraw();
			}
	}
	private void normalize()
	{
		if(Integer.parseInt(day) <= 0)day = "01";
		day = padLeft(Integer.parseInt(day), "0", 2);
		
		// This call uses the old year; after the year is corrected, setMonth runs again so
		// February's length matches the final year.
		setMonth(Integer.parseInt(month));
		
		int yr = Integer.parseInt(year);
		
		if(yr > 2010 || yr < 1930)
		{
			yr = 2010;
		}
		
		year = padLeft(yr, "0", 4);
		setMonth(Integer.parseInt(month));
	}
	public final void setHighlighted(boolean highlighted)
	{
		super.setHighlighted(highlighted);
		this.typing = false;
		// Ending any partial entry here means the field shows a complete, padded value whenever
		// the highlight changes.
		this.normalize();
	}

	/**
	 * This is to adjust the max days for a month
	 * 
	 * 
	 * @param month
	 */
	private void setMonth(int month)
	{
		if(month <= 0)month = 1;
		if(month >= 12)month = 12;
		
		this.month = padLeft(month, "0", 2);
		
		int leap, y;
		
		switch(month)
		{
		case 1://January
		case 3://Marhc
		case 5://May
		case 7://July
		case 8://August
		case 10://October
		case 12://December
			maxDay = 31;
			break;
		case 2: //February
			y = Integer.parseInt(year);
			// & binds before |, so this is divisible by 4 and not by 100, or divisible by 400:
			// 2008 and 2000 give 29 days, 1900 gives 28.
			leap = (y % 4 == 0) & 
			 (y % 100 != 0)|
			((y % 100 == 0) &
			 (y % 400 == 0)) ? 1//is 366
			: 0; //is 365

			if(leap == 0)maxDay = 28;
			else maxDay = 29;
			break;
			
		case 4://April
		case 6://June
		case 9://September
		case 11://November
			maxDay = 30;
			break;
		default:
			break;
			
		}
		
		if(Integer.parseInt(day) > maxDay)day = String.valueOf(maxDay);
		
	}
	
	/**
	 * Prefixes pad until the digits reach length and never shortens: padLeft(7, "0", 2) is "07",
	 * padLeft(2010, "0", 2) stays "2010".
	 */
	private static String padLeft(final int num, final String pad, int length)
	{
		final String tmp = Integer.toString(num);
		String res = "";
		
		if(tmp.length() < length)
			for(int i = 0; i < length - tmp.length(); i++)
				res = new StringBuffer().append(res).append(pad).toString();
		res = new StringBuffer().append(res).append(tmp).toString();
		return res;
	}

	public final void render(final Graphics graphics)
	{
		graphics.setColor(0xdfdfdf);
		graphics.drawLine(0, this.height - 1, this.width, this.height - 1);
		
		if(this.isHighlighted())graphics.setColor(0x323232);
		else graphics.setColor(0x181818);
		graphics.fillRect(0, 0, this.width, this.height);
		
		if(this.isHighlighted())
			graphics.setColor(0xFFffFF);
		else graphics.setColor(0xcccccc);
		this.largeFont.drawString(graphics, this.getRecordTitle(), 5, Settings.fontSize);

		final int heightOffset = Settings.fontSize + this.largeFont.getHeight() + Settings.layoutLevel;
		// Drawing below uses y relative to the date box; the matching translate at the end
		// restores the caller's origin.
		graphics.translate(0, heightOffset);
		graphics.setColor(0x323232);
		graphics.fillRoundRect((this.width - Settings.panelWidth) >> 1, 0, this.boxWidth, this.mediumFont.getHeight() + (Settings.layoutLevel << 1), 4, 4);
		
		if(this.isHighlighted())
			{graphics.setColor(0xff9900);
			graphics.drawRect(((this.width - Settings.panelWidth) >> 1) + 1, 1, this.boxWidth - 2, this.mediumFont.getHeight() + (Settings.layoutLevel << 1) -2);
			}
			else graphics.setColor(0x999999);
		graphics.drawRoundRect((this.width - Settings.panelWidth) >> 1, 0, this.boxWidth, this.mediumFont.getHeight() + (Settings.layoutLevel << 1), 4, 4);
		

		if(this.isHighlighted())
		{
			graphics.setColor(0x398cd2);
			// No field fill while typing. Each field's x comes from measuring the text before it,
			// such as "dd/" for the month, starting one pixel left of the text at +4.
			if(!typing)
			{
				if(fieldIndex % 3 == 0)
				{
					// x, y, width, height - select day
					graphics.fillRect(((this.width - Settings.panelWidth) >> 1) + 3, 4, this.mediumFont.stringWidth(this.day) +1, this.mediumFont.getHeight());
				}
				else if(fieldIndex % 3 == 1)
				{
					// x, y, width, height - select month
					graphics.fillRect(((this.width - Settings.panelWidth) >> 1) + 3 + this.mediumFont.stringWidth(this.day + "/"), 4, this.mediumFont.stringWidth(this.month) +1, this.mediumFont.getHeight());
				}
				else
				{
					// x, y, width, height - select year
					graphics.fillRect(((this.width - Settings.panelWidth) >> 1) + 3 + this.mediumFont.stringWidth(this.day + "/" + this.month + "/"), 4, this.mediumFont.stringWidth(this.year) +1, this.mediumFont.getHeight());
				}
			}
			
		}

		final String text = new StringBuffer().append(this.day).append("/").append(this.month).append("/").append(year).toString();

		graphics.setColor(0xFFffFF);
		this.mediumFont.drawString(graphics, text, ((this.width - Settings.panelWidth) >> 1) + 4, Settings.layoutLevel);

		graphics.translate(0, -heightOffset);
	}

	public final void onTick(int elapsed)
	{

	}
	
	public final void resetScroll()
	{
	}



	
}
