/*
 * Draws one image centred in a row as wide as the canvas and as tall as the image, clipped to the
 * image's bounds. When selected, it frames the image with a two-pixel orange border, and it
 * restores the graphics colour afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppState;

public final class ImageItem extends Widget
{
  private Image image = null;
  
  private boolean highlighted = false;
  private int savedColor;
  private int imageX = 0; // X position of the drawn image
  private int imageY = 0; // Y position of the drawn image
  
  public ImageItem(Image image, int top) {
    this.image = image;
    
    width = AppState.getCanvas().getWidth();
    // A null image gives the row zero height, so it takes no vertical space.
    height = image == null ? 0 : image.getHeight();
    this.top = top;
  }
  
  public final void setImage(Image image) {
    this.image = image;
  }
  
  public final void paint(Graphics g) {
    savedColor = g.getColor();
    
    // An image only one pixel tall is treated as empty and nothing is drawn.
    if (image != null && image.getHeight() != 1) {
      // draw the image!
      imageX = (width - image.getWidth()) >> 1;
      // Offsets centre the image in the item, e.g. width 240 and image width 100 give imageX 70.
      imageY = (height - image.getHeight()) >> 1;
      saveClip(g);
      g.setClip(imageX, imageY, image.getWidth(), image.getHeight());
      g.drawImage(image, width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);
      
      if (isSelected()) {
        g.setColor(0xff9900);
        // The outer rectangle covers the image's edge pixels and the inner one sits one pixel
        // inside it, so the border never spills past the clip.
        g.drawRect(imageX, imageY, image.getWidth() - 1, image.getHeight() - 1);
        g.drawRect(imageX + 1, imageY + 1, image.getWidth() - 3, image.getHeight() - 3);
      }
      
      restoreClip(g);
    }
    g.setColor(savedColor);
  }
  
  /**
   * The body is empty, so calling this leaves the selection state as it was.
   */
  public final void setSelected(boolean doSelect) {
  }
  
  public final String toString() {
    return "Image Line";
  }
}
