/* Stand-in for the WeChat SDK's WXMediaMessage (a share service, not rebuilt): what is shared. */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		thumbData = out.toByteArray();
	}
}
