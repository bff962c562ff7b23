package com.cynono.zgc.customview;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cynono.city_concessions.R;

import java.io.File;

/**
 * 下载新版本: 从 Activity_config.downurl 下载到 downloadDir/应用名.apk, 通知栏显示"正在下载...", 完成后显示"下载完成,点击安装"并打开安装, 失败时显示"下载失败"
 */
public class UpdateService extends Service {
	private static final int NOTIFICATION_ID = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String title = getString(intent.getIntExtra("titleId", R.string.app_name));
		final File updateFile = new File(new Activity_config().downloadDir, getString(R.string.app_name) + ".apk");
		final String downurl = Activity_config.downurl;
		notify(title, "正在下载...", null);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean done = download(downurl, updateFile);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							Intent install = new Intent(Intent.ACTION_VIEW)
									.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive")
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							UpdateService.this.notify(title, "下载完成,点击安装",
									PendingIntent.getActivity(UpdateService.this, 0, install, PendingIntent.FLAG_IMMUTABLE));
							startActivity(install);
						} else {
							UpdateService.this.notify(title, "下载失败", null);
						}
						stopSelf();
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void notify(String title, String text, PendingIntent contentIntent) {
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title).setContentText(text).setContentIntent(contentIntent).setAutoCancel(true).getNotification();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}

	/** The project's own file download, into a folder made for it; a failed download leaves no file. */
	private static boolean download(String url, File file) {
		file.getAbsoluteFile().getParentFile().mkdirs();
		if (DownloadImgUtils.downloadImgByUrl(url, file)) {
			return true;
		}
		file.delete();
		return false;
	}
}
