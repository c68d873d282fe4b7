package unnamed;

/**
 * A header and its payload, queued by SocketMediaClient and written whole by the writer thread.
 */
public final class Packet {

	private Message message;
	private byte[] payload;

	public Packet(Message message, byte[] payload) {
		this.message = message;
		this.payload = payload;
	}

	public final Message getMessage() {
		return this.message;
	}

	// Header (command, type, sender, receiver, length) followed by the payload
	public final byte[] toBytes() {
		Message m = this.message;
		// Buffer size is command + 1 type byte + sender + receiver + lengthBytes + payload. For
		// example, 3 + 1 + 2 + 2 + 4 + 10 = 22 bytes.
		byte[] data = new byte[m.command.length + 1 + m.sender.length + m.receiver.length + m.lengthBytes.length
				+ this.payload.length];
		int offset = 0;
		System.arraycopy(m.command, 0, data, offset, m.command.length);
		offset += m.command.length;
		// The type is a single byte. The field order here is the order written to the socket.
		data[offset++] = m.type;
		System.arraycopy(m.sender, 0, data, offset, m.sender.length);
		offset += m.sender.length;
		System.arraycopy(m.receiver, 0, data, offset, m.receiver.length);
		offset += m.receiver.length;
		System.arraycopy(m.lengthBytes, 0, data, offset, m.lengthBytes.length);
		offset += m.lengthBytes.length;
		System.arraycopy(this.payload, 0, data, offset, this.payload.length);
		return data;
	}
}
