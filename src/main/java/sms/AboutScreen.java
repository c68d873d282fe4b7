package sms;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ColorFill;
import unnamed.Command;
import unnamed.MainScreen;

public final class AboutScreen extends MainScreen {
    private MainScreen parentScreen;
    private Image logo;
    private String versionText;
    private String copyrightText;
    private String releaseText;
    /**
     * Built once when the object is created, so later changes to Settings.smsSyntax or smsNumber
     * do not appear here.
     */
    private String sentByText = new StringBuffer().append("'").append(Settings.smsSyntax).append("'").append(" g\u1EEDi ").append(Settings.smsNumber).toString();
    private int lineGap = 1;
    private int bottomMargin = 9;

    public AboutScreen(MainScreen mainScreen) {
        this.getBackground().setFill(new ColorFill(1579032));
        this.parentScreen = mainScreen;
        this.releaseText = "Ph\u00E1t h\u00E0nh: 07-10-2010";
        try {
            this.logo = Image.createImage(Settings.resourcePath + "/logo.png");
            // Widths of 128 or less get no gap between lines and a 3-pixel bottom margin, widths
            // up to 176 get a 6-pixel margin, and wider screens keep 1 and 9. This runs inside the
            // try, so a failed logo load leaves the defaults.
            if (this.getWidth() <= 128) {
                this.lineGap = 0;
                this.bottomMargin = 3;
            } else if (this.getWidth() <= 176) {
                this.bottomMargin = 6;
            }
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        // Requires versionBytes to hold at least three entries.
        this.versionText = new StringBuffer("Phi\u00EAn b\u1EA3n ").append(String.valueOf(Settings.versionBytes[0])).append(".").append(String.valueOf(Settings.versionBytes[1])).append(".").append(String.valueOf(Settings.versionBytes[2])).toString();
        this.copyrightText = "Copyright \u00A9 Example Soft ";
        this.addMenuCommand(new Command(""));
        this.getStatusBar().setLeftLabel("");
    }

    protected final void paintContent(Graphics graphics) {
        graphics.setColor(1579032);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        // Shift binds looser than minus, so x is (width - logoWidth) / 2 and y is (height / 2 -
        // logoHeight) / 2. For height 320 and a 60-pixel logo, y = (160 - 60) >> 1 = 50, centering
        // the logo in the upper half.
        graphics.drawImage(this.logo, this.getWidth() - this.logo.getWidth() >> 1, (this.getHeight() >> 1) - this.logo.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(13421772);
        this.logo.getHeight();
        int textY = 0;
        if (this.getWidth() <= 128) {
            // On narrow screens the text starts 10 pixels below the logo's height; otherwise it
            // starts at mid-screen.
            textY = this.logo.getHeight() + 10;
        } else {
            textY = this.getHeight() >> 1;
        }
        mediumFont.drawString(graphics, this.versionText, this.getWidth() - mediumFont.stringWidth(this.versionText) >> 1, textY);
        textY += mediumFont.getHeight() + this.lineGap;
        mediumFont.drawString(graphics, this.releaseText, this.getWidth() - mediumFont.stringWidth(this.releaseText) >> 1, textY);
        textY += mediumFont.getHeight() + this.lineGap;
        mediumFont.drawString(graphics, this.sentByText, this.getWidth() - mediumFont.stringWidth(this.sentByText) >> 1, textY);
        // Anchored to the bottom, not to textY. For height 220, a 12-pixel font, margin 9 and a
        // 20-pixel status bar, the baseline y is 220 - 12 - 9 - 20 = 179.
        mediumFont.drawString(graphics, this.copyrightText, this.getWidth() - mediumFont.stringWidth(this.copyrightText) >> 1, this.getHeight() - mediumFont.getHeight() - this.bottomMargin - this.getStatusBar().getHeight());
        super.paintContent(graphics);
    }

    public final void onKeyAction(int key) {
        if (key == AppState.KEY_SOFT_RIGHT && this.parentScreen != null) {
            AppState.removeScreen(this);
            this.parentScreen.show();
        }
    }
}
