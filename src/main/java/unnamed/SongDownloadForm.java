/*
 * Player screen for a list of tracks: a logo box sits above a PlayerControls bar, with menu
 * commands chosen by the service id stored in state (5 adds two quality download commands, 12 adds
 * a settings command and left label). Keys and pointer releases are routed to the controls.
 * Actions go out as "MSC" requests through MainScreen.sendRequest: 7 to listen, 5 to stop, 1 to
 * stream and 3 to download. setTracks must be called before any track action, because those
 * actions index tracks by currentIndex. While downloading is true, every key except soft right is
 * ignored.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.SMS;

public final class SongDownloadForm extends MainScreen {

	private MainScreen parentScreen;
	private PlayerControls controls;
	private int currentIndex;//select index
	/**
	 * Each row's extra string holds two file names separated by '|': low quality before it, high
	 * quality after it.
	 */
	private ItemListRow[] tracks;
	private String  fileName;
	/**
	 * Set when a download starts and cleared by clearDownloadState, which every stop and reset
	 * path goes through.
	 */
	private boolean downloading;
	private Image logoImage;
	/**
	 * Set by key and pointer presses and cleared on pause and resume, so a key release with no
	 * press since then is ignored.
	 */
	private boolean inputActive;
	private Command lowQualityCmd;
	private Command highQualityCmd;
	private Command listenCmd;
	private Command menuCmd;
	private Command settingsCmd;
	private LoadingScreen busyIndicator = null;

	private String smsNumber;
	private String smsText;
	private ImageBox logoBox;

	public SongDownloadForm(MainScreen parent, byte serviceId) {
		super();
		
		this.currentIndex = 0;
		this.fileName = "";
		this.downloading = false;
		this.inputActive = false;
		this.lowQualityCmd = new Command("Tải nhạc chất lượng thấp");
		this.highQualityCmd = new Command("Tải nhạc chất lượng cao");
		this.listenCmd = new Command("Nghe thử");
		this.menuCmd = new Command("Về menu chính");
		this.settingsCmd = new Command("Cài đặt");
		this.busyIndicator = null;
		
		this.parentScreen = parent;
		this.state = serviceId;
		try {
			if (sms.Settings.banner != null && sms.Settings.banner.hasImage()) {
				logoImage = sms.Settings.banner.getImage();
			} else {
				logoImage = Image.createImage(
						(new StringBuffer()).append(sms.Settings.resourcePath).append("/logo.png")
								.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The logo row keeps the image's height and uses the full screen width.
		logoBox = new ImageBox(logoImage, width, logoImage.getHeight());
		logoBox.getBackground().setFill(new ColorFill(0x181818));
		addChild(logoBox);

		// Background
		super.getBackground().setFill(new ColorFill(0x181818));

		busyIndicator = new LoadingScreen(this);
		busyIndicator.setPosition(0, 0);

		controls = new PlayerControls(); 
		// The controls sit directly above the command bar at the bottom of the screen.
		controls.setPosition(0, height - controls.getHeight() - CommandMenu.barHeight);
		addChild(controls);
		controls.setSelected(true);

		// Logo Position
		logoBox.setPosition(0, (controls.getY() - logoBox.getHeight()) >> 1);
		if (logoBox.getHeight() > controls.getY()) {
    		logoBox.setHeight(controls.getY() - 1);
    	}
		
		if (state == 5) {
			addMenuCommand(highQualityCmd);
			addMenuCommand(lowQualityCmd);
			return;
		}
		if (state == 12) {
			addMenuCommand(settingsCmd);
			getStatusBar().setLeftLabel("Cài đặt");
			return;
		}
	}

	public final void onCommandAction(CommandEvent event) {
		super.onCommandAction(event);
		Command command;
		if ((command = event.getCommand()) == menuCmd) {
			notifyStop();
			cancelDownload();
			parentScreen.show();
			return;
		}
		if (command == listenCmd) {
			notifyStop();
			startListening();
			return;
		}

		if (command == lowQualityCmd) {
			// An extra of "a.mp3|b.mp3" gives "a.mp3" for low quality and "b.mp3" for high
			// quality.
			String extra = tracks[currentIndex].getExtra();
			fileName = extra.substring(0, extra.indexOf('|'));
		} else if (command == highQualityCmd) {
			String extra = tracks[currentIndex].getExtra();
			fileName = extra.substring(extra.indexOf('|') + 1);
		}

		// fileName is set above before requestDownload reads it. notifyStop clears download state,
		// so downloading must be set after it.
		if (command == highQualityCmd || command == lowQualityCmd) {			
			notifyStop();
			downloading = true;
			startLoading();
			resetPlayer();
			requestDownload();

		}
	}

	/**
	 * index must be a valid position in rows; the title shown on the controls comes from that row.
	 */
	public final void setTracks(ItemListRow[] rows, int index) {
		tracks = rows;
		currentIndex = index;
		loadCurrentTrack();
	}

	private void loadCurrentTrack() {
		controls.setTitle(tracks[currentIndex].getRecordTitle());
		refresh();
	}

	
	protected final void paintContent(Graphics graphics) {
        graphics.setColor(0x181818); /*App Background*/
		graphics.fillRect(0, 0, width, height);
		super.paintContent(graphics);

        graphics.setColor(0x181818);
        graphics.fillRoundRect(0, 0, 1, 1, 0, 0);
	}

    public final void setBufferedPercent(final int percent) {
       controls.setBufferedPercent(percent);
   
    }

    public final void setDuration(final int seconds) {
        controls.setDuration(seconds);
    
    }

    public final void setBusyTurnTime(final int ms) {
          busyIndicator.setTurnTime(ms);
    }
    
	public final void onKeyAction(int key) {
		inputActive = true;
		if (key == sms.AppState.KEY_SOFT_RIGHT) {
			// notifyStop clears downloading through resetPlayback, so the flag is read first to
			// choose between cancelling and leaving.
			boolean wasDownloading = downloading;
			notifyStop();
			if (wasDownloading == true) {
				cancelDownload();
			} else {
				parentScreen.show();
				// Leaving also removes this screen from the app's screen list.
				sms.AppState.getScreens().removeElement(this);
			}
			return;
		}

		if (downloading) {
			return;
		}

		if (key == sms.AppState.KEY_SOFT_LEFT) {
			if (super.state == 12) {
				// In service 12, soft left sends the track's record name by SMS to its record id,
				// then logs the record string, in UTF-8 if it is supported.
				ItemListRow track = tracks[currentIndex];
				try {
					sms.SmsSender.sendText(track.getRecordId(), track.getRecordName());
					try {
						sendRequest(this, "LOG", (byte) 0, track.toRecordString().getBytes("UTF-8"));
					} catch (UnsupportedEncodingException ex) {
						sendRequest(this, "LOG", (byte) 0, track.toRecordString().getBytes());
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The connection is closed whether the SMS was sent or not.
					sms.SmsSender.closeConnection();
				}
				return;
			} else {
				super.onKeyAction(sms.AppState.KEY_SOFT_LEFT);
				return;
			}
		} else if (key == sms.AppState.KEY_DOWN) {
			if (controls.isSelected()) {				
				// With the controls selected, down changes the volume only in mode 1 with the
				// sound button selected, and then applies it through the client; otherwise it does
				// nothing.
				if (controls.getMode() == 1 && controls.isSoundSelected()) {					
					controls.onKeyAction(key);
					AppState.client.applyVolume();
				}
				return;
			}

			// From the logo, down moves the selection back to the controls and then falls through
			// to the final branch, which also forwards the key.
			if (logoBox.isSelected()) {
				logoBox.setSelected(false);
				controls.setSelected(true);
			}
		}
		if (key == sms.AppState.KEY_UP) {
			// Up either passes a volume change to the controls or moves the selection from the
			// controls to the logo, and it always returns.
			if (controls.isSelected()) {				
				if (controls.getMode() == 1 && controls.isSoundSelected()) {					
					controls.onKeyAction(key);
					AppState.client.restoreVolume(); /* OPEN LIST */
					return;
				}
				controls.setSelected(false);
				logoBox.setSelected(true);
				return;
			}
			return;
		} else {
			// Any other key reaches both the controls and the base screen handler.
			controls.onKeyAction(key);
			super.onKeyAction(key);
			return;
		}
	}

	public final void onKeyReleased(int key) {
		super.onKeyReleased(key);
		if (!inputActive) {
			return;
		}
		if (downloading) {
			return;
		}

		if (key == sms.AppState.KEY_FIRE) {
			if ((logoBox.isSelected())) {
				// Firing on the logo opens the banner's clip link through the platform, and falls
				// back to its second link if that fails.
				if (sms.Settings.banner != null && sms.Settings.banner.hasImage()) {
					try {
						SMS.getInstance().platformRequest(sms.Settings.banner.getClipUrl());
					} catch (ConnectionNotFoundException e) {
						try {
							SMS.getInstance().platformRequest(sms.Settings.banner.getMoreUrl());
						} catch (ConnectionNotFoundException e2) {
							e2.printStackTrace();
						}
					}

				}
				return;
			}

			if (!controls.isSelected()) {
				return;
			}
			// Previous wraps from the first track to the last: with 5 tracks, index 0 becomes 4.
			// Next wraps from 4 back to 0.
			if (controls.isPrevSelected()) {
				notifyStop();
				if (currentIndex > 0) {
					currentIndex--;
				} else {
					currentIndex = tracks.length - 1;
				}
				loadCurrentTrack();
				controls.onKeyReleased(key);
				return;
			}
			if (controls.isNextSelected()) {
				notifyStop();
				if (currentIndex < tracks.length - 1) {
					currentIndex++;
				} else {
					currentIndex = 0;
				}
				loadCurrentTrack();
				controls.onKeyReleased(key);
				return;
			}

			// Play and stop share one action: the controls handle the release first, then playback
			// stops if it was playing and otherwise listening starts.
			if (controls.isPlaySelected() || controls.isStopSelected()) {		
				if (controls.isPlaying()) {
					controls.onKeyReleased(key);
					notifyStop();
				} else {
					controls.onKeyReleased(key);
					startListening();
				}
			} else if (controls.isSoundSelected()) {
				controls.onKeyReleased(key);
				return;
			}
		} else {
			controls.onKeyReleased(key);
			return;
		}
	}

	public final void onPointerPressed(int x, int y) {
		super.onPointerPressed(x, y);
		this.inputActive = true;
	}

	public final void onPointerReleased(int x, int y) {
		super.onPointerReleased(x, y);
		// Converts to coordinates relative to the controls. A hit on any of the four buttons is
		// handled as a FIRE release, which acts on whichever control is selected.
		x -= this.controls.getX();
		y -= this.controls.getY();
		if (this.controls.isSoundHit(x, y)) {
			this.onKeyReleased(sms.AppState.KEY_FIRE);
			return;
		}
		if (this.controls.isPrevHit(x, y)) {
			this.onKeyReleased(sms.AppState.KEY_FIRE);
			return;
		}
		if (this.controls.isPlayHit(x, y)) {
			this.onKeyReleased(sms.AppState.KEY_FIRE);
			return;
		}
		if (this.controls.isNextHit(x, y)) {
			this.onKeyReleased(sms.AppState.KEY_FIRE);
		}
	}	
	
	public final void startBusyIndicator() {
		busyIndicator.startLoading();
	}

	public final void stopBusyIndicator() {
		busyIndicator.finishLoading();
	}
	
	private void resetPlayer() {
		controls.setMode((byte) 0);
		controls.setPlaying(false);
		controls.setDuration(0);
		super.show();
	}
	
	public final void stopClock() {
		controls.stopTimer();
	}

	public final void startClock() {
		controls.startTimer();
	}
	
	/**
	 * Shared by every stop, cancel and reset path; resetPlayer re-shows the screen with the
	 * controls stopped and the duration at 0.
	 */
	private void clearDownloadState() {
		downloading = false;
		AppState.client.transferring = false;
		finishLoading();
		resetPlayer();
	}
	
	private void startListening() {
		clearDownloadState();
		busyIndicator.startLoading();
		controls.setMode((byte) 0);
		controls.setPlaying(true);
		AppState.client.active = true;
		String extra = tracks[currentIndex].getExtra();
		// Listening always uses the low-quality file name, sent in the platform default encoding.
		fileName = extra.substring(0, extra.indexOf('|'));
		MainScreen
				.sendRequest(this, "MSC", (byte) 7, fileName.getBytes());
	}

	public final void notifyStop() {
		// The stop request carries an empty payload, and local state is reset after it is sent.
		MainScreen.sendRequest(this, "MSC", (byte) 5, new byte[0]);
		resetPlayback();
		AppState.client.stopPlayback();
	}

	private void cancelDownload() {
		clearDownloadState();
		AppState.client.transferring = false;
	}

	public final void resetPlayback() {
		clearDownloadState();
		resetPlayer();
		finishLoading();
		// The progress and buffer bars are set to 1 and the position to 0.
		controls.setPlayedPercent(1);
		setBufferedPercent(1);
		controls.setPositionSeconds(0);
	}

	public final void show() {
		super.show();
	}

	/**
	 * Both pause and resume re-show the screen and clear inputActive.
	 */
	public final void onPause() {
		super.show();
		inputActive = false;
	}

	public final void onResume() {
		super.show();
		inputActive = false;
	}
	
    public final void requestStream() {
        final String extra = this.tracks[this.currentIndex].getExtra();
        this.fileName = extra.substring(0, extra.indexOf('|'));
        // Payload is low name | chunk size | title.
        sendRequest(this, "MSC", (byte)1, new StringBuffer().append(fileName).append("|").append(AppState.client.chunkSize).append("|").append(this.tracks[this.currentIndex].getTitle()).toString().getBytes());
    }
	
	private void requestDownload() {
		byte data[];
		try {
			// Payload is file name | record title | client info | title | record string, UTF-8
			// when supported.
			data = (new StringBuffer())
					.append(fileName)
					.append("|")
					.append(tracks[currentIndex].getRecordTitle())
					.append("|")
					.append(sms.Settings.clientInfo)
					.append("|")
					.append(tracks[currentIndex].getTitle())
					.append("|")
					.append(tracks[currentIndex].toRecordString()).toString()
					.getBytes("UTF-8");
		} catch (UnsupportedEncodingException ex) {
			data = (new StringBuffer())
					.append(fileName)
					.append("|")
					.append(tracks[currentIndex].getRecordTitle())
					.append("|")
					.append(sms.Settings.clientInfo)
					.append("|")
					.append(tracks[currentIndex].getTitle())
					.append("|")
					.append(tracks[currentIndex].toRecordString()).toString()
					.getBytes();
		}
		// Download request code 3, carrying the payload built above.
		sendRequest(this, "MSC", (byte) 3, data);
	}

	public final void setStatusLevelFrom(int level) {
		setStatusLevel(level);
	}

	public final void showSavedDialog() {
		cancelDownload();
		notifyStop();
		// The folder shown in the dialog is sms.Settings.musicPath without its first eight
		// characters.
		AlertDialog.show(
				this,
				(new StringBuffer())
						.append("Bài hát đã được lưu vào thư mục ")
						.append(sms.Settings.musicPath.substring(8)).toString(), (byte) 103,
				null, new Command("Đóng", null));
	}

	public final void onNotify(String message, int type) {
		notifyStop();
		if (!message.trim().equals("")) {
			resetPlayback();
		}
		// Types 115 and 116 reset playback even for a blank message.
		if (type == 115 || type == 116) {
			resetPlayback();
		}
		super.onNotify(message, type);
	}

	public final void showMusicFolderError(int result) {
		cancelDownload();
		notifyStop();
		super.showFolderError(result, (byte) 1);
	}

	public final void showNoPermission() {
		cancelDownload();
		notifyStop();
		super.showNoPermission();
	}

	public final void confirmPaidDownload(String number, int size, String text) {
		// The number is shown in a yes/no prompt and kept, together with the SMS text, for
		// onConfirm.
		askYesNo(number);
		smsNumber = number;
		smsText = text;
	}

	public final void onDeclined() {
		finishLoading();
		downloading = false;
		// Declining ends the current file on the client.
		AppState.client.finishFile();
	}

	public final void onConfirm() {
		try {
			// Any failure ends the download and resets; the download goes on only after close
			// has run.
			sms.SmsSender.sendText(smsNumber, smsText);
		} catch (SecurityException e) {
			e.printStackTrace();
			AppState.client.finishFile();
			resetPlayback();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			AppState.client.finishFile();
			resetPlayback();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			AppState.client.finishFile();
			resetPlayback();
			return;
		} finally {
			sms.SmsSender.closeConnection();
		}
		// The media acknowledgement is sent only when sendText threw nothing.
		AppState.client.sendMediaAck();
		return;
	}
	
}
