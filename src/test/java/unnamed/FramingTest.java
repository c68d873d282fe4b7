/*
 * Builds a packet with a 123-byte payload, checks the header's length bytes, then reads the
 * command, type and length back through Message, including a length near the top of the int range.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The 14-byte header: a 3-letter command, the type, sender, receiver and a base-100 length. */
public class FramingTest {

    @Test
    public void aPacketsHeaderReadsBackItsCommandTypeAndLength() {
        byte[] payload = new byte[123];
        byte[] bytes = new Packet(new Message("DIC".getBytes(), (byte) 10, new byte[] {3, 1, 7}, new byte[] {0, 9},
                AppState.encodeLength(payload.length)), payload).toBytes();
        // The 14-byte header comes before the payload.
        assertEquals(14 + 123, bytes.length);
        // In base 100, 123 is 1 × 100 + 23, so the five length bytes are 0, 0, 0, 1, 23.
        assertArrayEquals(new byte[] {0, 0, 0, 1, 23}, new byte[] {bytes[9], bytes[10], bytes[11], bytes[12], bytes[13]});

        Message read = new Message(new byte[] {bytes[0], bytes[1], bytes[2]}, bytes[3], new byte[3], new byte[2],
                new byte[] {bytes[9], bytes[10], bytes[11], bytes[12], bytes[13]});
        assertEquals("DIC", read.getCommand());
        assertEquals(10, read.getType());
        assertEquals(123, read.getLength());
        assertEquals(2147483633, new Message(null, (byte) 0, null, null, AppState.encodeLength(2147483633L)).getLength());
    }
}
