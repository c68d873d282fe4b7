package unnamed;

import java.util.TimerTask;

import javax.microedition.media.Player;

/**
 * Fires near the end of the second player's chunk: starts the first player, then stops the second.
 */
public final class TrackTask extends TimerTask {

	private SocketMediaClient client;

	public TrackTask(SocketMediaClient client) {
		this.client = client;
	}

	public final void run() {
		// Exceptions are caught here because an exception escaping run would cancel the Timer and
		// every later task on it.
		try {
			Player player = SocketMediaClient.getTrackPlayer(this.client);
			this.client.playClip();
			SocketMediaClient.stopPlayer(player);
			SocketMediaClient.decrementPlayCount(this.client);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
