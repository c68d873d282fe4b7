package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Selectable widget that shows one image centred in its area (the logo or banner of the player
 * screen); a selected box gets a 2 px orange border.
 */
public class ImageBox extends Component {

   private Image image;


   public ImageBox(Image image, int width, int height) {
      // The no-argument constructor gives the box a background the caller can fill.
      super();
      this.image = image;
      this.setSize(width, height);
   }

   protected void paintContent(Graphics g) {
      if(this.image != null) {
         // Anchored at its centre, so an image larger than the box extends past every edge
         // equally.
         g.drawImage(this.image, this.width >> 1, this.height >> 1, Graphics.VCENTER | Graphics.HCENTER);
      }

      if(this.isSelected()) {
         g.setColor(0xFF9900);
         // Two nested 1 px rectangles make the 2 px border. The width - 1 keeps the right edge
         // inside the box.
         g.drawRect(0, 0, this.width - 1, this.height - 1);
         g.drawRect(1, 1, this.width - 3, this.height - 3);
      }

   }
}
