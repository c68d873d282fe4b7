package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Despite its name, the writer thread of a SocketMediaClient: it waits for queued packets and
 * writes them to the socket in order until the client is closed.
 */
public final class ReaderTask implements Runnable {

	private SocketMediaClient client;

	public ReaderTask(SocketMediaClient client) {
		this.client = client;
	}

	public final void run() {
		while (!this.client.closed) {
			Vector queue = SocketMediaClient.getPendingQueue(this.client);
			if (queue == null) {
				return;
			}

			Packet packet;
			// The wait runs in a loop under the queue's lock, so a wakeup with an empty queue and
			// an open client waits again.
			synchronized (queue) {
				while (queue.isEmpty() && !this.client.closed) {
					try {
						queue.wait();
					} catch (InterruptedException ex) {
						return;
					}
				}

				// Closed while waiting: any packets still queued are dropped.
				if (this.client.closed) {
					return;
				}

				packet = (Packet) queue.elementAt(0);
				queue.removeElementAt(0);
			}

			try {
				// Written outside the lock, so producers can keep queuing while the socket blocks.
				this.client.writePacket(packet);
			} catch (IOException ex) {
				ex.printStackTrace();
				// After a write failure, this thread ends once it has asked for a reconnect. The
				// failed packet is not queued again.
				this.client.reconnect();
				return;
			}
		}
	}
}
