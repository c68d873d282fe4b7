package sms;

import unnamed.MainScreen;

/**
 * Marks a screen that has a single page: its bottom bar shows the counter without page arrows.
 */
public abstract class SinglePageScreen extends MainScreen {
}
