package stubs;

/*
 * Stand-in for the SDK's server, which can't be had here: serves GET /content from feed.json
 * beside this file, and takes POST /events, printing each body. Run from the project's root:
 * java stubs/FeedServer.java
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FeedServer {

	/** The port of SdkAPIManager.SERVER_BASE_URL. */
	public static final int PORT = 8089;

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/content", exchange -> reply(exchange, 200, Files.readAllBytes(Paths.get("stubs", "feed.json"))));
		server.createContext("/events", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println("events: " + body);
			reply(exchange, body.isEmpty() ? 400 : 200, new byte[0]);
		});
		server.start();
		return server;
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Listening on http://localhost:" + PORT + "/");
	}
}
