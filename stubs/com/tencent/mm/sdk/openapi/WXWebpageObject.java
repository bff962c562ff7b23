/* Stand-in for the WeChat SDK's WXWebpageObject (a share service, not rebuilt): a shared link. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
