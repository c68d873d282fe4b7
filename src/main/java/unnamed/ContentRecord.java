/*
 * Adds a content string and a separator (a single space by default) to a service record, and adds
 * content and image length to the parent's text dump.
 */
package unnamed;

public class ContentRecord extends ServiceRecord {
	private String content = null;

	private String separator = " ";

	public final void setSeparator(String c) {

		this.separator = c;

	}

	public final String getSeparator() {

		return this.separator;

	}

	public final String getContent() {

		return this.content;

	}

	public final void setContent(String c) {

		this.content = c;

	}

	public String toString() {

		// Starts from ServiceRecord.toString so the parent's fields come first.
		StringBuffer str = new StringBuffer(super.toString());

		str.append("content = ").append(this.content).append("\n");

		str.append("imgLength = ").append(this.getImageLength()).append("\n");

		str.append("content = ").append(this.content).append("\n");

		return str.toString();

	}
}
