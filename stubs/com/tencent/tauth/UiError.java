/* Stand-in for the QQ SDK's UiError (a sign-in and share service, not rebuilt). */
package com.tencent.tauth;

public class UiError {
	@Override
	public String toString() {
		return "UiError";
	}
}
