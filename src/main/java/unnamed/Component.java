/*
 * Abstract base for on-screen widgets: it keeps a position, a size, visibility, active, selected
 * and focused flags, and an optional background, and leaves the drawing of content to subclasses
 * through paintContent. paint wraps that call: it saves the Graphics translation and clip, draws
 * the background, clips nested widgets to their own bounds, and then restores the saved state.
 * Repaint requests climb the parent chain. At each step they are clipped to the parent's size and
 * shifted into its coordinates, until the root widget passes a TargetItem to AppState.repaint.
 * Selection changes notify the owning ComponentGroup and replace the parent's activeItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import sms.AppState;
import sms.Placeholder;

public abstract class Component {

   private int x;
   private int y;
   protected int width;
   protected int height;
   private Component parent;
   private boolean visible;
   private boolean active;
   protected boolean selected;
   private boolean focused;
   private Placeholder background;
   /**
    * Graphics translation saved by saveTranslate and put back by restoreTranslate. There is a
    * single slot per widget, so each save must be matched by its restore before the next save on
    * the same widget.
    */
   private int translateX;
   private int translateY;
   /**
    * Clip rectangle saved by saveClip and reapplied by restoreClip, with the same single-slot
    * pairing rule as the translation.
    */
   private int clipX;
   private int clipY;
   private int clipWidth;
   private int clipHeight;
   protected MarkupFont mediumFont;
   protected MarkupFont largeFont;
   /**
    * Receives the selection callbacks, while parent is used for repaint propagation and for the
    * activeItem swap.
    */
   private ComponentGroup owner;
   public int paddingX;
   public int paddingY;
   public int order;


   public Component() {
      this.parent = null;
      this.visible = true;
      this.active = true;
      this.selected = false;
      this.focused = false;
      this.background = null;
      AppState.loadFont("/Small.fnt");
      this.mediumFont = AppState.loadFont("/Medium.fnt");
      this.largeFont = AppState.loadFont("/Large.fnt");
      AppState.loadFont("/Extra.fnt");
      this.paddingX = 0;
      this.paddingY = 0;
      this.order = 0;
      // Only this constructor gives the widget its own background; the sized constructor leaves
      // background null, so no background is painted.
      this.background = new Placeholder();
   }

   /**
    * x and y are in the parent's coordinates, which is how refresh and requestRepaint use them.
    */
   public Component(int x, int y, int width, int height) {
      this.parent = null;
      this.visible = true;
      this.active = true;
      this.selected = false;
      this.focused = false;
      this.background = null;
      AppState.loadFont("/Small.fnt");
      this.mediumFont = AppState.loadFont("/Medium.fnt");
      this.largeFont = AppState.loadFont("/Large.fnt");
      AppState.loadFont("/Extra.fnt");
      this.paddingX = 0;
      this.paddingY = 0;
      this.order = 0;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   public final void setOwner(ComponentGroup owner) {
      this.owner = owner;
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   public final int getWidth() {
      return this.width;
   }

   public final void setWidth(int width) {
      this.width = width;
   }

   public final int getHeight() {
      return this.height;
   }

   public final void setHeight(int height) {
      this.height = height;
   }

   public void onKeyAction(int keyCode) {}

   public void onKeyReleased(int keyCode) {}

   public final Component getParent() {
      return this.parent;
   }

   public final void setParent(ComponentGroup parent) {
      this.parent = parent;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   /**
    * Only a widget with a parent repaints here; a root widget changes its flag without requesting
    * a repaint.
    */
   public void setVisible(boolean visible) {
      this.visible = visible;
      if(this.parent != null) {
         this.refresh();
      }

   }

   public final boolean isActive() {
      return this.active;
   }

   public final void setActive(boolean active) {
      this.active = active;
   }

   public final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public void onKeyRepeated(int keyCode) {}

   public void onPointerPressed(int x, int y) {}

   public void onPointerDragged(int x, int y) {}

   public void onPointerReleased(int x, int y) {}

   public final boolean isSelected() {
      // An invisible widget reports false but keeps its flag, so it counts as selected again once
      // it is shown.
      return !this.visible?false:this.selected;
   }

   public void onTick(int elapsed) {}

   public final boolean isFocused() {
      return !this.visible?false:this.focused;
   }

   public final void setFocused(boolean focused) {
      this.focused = focused;
   }

   public final ClipRect toRect() {
      return new ClipRect(this.x, this.y, this.width, this.height);
   }

   public final Placeholder getBackground() {
      return this.background;
   }

   public final void setBackground(Placeholder background) {
      this.background = background;
   }

   public void setSize(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public void setSelected(boolean selected) {
      // Inactive widgets ignore selection changes until setActive(true).
      if(!this.active) {
         return;
      }

      // Setting the current value again returns early, so the owner gets no callback and nothing
      // is repainted.
      if(this.selected == selected) {
         return;
      }

      this.selected = selected;
      // Selecting sets focus and notifies the owner. It then deselects the parent's previous
      // activeItem, which runs the else branch for that item, and records this widget in its
      // place. This path casts the parent to MainScreen.
      if(this.selected) {
         this.focused = true;
         this.owner.onChildSelected(this);
         if(((MainScreen)this.parent).activeItem != null) {
            ((MainScreen)this.parent).activeItem.setSelected(false);
         }

         ((MainScreen)this.parent).activeItem = this;
      } else {
         this.focused = false;
         this.owner.onChildDeselected(this);
      }

      if(this.parent != null) {
         this.refresh();
      }

   }

   public void paint(Graphics g) {
      if(!this.visible) {
         return;
      }

      // The state is saved first so that the caller gets back its own translation and clip for the
      // next widget it draws.
      this.saveTranslate(g);
      this.saveClip(g);
      if(this.background != null) {
         this.background.paint(g, 0, 0, this.width, this.height);
      }

      if(this.parent != null) {
         // setClip replaces the clip rather than intersecting it, so a nested widget draws only
         // inside its own width by height at the current origin. A root widget keeps the caller's
         // clip.
         g.setClip(0, 0, this.width, this.height);
      }

      this.paintContent(g);
      this.restoreClip(g);
      this.restoreTranslate(g);
   }

   protected abstract void paintContent(Graphics g);

   /**
    * With a parent, the area is given in the parent's coordinates from this widget's position. A
    * root widget uses 0,0 because it is its own coordinate space.
    */
   public void refresh() {
      if(this.parent != null) {
         this.requestRepaint(this.x, this.y, this.width, this.height);
      } else {
         this.requestRepaint(0, 0, this.width, this.height);
      }

   }

   public final void requestRepaint(int x, int y, int width, int height) {
      if(this.parent != null) {
         // The area is cut to what fits inside the parent. For example, with a parent 240 wide, x
         // 200 and width 100, newWidth is 40.
         int newWidth = this.parent.width - x > width?width:this.parent.width - x;
         int newHeight = this.parent.height - y > height?height:this.parent.height - y;
         // A parent that has a parent of its own takes the area in that one's coordinates, so its
         // offset is added.
         this.parent.requestRepaint(this.parent.parent != null?x + this.parent.x:x, this.parent.parent != null?y + this.parent.y:y, newWidth, newHeight);
      } else {
         // The root turns the accumulated rectangle into a TargetItem for AppState to repaint.
         AppState.repaint(new TargetItem(this, new ClipRect(x, y, width, height)));
      }

   }

   protected final void saveTranslate(Graphics g) {
      this.translateX = g.getTranslateX();
      this.translateY = g.getTranslateY();
   }

   protected final void restoreTranslate(Graphics g) {
      // Graphics.translate is relative, so translating by the saved value minus the current one
      // returns exactly to the saved origin. For example, a saved 10 and a current 25 give
      // translate(-15).
      g.translate(this.translateX - g.getTranslateX(), this.translateY - g.getTranslateY());
   }

   protected final void saveClip(Graphics g) {
      this.clipX = g.getClipX();
      this.clipY = g.getClipY();
      this.clipWidth = g.getClipWidth();
      this.clipHeight = g.getClipHeight();
   }

   protected final void restoreClip(Graphics g) {
      g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
   }
}
