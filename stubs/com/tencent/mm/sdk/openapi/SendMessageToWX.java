/* Stand-in for the WeChat SDK's SendMessageToWX (a share service, not rebuilt): a share and its answer. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;
	}

	public static class Resp extends BaseResp {
	}
}
