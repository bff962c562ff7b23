/*
 * Stand-in for afinal's FinalHttp (net.tsz.afinal), which no registry serves: a small real
 * replacement with the members the app calls. A post goes out over HttpURLConnection on a
 * background thread, form-encoded, or multipart when a file is put, and its reply or failure is
 * handed to the callback on the main looper.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});
	private int timeout = 10000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	@SuppressWarnings("unchecked")
	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(() -> {
			try {
				String body = send(url, params);
				main.post(() -> callBack.onSuccess((T) body));
			} catch (IOException e) {
				main.post(() -> callBack.onFailure(e, e.toString()));
			}
		});
	}

	private String send(String url, AjaxParams params) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			params.writeTo(c);
			int status = c.getResponseCode();
			if (status >= 300) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return out.toString(StandardCharsets.UTF_8);
			}
		} finally {
			c.disconnect();
		}
	}
}
