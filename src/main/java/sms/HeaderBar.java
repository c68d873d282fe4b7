/*
 * Text field that draws an optional image centred above its text. paintBackground shrinks the
 * height and shifts the origin down by the image height plus four, and paintContent undoes the
 * shift and restores the full height, so the two calls must run as a pair.
 */
package sms;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HeaderBar extends T9TextField {

    private Image headerImage;

    public HeaderBar(int width, Image image){
        headerImage = image;

        setHeight(backgroundImage.getHeight());
    }

    protected final void paintBackground(Graphics g) {
        super.paintBackground(g);

        if (headerImage != null) {
            // A 40-wide image in a 176-wide field starts at x 68, because (176 - 40) >> 1 is 68.
            g.drawImage(headerImage, (width - headerImage.getWidth()) >> 1, 2, Graphics.TOP | Graphics.LEFT);

            height -= headerImage.getHeight() + 4;
            g.translate(0, headerImage.getHeight() + 4);
        }
    }

    protected final void paintContent(Graphics g) {
        super.paintContent(g);

        if (headerImage != null) {
            g.translate(0, -headerImage.getHeight() - 4);
        }

        setHeight(backgroundImage.getHeight());
    }
}
