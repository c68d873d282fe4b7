package unnamed;

import javax.microedition.lcdui.Image;

import sms.SearchScreen;

/**
 * Base class for lists of labelled values
 * Contains selection data
 */
public abstract class ValueList extends Component
{
  private int[] values;
  
  private String[] labels;
  
  public ValueList(int x, int y, int width, int height, String[] labels, Image[] images, int[] values) {
    this.setPosition(x, y);
    this.setSize(width, height);
    this.labels = labels;
    this.values = values;
  }
  
  public boolean isOnTopRow() {
    return false;
  }
  
  /**
   * Returns <b>int</b> the selected index
   */
  public abstract int getSelectedIndex();
  
  public final int getSelectedValue() {
    // Throws ArrayIndexOutOfBoundsException when the subclass reports an index at or past the end
    // of values.
    return values[getSelectedIndex()];
  }
  
  /**
   * Shows the item count and the current position on the parent search screen.
   */
  public final void onSelectionChanged() {
    Component parent;
    // Only a SearchScreen parent shows the count; with any other parent or none this does nothing.
    if ((parent = getParent()) != null && parent instanceof SearchScreen) {
      MainScreen screen;
      (screen = (SearchScreen)parent).setStatusCount(labels.length);
      // The position is shown 1-based, so index 0 is shown as 1.
      screen.setStatusCurrent(getSelectedIndex() + 1);
    }
  }
  
    public final int getCount() {
      return labels.length;
    }
}
