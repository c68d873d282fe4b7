/*
 * Runs the activation step: a row of progress dots animates under the logo while the screen keeps
 * a server connection open through AppState and receives its replies as listener. An "ACT" reply
 * fills Settings with account fields, saves them and opens a SearchScreen. A "CNF" reply opens it
 * too, or on status 0 reloads the server list. Connection errors reload that list from
 * Settings.configUrl, toggle Settings.networkType and ask to reconnect, or offer retry and exit.
 * onConfigLoaded supplies the SMS number, text and price; the activate command then sends the SMS
 * through SmsSender, and a failure asks again.
 */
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

public final class ActivationScreen extends MainScreen implements EventListener {
    private Command activateButton;
    private String smsNumber;
    private String smsText;
    private String price;

    public ActivationScreen() {
        this.activateButton = new Command("K\u00edch ho\u1ea1t");
        this.retryButton = new Command("Th\u1eed l\u1ea1i");
        this.smsNumber = "";
        this.smsText = "";
        this.price = "";
        // Separate from the inherited exitCommand: choosing this one also deletes the settings
        // record store before quitting.
        this.exitButton = new Command("Tho\u00e1t");
        this.getBackground().setFill(new ColorFill(1579032));
        this.getBackground().getFill().setColor(1579032);
        try {
            this.logoImage = Image.createImage(Settings.resourcePath + "/logo.png");
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        // Horizontal start of the dot row, matching the logo's left edge so the twelve dots span
        // the logo width.
        this.logoX = this.getWidth() - this.logoImage.getWidth() >> 1;
    }

    /**
     * Commands are matched by identity, and each branch returns. A command matching none of them
     * does nothing.
     */
    public final void onCommandAction(CommandEvent commandEvent) {
        Command command = commandEvent.getCommand();
        if (command == this.reconnectCommand) {
            this.show();
            super.onCommandAction(commandEvent);
            return;
        }
        if (command == this.retryButton) {
            this.reloadServerList();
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
        // Deletes the record store that SMS.saveSetting writes to, so the saved account and server
        // list are gone on the next launch. Errors are only printed, and the app quits either way.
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
               (new SmsSender(this, this.smsNumber, this.smsText)).start();
            } catch (SecurityException securityException) {
                this.showActivationPrompt();
            } catch (NullPointerException nullPointerException) {
                this.showActivationPrompt();
            } catch (Exception exception) {
                this.showActivationPrompt();
            }
            // Clears the pause that showActivationPrompt set while the prompt was up.
            MainScreen.paused = false;
            return;
        }
    }
    private SearchScreen homeScreen = null;
    private Image logoImage = null;
    private String copyright = "Copyright \u00a9 Example Soft";
    /**
     * Milliseconds between dot steps, since onTick receives elapsed milliseconds.
     */
    private int dotInterval = 100;
    private int dotTimer = this.dotInterval;
    private int dotIndex = 0;
    private Command retryButton;
    private int logoX;
    private Command exitButton;

    /**
     * Advances the progress dot once dotTimer drops below zero, then reloads it with
     * dotInterval. dotIndex wraps from 11 back to 0, matching the twelve dots drawn in
     * paintContent.
     */
    public final void onTick(int ms) {
        super.onTick(ms);
        this.dotTimer -= ms;
        if (this.dotTimer < 0) {
            this.dotTimer = this.dotInterval;
            ++this.dotIndex;
            if (this.dotIndex >= 12) {
                this.dotIndex = 0;
            }
            // Repaints only when the dot moves. With an interval of 100 and ticks of 40 ms,
            // dotTimer goes 100, 60, 20, -20, so the third tick advances the dot.
            this.refresh();
        }
    }

    /**
     * Pointer events are ignored on this screen.
     */
    public final void onPointerDragged(int x, int y) {
    }

    public final void onPointerPressed(int x, int y) {
    }

    public final void onPointerReleased(int x, int y) {
    }

    public final void show() {
        super.show();
        // The connection is opened before setListener, because AppState.client is null until
        // AppState.open creates it.
        if (AppState.client == null) {
            AppState.open(this);
        }
        AppState.client.setListener(this);
    }

    /**
     * Handles only the "CNF" reply. Status 0 goes the same way as onError(1) and reloads
     * the server list. Any other status shows the home screen. Setting dotTimer to -1 makes
     * the next onTick advance the dot at once.
     */
    public final void dispatchAction(String cmd, byte status) {
        if (cmd.equals("CNF")) {
            if (status == 0) {
                this.onError(1);
                return;
            }
            this.homeScreen = new SearchScreen();
            this.homeScreen.show();
            this.dotTimer = -1;
            return;
        }
    }

