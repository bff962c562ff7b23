/*
 * Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http), which no registry serves: what a
 * FinalHttp post reports, on the main looper.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
