/*
 * Opens the page named by the "url" intent extra in a WebView with JavaScript on, under a title
 * bar whose back button closes the screen.
 */
package com.weltevik.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltevik.R;

/**
 * Shows the page of the "url" extra; links open inside it.
 */
public class WebViewActivity extends BaseNewsActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setLeftBtnEnable, which looks the back button up in it.
		setContentView(R.layout.actvity_webview);
		setLeftBtnEnable(true);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
