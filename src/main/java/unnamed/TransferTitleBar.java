package unnamed;

import javax.microedition.lcdui.Graphics;

final class TransferTitleBar extends TitleBar {

    TransferTitleBar(AccountTransferScreen screen, String s, int i) {
        super(s, i);
    }

    /**
     * Tiles headerImage once per pixel column across the width. Anchor 20 is TOP | LEFT.
     */
    public final void paintBackground(Graphics graphics) {
        super.paintBackground(graphics);
        for (int index = 0; index < this.width; ++index) {
            graphics.drawImage(this.headerImage, index, 0, 20);
        }
    }
}
