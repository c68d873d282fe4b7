package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Reads a small text document over HTTP (the server list at Settings.configUrl).
 */
public final class DataReader {

	// HTTP GET; returns the body as UTF-8 text, or "" when the request fails
	public static String read(String url, MainScreen screen) {
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);
			// Any status but 200 reads as "", the same as a failure.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				return "";
			}

			in = connection.openInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}

			// Decoded only after the whole body is read, so a character split between 512-byte
			// reads stays whole.
			return new String(body.toByteArray(), "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		} finally {
			try {
				if (in != null) {
					in.close();
				}

				if (connection != null) {
					connection.close();
				}
			} catch (Exception ex) {
				// Errors while closing are ignored, since the result is already chosen.
				;
			}
		}
	}
}
