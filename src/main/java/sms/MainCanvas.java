/*
 * Full-screen canvas that runs the app as a small state machine: states 1, 2 and 7 paint a white
 * screen once, state 4 starts a render thread, and state 5 stops it. The render thread paces
 * frames, calls AppState.update, and then blocks until paint has drawn the frame, using the canvas
 * monitor that renderFrame and paint share. Key, pointer and visibility events are passed on to
 * AppState, and visibility and resize events only once active is set.
 */
package sms;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import unnamed.ClipRect;
import unnamed.TargetItem;

public final class MainCanvas extends Canvas implements Runnable, MessageListener {
    private int screenState;
    private int targetFps;
    private int frameMillis;
    /**
     * Volatile so that the loop in run sees each new value; replacing or clearing the field ends
     * the loop that is running.
     */
    private volatile Thread renderThread;
    private boolean frameDone;
    public static boolean active = false;

    public MainCanvas() {
        setFullScreenMode(true);
    }

    public final void initTiming(int hintFps) {
        targetFps = 30;
        // Integer division: 1000 / 30 gives 33 ms per frame.
        frameMillis = 1000 / targetFps;
    }

    protected final void showNotify() {
        super.showNotify();

        if (active) {
            AppState.onVisibilityChanged();
        }
    }

    protected final void hideNotify() {
        super.hideNotify();

        if (active) {
            AppState.onVisibilityChanged();
        }
    }

    public final void setScreenState(int state) {
        screenState = state;

        switch (state) {
            case 1:
            case 2:
            case 7:
                repaint();
                serviceRepaints();
                break;
            case 4:
                // Each start makes a new thread, and the loop of any earlier thread exits because
                // it no longer matches renderThread.
                renderThread = new Thread(this);
                renderThread.start();
                break;
            case 5:
                renderThread = null;
                break;

            default: break;
        }
    }

    public final int getScreenState() {
        return screenState;
    }

    public final void run() {
        Thread thread = Thread.currentThread();
        long lastTime = System.currentTimeMillis();

        while (thread == renderThread) {
            long elapsed;
            // When a frame comes early, the thread sleeps for the rest and measures again: 10 ms
            // elapsed sleeps 23 and then passes about 33 to renderFrame.
            if ((elapsed = System.currentTimeMillis() - lastTime) < frameMillis) {
                try {
                    Thread.sleep(frameMillis - elapsed);
                } catch (Exception ignore) {
                }
                elapsed = System.currentTimeMillis() - lastTime;
            }
            lastTime = System.currentTimeMillis();

            // In other states the loop keeps its frame pace without updating or painting.
            if (screenState == 4)
                renderFrame((int) elapsed);
        }

    }

    private synchronized void renderFrame(int delta) {
        try {
            AppState.update(delta);
            frameDone = false;
            repaint(0, 0, getWidth(), getHeight());

            // wait releases the canvas lock, so paint, which is also synchronized, can run and set
            // frameDone; the loop keeps waiting on any wakeup that comes before the frame is
            // drawn.
            while (!frameDone) {
                wait();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    protected final synchronized void paint(Graphics graphics) {
        switch (screenState) {
            case 1:
                // State 1 prepares the app first and then takes the white-screen path of 2 and 7.
                AppState.prepare();
                // fall through
            case 2:
            case 7:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, getWidth(), getHeight());
                // State 2 moves straight to rendering, which starts the thread; 1 and 7 move to 3,
                // which setScreenState leaves idle.
                if (screenState == 2)
                    setScreenState(4);
                else
                    setScreenState(3);
                break;

            case 4:
                AppState.paint(graphics);
                break;

            default:
                break;
        }

        // Set after every paint in any state, which releases a renderFrame that is waiting.
        frameDone = true;
        notifyAll();
    }

    protected final void keyPressed(int keyCode) {
        AppState.keyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        AppState.keyReleased(keyCode);
    }

    protected final void keyRepeated(int keyCode) {
        AppState.keyRepeated(keyCode);
    }

    protected final void pointerPressed(int x, int y) {
        AppState.pointerPressed(x, y);
    }

    protected final void pointerDragged(int x, int y) {
        AppState.pointerDragged(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        AppState.pointerReleased(x, y);
    }

    protected final void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);
        if (active) {
            // Layout is recomputed from the new size, and then the whole current screen is
            // repainted.
            Settings.configureLayout();
            SMS.applyListUrl();
            AppState.repaint(new TargetItem(AppState.getCurrentScreen(), new ClipRect(0, 0, w, h)));
        }
    }

    public final void notifyIncomingMessage(MessageConnection connection) {}
}
