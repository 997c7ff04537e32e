/*
 * Exercises OWeb.GetUrl through the HTTP proxy settings: with the proxy unreachable it yields
 * null, and with a local server acting as proxy it returns the response body as a string.
 */
package main.rbrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import main.AppTestBase;

import org.junit.Test;

public class OWebTest extends AppTestBase {
	private static final String CFG = "http://api.gamebox.example/m/cfg.php?device=android&test=0";

	@Test
	public void failedRequestGivesNull() {
		// resetApp points the proxy at a closed port on this machine.
		assertNull(OWeb.GetUrl(CFG));
	}

	@Test
	public void bodyComesBackFromServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/m/cfg.php", exchange -> {
			byte[] body = ("cfg " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// Pointing the proxy at this server sends the request for CFG here, and the echoed
			// query shows it arrived intact.
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
			assertEquals("cfg device=android&test=0", OWeb.GetUrl(CFG));
		} finally {
			server.stop(0);
		}
	}
}
