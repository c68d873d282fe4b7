package unnamed;

/**
 * Base of the UI events: a CommandEvent (type 1) or a repaint request, TargetItem (type 2). The
 * constructor arguments are not kept: nothing reads them.
 */
public class UiEvent {

    /**
     * Subclasses hold their own data; this base keeps no state.
     */
    public UiEvent(Component source, int type, int priority) {
    }
}
