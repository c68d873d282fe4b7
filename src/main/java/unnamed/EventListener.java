package unnamed;

/**
 * Receives the command chosen in a CommandMenu menu or an AlertDialog.
 */
public interface EventListener {

    /**
     * The single callback: each chosen command arrives here.
     */
    void onCommandAction(CommandEvent event);
}
