/*
 * A list row that holds a key and value pair, which describe joins as key|value, and draws only
 * its record title with a separator line beneath it. The height comes from the large font, the
 * width from the canvas, and render limits the title to the space between paddingLeft and the
 * right margin.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import sms.AppState;
import sms.Settings;

public final class KeyValueItem extends ItemListRow {

   private String value;
   private String key;


   public KeyValueItem(String title, String description, String key, String value) {
      this.setTitle(title);
      this.setText(description);
      this.key = key;
      this.value = value;
      // With a large font 20 pixels high, the row is 29 pixels tall.
      this.height = this.largeFont.getHeight() + 9;
      this.width = AppState.getCanvas().getWidth();
   }

   public final String describe() {
      return this.key + "|" + this.value;
   }

   public final void render(Graphics g) {
      super.render(g);
      this.saveClip(g);
      int clipY = 0;
      if(g.getClipY() > 0) {
         clipY = g.getClipY();
      }

      int clipHeight = this.height;
      // The clip height is capped at the row's height.
      if(g.getClipHeight() < this.height) {
         clipHeight = g.getClipHeight();
      }

      g.setClip(this.paddingLeft, clipY, this.width - this.paddingLeft - Settings.rightMargin, clipHeight);
      if(this.isHighlighted()) {
         g.setColor(16777215);
      } else {
         g.setColor(0);
      }

      // The title is centred vertically and moved up one pixel. For a 29-pixel row and a 20-pixel
      // font, (29 - 20) >> 1 is 4, so y is 3.
      this.largeFont.drawString(g, this.getRecordTitle(), this.paddingLeft, (this.height - this.largeFont.getHeight() >> 1) - 1);
      this.restoreClip(g);
      g.setColor(13421772);
      g.drawLine(0, this.height - 1, this.width, this.height - 1);
   }

   public final void onTick(int elapsed) {}

   public final void resetScroll() {}
}
