/*
 * Shows a web page inside the app, taken from the "url" intent extra.
 */
package com.cynono.zgc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynono.city_concessions.R;

/**
 * 网页: 打开 "url" 所给的地址(没有协议时按 http)
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		String url = getIntent().getStringExtra("url");
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		WebView webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps followed links inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
