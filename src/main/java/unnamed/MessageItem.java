package unnamed;

import javax.microedition.lcdui.Graphics;
import sms.AppState;
import sms.Settings;

public final class MessageItem extends ScrollingMenuItem {

   private String betAmount = "";


   public MessageItem(String data) {
      String[] parts = DataParser.split(data, "\u00bf", false);
      // Room for one large-font line, one medium-font line and 12 pixels of padding.
      this.height = this.largeFont.getHeight() + this.mediumFont.getHeight() + 12;
      this.setTitle(parts[0]);
      this.fullTitle = parts[1] + " (" + parts[2] + ")";
      // '\u0109' introduces a six-digit hex colour for the text that follows
      this.setMarkedTitle("\u0109" + "000000" + parts[1] + '\u0109' + "666666" + " (" + parts[2] + ")");
      this.tickAreaWidth = this.tickIcon.getWidth() + 10;
      // On screens narrower than 176 pixels the text starts at 7 and the title bar width is no
      // longer reserved on the right.
      if(AppState.getCanvas().getWidth() < 176) {
         this.textX = 7;
         this.tickAreaWidth = 7;
      }

      // Width left for the scrolling title; with a 240-pixel row, textX 7 and tickAreaWidth 7
      // this gives 226.
      this.visibleWidth = this.width - this.textX - this.tickAreaWidth;
      this.textWidth = this.titleFont.stringWidth(this.getMarkedTitle(), '\u0109', (byte)7);
   }

   public final void setFocused(boolean focused) {
      super.setFocused(focused);
      if(!focused) {
         // Any amount set while focused is dropped on focus loss, so getBetAmount returns ""
         // afterwards.
         this.betAmount = "";
      }

   }

   public final String getBetAmount() {
      return this.betAmount;
   }

   public final void setStake(String amount) {
      this.betAmount = amount;
   }

   public final void paint(Graphics g) {
      this.saveClip(g);
      int clipY = 0;
      // Clip values are only narrowed to the row, so a negative clip Y is treated as 0 and a clip
      // taller than the row is cut to its height.
      if(g.getClipY() > 0) {
         clipY = g.getClipY();
      }

      int clipHeight = this.height;
      if(g.getClipHeight() < this.height) {
         clipHeight = g.getClipHeight();
      }

      g.setClip(0, clipY, this.width, clipHeight);
      this.paintSelectionBand(g);
      // The text clip stops short of the reserved right-hand area so scrolled text cannot run over
      // it.
      g.setClip(0, clipY, this.width - this.tickAreaWidth, clipHeight);
      if(this.scrolling) {
         g.setColor(16777215);
         // The string is drawn twice, at firstX and secondX, so one copy follows the other as
         // the text wraps around.
         this.largeFont.drawString(g, this.plainTitle, this.firstX, Settings.fontSize);
         this.largeFont.drawString(g, this.plainTitle, this.secondX, Settings.fontSize);
      } else if(this.isSelected()) {
         g.setColor(16777215);
         this.largeFont.drawString(g, this.plainTitle, this.textX, Settings.fontSize);
      } else {
         g.setColor(0);
         this.largeFont.drawString(g, this.getMarkedTitle(), this.textX, Settings.fontSize);
      }

      if(this.isSelected()) {
         g.setColor(16777215);
         this.mediumFont.drawString(g, this.plainBetText, this.textX, Settings.fontSize + this.largeFont.getHeight() + 3);
      } else {
         g.setColor(10066329);
         this.mediumFont.drawString(g, this.getBetText(), this.textX, Settings.fontSize + this.largeFont.getHeight() + 3);
      }

      // The clip is restored before the separator so the bottom line spans the whole row width.
      this.restoreClip(g);
      g.setColor(13421772);
      g.drawLine(0, this.height - 1, this.width, this.height - 1);
   }
}
