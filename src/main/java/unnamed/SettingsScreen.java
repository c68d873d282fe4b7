/*
 * Presents eight option rows built from sms.Settings under a title bar, with the list height
 * fitted between the title and the command bar. FIRE opens a FileBrowserScreen for the two path
 * rows, toggles inline digit editing for the result-count row, or opens an OptionSelectScreen with
 * the row's current index for the choice rows. While editing, onKeyAction writes typed digits
 * straight into Settings.resultCount, and onTick and paintContent blink the value box. Soft-right
 * or the back command copies every row back into Settings through saveSettings, stores the values
 * in the RMS store, sends them and returns to the parent screen.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SettingsScreen extends MainScreen
{
    /**
     * Row count; items and the list are both sized for 8 rows, indices 0 to 7.
     */
    private byte itemCount = 8;
    private ItemList settingsList = null;
    private MainScreen parentScreen = null;
    private TitleBar titleLabel = null;
    private OptionItem[] items;
    private Command backCommand = new Command("V\u1EC1 menu ch\u00EDnh", null);
    /**
     * Last option screen opened by FIRE; show clears it when this screen is shown again.
     */
    private OptionSelectScreen optionScreen = null;
    /**
     * Countdown in milliseconds, decremented by onTick.
     */
    private int blinkTimer;
    /**
     * Folder picker opened for rows 2 and 3.
     */
    private FileBrowserScreen folderBrowser = null;
	/**
	 * True while row 0 is being edited inline; toggled by FIRE on that row.
	 */
	private boolean inputActive = false;
	/**
	 * Blink phase of the value box while editing.
	 */
	private boolean cursorVisible = true;
	/**
	 * Digits typed so far in the current edit, at most two.
	 */
	private String inputBuffer;
	/**
	 * Set by the first digit typed; it stops the blink and keeps the value drawn.
	 */
	private boolean inputEdited = false;
	/**
	 * Pointer position at press, compared on release to tell a tap from a drag.
	 */
	private int dragStartX, dragStartY;

    public SettingsScreen(final MainScreen parent)
    {
        this.parentScreen = parent;
        this.getBackground().setFill(new ColorFill(1579032));
        this.titleLabel = new TiledImageTrack(this, "THI\u1EBET L\u1EACP C\u1EA4U H\u00CCNH", this.width);
        this.titleLabel.setPosition(0, 0);
        this.titleLabel.setAlignment(2);
        this.titleLabel.setBackgroundColor(7237230);
        this.titleLabel.setTextColor(13421772);
        this.titleLabel.setActive(false);

        if (sms.AppState.getCanvas().getWidth() >= 240) {
            this.titleLabel.setFont(this.mediumFont);
        }
        else {
            this.titleLabel.setFont(this.largeFont);
        }
        this.titleLabel.setAlignment(2);
        this.items = new OptionItem[this.itemCount];
        this.settingsList = new ItemList(8);
        // List height is what remains after the title bar and the command bar.
        this.settingsList.setSize(this.width, this.height - this.titleLabel.getHeight() - CommandMenu.barHeight);
        this.settingsList.setPosition(0, this.titleLabel.getHeight());
        this.settingsList.setBackgroundColor(1579032);
        this.addChild(this.titleLabel);
        this.addChild(this.settingsList);

        items[0] = new OptionItem("S\u1ED1 k\u1EBFt qu\u1EA3 hi\u1EC3n th\u1ecb", String.valueOf(sms.Settings.resultCount));
        items[1] = new OptionItem("D\u1ECBch v\u1EE5 m\u1EB7c \u0111\u1ecbnh", sms.Settings.searchTypeLabels);
        items[1].setSelectedIndex(sms.Settings.searchType);
        items[2] = new OptionItem("\u0110\u01B0\u1EDDng d\u1EABn l\u01B0u h\u00ECnh \u1EA3nh", sms.Settings.imagePath.substring(8));
        items[3] = new OptionItem("\u0110\u01B0\u1EDDng d\u1EABn l\u01B0u nh\u1EA1c", sms.Settings.musicPath.substring(8));
        items[4] = new OptionItem("Ch\u1EBF \u0111\u1ED9 hi\u1EC3n th\u1ecb tin t\u1EE9c", sms.Settings.displayModeLabels);
        items[4].setSelectedIndex(sms.Settings.newsModeIndex);
        items[5] = new OptionItem("C\u1EADp nh\u1EADt ph\u1ea7n m\u1EC1m t\u1EF1 \u0111\u1ed9ng", sms.Settings.onOffLabels);
        items[6] = new OptionItem("Ch\u1EBF \u0111\u1ed9 truy\u1EC1n t\u1EA3i", sms.Settings.loadModeLabels);
        items[6].setSelectedIndex(sms.Settings.transportMode);
        items[7] = new OptionItem("Ch\u1EBF \u0111\u1ed9 hi\u1EC3n th\u1ecb b\u00e0i \u0111\u00e3 \u0111\u1ecdc", sms.Settings.filterModeLabels);
        items[7].setSelectedIndex(sms.Settings.readModeIndex);
        // Index 0 means enabled and 1 disabled, the same mapping saveSettings and the FIRE handler
        // use.
        if (sms.Settings.autoUpdateEnabled)
        {
            items[5].setSelectedIndex((byte)0);
        }
        else
        {
            items[5].setSelectedIndex((byte)1);
        }
        this.settingsList.setItems(this.items);
        // Starts with the first row selected.
        this.settingsList.select(0, 0);
        this.addMenuCommand(this.backCommand);
    }

    protected final void paintContent(final Graphics graphics)
    {
        super.paintContent(graphics);
		if (inputActive) {
			// Y of the value text inside the list, from the Settings font size, the large font
			// height and twice the layout level.
			final int valueY = sms.Settings.fontSize + largeFont.getHeight() + 2 * sms.Settings.layoutLevel;
			// Clip and box are a fixed 20 pixels wide, placed 6 pixels left of where a single
			// digit would be centered in the screen width.
			graphics.setClip(settingsList.getX() + (width - mediumFont.stringWidth("8")) / 2 - 6, settingsList.getY() + valueY - 2, 20, mediumFont.getHeight() + 4);
			graphics.setColor(3381759);
			graphics.fillRect(settingsList.getX() + (width - mediumFont.stringWidth("8")) / 2 - 6, settingsList.getY() + valueY - 1, 20, mediumFont.getHeight() + 2);
			// Once a digit is typed, inputEdited keeps the value drawn; before that it appears and
			// disappears with cursorVisible.
			if (cursorVisible | inputEdited) {
				graphics.setColor(0);
				mediumFont.drawString(graphics, String.valueOf(sms.Settings.resultCount), settingsList.getX() + (width - mediumFont.stringWidth(String.valueOf(sms.Settings.resultCount))) / 2, settingsList.getY() + valueY);
			}
		}
    }

    public final void onTick(final int delta)
    {
        super.onTick(delta);
        // blinkTimer counts down by the elapsed delta; it drives the cursor blink while editing
        // and otherwise repaints the screen when it drops below zero.
        this.blinkTimer -= delta;
		if (inputActive & !inputEdited & this.blinkTimer < 0 ) {
			// While editing and before the first digit, the box toggles every 300 ms.
			this.blinkTimer = 300;
			cursorVisible = !cursorVisible;
			refresh();
		} else if (this.blinkTimer < 0) {
			// Outside editing, an expired timer repaints this screen and restarts the countdown at
			// 1000.
			this.blinkTimer = 1000;
			this.refresh();
		}
    }

    public final ItemList getSettingsList()
    {
        return this.settingsList;
    }

    public final void onPointerPressed(final int x, final int y)
    {
        super.onPointerPressed(x, y);
        // The press position is kept so the release can tell a tap from a drag.
        this.dragStartX = x;
        this.dragStartY = y;
    }

    public final void onPointerReleased(final int x, final int y)
    {
        // Only the first visible child under the point is considered; the loop stops there whether
        // or not that child handled the release.
        for (int i = 0; i < this.getChildCount(); ++i)
        {
            final Component child = this.getChild(i);
            if (child.isVisible() && child.toRect().contains(x, y))
            {
                // Releases reach only the active item or the status bar, with coordinates made
                // relative to the child.
                if (child == this.activeItem || (this.getStatusBar() != null && child == this.getStatusBar()))
                {
                    child.onPointerReleased(x - child.getX(), y - child.getY());
                    if (child != this.getStatusBar())
                    {
                        child.setSelected(true);
                    }
                    if (this.getStatusBar() != null && child == this.getStatusBar())
                    {
                        // Releases over the status bar's left or right area act as the soft keys;
                        // the right area is measured from the canvas's right edge.
                        if (x < this.getStatusBar().getLeftWidth())
                        {
                            this.onKeyAction(sms.AppState.KEY_SOFT_LEFT);
                        }
                        if (x > sms.AppState.getCanvas().getWidth() - this.getStatusBar().getRightWidth())
                        {
                            this.onKeyAction(sms.AppState.KEY_SOFT_RIGHT);
                        }
                    }
                    else if (this.settingsList != null && this.settingsList.isFocused() && this.settingsList.hasItems() && (!sms.Settings.dragging || (Math.abs(x - this.dragStartX) <= 10 && Math.abs(y - this.dragStartY) <= 10)))
                    {
                        // A release on the focused, non-empty list counts as FIRE unless a drag
                        // was flagged and the pointer moved more than 10 pixels on either axis
                        // from the press.
                        this.onKeyAction(sms.AppState.KEY_FIRE);
                    }
                }
                break;
            }
        }
        // The drag flag is cleared after every release, so the next gesture starts fresh.
        sms.Settings.dragging = false;
    }

    public final void onKeyReleased(final int key)
    {
        // The list sees the release before the screen's own handling.
        if (this.settingsList != null)
        {
            this.settingsList.onKeyReleased(key);
        }
        super.onKeyReleased(key);
    }

    public final void onKeyAction(final int key)
    {
        if (key == sms.AppState.KEY_SOFT_LEFT)
        {
            // Soft-left goes to the inherited handling.
            super.onKeyAction(key);
            return;
        }
        if (key == sms.AppState.KEY_SOFT_RIGHT)
        {
            // Saves, then shows the parent and drops the references to it and to the rows;
            // saveSettings reads items, so it must run before they are cleared and cannot run
            // again afterwards.
            this.saveSettings();
            this.parentScreen.show();
            this.parentScreen = null;
            this.items = null;
            return;
        }
        if (key == sms.AppState.KEY_FIRE)
        {
            // Row 2 (image path) and row 3 (music path) open a folder browser; the byte passed is
            // 2 for images and 1 for music.
            if (this.settingsList.getSelectedIndex() == 2)
            {
                (this.folderBrowser = new FileBrowserScreen(this, (byte)2)).show();
                return;
            }
            if (this.settingsList.getSelectedIndex() == 3)
            {
                (this.folderBrowser = new FileBrowserScreen(this, (byte)1)).show();
                return;
            }
            if (this.settingsList.getSelectedIndex() == 0) {
				// FIRE on row 0 starts or ends inline editing; starting clears the buffer and the
				// edited flag, and ending copies resultCount into the row's text.
				inputActive = !inputActive;
				if (inputActive) {
					inputEdited = false;
					inputBuffer = "";
				} else {
                    ((OptionItem) settingsList.getSelectedItem()).setValue(String.valueOf(sms.Settings.resultCount));
                    settingsList.requestRedraw();
                }
				refresh();
                return;
            }
			if (settingsList.getSelectedIndex() == 4) {
				// Choice rows open an OptionSelectScreen given this screen, the row item, its
				// index and the current choice from Settings.
				optionScreen = new OptionSelectScreen(this, (OptionItem) settingsList.getSelectedItem(), settingsList.getSelectedIndex(), sms.Settings.newsModeIndex);
				optionScreen.show();
				return;
			} else {
				if (settingsList.getSelectedIndex() == 5) {
					// Same mapping as the constructor: enabled is index 0 and disabled is 1.
					int current = 1;
					if (sms.Settings.autoUpdateEnabled) {
						current = 0;
					}
					optionScreen = new OptionSelectScreen(this, (OptionItem) settingsList.getSelectedItem(), settingsList.getSelectedIndex(), current);
					optionScreen.show();
					return;
				} else if (settingsList.getSelectedIndex() == 6) {
					optionScreen = new OptionSelectScreen(this, (OptionItem) settingsList.getSelectedItem(), settingsList.getSelectedIndex(), sms.Settings.transportMode);
					optionScreen.show();
					return;
                }
                else if (this.settingsList.getSelectedIndex() == 7)
				{
                    optionScreen = new OptionSelectScreen(this, (OptionItem) this.settingsList.getSelectedItem(), this.settingsList.getSelectedIndex(), sms.Settings.readModeIndex);
					optionScreen.show();
					return;
				} else if (this.settingsList.getSelectedIndex() == 8) {
					optionScreen = new OptionSelectScreen(this, (OptionItem) this.settingsList.getSelectedItem(), this.settingsList.getSelectedIndex(), sms.Settings.newsListIndex);
					optionScreen.show();
					return;
                }
                if (this.settingsList.getSelectedIndex() == 1)
                {
                    optionScreen = new OptionSelectScreen(this, (OptionItem) this.settingsList.getSelectedItem(), this.settingsList.getSelectedIndex(), sms.Settings.searchType);
                    optionScreen.show();
                    return;
                }
			}
		}
		// While row 0 is being edited, keys go to the digit handling and never to the list; keys
		// that are neither digits nor lowercase letters nor space do nothing.
		if (inputActive & settingsList.getSelectedIndex() == 0) {
			// Key codes 48 to 57 are the ASCII digits; key - 48 gives the digit value.
			if (key >= 48 & key <= 57) {
				inputEdited = true;
				// A third digit starts a new number: typing 1, 5, 3 gives 1, then 15, then 3.
				if (inputBuffer.length() >= 2) {
					inputBuffer = "";
				}
				inputBuffer = inputBuffer + String.valueOf(key - 48);
				try {
					sms.Settings.resultCount = Byte.parseByte(inputBuffer);
				} catch (NumberFormatException ex) {
					sms.Settings.resultCount = 20;
					inputBuffer = "";
				}
				// Counts above 20 are clamped and the buffer cleared; typing 2 then 5 gives 2,
				// then 20 instead of 25.
				if (sms.Settings.resultCount > 20) {
					sms.Settings.resultCount = 20;
					inputBuffer = "";
				}
				refresh();
                ((OptionItem) settingsList.getSelectedItem()).setValue(String.valueOf(sms.Settings.resultCount));
            }
			else if (key >= 97 & key <= 122 | key == 32) {
				inputEdited = true;
				// Same two-digit rule as for digit keys.
				if (inputBuffer.length() >= 2) {
					inputBuffer = "";
				}
				// letter keys of a QWERTY keypad map to the digits printed on them
				int digit = 0;
				switch (key) {
				case 109:
					digit = 0;
					break;
				case 114:
					digit = 1;
					break;
				case 116:
					digit = 2;
					break;
				case 121:
					digit = 3;
					break;
				case 102:
					digit = 4;
					break;
				case 103:
					digit = 5;
					break;
				case 104:
					digit = 6;
					break;
				case 118:
					digit = 7;
					break;
				case 98:
					digit = 8;
					break;
				case 110:
					digit = 9;
					break;
				// Letters not listed and the space key leave digit at 0, so they enter a 0.
				default:
					break;
				}
				inputBuffer = inputBuffer + String.valueOf(digit);
				try {
					// Parsed, clamped and shown exactly as in the digit branch.
					sms.Settings.resultCount = Byte.parseByte(inputBuffer);
				} catch (NumberFormatException ex) {
					sms.Settings.resultCount = 20;
					inputBuffer = "";
				}
				if (sms.Settings.resultCount > 20) {
					sms.Settings.resultCount = 20;
					inputBuffer = "";
				}
				refresh();
                ((OptionItem) settingsList.getSelectedItem()).setValue(String.valueOf(sms.Settings.resultCount));
            }
		}
		else {
			// Outside editing, all other keys go to the list.
			this.settingsList.onKeyAction(key);
			return;
		}
	}

    public final void show()
    {
        // Drops the reference to the option screen and removes this screen from AppState before
        // the inherited show.
        this.optionScreen = null;
        sms.AppState.removeScreen(this);
        super.show();
    }

    /**
     * Copies the item choices into Settings, writes them to the "Setting" record store, then sends
     * them with "PRM" even when storage failed.
     */
    private void saveSettings()
    {
        // Row 5 at index 0 means auto-update is on.
        sms.Settings.autoUpdateEnabled = (items[5].getSelectedIndex() == 0);
        sms.Settings.imagePath = "file:///" + items[2].getSelected();
        sms.Settings.musicPath = "file:///" + items[3].getSelected();
        // Row 0's text is the count written by the edit handling or the constructor, so it parses
        // back to the current count.
        sms.Settings.resultCount = Byte.parseByte(items[0].getSelected());
        sms.Settings.newsModeIndex = items[4].getSelectedIndex();
        sms.Settings.transportMode = items[6].getSelectedIndex();
        sms.Settings.readModeIndex = items[7].getSelectedIndex();
        sms.Settings.searchType = items[1].getSelectedIndex();
        RecordStore store = null;
        try {
            // The true argument creates the store if it does not exist yet.
            store = RecordStore.openRecordStore("Setting", true);
            try {
                if (sms.Settings.musicPath.equals("")) {
                    sms.Settings.musicPath = "file:///E:/";
                }
                // setRecord overwrites existing record IDs and fails if the record does not exist
                // yet; the record IDs come from Settings.
                store.setRecord(sms.Settings.musicPathRecord, sms.Settings.musicPath.getBytes("UTF-8"), 0, sms.Settings.musicPath.getBytes("UTF-8").length);
                if (sms.Settings.imagePath.equals("")) {
                    sms.Settings.imagePath = "file:///E:/";
                }
                store.setRecord(sms.Settings.imagePathRecord, sms.Settings.imagePath.getBytes("UTF-8"), 0, sms.Settings.imagePath.getBytes("UTF-8").length);
            }
            catch (UnsupportedEncodingException e) {
                // If UTF-8 is unsupported, only the two path writes are skipped; the remaining
                // records are still written.
                e.printStackTrace();
            }
            // Numbers and the boolean are stored as decimal or true/false text; length() equals
            // the byte count because these strings are ASCII.
            store.setRecord(sms.Settings.newsIndexRecord, String.valueOf(sms.Settings.newsModeIndex).getBytes(), 0, String.valueOf(sms.Settings.newsModeIndex).length());
            store.setRecord(sms.Settings.resultCountRecord, String.valueOf(sms.Settings.resultCount).getBytes(), 0, String.valueOf(sms.Settings.resultCount).length());
            store.setRecord(sms.Settings.autoUpdateRecord, String.valueOf(sms.Settings.autoUpdateEnabled).getBytes(), 0, String.valueOf(sms.Settings.autoUpdateEnabled).length());
            store.setRecord(sms.Settings.transferModeRecord, String.valueOf(sms.Settings.transportMode).getBytes(), 0, String.valueOf(sms.Settings.transportMode).length());
            store.setRecord(sms.Settings.readModeRecord, String.valueOf(sms.Settings.readModeIndex).getBytes(), 0, String.valueOf(sms.Settings.readModeIndex).length());
            store.setRecord(sms.Settings.defaultServiceRecord, String.valueOf(sms.Settings.searchType).getBytes(), 0, String.valueOf(sms.Settings.searchType).length());
            store.setRecord(sms.Settings.newsListRecord, String.valueOf(sms.Settings.newsListIndex).getBytes(), 0, String.valueOf(sms.Settings.newsListIndex).length());
        }
        catch (RecordStoreFullException e) {
            e.printStackTrace();
        }
        catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        }
        catch (RecordStoreException e) {
            e.printStackTrace();
        }
        finally {
            // The store is closed whether or not a write failed.
            if (store != null) {
                try {
                    store.closeRecordStore();
                }
                catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        }
        sendSettings("PRM");
    }

    public final void onCommandAction(final CommandEvent commandEvent)
    {
        // Same save and return as soft-right, but the rows are kept.
        if (commandEvent.getCommand() == backCommand)
        {
            this.saveSettings();
            this.parentScreen.show();
            this.parentScreen = null;
        }
    }

    /**
     * Updates only the shown text of row 3; Settings changes when saveSettings reads it.
     */
    public final void setMusicPath(final String path)
    {
        ((OptionItem)this.settingsList.getItem(3)).setValue(path);
        this.settingsList.requestRedraw();
    }

    public final void setImagePath(final String path)
    {
        ((OptionItem)this.settingsList.getItem(2)).setValue(path);
        this.settingsList.requestRedraw();
    }
}
