/* Stand-in for the Weibo SDK's IWeiboShareAPI (a sign-in and share service, not rebuilt): a type only. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
}
