package com.ralberel.androidgame;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Stand-in for the game's server (not rebuilt here): it serves, on 127.0.0.1 only, the files of
 * the folder that the build fills (target/gameserver: ver_basic.txt and libmygame.zip under
 * mytest/ and mytest_<ver0>/) as static files with their lengths. Its port is the one of url0 in
 * src/main/assets/sys_19390901.txt.
 */
public final class GameServer {
	private static HttpServer server;

	public static synchronized int start() throws IOException {
		Properties sys = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/assets/sys_19390901.txt")) {
			sys.load(in);
		}
		int port = new URL(sys.getProperty("url0")).getPort();
		if (server == null) {
			final File root = new File("target/gameserver").getCanonicalFile();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", exchange -> {
				File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
				if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				}
				exchange.close();
			});
			server.start();
		}
		return port;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}
}
