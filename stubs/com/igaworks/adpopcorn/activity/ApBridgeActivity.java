/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) ad page screen: shows the link it is given
 * ("adpopcorn_link_url") in a WebView.
 */
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ApBridgeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView page = new WebView(this);
		page.setWebViewClient(new WebViewClient());
		setContentView(page);
		page.loadUrl(getIntent().getStringExtra("adpopcorn_link_url"));
	}
}
