/*
 * A scroll list that, after painting its own content, adds two nested one-pixel orange rectangles
 * as a two-pixel border inside its bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Scroll list drawn with a highlight border
final class SelectionFrame extends ScrollList {
	
	SelectionFrame(PlayerHost player, int width, int height,
			MarkupFont font) {
		super(width, height, font);
	}

    protected final void paintContent(Graphics g) {
        super.paintContent(g);
        g.setColor(0xFF9900); /*highlight border*/
        g.drawRect(0, 0, super.width - 1, super.height - 1);
        g.drawRect(1, 1, super.width - 3, super.height - 3);
    }
    
}
