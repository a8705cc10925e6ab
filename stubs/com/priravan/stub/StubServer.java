package com.priravan.stub;

import com.priravan.usercenter.sdk.util.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's servers (the sign-in, billing and market servers are not rebuilt here):
 * one in-process HTTP server on 127.0.0.1 that answers the account API ({@link AccountApi}), the
 * market API ({@link MarketApi}), photo uploads, the web and pay pages, and image and APK
 * downloads, from what it holds in memory. Tests and the example call {@link #start()}, which
 * points the SDK's ServerConfig at it; the market's fixed address reaches it through stubs/hosts
 * (-Djdk.net.hosts.file) on port 80, which it also listens on when that port is free, and
 * through the JVM's proxy setting, which the SDK takes as its APN proxy on a mobile network.
 */
public class StubServer implements HttpHandler {

	static final String API = "/web/api/sdk/1/";

	private static StubServer running;

	/** http://127.0.0.1:port, the free port it listens on. */
	public final String url;
	public final AccountApi accounts;
	public final MarketApi market;
	/** Files it serves under /files/: uploads, and any a test puts; other names are made. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** While set, every request is answered 503, as by a server out of service. */
	public volatile boolean down;

	/**
	 * Starts the stand-in once for this JVM, points ServerConfig at it (devMode and its hosts) and
	 * returns it. Call it before the classes that read ServerConfig when they load
	 * (BaseProtocol.baseUrl, the web pages).
	 */
	public static synchronized StubServer start() throws Exception {
		if (running == null) {
			running = new StubServer();
		}
		return running;
	}

	private StubServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		ServerConfig.devMode = true;
		ServerConfig.serverHost = url;
		ServerConfig.apiHost = url;
		ServerConfig.iHost = url + "/";
		// the APN proxy that the SDK's MarketRequester and HttpEngine take on a mobile network
		// (android.net.Proxy reads these): the market's fixed address reaches this JVM's stand-in
		// even while another run holds port 80
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		accounts = new AccountApi(this);
		market = new MarketApi(this);
		server.createContext("/", this);
		server.start();
		try {
			HttpServer marketServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			marketServer.createContext("/", this);
			marketServer.start();
		} catch (IOException e) {
			System.err.println("StubServer: port 80 is not free, the market address is not served: " + e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String appKey = exchange.getRequestHeaders().getFirst("appkey");
		byte[] body = readAll(exchange.getRequestBody());
		String type = "application/json; charset=UTF-8";
		int status = 200;
		byte[] out;
		try {
			synchronized (this) {
				if (down) {
					status = 503;
					out = new byte[0];
				} else if (path.endsWith("/ucsdk.php")) {
					type = "application/octet-stream";
					out = gzip(market.answer(new String(readAll(new GZIPInputStream(
							new ByteArrayInputStream(body))), "UTF-8")));
				} else if (path.equals(API + "uploadphoto")) {
					out = ascii(accounts.upload(appKey, multipart(
							exchange.getRequestHeaders().getFirst("Content-Type"), body)));
				} else if (path.startsWith(API) && !path.startsWith(API + "open-login/")) {
					out = ascii(accounts.answer(path.substring(API.length()), appKey, new String(body, "UTF-8")));
				} else if (path.startsWith("/files/")) {
					out = file(path.substring(7));
					type = "application/octet-stream";
					if (out == null) {
						status = 404;
						out = new byte[0];
					}
				} else {
					type = "text/html; charset=UTF-8";
					out = page(path, query(exchange.getRequestURI().getRawQuery()), new String(body, "UTF-8"));
				}
			}
		} catch (Exception e) {
			status = 500;
			type = "text/plain; charset=UTF-8";
			out = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	/**
	 * A server whose every answer breaks off, as when the connection drops mid-transfer: 200 and the
	 * first chunk of the body, then the connection closes before the chunk's end. It is at
	 * http://127.0.0.1:(its port); close it when done.
	 */
	public static ServerSocket breakingOff() throws IOException {
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread("breaking-off") {
			public void run() {
				try {
					while (true) {
						Socket client = server.accept();
						InputStream in = client.getInputStream();
						int length = 0;
						for (String line; !(line = line(in)).isEmpty();) {
							if (line.toLowerCase().startsWith("content-length:")) {
								length = Integer.parseInt(line.substring(15).trim());
							}
						}
						for (int i = 0; i < length && in.read() != -1; i++) {
						}
						client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n"
								+ "Transfer-Encoding: chunked\r\n\r\n10\r\n0123456789abcdef").getBytes("US-ASCII"));
						client.close();
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) != -1 && c != '\n';) {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	/** A file by name: one that is held, else a solid picture (.png) or a small archive (.apk, .patch). */
	public synchronized byte[] file(String name) throws IOException {
		if (files.containsKey(name)) {
			return files.get(name);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (name.endsWith(".png")) {
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 48 * 48; i++) {
				image.setRGB(i % 48, i / 48, name.hashCode() & 0xffffff);
			}
			ImageIO.write(image, "png", out);
		} else if (name.endsWith(".apk") || name.endsWith(".patch")) {
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("assets/name.txt"));
			zip.write(name.getBytes("UTF-8"));
			zip.close();
		} else {
			return null;
		}
		return out.toByteArray();
	}

	/** A web or pay page: its address, and the fields of the message the SDK posted to it. */
	private byte[] page(String path, Map<String, String> query, String body) throws Exception {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>");
		html.append(path).append(' ').append(query.containsKey("interfaceName") ? query.get("interfaceName") : "");
		html.append("</h3>");
		String appKey = query.containsKey("appKey") ? query.get("appKey") : query.get("appkey");
		JSONObject msg = accounts.pageMessage(appKey, body);
		if (path.startsWith(API + "open-login/")) {
			html.append("<script>Android.authlogin('").append(accounts.openLogin(appKey,
					path.substring(API.length() + 11))).append("');</script>");
		}
		if (msg != null && msg.has("sessiontoken") && accounts.account(msg.optString("sessiontoken")) == null) {
			html.append("<script>Android.resLogin('登录信息已失效，请重新登录');</script>");
		}
		for (Iterator<String> keys = msg == null ? null : msg.keys(); keys != null && keys.hasNext();) {
			String key = keys.next();
			if (!key.equals("sessiontoken")) {
				html.append("<p>").append(key).append(": ")
						.append(msg.optString(key).replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
			}
		}
		return html.append("</body></html>").toString().getBytes("UTF-8");
	}

	/** The parts of a multipart/form-data body by name, as bytes. */
	static Map<String, byte[]> multipart(String contentType, byte[] body) throws IOException {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		for (String part : new String(body, "ISO-8859-1").split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head > name && name >= 0 && part.endsWith("\r\n")) {
				parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
						part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1"));
			}
		}
		return parts;
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	/** JSON text as ASCII bytes (other characters as \\u escapes), read alike in any charset. */
	static byte[] ascii(String json) throws IOException {
		StringBuilder out = new StringBuilder();
		for (char c : json.toCharArray()) {
			out.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return out.toString().getBytes("US-ASCII");
	}

	static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream zip = new GZIPOutputStream(out);
		zip.write(text.getBytes("UTF-8"));
		zip.close();
		return out.toByteArray();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
