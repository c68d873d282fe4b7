package unnamed;

/**
 * The 14-byte packet header: a 3-letter command, a type byte, the sender and receiver ids and the
 * payload length as five base-100 digits (see AppState.encodeLength).
 */
public final class Message {

	byte[] command;
	byte type;
	byte[] sender;
	byte[] receiver;
	byte[] lengthBytes;

	public Message(byte[] command, byte type, byte[] sender, byte[] receiver, byte[] lengthBytes) {
		this.command = command;
		this.type = type;
		this.sender = sender;
		this.receiver = receiver;
		this.lengthBytes = lengthBytes;
	}

	public final byte getType() {
		return this.type;
	}

	public final String getCommand() {
		// Decoded with the platform's default charset.
		return new String(this.command);
	}

	// Each length byte holds two decimal digits, the first byte the highest
	public final int getLength() {
		long value = 0L;
		for (int i = 0; i < this.lengthBytes.length; ++i) {
			// Bytes {0, 0, 1, 2, 34} give 10234.
			value = value * 100L + this.lengthBytes[i];
		}
		return (int) value;
	}
}
