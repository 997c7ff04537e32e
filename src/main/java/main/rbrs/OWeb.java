/*
 * Fetches a URL's body as UTF-8 text over HttpURLConnection, with 5-second connect and read
 * timeouts. Any IOException gives null.
 */
package main.rbrs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class OWeb {
	private static final int TIMEOUT = 5000;

	/**
	 * An HTTP GET: the body, or null when the request fails.
	 */
	public static String GetUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// HttpURLConnection throws here for error statuses of 400 and up, so those also end in
			// null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				body.write(buf, 0, n);
			in.close();
			return new String(body.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on both success and failure, after the return value is built.
			if (conn != null)
				conn.disconnect();
		}
	}
}
