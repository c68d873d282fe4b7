package sms;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * The native input box. OK hands the text to the current screen's onTextEntered; both commands go
 * back to the canvas.
 */
public final class InputBox extends TextBox implements CommandListener {
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command backCommand = new Command("Trở lại", Command.BACK, 2);

    public InputBox() {
        // At most 500 characters; constraint 0 lets any text in.
        super("", "", 500, 0);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * mode is a TextField constraint, 0 being any text.
     */
    public final void show(String title, int mode) {
        setTitle(title);
        // Cleared on each show, so text from an earlier use never carries over.
        setString("");
        setConstraints(mode);
        Display.getDisplay(SMS.getInstance()).setCurrent(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            // The text goes to whichever screen is on top when OK is chosen.
            AppState.getCurrentScreen().onTextEntered(getString());
        }
        Display.getDisplay(SMS.getInstance()).setCurrent(AppState.getCanvas());
    }
}
