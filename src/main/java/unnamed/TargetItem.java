package unnamed;

/**
 * Keeps the ClipRect given at construction and returns it unchanged.
 */
public final class TargetItem extends UiEvent
{
    private ClipRect target;

    public TargetItem(Component owner, ClipRect bounds)
    {
        super(owner, 2, 300);
        this.target = bounds;
    }

    public final ClipRect getTarget()
    {
        return target;
    }
}
