/*
 * Wraps the Command a menu action fired so listeners can read it through getCommand.
 */
package unnamed;

public final class CommandEvent
extends UiEvent {
    private Command command = null;

    public CommandEvent(Component source, Command command) {
        super(null, 1, 100);
        this.command = command;
    }

    public final Command getCommand() {
        return this.command;
    }
}
