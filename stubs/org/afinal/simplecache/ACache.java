/*
 * Stand-in for ASimpleCache's ACache (org.afinal.simplecache), which no registry serves: a small
 * real file cache under the app's cache folder, a file a key, each value kept until its time runs
 * out.
 */
package org.afinal.simplecache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	/**
	 * No size or count limit here, unlike ASimpleCache, which drops old files past its caps.
	 */
	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	/** Keeps the value for saveTime seconds. */
	public void put(String key, String value, int saveTime) {
		long until = System.currentTimeMillis() + saveTime * 1000L;
		try {
			dir.mkdirs();
			Files.write(file(key).toPath(), (until + "\n" + value).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The value, or null when there is none or its time has run out. */
	public String getAsString(String key) {
		File f = file(key);
		try {
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			int nl = text.indexOf('\n');
			if (System.currentTimeMillis() < Long.parseLong(text.substring(0, nl))) {
				return text.substring(nl + 1);
			}
			f.delete();
		} catch (IOException e) {
			// no such key
		}
		return null;
	}

	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}
}
