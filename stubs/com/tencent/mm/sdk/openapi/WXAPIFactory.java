/*
 * Stand-in for the WeChat SDK's WXAPIFactory (a share service, not rebuilt). Its WeChat takes
 * every share as sent and logs it (tag "WeChat"): like WeChat it answers by opening the app's
 * <package>.wxapi.WXEntryActivity with the result, which handleIntent hands to the app's handler.
 * Nothing leaves the machine.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WXAPIFactory {
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String TRANSACTION = "_wxapi_baseresp_transaction";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req share = (SendMessageToWX.Req) req;
					Log.i("WeChat", (share.scene == SendMessageToWX.Req.WXSceneTimeline ? "Moments: " : "chat: ")
							+ share.message.title + " " + share.message.mediaObject.webpageUrl + " (thumb "
							+ share.message.thumbData.length + " bytes)");
				}
				Intent answer = new Intent().setClassName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK)
						.putExtra(TRANSACTION, req.transaction);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
				resp.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
