/*
 * Opens a platform web page to find an ID or reset a password. The URL is the np_web_base_url
 * resource plus /search, with the "SearchType" extra and the current NPAccount service ID as query
 * values, shown through NPCommonWebActivity.showWebView with this layout's end and back buttons.
 */
package com.callalin.npaccount;

import android.os.Bundle;
import android.widget.Button;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NPCommonWebActivity;

/**
 * The page to find an NX ID ("SearchType" ID) or reset its password (PW).
 */
public class NXSearchIDPWActivity extends NPCommonWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonweb);
		webView = findViewById(R.id.npcommon_webview);
		// A missing SearchType extra puts the text null into the query.
		String url = getString(R.string.np_web_base_url) + "/search?type=" + getIntent().getStringExtra("SearchType")
				+ "&svcID=" + NPAccount.getInstance(this).serviceID;
		showWebView(1, url, (Button) findViewById(R.id.npglobalcs_end_btn), (Button) findViewById(R.id.npglobalcs_back_btn));
	}
}
