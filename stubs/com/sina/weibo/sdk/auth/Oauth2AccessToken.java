/* Stand-in for the Weibo SDK's Oauth2AccessToken (a sign-in and share service, not rebuilt). */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private final String token;

	private Oauth2AccessToken(String token) {
		this.token = token;
	}

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		return new Oauth2AccessToken(values.getString("access_token", ""));
	}

	public boolean isSessionValid() {
		return !token.isEmpty();
	}

	public String getToken() {
		return token;
	}
}
