package sms;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.AlertDialog;
import unnamed.AppState;
import unnamed.ColorFill;
import unnamed.Command;
import unnamed.CommandEvent;
import unnamed.DataParser;
import unnamed.DataReader;
import unnamed.EventListener;
import unnamed.MainScreen;
import unnamed.SocketMediaClient;

/**
 * Activation screen shown while the app is not yet activated. It draws the logo with a twelve-dot
 * progress indicator and routes connection, confirmation and activation replies to dialogs.
 */
public final class ActivationScreen extends MainScreen implements EventListener {
    private Command activateButton;
    private String serviceCode;
    private String content;
    private String price;

    public ActivationScreen() {
        new Command("Th\u1eed l\u1ea1i");
        this.activateButton = new Command("K\u00edch ho\u1ea1t");
        this.retryButton = new Command("Th\u1eed l\u1ea1i");
        this.serviceCode = "";
        this.content = "";
        this.price = "";
        this.exitButton = new Command("Tho\u00e1t");
        this.getBackground().setFill(new ColorFill(1579032));
        this.getBackground().getFill().setColor(1579032);
        try {
            this.logoImage = Image.createImage(String.valueOf(Settings.resourcePath) + "/logo.png");
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        // Centers the logo horizontally: shift binds looser than minus, so this is (width -
        // logoWidth) / 2. It assumes the logo loaded, since a failed load leaves logoImage null
        // here.
        this.logoX = this.getWidth() - this.logoImage.getWidth() >> 1;
    }

    public final void onCommandAction(CommandEvent commandEvent) {
        Command command = commandEvent.getCommand();
        // Each branch compares by identity against this screen's own Command objects, so a new
        // Command with the same label never matches.
        if (command == this.reconnectCommand) {
            this.show();
            super.onCommandAction(commandEvent);
            return;
        }
        if (command == this.retryButton) {
            this.openMenu();
            return;
        }
        // The connection mode was switched before the question; agreeing reconnects with it.
        if (command == this.agreeCommand) {
            AppState.open(this);
            return;
        }
        if (command == this.exitCommand) {
        	SMS.quit();
            return;
        }
        // Deletes the whole settings store before quitting, so the next start begins without saved
        // settings. A store that is already missing is only logged.
        if (command == this.exitButton) {
            try {
                RecordStore.deleteRecordStore("Ca\u0300i \u0111\u0103\u0323t");
            } catch (RecordStoreNotFoundException recordStoreNotFoundException) {
                recordStoreNotFoundException.printStackTrace();
            } catch (RecordStoreException recordStoreException) {
                recordStoreException.printStackTrace();
            }
            SMS.quit();
            return;
        }
        if (commandEvent.getCommand() == this.activateButton) {
            // The activation thread is started after show, so a listener is attached first.
            // Any failure to start it shows the activation prompt again.
            this.show();
            try {
               (new SmsSender(this, this.serviceCode, this.content)).start();
            } catch (SecurityException securityException) {
                this.showActivationPrompt();
            } catch (NullPointerException nullPointerException) {
                this.showActivationPrompt();
            } catch (Exception exception) {
                this.showActivationPrompt();
            }
            // Clears the pause that showActivationPrompt sets.
            MainScreen.paused = false;
            return;
        }
    }
    private SearchScreen pendingTask = null;
    private Image logoImage = null;
    private String copyright = "Copyright \u00a9 Example Soft";
    private int scrollLength = 100;
    private int frameCounter = this.scrollLength;
    private int dotIndex = 0;
    private Command retryButton;
    private int logoX;
    private Command exitButton;

    /**
     * Advances the progress dot once frameCounter drops below zero, then reloads it with
     * scrollLength. dotIndex wraps from 11 back to 0, matching the twelve dots drawn in
     * paintContent.
     */
    public final void onTick(int n) {
        super.onTick(n);
        this.frameCounter -= n;
        if (this.frameCounter < 0) {
            this.frameCounter = this.scrollLength;
            ++this.dotIndex;
            if (this.dotIndex >= 12) {
                this.dotIndex = 0;
            }
            this.refresh();
        }
    }

    public final void onPointerDragged(int n, int n2) {
    }

    public final void onPointerPressed(int n, int n2) {
    }

    public final void onPointerReleased(int n, int n2) {
    }

    /**
     * Creates the shared client on first use only, but always re-registers this screen as its
     * listener.
     */
    public final void show() {
        super.show();
        if (AppState.client == null) {
            AppState.open(this);
        }
        AppState.client.setListener(this);
    }

    /**
     * Handles only the "CNF" reply. Status 0 goes the same way as onError(1) and reloads
     * the server list. Any other status starts the pending task. Setting frameCounter to -1 makes
     * the next onTick advance the dot at once.
     */
    public final void dispatchAction(String string, byte by) {
        if (string.equals("CNF")) {
            if (by == 0) {
                this.onError(1);
                return;
            }
            this.pendingTask = new SearchScreen();
            this.pendingTask.show();
            this.frameCounter = -1;
            return;
        }
    }

    /**
     * Status 0 of an "ACT" reply means activation failed. On any other status the reply body is
     * parsed and stored. A missing field or non-numeric number stops the parse silently, but the
     * pending task still starts.
     */
    public final void onActionResult(String string, String string2, byte by) {
        if (string.equals("ACT")) {
            if (by == 0) {
               AlertDialog.show(this, "K\u00edch ho\u1ea1t kh\u00f4ng th\u00e0nh c\u00f4ng, b\u1ea1n vui l\u00f2ng th\u1eed l\u1ea1i", (byte)103, this.activateButton, this.exitCommand);
                return;
            }
            try {
                MainScreen.sendRequest(this, "VER", (byte)0, Settings.clientVersion.getBytes());
                // The reply holds six fields separated by '|'
                String[] stringArray = DataParser.split(string2, "|", false);
                Settings.accountId = stringArray[0];
                Settings.accountType = Integer.parseInt(stringArray[1]);
                Settings.accountLimit = Integer.parseInt(stringArray[2]);
                Settings.menuItemIds = stringArray[3];
                Settings.servers = DataParser.split(stringArray[4], "&", false);
                Settings.accountInfo = stringArray[5];
                // Only these five values are stored. menuItemIds and servers stay in memory only.
                SMS.saveSetting("Ca\u0300i \u0111\u0103\u0323t", Settings.accountIdKey, Settings.accountId);
                SMS.saveSetting("Ca\u0300i \u0111\u0103\u0323t", Settings.accountTypeKey, String.valueOf(Settings.accountType));
                SMS.saveSetting("Ca\u0300i \u0111\u0103\u0323t", Settings.clientVersionKey, Settings.clientVersion);
                SMS.saveSetting("Ca\u0300i \u0111\u0103\u0323t", Settings.accountInfoKey, Settings.accountInfo);
                SMS.saveSetting("Ca\u0300i \u0111\u0103\u0323t", Settings.accountLimitKey, String.valueOf(Settings.accountLimit));
            } catch (Exception exception) {
            }
            this.pendingTask = new SearchScreen();
            this.pendingTask.show();
            this.frameCounter = -1;
            return;
        }
        
    }

    /**
     * 1 reloads the server list, 3 flips the connection mode and asks for confirmation, and any
     * other value shows the server-unavailable dialog.
     */
    public final void onError(int n) {
        if (n == 1) {
            this.openMenu();
            return;
        }
        if (n != 3) {
            AlertDialog.show(this, "M\u00e1y ch\u1ee7 \u0111ang n\u00e2ng c\u1ea5p ho\u1eb7c b\u1ea1n ch\u1ecdn sai \u0111i\u1ec3m k\u1ebft n\u1ed1i, b\u1ea1n vui l\u00f2ng th\u1eed l\u1ea1i", (byte)101, this.retryButton, this.exitCommand);
            return;
        }
        // Switch between the two connection modes and ask for confirmation
        Settings.networkType = (byte)Math.abs(1 - Settings.networkType);
        if (Settings.networkType == 0) {
            AlertDialog.show(this, "B\u1ea1n c\u00f3 mu\u1ed1n chuy\u1ec3n sang ch\u1ebf \u0111\u1ed9 k\u1ebft n\u1ed1i d\u00f9ng GPRS kh\u00f4ng?", (byte)102, this.agreeCommand, this.exitCommand);
            return;
        }
        AlertDialog.show(this, "B\u1ea1n c\u00f3 mu\u1ed1n chuy\u1ec3n sang ch\u1ebf \u0111\u1ed9 k\u1ebft n\u1ed1i d\u00f9ng Wifi kh\u00f4ng?", (byte)102, this.agreeCommand, this.exitCommand);
    }

    /**
     * Fetches the server list. If it is non-empty, the list is stored joined with a trailing '|'
     * on each entry, e.g. "a|b|", and the app opens. An empty list shows the reconnect dialog.
     */
    private void openMenu() {
        boolean bl = false;
        Settings.servers = DataParser.split(DataReader.read(Settings.configUrl, this), "|", true);
        if (Settings.servers.length > 0) {
            bl = true;
            String string = "";
            for (int i = 0; i < Settings.servers.length; ++i) {
                string = String.valueOf(string) + Settings.servers[i] + "|";
            }
            SMS.saveSetting("Ca\u0300i \u0111\u0103\u0323t", Settings.serversKey, string);
        }
        if (bl) {
            AppState.open(this);
            return;
        }
        AlertDialog.show(this, "M\u00e1y ch\u1ee7 \u0111ang n\u00e2ng c\u1ea5p ho\u1eb7c \u0111\u01b0\u1eddng truy\u1ec1n gi\u00e1n \u0111o\u1ea1n", (byte)101, this.reconnectCommand, this.exitCommand);
    }

    public final void onConnected() {
        super.onConnected();
    }

    /**
     * Stores the service code, content and price used by the activate button, then prompts the
     * user.
     */
    public final void onConfigLoaded(String string, String string2, String string3) {
        this.serviceCode = string;
        this.content = string2;
        new StringBuffer().append("CONTENT:").append(string2).toString();
        this.price = string3;
        this.showActivationPrompt();
    }

    /**
     * Pauses MainScreen until the activate button is chosen.
     */
    private void showActivationPrompt() {
        this.show();
        MainScreen.paused = true;
        AlertDialog.show(this, new StringBuffer("B\u1ea1n vui l\u00f2ng nh\u1eafn tin k\u00edch ho\u1ea1t \u0111\u1ec3 s\u1eed d\u1ee5ng ch\u01b0\u01a1ng tr\u00ecnh (ch\u1ec9 ").append(this.price).append(" VND)").toString(), (byte)103, this.activateButton, this.exitButton);
    }

    public final void onSmsFailed() {
        this.showActivationPrompt();
    }

    protected final void paintContent(Graphics graphics) {
        graphics.setColor(1579032);
        graphics.fillRect(0, 0, this.width, this.height);
        // Puts the logo center at one third of the height. getHeight is called before the null
        // check below, so the logo must have loaded.
        int n = this.getHeight() / 3 - (this.logoImage.getHeight() >> 1);
        if (this.logoImage != null) {
            graphics.drawImage(this.logoImage, this.getWidth() - this.logoImage.getWidth() >> 1, n + 5, 20);
        }
        this.saveTranslate(graphics);
        graphics.translate(0, n + 5 + this.logoImage.getHeight() + 20);
        graphics.translate(this.logoX, 0);
        // Progress indicator: twelve dots, the current one highlighted
        for (int i = 0; i < 12; ++i) {
            // Spreads the twelve dots across the logo width. For example, width 120 puts the dots
            // 10 pixels apart. Each dot is a 4x4 rounded shape.
            int n2 = i * this.logoImage.getWidth() / 12;
            if (this.dotIndex == i) {
                graphics.setColor(16760866);
            } else {
                graphics.setColor(6645093);
            }
            graphics.drawLine(n2, 1, n2, 2);
            graphics.drawLine(n2 + 1, 0, n2 + 1, 3);
            graphics.drawLine(n2 + 2, 0, n2 + 2, 3);
            graphics.drawLine(n2 + 3, 1, n2 + 3, 2);
        }
        this.restoreTranslate(graphics);
        graphics.setColor(13421772);
        mediumFont.drawString(graphics, this.copyright, this.getWidth() - mediumFont.stringWidth(this.copyright) >> 1, this.getHeight() - mediumFont.getHeight() - 25);
    }
}
