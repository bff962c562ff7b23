/* Stand-in for the Weibo SDK's WeiboException (a sign-in and share service, not rebuilt). */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
