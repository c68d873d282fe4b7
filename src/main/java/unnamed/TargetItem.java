/*
 * A UI event from a source component that carries a ClipRect area, which getArea returns.
 */
package unnamed;

public final class TargetItem extends UiEvent
{
    private ClipRect area;

    public TargetItem(Component source, ClipRect area)
    {
        super(source, 2, 300);
        this.area = area;
    }

    public final ClipRect getArea()
    {
        return area;
    }
}
