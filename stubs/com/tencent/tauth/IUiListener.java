/* Stand-in for the QQ SDK's IUiListener (a sign-in and share service, not rebuilt). */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
