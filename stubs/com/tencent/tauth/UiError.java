/* Stand-in for the QQ SDK's UiError (a sign-in and share service, not rebuilt). */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;

	@Override
	public String toString() {
		return "errorCode: " + errorCode + ", errorMsg: " + errorMessage;
	}
}
