/* Stand-in for the WeChat SDK's BaseReq (a share service, not rebuilt): a request to WeChat. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
