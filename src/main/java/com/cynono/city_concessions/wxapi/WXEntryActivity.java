/*
 * Receives the reply WeChat sends back after a share request. onCreate creates the WeChat API
 * object and passes the launching intent to handleIntent with this activity as the handler, which
 * calls onReq or onResp. onReq does nothing. onResp logs the error code and text, then turns the
 * code into a short toast.
 */
package com.cynono.city_concessions.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

//本类专门提供给“微信第三方分享api”进行回调处理信息的类
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate and used there only to dispatch the launching intent.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 实例化第三方分享API接口类
		api = WXAPIFactory.createWXAPI(this, "这里替换第一步申请的APP_ID", false);
		// 初始化，本类将实现WXAPI中的回调接口
		api.handleIntent(getIntent(), this);
		// 父类处理
		super.onCreate(savedInstanceState);
	}

	/**
	 * 微信客户端向第三方应用请求数据 (Method from IWXAPIEventHandler)
	 */
	@Override
	public void onReq(BaseReq arg0) {
	}

	/**
	 * 1.微信客户端处理完毕后向第三方应用返回数据
	 * 2.第三方应用主动调用微信的接口接口返回数据 (Method from IWXAPIEventHandler)
	 */
	@Override
	public void onResp(BaseResp baseResp) {
		// 打印返回错误日志信息
		Log.e("微信分享错误信息", "resp.errCode:" + baseResp.errCode
				+ ",resp.errStr:" + baseResp.errStr);
		// Every branch below assigns this before it is shown, so null never reaches the toast.
		String result=null;
		// Every answer finishes the activity with a toast; other error codes count as a failure.
		switch (baseResp.errCode) {
		//分享成功
		case BaseResp.ErrCode.ERR_OK:
			result = "分享成功！";
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			Log.e("微信分享", result);
			finish();
			break;
		//分享取消
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "分享取消！";
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			Log.e("微信分享", result);
			finish();
			break;
		//分享拒绝
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "分享被拒绝！";
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			Log.e("微信分享", result);
			finish();
			break;
		//分享失败
		default:
			result = "分享失败！";
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			Log.e("微信分享", result);
			finish();
			break;
		}
	}
}
