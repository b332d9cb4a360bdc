package com.milerio.license.moas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the licence (activation) server, which can't be had here: a small HTTP server on
 * this machine that answers every request with an activation error, so no licence is ever
 * granted. Tests start it at the port of the license_server_url setting.
 */
public final class RefusingLicenseServer implements HttpHandler {

	static final String REFUSAL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<MILERIO_ActivationResponse><Error><Description>Activation refused by the licence server</Description></Error></MILERIO_ActivationResponse>";

	private final HttpServer server;
	private int requests;

	private RefusingLicenseServer(HttpServer server) {
		this.server = server;
	}

	public static RefusingLicenseServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		RefusingLicenseServer refuser = new RefusingLicenseServer(http);
		http.createContext("/", refuser);
		http.start();
		return refuser;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		synchronized (this) {
			requests++;
		}
		byte[] body = REFUSAL.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** How many requests were refused. */
	public synchronized int getRequests() {
		return requests;
	}

	public void stop() {
		server.stop(0);
	}
}
