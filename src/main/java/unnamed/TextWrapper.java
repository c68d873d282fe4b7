package unnamed;

import java.util.Vector;

public final class TextWrapper
{
	private String text;
	private MarkupFont font;
	private MarkupFont measureFont;
	private int maxWidth;
	private static int lineIndex;
	private int charPos;
	private int textLength;
	private int lineStart;
	private Vector lines;
	private boolean pendingBreak;
	
	public TextWrapper(final MarkupFont measureFont, final int maxWidth)
	{
		this.text = null;
		this.font = null;
		this.measureFont = null;
		this.maxWidth = 0;
		this.charPos = 0;
		this.textLength = 0;
		this.lineStart = 0;
		this.pendingBreak = false;
		this.maxWidth = maxWidth;
		this.measureFont = measureFont;
		this.lines = new Vector();
		this.charPos = 0;
	}
	
	public final Vector getLines()
	{
		return this.lines;
	}
	
	/**
	 * Splits text into lines with findBreak and indents lines after the first by one or two
	 * spaces, alternating with lineIndex.
	 */
	public final void wrap()
	{
		this.lines = new Vector();
		while (this.charPos < this.textLength) {
			final int lineEnd = this.findBreak();
			// lineEnd - 1 drops the break character, a space or the marker, from the line.
			String s = this.text.substring(this.lineStart, lineEnd - 1).trim();
			this.lineStart = this.charPos;
			// lineIndex is static, so it is shared by all wrappers and reset by any setText.
			if (lineIndex >= 1) {
				if (lineIndex % 2 == 0) {
					s = "  " + s;
				}
				else {
					s = " " + s;
				}
				if (this.pendingBreak) {
					this.pendingBreak = false;
					++lineIndex;
				}
			}
			else if (this.pendingBreak) {
				this.pendingBreak = false;
				++lineIndex;
			}
			this.lines.addElement(s);
		}
	}
	
	public final void setText(final String text)
	{
		this.text = text;
		this.charPos = 0;
		this.lineStart = 0;
		this.textLength = text.length();
		lineIndex = 0;
		this.pendingBreak = false;
	}
	
	/**
	 * Returns the end of the line plus one: just after the last space that fits, or the character
	 * where the width limit was hit if no space was seen, where the next line then starts.
	 */
	private int findBreak()
	{
		char c;
		int breakPos = -1;
		int i;
		for (i = this.charPos; i < this.textLength; ++i) {
			final String substring = this.text.substring(this.charPos, i + 1);
			// The measure font is used when set; otherwise font, which the constructor leaves
			// null.
			if ((this.measureFont != null ? this.measureFont : this.font).stringWidth(substring) >= this.maxWidth) {
				break;
			}
			if ((c = this.text.charAt(i)) == ' ') {
				breakPos = i;
			}
			else if (c == '\u00bf') {
				// an inverted question mark forces a line break
				breakPos = i;
				this.pendingBreak = true;
				break;
			}
		}
		if (breakPos == -1) {
			breakPos = i;
			if (i < this.textLength && i > this.charPos) {
				this.charPos = i;
				return i + 1;
			}
		}
		// Reaching the end sets charPos past the last character, so the next wrap loop stops.
		if (i == this.textLength) {
			this.pendingBreak = true;
			this.charPos = i + 1;
		}
		else {
			this.charPos = breakPos + 1;
		}
		return this.charPos;
	}
}
