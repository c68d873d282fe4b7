/*
 * Draws and drives a media player's bottom bar: a title, elapsed and total time, a buffered and
 * played progress bar, prev, play/stop, next and sound buttons, and a volume column. The
 * constructor loads the icon strips, takes the canvas width, chooses a spacing unit from the
 * canvas height and builds one hit rectangle per button. onTick advances a millisecond clock while
 * running and derives the time text and played share from it; it also closes volume mode after
 * hideDelay. Left and right keys move the highlight round the four buttons, and fire toggles the
 * play state or volume mode on release. Up and down set the shared volume while in mode 1, and
 * pointer presses pick a button and take the fire path.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppState;
import sms.Placeholder;
import sms.Settings;

/**
 * Bottom bar of a media player: title, time labels, a progress bar and four buttons (prev,
 * play/stop, next, sound). Only one of the prev, play/stop, next and sound flags is set at a time;
 * play and stop always change together.
 */
public final class PlayerControls extends Component {
    /**
     * Chooses the stop icon when true and the play icon when false; a fire release on the
     * play/stop button flips it.
     */
    private boolean playing;
    /**
     * While true, onTick adds each tick's time to elapsedMs.
     */
    private boolean running;
    /**
     * Starts at -1. Mode 1 means the volume column is shown and up/down change volumeLevel. Mode 0
     * is set by left/right, by the 2 s timeout and by a second fire on sound.
     */
    private byte mode;
    private int barWidth;
    private int progressMax;
    /**
     * Percent of the bar drawn as played; setPlayedPercent keeps it at 0 to 99, while onTick can
     * reach 100 at the end of a track.
     */
    private int playedPercent;
    private int bufferedPercent;
    /**
     * Static, so all instances share it; kept in 0 to 10 and drawn as that many dots.
     */
    public static int volumeLevel = 10;
    private int gap;
    private int padding;
    /**
     * Vertical spacing unit picked from the canvas height; heights above 320 leave it at 0.
     */
    private int sizeFactor;
    /**
     * Horizontal distance between neighbouring button centres, a sixth of the width; the sound
     * button sits two steps right of centre.
     */
    private int buttonSpacing;
    /**
     * Track length in seconds; also the divisor for the played share in onTick.
     */
    private int duration;
    private String durationText;
    private int position;
    private String positionText;
    /**
     * Playback clock in ms; its whole seconds feed position and positionText.
     */
    private int elapsedMs;
    private String title;
    private MarkupFont font;
    /**
     * Ms left before volume mode closes; up and down restart it at 2000.
     */
    private int hideDelay;
    /**
     * Hit rectangles in component coordinates, built once in the constructor from the icon sizes.
     */
    private ClipRect prevButton;
    private ClipRect nextButton;
    private ClipRect playButton;
    private ClipRect soundButton;
    private Image volumeIcon;
    private Image shiftIcon;
    private Image playIcon;
    private Image stopIcon;
    private Image soundIcon;
    private Image nextIcon;
    private Image dotIcon;
    private Image dotGreyIcon;
    private Image dotWhiteIcon;
    private boolean prevSelected;
    private boolean nextSelected;
    private boolean playSelected;
    private boolean stopSelected;
    private boolean soundSelected;
    private boolean titleChanged;
    /**
     * Left x of the title: padding by default, centred by setTitle when the title fits.
     */
    private int titleX;
    private int titleEndX;
    private int titleGap;
    private static int titleRepeatGap = 50;
    private int titleWidth;
    private int screenWidth;
    /**
     * When false, the highlighted button is drawn with its normal frame; this is how a held fire
     * key and an open volume mode appear.
     */
    private boolean blinkOn;

