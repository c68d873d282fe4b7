package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One line of text in a fixed area, centred vertically and aligned as TitleBar does: 1 left,
 * 2 centre, 3 right. The setters only store; the owner repaints.
 */
public class TextLabel extends Component {

   protected String text;
   protected int textX;
   protected int textY;
   private int color;
   private MarkupFont font;
   private int alignment;


   /**
    * The id only names the label for the caller; it is not kept.
    */
   public TextLabel(String id, int x, int y, int width, int height) {
      super(x, y, width, height);
      this.text = null;
      this.color = 0;
      // A new label is black, in the medium font, left-aligned, and draws nothing until it has
      // text.
      this.font = this.mediumFont;
      this.alignment = 1;
   }

   public final void setText(String text) {
      this.text = text;
   }

   public final void setColor(int color) {
      this.color = color;
   }

   public final void setFont(MarkupFont font) {
      this.font = font;
   }

   public final void setAlignment(int alignment) {
      this.alignment = alignment;
   }

   protected void paintContent(Graphics g) {
      if(this.text == null) {
         return;
      }

      // The text keeps a 5 pixel margin from the edge it is aligned to.
      if(this.alignment == 2) {
         // Centred text has no margin. For width 100 and text width 40, textX is 30.
         this.textX = this.width - this.font.stringWidth(this.text) >> 1;
      } else if(this.alignment == 3) {
         this.textX = this.width - this.font.stringWidth(this.text) - 5;
      } else {
         this.textX = 5;
      }

      // textX and textY are kept for subclasses, as of the last paint.
      this.textY = this.height - this.font.getHeight() >> 1;
      g.setColor(this.color);
      this.font.drawString(g, this.text, this.textX, this.textY);
   }
}