    /**
     * Status 0 of an "ACT" reply means activation failed. On any other status the reply body is
     * parsed and stored. A missing field or non-numeric number stops the parse silently, but the
     * home screen is still shown.
     */
    public final void onActionResult(String cmd, String body, byte status) {
        if (cmd.equals("ACT")) {
            if (status == 0) {
               AlertDialog.show(this, "K\u00edch ho\u1ea1t kh\u00f4ng th\u00e0nh c\u00f4ng, b\u1ea1n vui l\u00f2ng th\u1eed l\u1ea1i", (byte)103, this.activateButton, this.exitCommand);
                return;
            }
            try {
                // The version request goes out before the body is parsed, so it is sent even when
                // parsing fails.
                MainScreen.sendRequest(this, "VER", (byte)0, Settings.clientVersion.getBytes());
                // The reply holds six fields separated by '|'
                String[] fields = DataParser.split(body, "|", false);
                // Fields are assigned in order. If a later field fails, the earlier ones stay in
                // Settings, and nothing is saved because the saves come last.
                Settings.accountId = fields[0];
                Settings.accountType = Integer.parseInt(fields[1]);
                Settings.accountLimit = Integer.parseInt(fields[2]);
                Settings.menuItemIds = fields[3];
                Settings.servers = DataParser.split(fields[4], "&", false);
                Settings.accountInfo = fields[5];
                // Only these five values are persisted. menuItemIds and servers stay in memory
                // only.
                SMS.saveSetting("Ca\u0300i \u0111\u0103\u0323t", Settings.accountIdKey, Settings.accountId);
                SMS.saveSetting("Ca\u0300i \u0111\u0103\u0323t", Settings.accountTypeKey, String.valueOf(Settings.accountType));
                SMS.saveSetting("Ca\u0300i \u0111\u0103\u0323t", Settings.clientVersionKey, Settings.clientVersion);
                SMS.saveSetting("Ca\u0300i \u0111\u0103\u0323t", Settings.accountInfoKey, Settings.accountInfo);
                SMS.saveSetting("Ca\u0300i \u0111\u0103\u0323t", Settings.accountLimitKey, String.valueOf(Settings.accountLimit));
            } catch (Exception exception) {
            }
            this.homeScreen = new SearchScreen();
            this.homeScreen.show();
            this.dotTimer = -1;
            return;
        }
        
    }

    public final void onError(int code) {
        // Code 1 reloads the server list, code 3 toggles the connection mode, and every other code
        // offers retry or exit.
        if (code == 1) {
            this.reloadServerList();
            return;
        }
        if (code != 3) {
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

    private void reloadServerList() {
        boolean hasServers = false;
        // The text read from configUrl is split on '|'. The list is saved only when it is
        // non-empty, joined back with a trailing separator: servers a and b become "a|b|".
        Settings.servers = DataParser.split(DataReader.read(Settings.configUrl, this), "|", true);
        if (Settings.servers.length > 0) {
            hasServers = true;
            String joined = "";
            for (int i = 0; i < Settings.servers.length; ++i) {
                joined = joined + Settings.servers[i] + "|";
            }
            SMS.saveSetting("Ca\u0300i \u0111\u0103\u0323t", Settings.serversKey, joined);
        }
        if (hasServers) {
            // Reconnects using the freshly loaded list. With no servers, the alert offers
            // reconnectCommand, which shows this screen and passes to MainScreen.
            AppState.open(this);
            return;
        }
        AlertDialog.show(this, "M\u00e1y ch\u1ee7 \u0111ang n\u00e2ng c\u1ea5p ho\u1eb7c \u0111\u01b0\u1eddng truy\u1ec1n gi\u00e1n \u0111o\u1ea1n", (byte)101, this.reconnectCommand, this.exitCommand);
    }

    public final void onConnected() {
        super.onConnected();
    }

    /**
     * Stores the SMS number, text and price used by the activate button, then prompts the
     * user.
     */
    public final void onConfigLoaded(String smsNumber, String smsText, String price) {
        this.smsNumber = smsNumber;
        this.smsText = smsText;
        this.price = price;
        this.showActivationPrompt();
    }

    private void showActivationPrompt() {
        // Shows the screen first so the alert has this screen as its owner. Setting paused holds
        // MainScreen while the question is open.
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
        // Vertical position of the logo: its center sits at one third of the height, and it is
        // drawn 5 pixels lower.
        int logoTop = this.getHeight() / 3 - (this.logoImage.getHeight() >> 1);
        if (this.logoImage != null) {
            graphics.drawImage(this.logoImage, this.getWidth() - this.logoImage.getWidth() >> 1, logoTop + 5, Graphics.TOP | Graphics.LEFT);
        }
        this.saveTranslate(graphics);
        // The dot row sits 20 pixels below the logo's bottom edge.
        graphics.translate(0, logoTop + 5 + this.logoImage.getHeight() + 20);
        graphics.translate(this.logoX, 0);
        // Progress indicator: twelve dots, the current one highlighted
        for (int i = 0; i < 12; ++i) {
            // Multiplying before dividing spreads the rounding. For a logo 100 pixels wide, dot 5
            // lands at 500 / 12 = 41.
            int dotX = i * this.logoImage.getWidth() / 12;
            if (this.dotIndex == i) {
                graphics.setColor(16760866);
            } else {
                graphics.setColor(6645093);
            }
            // The four columns, 2, 4, 4 and 2 pixels tall, form a rounded dot 4 pixels wide.
            graphics.drawLine(dotX, 1, dotX, 2);
            graphics.drawLine(dotX + 1, 0, dotX + 1, 3);
            graphics.drawLine(dotX + 2, 0, dotX + 2, 3);
            graphics.drawLine(dotX + 3, 1, dotX + 3, 2);
        }
        this.restoreTranslate(graphics);
        graphics.setColor(13421772);
        mediumFont.drawString(graphics, this.copyright, this.getWidth() - mediumFont.stringWidth(this.copyright) >> 1, this.getHeight() - mediumFont.getHeight() - 25);
    }
}
