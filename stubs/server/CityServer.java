/*
 * Stand-in for the app's backend, which can't be had: a small working HTTP server (JDK
 * com.sun.net.httpserver) that answers every action the app posts, from the in-memory state of
 * Backend, and serves the image files and the update APK. It listens on localhost only.
 *
 * Start: mvn -q exec:java -Dexec.mainClass=server.CityServer [-Dexec.args=PORT] (default 8080);
 * the app then needs -Dcity_concessions.server=http://localhost:PORT/city_concessions.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CityServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private final HttpServer http;
	public final Backend backend;

	/** Starts on the given port of localhost; 0 takes a free one. */
	public CityServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		backend = new Backend("http://localhost:" + http.getAddress().getPort() + "/city_concessions");
		http.createContext("/city_concessions/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		CityServer server = new CityServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("城城惠 server stand-in at " + server.base());
	}

	/** The address the app is pointed at (its city_concessions.server setting). */
	public String base() {
		return backend.base;
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring("/city_concessions/".length());
			if (path.startsWith("app/") && path.contains(".action")) {
				String action = path.substring(4, path.indexOf(".action"));
				int js = path.indexOf(";jsessionid=");
				String sessionId = js < 0 ? "" : path.substring(js + ";jsessionid=".length());
				Map<String, String> params = new HashMap<String, String>();
				Map<String, byte[]> files = new HashMap<String, byte[]>();
				readBody(ex, params, files);
				Map<String, Object> reply;
				synchronized (backend) {
					reply = backend.answer(action, sessionId, params, files);
				}
				if (reply == null) {
					send(ex, 404, "text/plain", ("no action " + action).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			byte[] file;
			synchronized (backend) {
				file = backend.file(path);
			}
			if (file == null) {
				send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
						: path.endsWith(".jpg") ? "image/jpeg" : "image/png", file);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Reads a form-encoded or multipart body into its text fields and its files. */
	private static void readBody(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			body = out.toByteArray();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			readMultipart(body, ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1),
					params, files);
			return;
		}
		String form = new String(body, StandardCharsets.UTF_8);
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void readMultipart(byte[] body, byte[] boundary, Map<String, String> params, Map<String, byte[]> files) {
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int headStart = at + boundary.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(body, boundary, headStart);
			if (headEnd < 0 || next < 0) {
				return;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			int nameAt = head.indexOf("name=\"") + 6;
			String name = head.substring(nameAt, head.indexOf('"', nameAt));
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			if (head.contains("filename=\"")) {
				files.put(name, content);
			} else {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
