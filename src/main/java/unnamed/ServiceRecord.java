/*
 * Holds one service item's fields and converts seven of them to and from a '¡'-separated string in
 * the order id, name, count, title, info, extra, sequence. Service id, priority, image and image
 * length are set only through setters, and toString lists only part of the fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ServiceRecord {

	private byte serviceId = 0;

	private String title = "";

	private String info = "";

	private String extra = "";
	// Do uu tien

	private int priority = 0;
	// Image cua doi tuong

	private Image image = null;
	// Do dai cua image

	private int imgLength = 0;
	private int count = 0;

	private String id = "";

	private String name = "";


	/**
	 * So thu tu cua record
	 * */
	private int sequence = 0;
	public void setCode(String text) {

	}

	/**
	 * Tach record tu xau phan cach dau ¡
	 * 
	 * @param text
	 *            xau record
	 */
	public final void parse(String text) {

		// Tach xau
		String[] parts = DataParser.split(text, "¡", false);

		// A text with fewer than seven fields fills the fields it has in order and stops at the
		// first missing index; the later fields keep their previous values.
		try {

			// Gan gia tri cho record
			this.id = parts[0];

			this.name = parts[1];

			try {

				// A non-numeric count is ignored: the previous count stays and the remaining
				// fields still load.
				this.count = Integer.parseInt(parts[2]);

			} catch (NumberFormatException exp) {

			}

			

			this.title = parts[3];

			this.info = parts[4];

			this.extra = parts[5];
			// A non-numeric sequence throws NumberFormatException, which the array-index catch
			// below does not handle, so it reaches the caller after the other six fields are
			// already set.
			this.sequence = Integer.parseInt(parts[6]);

			

		} catch (ArrayIndexOutOfBoundsException e) {

		}

	}

	/**
	 * Writes the same seven fields in the order parse reads them, with '¡' between them and no
	 * separator at the end.
	 */
	public final String toRecordString() {

		StringBuffer buf = new StringBuffer();

		buf.append(this.id).append("¡").append(this.name).append("¡").append(
				this.count).append("¡");

		buf.append(this.title).append("¡").append(this.info).append("¡")

		.append(this.extra).append("¡").append(this.sequence);

		

		return buf.toString();

	}

	public final int getSequence() {

		return sequence;

	}
	public final int getCount() {

		return this.count;

	}

	public final void setCount(int c) {

		this.count = c;

	}

	public final String getId() {

		return this.id;

	}

	public final void setId(String id) {

		this.id = id;

	}

	public final String getName() {

		return this.name;

	}

	public final void setName(String name) {

		this.name = name;

	}

	public final int getImageLength() {

		return this.imgLength;

	}

	public final void setImageLength(int length) {

		this.imgLength = length;

	}

	public final byte getServiceId() {

		return this.serviceId;

	}

	/**
	 * Lay image (neu co)
	 * 
	 * @return image cua doi tuong
	 */
	public Image getImage() {

		return this.image;

	}

	public final void setImage(Image img) {

		this.image = img;

	}

	public final String getTitle() {

		return this.title;

	}

	public final String getInfo() {

		return this.info;

	}

	public final String getExtra() {

		return this.extra;

	}

	public final void setServiceId(byte sId) {

		this.serviceId = sId;

	}

	public final void setTitle(String title) {

		this.title = title;

	}

	public final void setInfo(String inf) {

		this.info = inf;

	}

	public final void setExtra(String ext) {

		this.extra = ext;

	}

	/**
	 * Lists only serviceId, title, info and extra, one per line.
	 */
	public String toString() {

		StringBuffer buf = new StringBuffer();

		

		buf.append("serviceId = ").append(serviceId).append("\n");

		buf.append("title = ").append(title).append("\n");

		

		buf.append("info = ").append(info).append("\n");

		buf.append("extra = ").append(extra).append("\n");

		

		return buf.toString();

	}

	public final int getPriority() {

		return this.priority;

	}

	public final void setPriority(int p) {

		this.priority = p;

	}

}
