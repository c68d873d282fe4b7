package sms;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import unnamed.AlertDialog;
import unnamed.MarkupFont;
import unnamed.MainScreen;
import unnamed.TargetItem;
import unnamed.CommandMenu;

/**
 * The UI hub. It holds the canvas, the screen stack (element 0 is the current screen), the shared
 * text boxes, the key codes and the image and font loaders, and passes the canvas events on to
 * the current screen.
 */
public final class AppState {
    // Raw Canvas key codes of MicroEmulator's default device. keyClear is set again by
    // Settings.configureLayout: -8, or 8 on BlackBerry and on screens 320 wide or more.
    public static int KEY_FIRE = -5;
    public static int KEY_UP = -1;
    public static int KEY_DOWN = -2;
    public static int KEY_LEFT = -3;
    public static int KEY_RIGHT = -4;
    public static int KEY_SOFT_LEFT = -6;
    public static int KEY_SOFT_RIGHT = -7;
    public static int keyClear = -8;
    // The second delete key: DEL of a full keyboard.
    public static int keyDelete = 127;
    public static boolean largeScreen = false;
    public static int margin = 0;
    public static boolean qwertyKeyboard = false;
    public static TextBox shareTextBox = null;

    /**
     * The key and pointer handlers lock on canvas, so setCanvas must run before the first event:
     * synchronizing on null throws NullPointerException.
     */
    private static MainCanvas canvas = null;
    /**
     * getScreens hands out this Vector itself, and other classes remove screens from it directly,
     * so element 0 can change between calls.
     */
    private static Vector screens = new Vector();
    private static InputBox inputBox = null;
    /**
     * Keyed by path, so two different paths to the same file load it twice.
     */
    private static Hashtable fonts = new Hashtable();

    private AppState() {
    }

    public static void setCanvas(MainCanvas mainCanvas) {
        canvas = mainCanvas;
    }

    public static MainCanvas getCanvas() {
        return canvas;
    }

    /**
     * Called once by the canvas in state 1. Nothing needs preparing: fonts and images are loaded
     * when first asked for.
     */
    public static void prepare() {
    }

    public static Vector getScreens() {
        return screens;
    }

    /**
     * The screen on top of the stack, or null before the first screen is shown.
     */
    public static MainScreen getCurrentScreen() {
        if (screens.size() == 0)
            return null;
        return (MainScreen) screens.elementAt(0);
    }

    /**
     * Takes the screen off the stack; the caller then shows the screen to go back to.
     */
    public static void removeScreen(MainScreen screen) {
        // Does nothing when the screen is not on the stack, and removes only its first occurrence.
        screens.removeElement(screen);
    }

    public static void setInputBox(InputBox box) {
        inputBox = box;
    }

    public static InputBox getInputBox() {
        return inputBox;
    }

    /**
     * Returns null when the image cannot be read.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Each font file is read once and then shared.
     */
    public static MarkupFont loadFont(String path) {
        MarkupFont font = (MarkupFont) fonts.get(path);
        if (font == null) {
            font = new MarkupFont(path);
            fonts.put(path, font);
        }
        return font;
    }

    /**
     * A widget asks for its area to be drawn again. The render loop (state 4) paints the whole
     * current screen each frame; outside it the canvas is asked to repaint.
     */
    public static void repaint(TargetItem request) {
        // Before setCanvas, or while the render loop runs, no repaint is requested here.
        if (canvas != null && canvas.getScreenState() != 4)
            canvas.repaint();
    }

    public static void update(int ms) {
        MainScreen screen = getCurrentScreen();
        if (screen != null)
            screen.onTick(ms);
    }

    /**
     * A menu, a dialog or a screen without background is drawn over the screen below it.
     */
    public static void paint(Graphics g) {
        MainScreen screen = getCurrentScreen();
        if (screen == null)
            return;
        // Only the one screen directly below is drawn, so an overlay opened over another overlay
        // shows just that one behind it.
        if ((screen instanceof CommandMenu || screen instanceof AlertDialog || screen.getBackground() == null)
                && screens.size() > 1)
            paintScreen(g, (MainScreen) screens.elementAt(1));
        paintScreen(g, screen);
    }

    private static void paintScreen(Graphics g, MainScreen screen) {
        // translate is relative, so the origin is saved here and put back below by the difference,
        // even when paint left it moved. For example, with the origin at 0 and a screen at x 10
        // whose paint moves it 5 more, the restore translates by -15.
        int x = g.getTranslateX();
        int y = g.getTranslateY();
        g.translate(screen.getX(), screen.getY());
        try {
            screen.paint(g);
        } catch (RuntimeException e) {
            // A screen that the connection's thread changed while it was drawn: the next frame
            // draws it again, and this one still ends, so the render loop wakes (MainCanvas.paint)
            e.printStackTrace();
        }
        g.translate(x - g.getTranslateX(), y - g.getTranslateY());
    }

    // Key and pointer events hold the canvas lock, as a frame and a server notice do, so that
    // none of them interleaves with another.
    public static void keyPressed(int keyCode) {
        // Element 0 is read inside the lock, so a frame or server notice holding the lock cannot
        // swap the screen between the read and the call.
        synchronized (canvas) {
            MainScreen screen = getCurrentScreen();
            if (screen != null)
                screen.onKeyAction(keyCode);
        }
    }

    public static void keyReleased(int keyCode) {
        synchronized (canvas) {
            MainScreen screen = getCurrentScreen();
            if (screen != null)
                screen.onKeyReleased(keyCode);
        }
    }

    public static void keyRepeated(int keyCode) {
        synchronized (canvas) {
            MainScreen screen = getCurrentScreen();
            if (screen != null)
                screen.onKeyRepeated(keyCode);
        }
    }

    public static void pointerPressed(int x, int y) {
        synchronized (canvas) {
            // usePointer stays true until the release or resetPointer clears it.
            Settings.usePointer = true;
            Settings.pointerY = y;
            MainScreen screen = getCurrentScreen();
            if (screen != null)
                screen.onPointerPressed(x, y);
        }
    }

    public static void pointerDragged(int x, int y) {
        synchronized (canvas) {
            // Cleared by resetPointer and by screens that read it on release.
            Settings.dragging = true;
            Settings.pointerY = y;
            MainScreen screen = getCurrentScreen();
            if (screen != null)
                screen.onPointerDragged(x, y);
        }
    }

    public static void pointerReleased(int x, int y) {
        synchronized (canvas) {
            Settings.usePointer = false;
            Settings.pointerY = y;
            MainScreen screen = getCurrentScreen();
            if (screen != null)
                screen.onPointerReleased(x, y);
        }
    }

    /**
     * The canvas was shown or hidden: a pointer held down meanwhile never sends its release.
     */
    public static void onVisibilityChanged() {
        resetPointer();
    }

    /**
     * Forgets a pointer gesture in progress.
     */
    public static void resetPointer() {
        Settings.usePointer = false;
        Settings.dragging = false;
    }
}
