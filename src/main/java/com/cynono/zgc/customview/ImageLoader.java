/*
 * Loads images into ImageViews through three layers. The LRU memory cache is checked on the
 * calling thread. Worker threads then try a disk file named by the MD5 of the path, and finally
 * the network. loadImage tags the view with its path and queues a task; the task posts the bitmap
 * back to the main thread, where it is applied only if the tag still matches, so a recycled row
 * never shows an image meant for an earlier one. One shared instance comes from getInstance, and
 * its daemon workers take tasks from one deque for as long as the process runs.
 */
package com.cynono.zgc.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 图片加载: 内存缓存 + 磁盘缓存(Activity_config.cache) + 网络下载, 后台线程按 FIFO 或 LIFO 取任务,
 * 结果回到主线程设置到 ImageView(行复用时以 tag 核对地址)
 */
public class ImageLoader {
	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader mInstance;
	/**
	 * The cache limit is one eighth of the maximum heap, measured in bytes because sizeOf counts
	 * bitmap bytes. Example: a 256 MB heap gives a 32 MB cache.
	 */
	private final LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final LinkedBlockingDeque<Runnable> mTasks = new LinkedBlockingDeque<Runnable>();
	private final Handler mUIHandler = new Handler(Looper.getMainLooper());
	private final Type mType;

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		for (int i = 0; i < threadCount; i++) {
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						Runnable task;
						try {
							// LIFO takes the newest request first, so rows just scrolled into view
							// load before rows already passed; FIFO follows request order. Both
							// block while the deque is empty.
							task = mType == Type.LIFO ? mTasks.takeLast() : mTasks.takeFirst();
						} catch (InterruptedException e) {
							// An interrupt ends this worker thread.
							return;
						}
						// 一张图片失败时该 ImageView 保持原样, 线程继续取下一个任务
						try {
							task.run();
						} catch (RuntimeException e) {
							Log.e("ImageLoader", "图片加载失败", e);
						}
					}
				}
			}, "ImageLoader");
			worker.setDaemon(true);
			worker.start();
		}
	}

	/**
	 * The first call's threadCount and type fix the loader; the arguments of later calls have no
	 * effect. synchronized keeps concurrent first calls from creating two instances.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	/**
	 * 加载图片到 imageView; 地址为空时不加载, 并清掉复用行留下的图片
	 */
	public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
		// The tag is set before any return, so a null, empty or cached path also replaces the tag.
		// A pending result for the view's previous path is then ignored.
		imageView.setTag(path);
		// The text "null" counts as no address, just like null or "".
		if (path == null || path.isEmpty() || path.equals("null")) {
			imageView.setImageDrawable(null);
			return;
		}
		// On a memory hit the bitmap is set immediately and no task is queued.
		Bitmap bm = mLruCache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		mTasks.add(new Runnable() {
			@Override
			public void run() {
				File file = cacheFile(path);
				Bitmap bm = null;
				// An existing disk file is decoded. Otherwise, if network loading is allowed and
				// the cache folder exists, the image is downloaded into that file and decoded. If
				// that step fails, the image is downloaded straight to a bitmap without a file.
				// With isFromNet false and no file, bm stays null and the view keeps its current
				// image.
				if (file.exists() || (isFromNet && file.getParentFile().isDirectory()
						&& DownloadImgUtils.downloadImgByUrl(path, file))) {
					bm = BitmapFactory.decodeFile(file.getPath());
				} else if (isFromNet) {
					bm = DownloadImgUtils.downloadImgByUrl(path, imageView);
				}
				if (bm == null) {
					return;
				}
				// The bitmap is cached even if the view has moved on, so a later request for the
				// same path is a memory hit.
				mLruCache.put(path, bm);
				final Bitmap bitmap = bm;
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						// Applied only if this view still shows the same path; a recycled row with
						// a newer tag keeps its own image.
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * 某地址的缓存文件(由调用者删除), 同时移出内存缓存, 下次加载重新下载
	 */
	public File deletefile(Context context, String path) {
		mLruCache.remove(path);
		return cacheFile(path);
	}

	/**
	 * 删除目录下的所有文件和子目录, 目录本身保留
	 */
	public void delAllFile(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				delAllFile(f.getPath());
			}
			// A subdirectory is emptied before it is deleted, because File.delete does not remove
			// a non-empty directory. The memory cache is cleared afterwards as well.
			f.delete();
		}
		mLruCache.evictAll();
	}

	/**
	 * 目录的大小(MB)
	 */
	public double getCacheSize(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		double size = 0;
		for (File f : files) {
			// Sizes are summed recursively in megabytes. Example: files of 1 MB and 512 KB give
			// 1.5.
			size += f.isDirectory() ? getCacheSize(f) : f.length() / 1024.0 / 1024.0;
		}
		return size;
	}

	private static File cacheFile(String path) {
		// The folder is created on each call. The file name is the MD5 of the UTF-8 path written
		// as 32 lowercase hex digits, with leading zeros kept by %032x, so a given path always
		// maps to the same file.
		File dir = new File(new Activity_config().cache);
		dir.mkdirs();
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(path.getBytes(Charset.forName("UTF-8")));
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so this is not expected in practice.
			throw new IllegalStateException(e);
		}
	}
}
