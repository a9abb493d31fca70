// Stand-in for the app's download server: serves the files of a folder over HTTP on 127.0.0.1.
package com.torvibex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class LocalFileServer {
	private final File root;
	private HttpServer server;
	private int port;

	public LocalFileServer(File root) {
		this.root = root;
	}

	// Listens on a free port; url() names it.
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(root, exchange.getRequestURI().getPath());
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, file.length());
					try (OutputStream body = exchange.getResponseBody()) {
						Files.copy(file.toPath(), body);
					}
				}
				exchange.close();
			}
		});
		server.start();
		port = server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port + "/" + path;
	}
}
