/*
 * Gives read-only access to the bundled province, city and district SQLite database. The first
 * time, it copies the database out of the raw resource to the app's database path. openDatabase
 * must be called before getDatabase, which returns null until then.
 */
package com.cynono.zgc.customview;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cynono.city_concessions.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 省市区数据库: 首次使用时从 res/raw/city_cn 复制到应用的数据库目录
 */
public class DBManager {
	private static final String DB_NAME = "city_cn.db";
	private final Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	/**
	 * 每次调用打开一个新的连接, 用完由调用者关闭
	 */
	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		// File existence is the only check, so an existing file is opened as it is and not copied
		// again.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try (InputStream in = context.getResources().openRawResource(R.raw.city_cn);
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at end of stream, which ends the loop.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} catch (IOException e) {
				// On a failed copy the partial file is deleted, so the next call copies again
				// instead of opening a truncated database.
				file.delete();
				throw new IllegalStateException("无法复制城市数据库", e);
			}
		}
		// Each call puts a new connection in the field; any earlier connection is not closed here.
		database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}
}
