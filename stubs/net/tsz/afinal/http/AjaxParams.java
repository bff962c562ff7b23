/*
 * Stand-in for afinal's AjaxParams (net.tsz.afinal.http), which no registry serves: the request
 * parameters of a FinalHttp post. A null value is dropped; a file makes the post multipart.
 */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		fileParams.put(key, file);
	}

	/** Writes the body to the connection, with its content type. */
	public void writeTo(HttpURLConnection c) throws IOException {
		if (fileParams.isEmpty()) {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		String boundary = "----afinal" + System.nanoTime();
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = c.getOutputStream()) {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				part(out, boundary, "name=\"" + e.getKey() + "\"", null);
				out.write(e.getValue().getBytes(StandardCharsets.UTF_8));
			}
			for (Map.Entry<String, File> e : fileParams.entrySet()) {
				part(out, boundary, "name=\"" + e.getKey() + "\"; filename=\"" + e.getValue().getName() + "\"",
						"application/octet-stream");
				out.write(Files.readAllBytes(e.getValue().toPath()));
			}
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void part(OutputStream out, String boundary, String disposition, String type) throws IOException {
		String head = "\r\n--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n"
				+ (type == null ? "" : "Content-Type: " + type + "\r\n") + "\r\n";
		out.write(head.getBytes(StandardCharsets.UTF_8));
	}
}