    public PlayerControls() {
        this.playing = false;
        this.running = false;
        this.mode = -1;
        this.progressMax = 100;
        this.playedPercent = 0;
        this.bufferedPercent = 0;
        this.gap = 4;
        this.padding = 10;
        this.sizeFactor = 0;
        this.buttonSpacing = 0;
        this.duration = 0;
        this.durationText = "00:00";
        this.position = 0;
        this.positionText = "00:00";
        this.title = "C\u01a1n gi\u00f3 l\u1ea1";
        this.font = largeFont;
        this.hideDelay = 2000;
        this.volumeIcon = null;
        this.shiftIcon = null;
        this.dotWhiteIcon = null;
        this.prevSelected = false;
        this.nextSelected = false;
        this.playSelected = true;
        this.stopSelected = true;
        this.soundSelected = false;
        this.titleChanged = false;
        this.titleEndX = 0;
        this.titleGap = 10;
        this.blinkOn = true;
        this.setBackground(new Placeholder());
        this.getBackground().setFill(new ColorFill(1579032));
        // A failed load is only printed, and the icons after it stay unset.
        try {
            this.shiftIcon = Image.createImage(String.valueOf(Settings.resourcePath) + "/player/shift.png");
            this.playIcon = Image.createImage(String.valueOf(Settings.resourcePath) + "/player/play.png");
            this.stopIcon = Image.createImage(String.valueOf(Settings.resourcePath) + "/player/stop.png");
            this.volumeIcon = Image.createImage(String.valueOf(Settings.resourcePath) + "/player/vol.png");
            this.nextIcon = Image.createImage(String.valueOf(Settings.resourcePath) + "/player/next.png");
            this.soundIcon = Image.createImage(String.valueOf(Settings.resourcePath) + "/player/sound.png");
            this.dotGreyIcon = Image.createImage(String.valueOf(Settings.resourcePath) + "/player/dot_grey.png");
            this.dotIcon = Image.createImage(String.valueOf(Settings.resourcePath) + "/player/dot.png");
            this.dotWhiteIcon = Image.createImage(String.valueOf(Settings.resourcePath) + "/player/dot-white.png");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Takes the full canvas width, and a height of the volume icon plus 10 px.
        this.setSize(AppState.getCanvas().getWidth(), this.volumeIcon.getHeight() + 10);
        // For example, a 240 px tall canvas gives 3 and a 320 px one gives 5.
        if (AppState.getCanvas().getHeight() <= 160) {
            this.sizeFactor = 3;
        }
        else if (AppState.getCanvas().getHeight() <= 208) {
            this.sizeFactor = 2;
        }
        else if (AppState.getCanvas().getHeight() <= 220) {
            this.sizeFactor = 2;
        }
        else if (AppState.getCanvas().getHeight() <= 240) {
            this.sizeFactor = 3;
        }
        else if (AppState.getCanvas().getHeight() <= 320) {
            this.sizeFactor = 5;
        }
        this.buttonSpacing = this.width / 6;
        // The bar spans the width less the padding on both sides; for example, 240 - 20 = 220.
        this.barWidth = this.width - 2 * this.padding;
        // Hit areas use half the icon width: each icon strip holds a normal and a highlighted frame
        this.playButton = new ClipRect((this.width >> 1) - (this.playIcon.getWidth() >> 2), this.largeFont.getHeight() + 3 * this.sizeFactor + (this.height - 3 * this.sizeFactor - this.playIcon.getHeight() >> 1), this.playIcon.getWidth() >> 1, this.playIcon.getHeight());
        // All four rectangles share one y: below the title line and 3 * sizeFactor, then centred
        // in the height that is left. Their centres are width / 2 offset by -1, 0, +1 and +2
        // buttonSpacing; width 240 gives spacing 40, so the sound button centres on x 200.
        this.prevButton = new ClipRect((this.width >> 1) - this.buttonSpacing - (this.nextIcon.getWidth() >> 2), this.largeFont.getHeight() + 3 * this.sizeFactor + (this.height - 3 * this.sizeFactor - this.nextIcon.getHeight() >> 1), this.nextIcon.getWidth() >> 1, this.nextIcon.getHeight());
        this.nextButton = new ClipRect((this.width >> 1) + this.buttonSpacing - (this.nextIcon.getWidth() >> 2), this.largeFont.getHeight() + 3 * this.sizeFactor + (this.height - 3 * this.sizeFactor - this.nextIcon.getHeight() >> 1), this.nextIcon.getWidth() >> 1, this.nextIcon.getHeight());
        this.soundButton = new ClipRect((this.width >> 1) + (this.buttonSpacing << 1) - (this.soundIcon.getWidth() >> 2), this.largeFont.getHeight() + 3 * this.sizeFactor + (this.height - 3 * this.sizeFactor - this.soundIcon.getHeight() >> 1), this.soundIcon.getWidth() >> 1, this.soundIcon.getHeight());
    }
    
    public final void setTitle(final String title) {
    	this.title = title;
        this.screenWidth = this.width;
        this.titleWidth = this.font.stringWidth(this.title, '\u0109', (byte)7);
        this.titleChanged = false;
        this.titleX = this.padding;
        this.titleEndX = this.titleX + this.titleWidth + titleRepeatGap;
        // A title that fits on screen is centred
        if (this.titleWidth < this.screenWidth) {
            // A title that fits is centred: width 240 and a 100 px title give titleX 70.
            this.titleX = this.width - this.largeFont.stringWidth(this.title) >> 1;
        }
    }
    
    public final void setDuration(final int seconds) {
        this.duration = seconds;
        this.durationText = formatTime(this.duration);
    }
    
    public final void setPositionSeconds(final int seconds) {
        this.position = seconds;
        this.positionText = formatTime(this.position);
        // elapsedMs is resynced only when the whole second differs, so the sub-second part
        // survives calls from onTick. With elapsedMs 12345, a call with 12 keeps it and a call
        // with 30 sets it to 30000.
        if (seconds != this.elapsedMs / 1000) this.elapsedMs = seconds * 1000;
    }
    
    public final void stopTimer() {
        this.running = false;
    }
    
    public final void startTimer() {
        this.running = true;
    }
    
    /**
     * Formats as mm:ss with zero padding and no hours; 3725 gives 62:05, and zero or negative
     * input gives 00:00.
     */
    private static String formatTime(final int seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        String mm;
        if (seconds / 60 < 10) {
            mm = "0" + seconds / 60;
        }
        else {
            mm = new StringBuffer().append(seconds / 60).toString();
        }
        String ss;
        if (seconds % 60 < 10) {
            ss = "0" + seconds % 60;
        }
        else {
            ss = new StringBuffer().append(seconds % 60).toString();
        }
        return String.valueOf(mm) + ":" + ss;
    }
    
    @Override
    public final void onTick(final int deltaTime) {
        super.onTick(deltaTime);
        // In volume mode the column closes once more than hideDelay ms have passed without an up
        // or down key, and the button highlight is shown again.
        if (this.mode == 1) {
            this.hideDelay -= deltaTime;
            if (this.hideDelay < 0) {
                this.blinkOn = true;
                this.setMode((byte)0);
                this.hideDelay = 2000;
            }
        }
        if (this.running) {
            this.elapsedMs += deltaTime;
            // Clamps the clock at the track end so the position never passes duration.
            if (this.elapsedMs / 1000 >= this.duration) {
                this.elapsedMs = this.duration * 1000;
            }
            this.setPositionSeconds(this.elapsedMs / 1000);
            try {
                // Played percent from ms is elapsedMs / 10 / duration, so 50000 ms of a 200 s
                // track gives 25. A duration of 0 throws here, and the tick ends without a
                // refresh.
                this.playedPercent = this.elapsedMs / 10 / this.duration;
            }
            catch (ArithmeticException e) {
                return;
            }
            this.refresh();
        }
    }
    
    public final void setMode(final byte mode) {
        this.mode = mode;
        this.refresh();
    }
    
    /**
     * Clamps to 0..99 before storing and repaints.
     */
    public final void setPlayedPercent(int percent) {
        if (percent < 0) {
            percent = 0;
        }
        if (percent >= 100) {
            percent = 99;
        }
        this.playedPercent = percent;
        this.refresh();
    }
    
    public final void setBufferedPercent(final int percent) {
        // Stored unchecked and without a repaint; it shows on the next paint.
        this.bufferedPercent = percent;
    }
    
    @Override
    public final void onPointerPressed(final int x, final int y) {
        super.onPointerPressed(x, y);
        // Each hit flags only that button, with play and stop together, then runs the fire press.
        // The fire press only clears blinkOn; the toggle itself is done in onKeyReleased.
        if (this.playButton.contains(x, y)) {
            this.prevSelected = false;
            this.nextSelected = false;
            this.playSelected = true;
            this.stopSelected = true;
            this.soundSelected = false;
            this.onKeyAction(AppState.KEY_FIRE);
        }
        if (this.prevButton.contains(x, y)) {
            this.prevSelected = true;
            this.nextSelected = false;
            this.playSelected = false;
            this.stopSelected = false;
            this.soundSelected = false;
            this.onKeyAction(AppState.KEY_FIRE);
        }
        if (this.nextButton.contains(x, y)) {
            this.prevSelected = false;
            this.nextSelected = true;
            this.playSelected = false;
            this.stopSelected = false;
            this.soundSelected = false;
            this.onKeyAction(AppState.KEY_FIRE);
        }
        if (this.soundButton.contains(x, y)) {
            this.prevSelected = false;
            this.nextSelected = false;
            this.playSelected = false;
            this.stopSelected = false;
            this.soundSelected = true;
            this.onKeyAction(AppState.KEY_FIRE);
        }
    }
    
    @Override
    public final void onPointerReleased(final int x, final int y) {
        super.onPointerReleased(x, y);
    }
    
    @Override
    public final void setSelected(final boolean value) {
        super.setSelected(value);
        // If no button is flagged, play/stop gets the highlight, so a selected bar always shows
        // one.
        if (!this.prevSelected && !this.nextSelected && !this.stopSelected && !this.playSelected && !this.soundSelected) {
            this.stopSelected = true;
            this.playSelected = true;
        }
    }
    
    @Override
    public final void onKeyAction(final int key) {
        if (key == AppState.KEY_FIRE) {
            // A fire press draws the highlighted button plain until the key is released.
            this.blinkOn = false;
            this.refresh();
        }
        else if (key == AppState.KEY_RIGHT) {
            // Right moves the highlight from prev to play/stop to next to sound and back to prev,
            // and closes volume mode.
            this.setMode((byte)0);
            if (this.prevSelected) {
                this.prevSelected = false;
                this.playSelected = true;
                this.stopSelected = true;
                this.refresh();
                return;
            }
            if (this.playSelected || this.stopSelected) {
                this.playSelected = false;
                this.stopSelected = false;
                this.nextSelected = true;
                this.refresh();
                return;
            }
            if (this.nextSelected) {
                this.nextSelected = false;
                this.soundSelected = true;
                this.refresh();
                return;
            }
            if (this.soundSelected) {
                this.soundSelected = false;
                this.prevSelected = true;
                this.refresh();
                return;
            }
        }
        else if (key == AppState.KEY_LEFT) {
            // Left walks the same ring the other way and also closes volume mode.
            this.setMode((byte)0);
            if (this.prevSelected) {
                this.prevSelected = false;
                this.soundSelected = true;
                this.refresh();
                return;
            }
            if (this.playSelected || this.stopSelected) {
                this.playSelected = false;
                this.stopSelected = false;
                this.prevSelected = true;
                this.refresh();
                return;
            }
            if (this.nextSelected) {
                this.nextSelected = false;
                this.playSelected = true;
                this.stopSelected = true;
                this.refresh();
                return;
            }
            if (this.soundSelected) {
                this.soundSelected = false;
                this.nextSelected = true;
                this.refresh();
                return;
            }
        }
        else if (key == AppState.KEY_UP) {
            // Up and down restart the hide timer; the level only changes in mode 1 and is clamped
            // at 10 and 0.
            this.hideDelay = 2000;
            if (this.mode == 1) {
                ++PlayerControls.volumeLevel;
                if (PlayerControls.volumeLevel > 10) {
                    PlayerControls.volumeLevel = 10;
                }
            }
            this.refresh();
        }
        else if (key == AppState.KEY_DOWN) {
            this.hideDelay = 2000;
            if (this.mode == 1) {
                --PlayerControls.volumeLevel;
                if (PlayerControls.volumeLevel < 0) {
                    PlayerControls.volumeLevel = 0;
                }
            }
            this.refresh();
        }
    }
    
    @Override
    public final void onKeyReleased(final int key) {
        super.onKeyReleased(key);
        // Outside volume mode the highlight comes back on release; in mode 1 it stays off.
        if (this.mode != 1) {
            this.blinkOn = true;
        }
        this.refresh();
        if (key == AppState.KEY_FIRE) {
            // The stop flag is set together with play, so a fire on the play button switches stop
            // back to play.
            if (this.playing && this.stopSelected) {
                this.playing = false;
                this.blinkOn = true;
                this.refresh();
            }
            else if (!this.playing && this.playSelected) {
                this.playing = true;
                this.blinkOn = true;
                this.refresh();
            }
            else if (this.soundSelected && this.mode != 1) {
                this.setMode((byte)1);
                this.blinkOn = false;
                this.refresh();
            }
            else if (this.mode == 1 && this.soundSelected) {
                this.setMode((byte)0);
                this.blinkOn = true;
                this.refresh();
            }
        }
    }
    
    public final boolean isPrevHit(final int x, final int y) {
        return this.prevButton.contains(x, y);
    }
    
    public final boolean isNextHit(final int x, final int y) {
        return this.nextButton.contains(x, y);
    }
    
    public final boolean isPlayHit(final int x, final int y) {
        return this.playButton.contains(x, y);
    }
    
    public final boolean isSoundHit(final int x, final int y) {
        return this.soundButton.contains(x, y);
    }
    
    @Override
    protected final void paintContent(final Graphics g) {
        g.setColor(1579032);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(16750848);
        saveTranslate(g);
        // Translations accumulate from here: the title 3 px down, then the time row, the bar and
        // the buttons.
        g.translate(0, 3);
        g.setColor(16777215);
        this.font.drawString(g, this.title, this.titleX, 0);
        g.translate(0, this.largeFont.getHeight() + 2 * this.sizeFactor);
        g.translate(this.width - this.barWidth >> 1, 0);
        g.setColor(16777215);
        g.translate(0, 7);
        mediumFont.drawString(g, this.positionText, 0, 0);
        mediumFont.drawString(g, this.durationText, this.barWidth - mediumFont.stringWidth(this.durationText), 0);
        // The labels sit 7 px down and the bar is drawn 10 px up from them, so the bar's top is 3
        // px above where the label row started.
        g.translate(0, -10);
        g.fillRoundRect(0, 0, this.barWidth, 6, 4, 4);
        g.setColor(15066597);
        // Buffered part in a lighter colour: bufferedPercent of 100, with 220-2 pixels, for example 50
        // gives 109.
        g.fillRoundRect(1, 1, (this.barWidth - 2) * this.bufferedPercent / this.progressMax, 4, 4, 4);
        // Played x uses the same scale; barWidth 220 and 25 % give 218 * 25 / 100 = 54, where the
        // knob is centred.
        final int xPos = (this.barWidth - 2) * this.playedPercent / this.progressMax;
        if (this.shiftIcon != null) {
            g.drawImage(this.shiftIcon, xPos, 3, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setColor(16750848);
        g.fillRoundRect(1, 1, xPos, 4, 4, 4);
        g.setColor(1579032);
        g.fillRoundRect(0, 0, 1, 1, 0, 0);
        if (this.dotWhiteIcon != null) {
            g.drawImage(this.dotWhiteIcon, xPos, 3, Graphics.HCENTER | Graphics.VCENTER);
        }
        // (-width + barWidth) / 2 is minus padding, which undoes the bar's x shift; sizeFactor
        // moves down to the button row.
        g.translate((-this.width + this.barWidth) / 2, this.sizeFactor);
        // The right half of each icon strip is the highlighted frame
        Image stopOut = null;
        // The right-hand highlighted frame is used only when this button is flagged, the bar is
        // selected and blinkOn is set.
        if (this.playing) {
            if (this.stopSelected && this.isSelected() && this.blinkOn) {
                stopOut = Image.createImage(this.stopIcon, this.stopIcon.getWidth() >> 1, 0, this.stopIcon.getWidth() >> 1, this.stopIcon.getHeight(), 0);
            }
            else {
                stopOut = Image.createImage(this.stopIcon, 0, 0, this.stopIcon.getWidth() >> 1, this.stopIcon.getHeight(), 0);
            }
            g.drawImage(stopOut, this.width >> 1, this.height - 3 * this.sizeFactor >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        else {
            Image playOut = null;
            if (this.playSelected && this.isSelected() && this.blinkOn) {
                playOut = Image.createImage(this.playIcon, this.stopIcon.getWidth() >> 1, 0, this.stopIcon.getWidth() >> 1, this.stopIcon.getHeight(), 0);
            }
            else {
                playOut = Image.createImage(this.playIcon, 0, 0, this.stopIcon.getWidth() >> 1, this.stopIcon.getHeight(), 0);
            }
            g.drawImage(playOut, this.width >> 1, this.height - 3 * this.sizeFactor >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        Image prevOut = null;
        if (this.prevSelected && this.isSelected() && this.blinkOn) {
            // Transform 3 is Sprite.TRANS_ROT180, so prev is the next icon turned half round.
            prevOut = Image.createImage(this.nextIcon, this.nextIcon.getWidth() >> 1, 0, this.nextIcon.getWidth() >> 1, this.nextIcon.getHeight(), 3);
        }
        else {
            prevOut = Image.createImage(this.nextIcon, 0, 0, this.nextIcon.getWidth() >> 1, this.nextIcon.getHeight(), 3);
        }
        g.drawImage(prevOut, (this.width >> 1) - this.buttonSpacing, this.height - 3 * this.sizeFactor >> 1, Graphics.HCENTER | Graphics.VCENTER);
        Image nextOut = null;
        if (this.nextSelected && this.isSelected() && this.blinkOn) {
            nextOut = Image.createImage(this.nextIcon, this.nextIcon.getWidth() >> 1, 0, this.nextIcon.getWidth() >> 1, this.nextIcon.getHeight(), 0);
        }
        else {
            nextOut = Image.createImage(this.nextIcon, 0, 0, this.nextIcon.getWidth() >> 1, this.nextIcon.getHeight(), 0);
        }
        g.drawImage(nextOut, (this.width >> 1) + this.buttonSpacing, this.height - 3 * this.sizeFactor >> 1, Graphics.HCENTER | Graphics.VCENTER);
        // The sound frame follows blinkOn alone, so while volume mode keeps blinkOn false the
        // sound icon stays plain.
        if (this.soundSelected && this.isSelected()) {
            Image soundOut;
            if (this.blinkOn) {
                soundOut = Image.createImage(this.soundIcon, this.soundIcon.getWidth() >> 1, 0, this.soundIcon.getWidth() >> 1, this.soundIcon.getHeight(), 0);
            }
            else {
                soundOut = Image.createImage(this.soundIcon, 0, 0, this.soundIcon.getWidth() >> 1, this.soundIcon.getHeight(), 0);
            }
            g.drawImage(soundOut, (this.width >> 1) + (this.buttonSpacing << 1), this.height - 3 * this.sizeFactor >> 1, Graphics.HCENTER | Graphics.VCENTER);
            restoreTranslate(g);
            if (this.mode == 1) {
                // Volume bar: ten grey dots with the current level drawn over them
                final int volH = this.volumeIcon.getHeight();
                g.drawImage(this.volumeIcon, (this.width >> 1) + (this.buttonSpacing << 1) + soundOut.getWidth(), this.height + volH >> 1, Graphics.BOTTOM | Graphics.HCENTER);
                // Dot i sits i * volH / 11 above the column's base at (height + volH) / 2; volH 44
                // puts dot 1 at 4 px and dot 10 at 40 px up.
                for (int i = 1; i <= 10; ++i) {
                    g.drawImage(this.dotGreyIcon, (this.width >> 1) + (this.buttonSpacing << 1) + soundOut.getWidth(), (this.height + volH >> 1) - i * volH / 11, Graphics.HCENTER | Graphics.VCENTER);
                }
                for (int i = 1; i <= PlayerControls.volumeLevel; ++i) {
                    g.drawImage(this.dotIcon, (this.width >> 1) + (this.buttonSpacing << 1) + soundOut.getWidth(), (this.height + volH >> 1) - i * volH / 11, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
        else {
            // When sound is not highlighted, it is drawn in the normal frame and no volume column
            // is drawn, even in mode 1.
            g.drawImage(Image.createImage(this.soundIcon, 0, 0, this.soundIcon.getWidth() >> 1, this.soundIcon.getHeight(), 0), (this.width >> 1) + (this.buttonSpacing << 1), this.height - 3 * this.sizeFactor >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        restoreTranslate(g);
    }
    
    public final boolean isPrevSelected() {
        return this.prevSelected;
    }
    
    public final boolean isPlaySelected() {
        return this.playSelected;
    }
    
    public final boolean isStopSelected() {
        return this.stopSelected;
    }
    
    public final boolean isNextSelected() {
        return this.nextSelected;
    }
    
    public final boolean isSoundSelected() {
        return this.soundSelected;
    }
    
    public final byte getMode() {
        return this.mode;
    }
    
    /**
     * Changes the icon choice only; no repaint is requested.
     */
    public final void setPlaying(final boolean value) {
        this.playing = value;
    }
    
    public final boolean isPlaying() {
        return this.playing;
    }
}
