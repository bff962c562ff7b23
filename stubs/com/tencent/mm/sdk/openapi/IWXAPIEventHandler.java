/* Stand-in for the WeChat SDK's IWXAPIEventHandler (a share service, not rebuilt). */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
