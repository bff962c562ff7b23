/* Stand-in for the Weibo SDK's WeiboAppManager (a sign-in and share service, not rebuilt): a type only. */
package com.sina.weibo.sdk;

public class WeiboAppManager {
	public static class WeiboInfo {
	}
}
