/*
 * Checks whether a network is connected and offers a dialog that opens the system wireless
 * settings.
 */
package com.cynono.zgc.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.cynono.zgc.activity.LogoActivity;

/**
 * 网络连接状态
 */
public class NetWorkConect {

	/**
	 * 网络是否可用(启动页的上下文)
	 */
	public static boolean isNetUseful() {
		// Uses the static LogoActivity.mContext, not a parameter, so it only works once that field
		// has been set.
		ConnectivityManager cm = (ConnectivityManager) LogoActivity.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null and returns false; an active network must also be connected
		// to return true.
		return info != null && info.isConnected();
	}

	/**
	 * 提示打开网络设置
	 */
	public static void setNetworkMethod(final Context context) {
		// The dialog needs an Activity context. The positive button opens the wireless settings
		// from that context, and the negative button only closes the dialog.
		new AlertDialog.Builder(context).setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
