package unnamed;

/**
 * Base of the UI events: a CommandEvent (type 1) or a repaint request, TargetItem (type 2).
 */
public class UiEvent {
    protected Widget2 source;
    protected int type;
    protected int priority;

    public UiEvent(Widget2 source, int type, int priority) {
        this.source = source;
        this.type = type;
        this.priority = priority;
    }
}
