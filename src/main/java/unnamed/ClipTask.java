package unnamed;

import java.util.TimerTask;

import javax.microedition.media.Player;

/**
 * Fires near the end of the first player's chunk: starts the second player, then stops the first.
 */
public final class ClipTask extends TimerTask {

	private SocketMediaClient client;

	public ClipTask(SocketMediaClient client) {
		this.client = client;
	}

	/**
	 * The player is fetched before playTrack, so the one stopped afterwards is the player that was
	 * current before this run.
	 */
	public final void run() {
		try {
			Player player = SocketMediaClient.getClipPlayer(this.client);
			this.client.playTrack();
			SocketMediaClient.stopPlayer(player);
			SocketMediaClient.decrementPlayCount(this.client);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
