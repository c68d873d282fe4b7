/*
 * A title bar created by the account transfer screen. It paints the inherited background and then
 * draws headerImage at each x from 0 to width - 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TransferTitleBar extends TitleBar {

    TransferTitleBar(AccountTransferScreen screen, String title, int width) {
        super(title, width);
    }

    /**
     * Tiles headerImage once per pixel column across the width.
     */
    public final void paintBackground(Graphics graphics) {
        super.paintBackground(graphics);
        for (int index = 0; index < this.width; ++index) {
            graphics.drawImage(this.headerImage, index, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
