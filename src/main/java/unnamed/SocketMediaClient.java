/*
 * Connects over a socket to one host picked at random, then reads framed packets in a loop and
 * routes each one to a ResponseListener by its command and type. The constructor builds the URL
 * and starts a high-priority thread that runs run(). run() opens the streams, starts a second
 * thread on ReaderTask and then loops over incoming headers. Outgoing requests go through
 * sendMessage: it records the expected reply on the shared AppState.client, then queues a Packet.
 * Songs are streamed by first playing a silent sample to measure throughput and timing, then
 * loading chunks into two players in turn, each started by a Timer task. Downloads write MSC or
 * IMG parts to a file and acknowledge each part, and the static receivedBytes counts progress
 * across all of this.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import sms.SMS;
import sms.Settings;

/**
 * run() executes on connectThread, not on this Thread object. The same instance also receives
 * media events from every player it creates.
 */
public final class SocketMediaClient extends Thread implements Runnable, PlayerListener {

	/**
	 * Packets waiting to be written. close() sets it to null, after which enqueue drops new
	 * packets.
	 */
	private Vector pendingQueue;
	private String url;
	private SocketConnection socket;
	private OutputStream outputStream;
	private InputStream inputStream;
	private ResponseListener listener;
	public boolean closed;
	private Thread writerThread;
	private Thread connectThread;
	/**
	 * Last packet written; resendLast puts it back on the queue.
	 */
	private Packet lastPacket;
	/**
	 * Command and type of the latest request. Only a reply matching both reaches onResponse
	 * through the fallback branch of handlePacket.
	 */
	private String pendingCommand;
	private byte pendingType;
	/**
	 * Bytes per millisecond measured while the sample was read; Double.MAX_VALUE if the read took
	 * no measurable time.
	 */
	private double throughput;
	public short mode;
	public int chunkSize;
	/**
	 * Static, so every instance shares it. Counts the bytes of the current stream or download
	 * received so far.
	 */
	private static int receivedBytes;
	private int partCount;
	private int playTime;
	private int defaultChunkSize;
	/**
	 * Playback is allowed only while this is set. stopPlayback clears it, which ends the waits and
	 * makes the player methods return early.
	 */
	public boolean active;
	public boolean transferring;
	private byte[] buffer;
	private byte[] mediaData;
	private byte[] spare;
	private int totalSize;
	/**
	 * Chunks loaded but not yet used up; the timer tasks decrease it through decrementPlayCount.
	 */
	private int playCount;
	private Timer clipTimer;
	private Timer trackTimer;
	private Player clipPlayer;
	private Player trackPlayer;
	private Player probePlayer;
	private VolumeControl volumeControl;
	private FileConnection fileConnection;
	private DataOutputStream fileOutput;
	private String fileName;
	private SongDownloadForm ui;
	private String mediaType;
	private int partIndex;
	/**
	 * Decides which player the next chunk goes to: 1 for the clip player, otherwise the track
	 * player.
	 */
	private short stage;
	private long startTime;
	private long endTime;
	/**
	 * Play time of the sample in milliseconds, measured in playerUpdate.
	 */
	private long duration;
	private boolean probeEnded;
	private boolean clipReady;
	private boolean trackReady;
	/**
	 * Milliseconds before the next timer task fires. It only grows within a stream, because
	 * playClip and playTrack keep the larger of it and the minimum delay.
	 */
	private long delay;
	/**
	 * Split from the third header field on '¡'. A download counts as paid when [0] and [1] are
	 * both non-empty, and [2] is then parsed as an int.
	 */
	private String[] smsInfo;

	public SocketMediaClient(String[] hosts, ResponseListener listener) {
		this.pendingQueue = new Vector();
		this.url = null;
		this.socket = null;
		this.outputStream = null;
		this.inputStream = null;
		this.listener = null;
		this.closed = false;
		this.writerThread = null;
		this.connectThread = null;
		this.lastPacket = null;
		this.pendingCommand = "";
		this.pendingType = 0;
		this.throughput = 0.0D;
		this.mode = 0;
		this.chunkSize = 10000;
		this.partCount = 0;
		this.playTime = 0;
		this.active = false;
		this.transferring = false;
		this.buffer = null;
		this.mediaData = null;
		this.spare = null;
		this.totalSize = 0;
		this.playCount = 0;
		this.clipTimer = new Timer();
		this.trackTimer = new Timer();
		this.clipPlayer = null;
		this.trackPlayer = null;
		this.probePlayer = null;
		this.fileConnection = null;
		this.fileOutput = null;
		this.fileName = "";
		this.ui = null;
		this.mediaType = "";
		this.startTime = 0L;
		this.endTime = 0L;
		this.duration = 0L;
		this.probeEnded = false;
		this.clipReady = false;
		this.trackReady = false;
		this.delay = 0L;
		try {
			this.listener = listener;
			Random rnd = new Random();
			// An empty hosts array makes nextInt throw; the catch then leaves url null, which
			// reports error 1.
			int idx = rnd.nextInt(hosts.length);
			Settings.curServerAddress = hosts[idx];
			this.url = "socket://" + hosts[idx];
			// Client type "2" adds a transport parameter that depends on the network type; other
			// client types use the plain URL.
			if (Settings.clientType.equals("2")) {
				if (Settings.networkType == 0) {
					this.url = (this.url + ";deviceside=true");
				}
				if (Settings.networkType == 1) {
					this.url = (this.url + ";interface=wifi");
				}
			}
		} catch (Exception ex) {
			this.url = null;
		}

		if (this.url == null || !this.url.startsWith("socket://")) {
			this.closed = true;
			listener.onError(1);
			return;
		}

		synchronized (this) {
			this.closed = false;
		}

		if (this.connectThread != null && this.connectThread.isAlive()) {
			this.connectThread.interrupt();
		}

		// The thread runs this object's run(), which opens the socket and starts reading.
		this.connectThread = new Thread(this);
		this.connectThread.setPriority(Thread.MAX_PRIORITY);
		this.connectThread.start();
	}

	public final void setListener(ResponseListener listener) {
		this.listener = listener;
	}

	/** Forgets the request in flight, so that a late reply to it is read and dropped. */
	public final void reset() {
		this.pendingCommand = "";
		this.pendingType = 0;
	}

