/*
 * Starts the MIDlet through the harness, waits for the activation screen, then checks that the
 * canvas is active and is the display's current screen.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void theMidletShowsTheActivationScreenOnItsCanvas() throws Exception {
        AppHarness.start();
        AppHarness.await("the activation screen", () -> AppHarness.current() instanceof ActivationScreen);
        assertTrue(MainCanvas.active);
        assertEquals(AppState.getCanvas(), javax.microedition.lcdui.Display.getDisplay(SMS.getInstance()).getCurrent());
    }
}
