/*
 * Holds child components in insertion order and paints and ticks them as a unit. addChild links
 * each child back to this group as parent and owner before counting it. paintContent reads the
 * clip rectangle from the Graphics, skips nested groups, and paints only the children that overlap
 * the clip, each in its own translated coordinates. onTick passes the elapsed time to every child,
 * nested groups included.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ComponentGroup extends Component {

	private Vector children = null;
	/**
	 * Kept by addChild and removeChild apart from the vector size; getChildCount reports this
	 * counter.
	 */
	private int childCount;

	public ComponentGroup() {
		this.children = new Vector();
	}

	public final void addChild(Component component) {
		component.setParent(this);
        this.children.addElement(component);
        component.setOwner(this);
        
        this.childCount++;
    }

	public final void removeChild(Component component) {
		children.removeElement(component);
		this.childCount--;
	}

	public final Component getChild(int i) {
		// Valid indexes run from 0 to size - 1; any other index throws with the bad value in the
		// message.
		if (i >= children.size() || i < 0)
			throw new IndexOutOfBoundsException((new StringBuffer())
					.append("index param value = ").append(i).toString());
		else
			return (Component) children.elementAt(i);
	}

	public final int getChildCount() {
		return childCount;
	}

	protected void paintContent(Graphics graphics) {
		ClipRect clipRect = new ClipRect();
		clipRect.x = graphics.getClipX();
		clipRect.y = graphics.getClipY();
		clipRect.width = graphics.getClipWidth();
		clipRect.height = graphics.getClipHeight();

		for (int i = 0; i < children.size(); i++) {
			Component child;

			// Nested groups are skipped here, so a group inside a group is not drawn by this loop.
			if ((child = (Component) children.elementAt(i)) instanceof ComponentGroup)
				continue;
			
			ClipRect childRect = child.toRect();
			int childWidth = childRect.width;
			int childHeight = childRect.height;
			int clipWidth = clipRect.width;
			int clipHeight = clipRect.height;
			// Only non-empty children that pass the clip test are painted
			boolean intersects = clipWidth > 0 && clipHeight > 0 && childWidth > 0 && childHeight > 0;

			if (intersects) {
				int childX = childRect.x;
				int childY = childRect.y;
				int clipX = clipRect.x;
				int clipY = clipRect.y;
				int clipRight = clipWidth + clipX;
				int clipBottom = clipHeight + clipY;
				int childRight = childWidth + childX;
				int childBottom = childHeight + childY;
				// Edges that only touch count as no overlap: with a clip at x 0 and width 100 and
				// a child at x 100, clipRight is 100 <= childX, so the child is skipped.
				intersects = !(clipRight >= clipX && clipRight <= childX || clipBottom >= clipY && clipBottom <= childY
						|| childRight >= childX && childRight <= clipX || childBottom >= childY && childBottom <= clipY);
			}

			if (intersects) {
				if (child != null) {
					int oldTranslateX = graphics.getTranslateX();
					int oldTranslateY = graphics.getTranslateY();
					graphics.translate(child.getX(), child.getY());
					child.paint(graphics);
					// Translating by the difference returns to the saved origin, whatever
					// translation the child's paint left behind.
					graphics.translate(oldTranslateX - graphics.getTranslateX(), oldTranslateY
							- graphics.getTranslateY());
				}
			}
		}
	}
	
    public void onTick(int elapsed) {
		super.onTick(elapsed);
		if (this.children != null) {
			for (int i = 0; i < this.children.size(); i++) {
				((Component) this.children.elementAt(i)).onTick(elapsed);
			}
		}
	}

    public void onChildSelected(Component component) {
    }

    public void onChildDeselected(Component component) {
    }
}