	public final void close() {
		try {
			// closed is set and the queue notified first, so a thread waiting on the queue wakes
			// up and sees the client is shut before the streams go away.
			if (!this.closed) {
				synchronized (this) {
					this.closed = true;
				}

				synchronized (this.pendingQueue) {
					this.pendingQueue.notify();
				}

				if (this.outputStream != null) {
					try {
						this.outputStream.close();
						synchronized (this) {
							this.outputStream = null;
						}
					} catch (Exception ex) {
						;
					}
				}

				if (this.inputStream != null) {
					try {
						this.inputStream.close();
						synchronized (this) {
							this.inputStream = null;
						}
					} catch (Exception ex) {
						;

					}
				}

				if (this.socket != null) {
					try {
						this.socket.close();
						this.socket = null;
					} catch (Exception ex) {
						;

					}
				}
			}

			if (this.connectThread != null && this.connectThread.isAlive()) {
				this.connectThread.interrupt();
			}

			if (this.writerThread != null && this.writerThread.isAlive()) {
				this.writerThread.interrupt();
			}

			// From here on, enqueue finds no queue and sends nothing; sendMessage then reopens a
			// client through AppState.
			if (this.pendingQueue != null) {
				this.pendingQueue = null;
			}

			if (this.socket != null) {
				this.socket = null;
			}

			if (this.outputStream != null) {
				this.outputStream = null;
			}

			if (this.inputStream != null) {
				this.inputStream = null;
			}

			if (this.listener != null) {
				this.listener = null;
			}

			if (this.writerThread != null) {
				this.writerThread = null;
			}

			if (this.connectThread != null) {
				this.connectThread = null;
			}

			if (this.lastPacket != null) {
				this.lastPacket = null;
			}

			if (this.buffer != null) {
				this.buffer = null;
			}

			if (this.mediaData != null) {
				this.mediaData = null;
			}

			// This must run before the timers are set to null, because stopPlayback cancels both
			// timers.
			this.stopPlayback();
			// Closes the file streams before their fields are cleared below.
			this.closeFile();
			if (this.clipTimer != null) {
				this.clipTimer = null;
			}

			if (this.trackTimer != null) {
				this.trackTimer = null;
			}

			if (this.clipPlayer != null) {
				this.clipPlayer = null;
			}

			if (this.trackPlayer != null) {
				this.trackPlayer = null;
			}

			if (this.probePlayer != null) {
				this.probePlayer = null;
			}

			if (this.volumeControl != null) {
				this.volumeControl = null;
			}

			if (this.fileConnection != null) {
				this.fileConnection = null;
			}

			if (this.fileOutput != null) {
				this.fileOutput = null;
			}

			if (this.ui != null) {
				this.ui = null;
			}

			if (this.smsInfo != null) {
				this.smsInfo = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void run() {
		try {
			try {
				this.socket = (SocketConnection) Connector.open(this.url);
				// A DELAY of 0 turns off the small-write delay, so each flushed packet goes out at
				// once.
				this.socket.setSocketOption(SocketConnection.DELAY, 0);
				this.outputStream = this.socket.openOutputStream();
				this.inputStream = this.socket.openInputStream();
				ReaderTask task = new ReaderTask(this);
				if (this.writerThread != null && this.writerThread.isAlive()) {
					this.writerThread.interrupt();
				}

				this.writerThread = new Thread(task);
				this.writerThread.start();
				// Waits until open() has made this client the shared one, so the handshake goes through it
				synchronized (AppState.class) {
				}
				// Reached only once the streams are open and the second thread has started.
				this.listener.onConnected();
			} catch (SecurityException ex) {
				this.listener.showNoPermission();
				return;
			} catch (IllegalArgumentException ex) {
				this.listener.onError(1);
				return;
			} catch (ConnectionNotFoundException ex) {
				this.listener.onError(1);
				return;
			} catch (InterruptedIOException ex) {
				this.listener.onError(1);
				return;
			} catch (IOException ex) {
				// An I/O failure reports 3 for client type "2" and 1 for all others; every other
				// failure reports 1, except a permission failure, which shows the permission
				// screen.
				if (Settings.clientType.equals("2")) {
					this.listener.onError(3);
				} else {
					this.listener.onError(1);
				}

				return;
			} catch (Exception ex) {
				this.listener.onError(1);
				return;
			}

			// Any read or parse failure below calls reconnect, and the loop keeps reading until
			// closed is set.
			this.closed = false;

			// Each packet starts with a fixed header: command, type, sender, receiver and length bytes
			while (!this.closed) {
				try {
					byte[] command = new byte[3];
					this.readFully(this.inputStream, command);
					byte type = (byte) this.inputStream.read();
					byte[] sender = new byte[3];
					this.readFully(this.inputStream, sender);
					byte[] receiver = new byte[2];
					this.readFully(this.inputStream, receiver);
					// The header is 3+1+3+2+5 = 14 bytes, which is why enqueue caps a body at
					// Integer.MAX_VALUE - 14.
					byte[] lengthBytes = new byte[5];
					this.readFully(this.inputStream, lengthBytes);
					// The listener hears that a header arrived before the body is read.
					this.listener.onReplyHeader(this.listener);
					Message message = new Message(command, type, sender, receiver, lengthBytes);
					this.handlePacket(message, this.inputStream);
				} catch (InterruptedIOException ex) {
					ex.printStackTrace();
					this.reconnect();
				} catch (IOException ex) {
					ex.printStackTrace();
					this.reconnect();
				} catch (NullPointerException ex) {
					ex.printStackTrace();
					this.reconnect();
				} catch (Exception ex) {
					ex.printStackTrace();
					this.reconnect();
				}
			}

		} catch (Throwable ex) {
			;
		}
	}

	/**
	 * Sets the chunk size from the measured throughput. For example, 5.0 bytes/ms times a
	 * speedFactor of 2 times 1024 gives 10240. The result is clamped to between Settings.minChunk
	 * and 614400 (600 KB). The method also resets the stream counters, so the first chunk of the
	 * next stream starts at offset 0 on the clip player.
	 */
	private void updateChunkSize() {
		if ((int) (this.throughput * Settings.speedFactor * 1024.0D) > Integer.MAX_VALUE) {
			this.chunkSize = Integer.MAX_VALUE;
		} else {
			this.chunkSize = (int) (this.throughput * Settings.speedFactor * 1024.0D);
		}

		this.chunkSize = this.chunkSize < Settings.minChunk ? Settings.minChunk : this.chunkSize;
		this.chunkSize = this.chunkSize > 614400 ? 614400 : this.chunkSize;
		this.defaultChunkSize = this.chunkSize;
		// Transport mode 2 is dropped to 0 once the measured chunk is above the minimum.
		if (Settings.transportMode == 2 && this.chunkSize > Settings.minChunk) {
			Settings.transportMode = 0;
		}

		receivedBytes = 0;
		this.chunkSize = this.defaultChunkSize;
		this.playCount = 0;
		this.stage = 1;
		this.probeEnded = false;
	}

	/**
	 * Every branch must use up exactly the body length, plus any trailing image bytes, so that the
	 * next header lines up. The branches are tried in order: the type ranges come before any
	 * command name, so for example a UPD with type 75 goes to onTextResponse.
	 */
	private void handlePacket(Message message, InputStream in) throws IOException {
		byte type = message.getType();
		String command = message.getCommand();
		this.buffer = new byte[message.getLength()];

		// Type 120 is handed on without reading a body.
		if (type == 120) {
			MainScreen.connecting = false;
			this.listener.dispatchAction(command, type);
			return;
		}

		if (type >= 113 && type <= 119) {
			this.readFully(in, this.buffer);
			this.listener.onNotify(new String(this.buffer, "UTF-8"), type);
			return;
		}

		if (type <= 80 && type >= 70) {
			this.readFully(in, this.buffer);
			this.listener.onTextResponse(command, new String(this.buffer, "UTF-8"), type);
			return;
		}

		if (command.equals("UPD")) {
			this.readFully(in, this.buffer);
			this.listener.onUpdate(type, new String(this.buffer, "UTF-8"));
			return;
		}

		if (command.equals("ACC") || command.equals("LGH") || command.equals("CAC")) {
			this.readFully(in, this.buffer);
			this.listener.onResponse(command, type, this.buffer);
			return;
		}

		// The sample body is timed on its own; the sleep comes after endTime, so it does not count
		// toward throughput. For example, 20000 bytes in 4000 ms gives 5.0 bytes/ms.
		if (command.equals("MSC") && type == 7) {
			this.startTime = System.currentTimeMillis();
			this.readFully(in, this.buffer);
			this.endTime = System.currentTimeMillis();

			try {
				Thread.sleep(3000L);
			} catch (Exception ex) {
				;
			}

			this.throughput = this.endTime - this.startTime > 0L ? (double) this.buffer.length / (this.endTime - this.startTime) : Double.MAX_VALUE;
			this.updateChunkSize();
			if (this.active) {
				this.playProbe(this.buffer);
			}
			return;
		}

		// Song stream and song download replies; types not handled here fall through to the later
		// checks.
		if (command.equals("MSC") && type != 0) {
			if (type == 1) {
				this.ui = (SongDownloadForm) this.listener;
				try {
					this.readFully(in, this.buffer);
					String text = new String(this.buffer, "UTF-8");
					// The body reads "size|type|…". For example, "320000|mp3|…" gives totalSize
					// 320000 and mediaType "mp3". The type field must also end in '|', otherwise
					// substring throws and run() reconnects.
					this.totalSize = Integer.parseInt(text.substring(0, text.indexOf(124)));
					// Integer divisions: totalSize 320000, bitRate 16000 and duration 10000 give
					// 20 * 10 = 200.
					this.playTime = (int) (this.totalSize / Settings.bitRate * (this.duration / 1000L));
					int separator = text.indexOf(124, 1);
					this.mediaType = text.substring(separator + 1, text.indexOf(124, separator + 1));
					return;
				} catch (IOException ex) {
					return;
				}
			}

			if (type == 2) {
				try {
					// receivedBytes equals this chunk's length only for the first chunk. Only then
					// is the wait time (bytes divided by bytes per ms) shown.
					if ((receivedBytes += message.getLength()) == message.getLength()) {
						this.ui.setBusyTurnTime((int) (receivedBytes / this.throughput));
					}

					if (this.active) {
						// Chunks alternate between the two players so one can load while the other plays
						if (this.stage == 1) {
							this.mediaData = new byte[message.getLength()];
							this.clipReady = false;
							this.readFully(in, this.mediaData);
							this.createClipPlayer();
							this.stage = 2;
							++this.playCount;
							this.clipReady = true;
						} else {
							this.trackReady = false;
							this.mediaData = new byte[message.getLength()];
							this.readFully(in, this.mediaData);
							this.createTrackPlayer();
							this.stage = 1;
							++this.playCount;
							this.trackReady = true;
						}

						// Percent of the song buffered. It relies on totalSize having been set,
						// non-zero, by the type 1 reply.
						this.ui.setBufferedPercent(100 * receivedBytes / this.totalSize);
						// After the first chunk, playback waits for the silent sample to end, so
						// that duration and delay are known before playClip uses them.
						if (receivedBytes == message.getLength()) {
							while (!this.probeEnded && this.active) {
								try {
									Thread.sleep(100L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

							if (this.active) {
								this.ui = (SongDownloadForm) this.listener;
								this.ui.setDuration(this.playTime);
								this.playClip();
								this.ui.stopBusyIndicator();
							}
						}
					} else {
						// While playback is stopped, the chunk is still read, only so that the
						// stream stays aligned.
						this.readFully(in, this.buffer);
					}
					return;
				} catch (IOException ex) {
					this.reconnect();
					return;
				}
			}

			if (type == 3) {
				if (this.listener instanceof SongDownloadForm) {
					this.ui = (SongDownloadForm) this.listener;
				}

				try {
					this.readFully(in, this.buffer);
					String text = new String(this.buffer, "UTF-8");
					this.buffer = null;
					// The body reads "name|size|smsInfo". The download restarts at offset 0 with
					// the measured chunk size.
					String[] fields = DataParser.split(text, "|", false);
					this.fileName = fields[0];
					this.totalSize = Integer.parseInt(fields[1]);
					this.smsInfo = DataParser.split(fields[2], "¡", false);
					this.transferring = true;
					receivedBytes = 0;
					this.chunkSize = this.defaultChunkSize;
					int result = this.openOutputFile(this.fileName, 1);
					if (result == 1) {
						// A paid download first asks the user to confirm; a free one requests its
						// first part at once.
						if (this.smsInfo[0].length() > 0 && this.smsInfo[1].length() > 0) {
							if (this.ui != null) {
								this.ui.confirmPaidDownload(this.smsInfo[0], Integer.parseInt(this.smsInfo[2]), this.smsInfo[1]);
							}

							return;
						}

						this.sendMediaAck();
						return;
					}

					if (this.ui != null) {
						// reset first: resetPlayback shows the player again, which would hide the alert
						this.ui.resetPlayback();
						this.ui.showMusicFolderError(result);
					}

					// finishFile also tells the server the transfer is over with an MSC type 6
					// message.
					this.finishFile();
					return;
				} catch (Exception ex) {
					this.reconnect();
					if (this.ui != null) {
						this.ui.resetPlayback();
					}

					this.finishFile();
					return;
				}
			}

			// Type 4 is a middle part and type 5 the last. They are used only while a download is
			// open.
			if ((type == 4 || type == 5) && this.transferring) {
				if (this.listener instanceof SongDownloadForm) {
					this.ui = (SongDownloadForm) this.listener;
				}

				try {
					receivedBytes += message.getLength();
					// The next part is requested before this body is read, so the server can send
					// it while this one is written to the file.
					if (type == 4 && this.transferring) {
						this.sendMediaAck();
					}

					this.readFully(in, this.buffer);
					if (this.buffer.length > 0) {
						this.fileOutput.write(this.buffer, 0, this.buffer.length);
					}

					// Progress and the saved dialog go only to a SongDownloadForm listener.
					if (!this.transferring || !(this.listener instanceof SongDownloadForm)) {
						return;
					}

					this.listener.onProgress(receivedBytes * 100 / this.totalSize);

					if (type == 5 && this.transferring) {
						this.finishFile();
						if (this.ui != null) {
							this.ui.showSavedDialog();
						}
					}
					return;
				} catch (IOException ex) {
					this.reconnect();
					this.finishFile();
					return;
				}
			}

			// Leftover MSC replies close any open file. Control then falls through, and the final
			// branch still reads the body.
			if (!this.transferring) {
				this.finishFile();
			}
		}

		if (command.equals("IMG") && type != 1 && type != 0) {
			if (type == 2) {
				try {
					this.readFully(in, this.buffer);
					String text = new String(this.buffer, "UTF-8");
					this.buffer = null;
					// The body reads "name|partCount|smsInfo". A file that fails to open leaves
					// transferring unset, so later parts are skipped.
					String[] fields = DataParser.split(text, "|", false);
					this.fileName = fields[0];
					this.partCount = Integer.parseInt(fields[1]);
					this.smsInfo = DataParser.split(fields[2], "¡", false);
					if (this.openOutputFile(this.fileName, 2) != 1) {
						return;
					}

					this.partIndex = 0;
					this.transferring = true;
					// A free image asks for its first part at once; a paid one waits for the user
					// to confirm on the DetailScreen.
					if (this.smsInfo[0].length() <= 0 || this.smsInfo[1].length() <= 0) {
						this.sendImageAck();
						return;
					}
					((DetailScreen) this.listener).confirmPaidDownload(this.smsInfo[0], Integer.parseInt(this.smsInfo[2]), this.smsInfo[1]);
					return;
				} catch (Exception ex) {
					ex.printStackTrace();
					this.reconnect();
					return;
				}
			}

			// Type 3 is a middle part, acknowledged before it is read; type 4 is the last part and
			// is not acknowledged.
			if ((type == 3 || type == 4) && this.transferring) {
				try {
					if (type == 3) {
						this.sendImageAck();
					}

					this.readFully(in, this.buffer);
					if (this.buffer.length > 0) {
						this.fileOutput.write(this.buffer, 0, this.buffer.length);
					}

					if (this.transferring) {
						// partIndex has already been advanced by the acks. For example, after 2 of
						// 4 parts it gives 50.
						this.listener.onProgress(this.partIndex * 100 / this.partCount);
					}

					if (type == 4) {
						this.finishFile();
						((DetailScreen) this.listener).showSaved();
					}
					return;
				} catch (IOException ex) {
					this.reconnect();
					this.finishFile();
					return;
				}
			}
		}

		if (command.equals("CNF")) {
			this.readFully(in, this.buffer);
			this.handleConfig(this.buffer, type);
			return;
		}

		if (command.equals("ACT")) {
			this.readFully(in, this.buffer);
			this.listener.onActionResult(command, new String(this.buffer, "UTF-8"), type);
			return;
		}

		if (command.equals("IFN") || command.equals("IFS")) {
			this.readFully(in, this.buffer);

			Image image;
			try {
				image = Image.createImage(this.buffer, 0, this.buffer.length);
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
				return;
			}
			this.listener.onImageLoaded(command, type, image);
			return;
		}

		if (command.equals("DTL")) {
			this.readChunked(in, this.buffer);
			String text = new String(this.buffer, "UTF-8");
			// The detail of an ad (asked by PlayerHost) is the ad's own record
			ContentRecord record = this.listener instanceof PlayerHost ? DataParser.parseAd(text) : DataParser.parseRecord(text);
			// The image bytes follow the text body, with a length taken from the parsed record.
			if (record.getImageLength() > 0) {
				byte[] imageData = new byte[record.getImageLength()];
				this.readFully(in, imageData);

				Image image;
				try {
					image = Image.createImage(imageData, 0, imageData.length);
				} catch (OutOfMemoryError ex) {
					ex.printStackTrace();
					return;
				}
				record.setImage(image);
			}

			this.listener.onRecord(command, type, record);
			return;
		}

		if (command.equals("FBG")) {
			this.readChunked(in, this.buffer);
			String text = new String(this.buffer, "UTF-8");
			if (type == 0) {
				BetInfo bet = DataParser.parseBetInfo(text);
				this.listener.onBetInfo(command, type, bet);
				return;
			}
			if (type == 1) {
				ItemInfo item = DataParser.parseItemInfo(text);
				this.listener.onItemInfo(command, type, item);
				return;
			}
			if (type == 2) {
				ContentRecord record = DataParser.parseRecord(text);
				this.listener.onRecord(command, type, record);
			}
			// FBG types other than 0 to 2 are read and ignored.
			return;
		}

		if (command.equals("BXH")) {
			this.readChunked(in, this.buffer);
			this.listener.onResponse(command, type, this.buffer);
			return;
		}

		// Any other type 0 reply is item info, possibly followed by image bytes.
		if (type == 0) {
			this.readFully(in, this.buffer);
			String text = new String(this.buffer, "UTF-8");
			ItemInfo item;

			try {
				item = DataParser.parseItemInfo(text);
			} catch (IndexOutOfBoundsException ex) {
				ex.printStackTrace();
				return;
			}

			if (item.getImageLength() > 0) {
				byte[] imageData = new byte[item.getImageLength()];
				this.readFully(in, imageData);
				item.setImage(Image.createImage(imageData, 0, imageData.length));
			}

			this.listener.onItemInfo(command, type, item);
			return;
		}

		if (command.equals("ADV")) {
			this.readFully(in, this.buffer);
			String text = new String(this.buffer, "UTF-8");
			ResultInfo ad = DataParser.parseAd(text);
			if (ad.getImageLength() > 0) {
				byte[] imageData = new byte[ad.getImageLength()];
				this.readFully(in, imageData);
				ad.setImageData(imageData);
			}

			try {
				// The ad's timeout is in seconds. A parse failure or a value of zero or less falls
				// back to 300000 ms (five minutes).
				Settings.adInterval = ad.getTimeout() * 1000;
			} catch (Exception ex) {
				Settings.adInterval = 300000L;
			}

			if (Settings.adInterval <= 0L) {
				Settings.adInterval = 300000L;
			}

			// Type 1 ads go straight to the listener. Other ads are shown only on the screens
			// allowed below, and are then acknowledged with CPM carrying the ad code.
			if (ad.getType() == 1) {
				this.listener.onResult(command, type, ad);
				return;
			}

			// The ad is only shown when no player, download, alert or taskbar screen is current
			MainScreen current = sms.AppState.getCurrentScreen();
			if (!(current instanceof PlayerHost)
					&& !(current instanceof SongDownloadForm)
					&& !(current instanceof AlertDialog)
					&& !(current instanceof CommandMenu)) {
				Settings.currentAd = ad;

				try {
					PlayerHost.create(Settings.currentAd, (MainScreen) this.listener).resetCountdown();
					this.sendMessage(this.listener, "CPM", (byte) 0, Settings.currentAd.getAdCode().getBytes());
					return;
				} catch (NullPointerException ex) {
					return;
				}
			}
			return;
		}

		if (command.equals("TSC")) {
			this.readChunked(in, this.buffer);
			String text = new String(this.buffer, "UTF-8");
			ContentRecord record = DataParser.parseRecord(text);
			this.listener.onRecord(command, type, record);
			return;
		}

		if (command.equals("CTG")) {
			this.readFully(in, this.buffer);
			String text = new String(this.buffer, "UTF-8");
			CatPacketInfo category = DataParser.parseCategory(text);
			if (category.getImageLength() > 0) {
				byte[] imageData = new byte[category.getImageLength()];
				this.readFully(in, imageData);
				category.setImage(Image.createImage(imageData, 0, imageData.length));
			}

			this.listener.onItem(category);
			return;
		}

		// Fallback branch: only the reply to the latest request reaches onResponse. Any other
		// reply is read and discarded.
		if (this.pendingCommand.equals(command) && this.pendingType == type) {
			this.readChunked(in, this.buffer);
			this.listener.onResponse(command, type, this.buffer);
		} else {
			this.readFully(in, this.buffer);
		}

		this.buffer = null;
	}

	/**
	 * Type 0 only dispatches. Type 1 reads 17 '|' fields and skips fields 4 and 5. Other types
	 * read 15 fields, starting with the account, and report SMS details through onConfigLoaded.
	 * Missing fields throw out to run(), which reconnects. Every type then saves the server, the
	 * version, the account and the sub-version.
	 */
	private void handleConfig(byte[] data, byte type) {
		try {
			String text = new String(data, "UTF-8");
			if (type != 0 && type != 1) {
				String[] fields = DataParser.split(text, "|", false);
				Settings.account = fields[0];
				String smsSyntax = Settings.smsSyntax = fields[1];
				String smsNumber;
				Settings.smsNumber = smsNumber = fields[2];
				Settings.appVersion = Integer.parseInt(fields[3]);
				String price = fields[4];
				Settings.homeUrl = fields[5];
				// Tags are split on '&' and saved joined with '|', with a trailing bar: "a&b" is
				// stored as "a|b|".
				String[] tags = DataParser.split(fields[6], "&", true);
				Settings.uploadUrl = fields[7];
				Settings.minChunk = Integer.parseInt(fields[8]);
				Settings.speedFactor = Integer.parseInt(fields[9]);
				Settings.bitRate = Integer.parseInt(fields[10]);
				Settings.loginUrl = fields[11];
				Settings.dnsServer = fields[12];
				SMS.saveSetting("Setting", Settings.KEY_DNS, Settings.dnsServer);
				Settings.statusUrl = fields[13];
				Settings.supportUrl = fields[14];
				if (tags.length > 0) {
					Settings.tags = tags;
					String joined = "";

					for (int i = 0; i < Settings.tags.length; ++i) {
						joined = joined + Settings.tags[i] + "|";
					}

					SMS.saveSetting("Setting", Settings.KEY_TAGS, joined);
				}

				this.listener.onConfigLoaded(smsNumber, smsSyntax + " " + Settings.account, price);
			} else {
				if (type == 1) {
					String[] fields = DataParser.split(text, "|", false);
					Settings.appVersion = Integer.parseInt(fields[0]);
					Settings.appSubVersion = Integer.parseInt(fields[1]);
					Settings.smsSyntax = fields[2];
					Settings.smsNumber = fields[3];
					Settings.homeUrl = fields[6];
					String[] tags = DataParser.split(fields[7], "&", true);
					Settings.uploadUrl = fields[8];
					Settings.minChunk = Integer.parseInt(fields[9]);
					Settings.speedFactor = Integer.parseInt(fields[10]);
					Settings.bitRate = Integer.parseInt(fields[11]);
					Settings.loginUrl = fields[12];
					Settings.dnsServer = fields[13];
					SMS.saveSetting("Setting", Settings.KEY_DNS, Settings.dnsServer);
					Settings.statusUrl = fields[14];
					Settings.supportUrl = fields[15];
					Settings.extraConfig = fields[16];
					SMS.saveSetting("Setting", Settings.KEY_EXTRA, Settings.extraConfig);
					if (tags.length > 0) {
						Settings.tags = tags;
						String joined = "";

						for (int i = 0; i < Settings.tags.length; ++i) {
							joined = joined + Settings.tags[i] + "|";
						}

						SMS.saveSetting("Setting", Settings.KEY_TAGS, joined);
					}
				}

				this.listener.dispatchAction("CNF", type);
			}

			SMS.saveSetting("Setting", Settings.KEY_SERVER, Settings.curServerAddress);
			SMS.saveSetting("Setting", Settings.KEY_APP_ID, String.valueOf(Settings.appVersion));
			SMS.saveSetting("Setting", Settings.KEY_ACCOUNT, Settings.account);
			SMS.saveSetting("Setting", Settings.KEY_APP_SUB_ID, String.valueOf(Settings.appSubVersion));
		} catch (UnsupportedEncodingException ex) {
			;
		}

	}

	/**
	 * Maps a file extension, in any case, to a MIME type; an unknown extension gives "".
	 */
	private static String mimeType(String extension) {
		extension = extension.toLowerCase();
		return extension.equals("mp3") ? "audio/mpeg" : (extension.equals("amr") ? "audio/amr" : (extension.equals("mid") ? "audio/midi" : (extension.equals("wav") ? "audio/x-wav" : (extension.equals("3gp") ? "video/3gpp" : (extension.equals("jts") ? "audio/x-tone-seq" : "")))));
	}

	/**
	 * Builds the player for a chunk from a private copy of mediaData, then realizes and prefetches
	 * it so that start() begins at once. After a media error, clipPlayer keeps its previous
	 * player.
	 */
	private void createClipPlayer() {
		try {
			if (!this.active) {
				return;
			}

			byte[] copy = new byte[this.mediaData.length];
			synchronized (this.mediaData) {
				System.arraycopy(this.mediaData, 0, copy, 0, this.mediaData.length);
			}

			ByteArrayInputStream stream = new ByteArrayInputStream(copy);
			this.clipPlayer = Manager.createPlayer(stream, mimeType(this.mediaType));
			this.clipPlayer.realize();
			this.clipPlayer.prefetch();
			this.clipPlayer.addPlayerListener(this);
			this.mediaData = null;
		} catch (MediaException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Waits up to 1201 polls of 50 ms (about 60 s) for the clip to load, then starts it. It then
	 * asks for the next chunk and schedules ClipTask to hand over when this chunk should run out.
	 */
	public final void playClip() {
		try {
			if (!this.active) {
				return;
			}

			waitReady: {
				if (!this.clipReady) {
					this.ui.stopClock();
					this.ui.startBusyIndicator();
					int attempts = 0;

					do {
						if (this.clipReady) {
							break waitReady;
						}

						Thread.sleep(50L);
					} while (++attempts <= 1200);

					this.ui.notifyStop();
				}
			}

			this.ui.stopBusyIndicator();
			this.ui.startClock();
			this.clipPlayer.start();
			this.volumeControl = (VolumeControl) this.clipPlayer.getControl("VolumeControl");
			if (this.volumeControl != null) {
				this.volumeControl.setLevel(PlayerControls.volumeLevel * 10);
			}

			// Play time of one chunk, less one second. For example, chunkSize 16000, duration
			// 10000 and bitRate 16000 give 10000 - 1000 = 9000 ms.
			long minDelay = this.chunkSize * this.duration / Settings.bitRate - 1000L;
			this.delay = this.delay < minDelay ? minDelay : this.delay;
			this.requestNextChunk();
			if (receivedBytes >= this.totalSize) {
				return;
			}

			// A cancelled Timer cannot schedule again, so a fresh one replaces it.
			this.clipTimer.cancel();
			this.clipTimer = new Timer();
			this.clipTimer.schedule(new ClipTask(this), this.delay);
		} catch (Exception ex) {
			;
		}

	}

	/**
	 * Mirrors playClip for the track player, and schedules TrackTask.
	 */
	public final void playTrack() {
		try {
			if (!this.active) {
				return;
			}

			waitReady: {
				if (!this.trackReady) {
					this.ui.stopClock();
					this.ui.startBusyIndicator();
					int attempts = 0;

					do {
						if (this.trackReady) {
							break waitReady;
						}

						Thread.sleep(50L);
					} while (++attempts <= 1200);

					this.ui.notifyStop();
				}
			}

			this.ui.stopBusyIndicator();
			this.ui.startClock();
			this.trackPlayer.start();
			this.volumeControl = (VolumeControl) this.trackPlayer.getControl("VolumeControl");
			if (this.volumeControl != null) {
				this.volumeControl.setLevel(PlayerControls.volumeLevel * 10);
			}

			long minDelay = this.chunkSize * this.duration / Settings.bitRate - 1000L;
			this.delay = this.delay < minDelay ? minDelay : this.delay;
			this.requestNextChunk();
			if (receivedBytes >= this.totalSize) {
				return;
			}

			this.trackTimer.cancel();
			this.trackTimer = new Timer();
			this.trackTimer.schedule(new TrackTask(this), this.delay);
		} catch (Exception ex) {
			;
		}

	}

	/**
	 * Mirrors createClipPlayer for the track player; media and I/O errors are ignored.
	 */
	private void createTrackPlayer() {
		try {
			if (!this.active) {
				return;
			}

			byte[] copy = new byte[this.mediaData.length];
			synchronized (this.mediaData) {
				System.arraycopy(this.mediaData, 0, copy, 0, this.mediaData.length);
			}

			ByteArrayInputStream stream = new ByteArrayInputStream(copy);
			this.trackPlayer = Manager.createPlayer(stream, mimeType(this.mediaType));
			this.trackPlayer.realize();
			this.trackPlayer.prefetch();
			this.trackPlayer.addPlayerListener(this);
			this.mediaData = null;
		} catch (MediaException ex) {
			;
		} catch (IOException ex) {
			;
		}

	}

	// Returns 1 on success, 2 or 3 on failure
	private int openOutputFile(String name, int kind) {
		// The path is the music folder for kind 1 and the image folder otherwise. An existing file
		// is deleted and created again, so a new download replaces it. Name checks return 3
		// without showing a dialog.
		int result = 1;
		if (!staysInFolder(name)) {
			return 3;
		}
		try {
			this.fileConnection = (FileConnection) Connector.open(
					(kind == 1 ? Settings.musicPath : Settings.imagePath) + name, Connector.READ_WRITE);

			if (!this.fileConnection.exists()) {
				this.fileConnection.create();
				this.fileConnection.setWritable(true);
			} else  {
				this.fileConnection.delete();
				this.fileConnection.create();
				this.fileConnection.setWritable(true);	
			} 
			try {
				this.fileOutput = this.fileConnection.openDataOutputStream();
			} catch (IOException ex) {
				((MainScreen) this.listener).showFolderError(2, (byte) (kind == 1 ? 1 : 2));
				result = 2;
			} catch (SecurityException ex) {
				((MainScreen) this.listener).showNoPermission();
				result = 2;
			} catch (Exception ex) {
				((MainScreen) this.listener).showFolderError(2, (byte) (kind == 1 ? 1 : 2));
				result = 3;
			}
		} catch (IOException ex) {
			((MainScreen) this.listener).showFolderError(2, (byte) (kind == 1 ? 1 : 2));
			result = 2;
		} catch (SecurityException ex) {
			((MainScreen) this.listener).showNoPermission();
			result = 2;
		} catch (Exception ex) {
			result = 3;
		} finally {
			// Any failure closes whatever was opened.
			if (result != 1) {
				this.closeFile();
			}

		}

		return result;
	}

	/**
	 * Decodes %2e, %2f and %5c once, in either case, then splits on '/' and '\'. It returns false
	 * for a null name or for any segment that is exactly "..". For example, "a%2F..%2Fb" becomes
	 * "a/../b" and is refused.
	 */
	private static boolean staysInFolder(String name) {
		if (name == null) {
			return false;
		}
		String lower = name.toLowerCase();
		StringBuffer decoded = new StringBuffer();
		for (int i = 0; i < lower.length(); ++i) {
			char c = lower.charAt(i);
			if (c == '%' && i + 2 < lower.length()) {
				String code = lower.substring(i + 1, i + 3);
				if (code.equals("2e")) {
					c = '.';
					i += 2;
				} else if (code.equals("2f")) {
					c = '/';
					i += 2;
				} else if (code.equals("5c")) {
					c = '\\';
					i += 2;
				}
			}
			decoded.append(c);
		}
		String path = decoded.toString();
		int start = 0;
		for (int i = 0; i <= path.length(); ++i) {
			if (i == path.length() || path.charAt(i) == '/' || path.charAt(i) == '\\') {
				if (path.substring(start, i).equals("..")) {
					return false;
				}
				start = i + 1;
			}
		}
		return true;
	}

	/**
	 * Unlike finishFile, this only closes the streams: it neither clears transferring nor messages
	 * the server.
	 */
	private void closeFile() {
		try {
			if (this.fileOutput != null) {
				this.fileOutput.close();
			}

			if (this.fileConnection != null) {
				this.fileConnection.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

	}

	public final void sendMediaAck() {
		if (this.transferring) {
			// Asks for the next range as "offset|size", with size being the smaller of the
			// remaining bytes and Settings.maxCacheBytes. For example, totalSize 500000, received
			// 450000 and a cap of 100000 give "450000|50000".
			int size = Settings.maxCacheBytes > this.totalSize - receivedBytes ? this.totalSize - receivedBytes : Settings.maxCacheBytes;
			StringBuffer request = new StringBuffer();
			request.append(receivedBytes);
			request.append("|").append(size);
			this.sendMessage(this.listener, "MSC", (byte) 4, request.toString().getBytes());
		}

	}

	private void requestNextChunk() {
		if (this.active && receivedBytes < this.totalSize) {
			// The last request is cut to what remains, so offset plus size never goes past
			// totalSize.
			this.chunkSize = this.chunkSize > this.totalSize - receivedBytes ? this.totalSize - receivedBytes : this.chunkSize;
			StringBuffer request = new StringBuffer();
			request.append(receivedBytes);
			request.append("|").append(this.chunkSize);
			this.sendMessage(this.listener, "MSC", (byte) 2, request.toString().getBytes());
		}
	}

	public final void sendImageAck() {
		if (this.transferring) {
			// Counted before it is sent: the next part can come back before the send returns
			this.sendMessage(this.listener, "IMG", (byte) 3, new byte[]{(byte) this.partIndex++});
		}

	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		try {
			// Events are compared by reference with the PlayerListener constants.
			if (event == PlayerListener.STARTED && player.equals(this.probePlayer)) {
				this.startTime = System.currentTimeMillis();
			}

			if (event == PlayerListener.END_OF_MEDIA) {
				if (player.equals(this.probePlayer)) {
					this.endTime = System.currentTimeMillis();
					this.duration = this.endTime - this.startTime;
					// For example, totalSize 320000, duration 10000 and bitRate 16000 give
					// 3200000000 / 16000000 = 200.
					this.playTime = (int) (this.totalSize * this.duration / (Settings.bitRate * 1000));
					this.delay = this.chunkSize * this.duration / Settings.bitRate;
					this.probeEnded = true;
					stopPlayer(this.probePlayer);
				} else if (receivedBytes >= this.totalSize && this.playCount == 1) {
					this.stopPlayback();
					this.ui = (SongDownloadForm) this.listener;
					this.ui.resetPlayback();
				}

				if (player.equals(this.probePlayer)) {
					stopPlayer(this.probePlayer);
				}
			}

		} catch (MediaException ex) {
			this.ui = (SongDownloadForm) this.listener;
			this.ui.notifyStop();
		}
	}

	public final void stopPlayback() {
		try {
			this.active = false;
			this.playCount = 0;
			stopPlayer(this.clipPlayer);
			stopPlayer(this.trackPlayer);
			this.clipTimer.cancel();
			this.trackTimer.cancel();
			this.mediaData = null;
		} catch (MediaException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Walks the player down its states: a started player is stopped, deallocated and closed in one
	 * call. Each step checks the state again.
	 */
	public static void stopPlayer(Player player) throws MediaException {
		if (player != null) {
			if (player.getState() == Player.STARTED) {
				player.stop();
			}

			if (player.getState() == Player.PREFETCHED) {
				player.deallocate();
			}

			if (player.getState() == Player.REALIZED || player.getState() == Player.UNREALIZED) {
				player.close();
			}

		}
	}

	public final void applyVolume() {
		if (this.volumeControl != null) {
			// The level is scaled by 10 onto the control's scale, so 7 gives 70.
			this.volumeControl.setLevel(PlayerControls.volumeLevel * 10);
		}

	}

	/**
	 * Closes the file, marks the transfer finished, reports 100 and sends MSC type 6 with an empty
	 * body. An exception partway through skips the remaining steps.
	 */
	public final void finishFile() {
		try {
			if (this.fileOutput != null) {
				this.fileOutput.close();
			}

			if (this.fileConnection != null) {
				this.fileConnection.close();
			}

			this.transferring = false;
			this.listener.onProgress(100);
			this.sendMessage(this.listener, "MSC", (byte) 6, new byte[0]);
		} catch (Exception ex) {
			;
		}

	}

	public final void restoreVolume() {
		if (this.volumeControl != null) {
			this.volumeControl.setLevel(PlayerControls.volumeLevel * 10);
		}

	}

	/**
	 * Requires the listener to be a MainScreen; a closed client does nothing.
	 */
	public final void reconnect() {
		if (!this.closed) {
			((MainScreen) this.listener).reconnect(this.listener);
		}

	}

	private void enqueue(Packet packet) {
		// The cap is Integer.MAX_VALUE minus the 14 header bytes.
		if (packet.getMessage().getLength() > 2147483633) {
			throw new IllegalArgumentException("Message too long 2147483633 bytes");
		} else {
			// The local copy keeps working if close() sets the field to null between the check and
			// its use.
			Vector queue = this.pendingQueue;
			if (queue != null) {
				synchronized (queue) {
					queue.addElement(packet);
					queue.notify();
				}
			}
		}
	}

	/**
	 * Always goes through the shared AppState.client, reopening it if it is closed, and starts the
	 * reply timeout shown on MainScreen.
	 */
	public final void sendMessage(ResponseListener listener, String command, byte type, byte[] payload) {
		if (AppState.client.closed) {
			AppState.open(listener);
		}

		MainScreen.awaitingReply = true;
		MainScreen.replyTimeLeft = Settings.idleTimeout;
		byte[] lengthBytes = AppState.encodeLength(payload.length);
		Message message = new Message(command.getBytes(), type, Settings.versionBytes, Settings.configBytes,
				lengthBytes);
		Packet packet = new Packet(message, payload);

		AppState.client.listener = listener;
		AppState.client.pendingCommand = command;
		AppState.client.pendingType = type;
		// Queued after the reply's listener and kind are recorded: on a fast link the reply could
		// otherwise come first and be dropped.
		AppState.client.enqueue(packet);
	}

	public final void writePacket(Packet packet) throws IOException {
		if (!this.closed && this.outputStream != null) {
			// Remembered so that resendLast can queue it again; on a closed client the packet is
			// dropped.
			this.lastPacket = packet;
			this.outputStream.write(packet.toBytes());
			this.outputStream.flush();
		}
	}

	/**
	 * Returns early, without an error, once closed is set, which can leave the array only partly
	 * filled. End of stream throws an IOException instead.
	 */
	private void readFully(InputStream in, byte[] target) throws IOException {
		int offset;
		int read;
		for (offset = 0; offset < target.length && !this.closed; offset += read) {
			if ((read = in.read(target, offset, target.length - offset)) == -1) {
				throw new IOException("Input stream closed");
			}
		}

		AppState.bytesReceived += offset;
	}

	public final void resendLast() {
		if (this.lastPacket != null) {
			this.enqueue(this.lastPacket);
		}

	}

	// Reads in 200-byte steps and reports progress to the listener
	private void readChunked(InputStream in, byte[] target) throws IOException {
		int offset = 0;
		int length = target.length;

		int read;
		// Bodies of 200 bytes or fewer skip this loop. For example, a 650-byte body is read in
		// steps until at least 450 bytes have arrived, and readRemaining reads the rest. A read
		// may return fewer than 200 bytes.
		while (offset < length - 200 && !this.closed) {
			if ((read = in.read(target, offset, 200)) == -1) {
				throw new IOException("Input stream closed");
			}

			offset += read;
			this.listener.onProgress(offset * 100 / length);
		}

		AppState.bytesReceived += offset;
		this.readRemaining(in, target, offset);
		this.listener.onProgress(100);
	}

	private void readRemaining(InputStream in, byte[] target, int start) throws IOException {
		int offset;
		int read;
		for (offset = start; offset < target.length && !this.closed; offset += read) {
			if ((read = in.read(target, offset, target.length - offset)) == -1) {
				throw new IOException("Input stream closed");
			}
		}

		// Counts only the bytes read here, since readChunked already counted the earlier ones.
		AppState.bytesReceived += offset - start;
	}

	/**
	 * Plays the sample as MP3 at volume 0, so that its play time can be measured without being
	 * heard, and then asks the form to start the stream.
	 */
	private void playProbe(byte[] data) {
		try {
			if (!this.active) {
				return;
			}

			this.probePlayer = Manager.createPlayer(new ByteArrayInputStream(data), mimeType("mp3"));
			this.probePlayer.realize();
			this.probePlayer.prefetch();
			this.probePlayer.addPlayerListener(this);
			this.volumeControl = (VolumeControl) this.probePlayer.getControl("VolumeControl");
			if (this.volumeControl != null) {
				this.volumeControl.setLevel(0);
			}

			// Not every player reports STARTED (MicroEmulator's do not): the sample's clock starts here
			this.startTime = System.currentTimeMillis();
			this.probePlayer.start();
			((SongDownloadForm) this.listener).requestStream();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// Accessors used by the helper tasks
	static Player getClipPlayer(SocketMediaClient client) {
		return client.clipPlayer;
	}

	/**
	 * Returns the count as it was before the decrease.
	 */
	static int decrementPlayCount(SocketMediaClient client) {
		return client.playCount--;
	}

	static Player getTrackPlayer(SocketMediaClient client) {
		return client.trackPlayer;
	}

	static Vector getPendingQueue(SocketMediaClient client) {
		return client.pendingQueue;
	}
	
}
