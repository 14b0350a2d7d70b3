/*
 * Shows a notice page in a web view, choosing between two layouts by the isGlobal extra, which
 * counts as true when absent, and loading the url extra through showWebView. The non-global path
 * extends the url with language, service and board parameters and fills its title from the
 * finished page. When the boardID extra equals "1", leaving through back or webClose also calls
 * NPAccount.closeNotice.
 */
package com.callalin.npaccount;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.view.NPProgressDialog;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NPCommonWebActivity;

/**
 * <pre>Nexon 공지사항 화면</pre>
 *
 * */
public class NPNoticeActivity extends NPCommonWebActivity{
	private TextView tv;
	private Button endBtn,arrowBtn ;
	private String url;
	private NPAccount npAccount;
	private NPProgressDialog progressDialog;
	@Override
	public void onBackPressed() {
		// Back does nothing while a progress dialog shows; otherwise it steps back through web
		// history first and leaves only once there is none.
		if (progressDialog == null || progressDialog.isShowing() == false)
		{
			if(webView.canGoBack())
			{
				webView.goBack();	
			}
			else
			{	
				super.onBackPressed();
				// Calling equals on the literal "1" means a missing boardID extra simply counts as
				// not equal.
				if ("1".equals(this.getIntent().getStringExtra("boardID")))
				{
					npAccount.closeNotice();
				}
			}
		}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		npAccount = NPAccount.getInstance(this);
		
		url = getIntent().getStringExtra("url");
		
		if(getIntent().getBooleanExtra("isGlobal", true) == true )
		{
			this.setContentView(R.layout.commonweb);
	        this.webView = (WebView) findViewById(R.id.npcommon_webview);
			endBtn = (Button)findViewById(R.id.npglobalcs_end_btn);
			arrowBtn = (Button)findViewById(R.id.npglobalcs_back_btn);
			arrowBtn.setVisibility(View.GONE);			

			showWebView(1, url,endBtn ,arrowBtn);
		}
		else
		{
			setContentView(R.layout.notice);
			this.webView = (WebView) findViewById(R.id.npweb_webview);
			endBtn = (Button)findViewById(R.id.webclose);
			// On the two Ice Cream Sandwich levels a fixed translucent colour is used instead of a
			// transparent background.
			if( Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 )
			{
				webView.setBackgroundColor(Color.TRANSPARENT); 
			}
			else
			{
				webView.setBackgroundColor(Color.argb(149, 29, 39, 54));
			}
			tv = (TextView)findViewById(R.id.webtitle);
			// Left blank until setTitleOnPageFinished supplies the page title.
			tv.setText("");
			// Parameters are joined with &, so the url extra must already contain a query string;
			// a url of the form page?a=1 becomes page?a=1&language=…&svcID=…&boardID=….
			url += "&language=" + npAccount.getLanguage().getLanguageCode();
			url += "&svcID=" + npAccount.serviceID;
			url += "&boardID=" + getIntent().getStringExtra("boardID");
			setWebViewOnPageFinishedListener(new WebViewOnPageFinishedListener() {
				
				@Override
				public void setTitleOnPageFinished(String title) {
					tv.setText(title);
				}
			});
			showWebView(0, url,endBtn ,null);
		}
	}

	/**
	 * <pre>close</pre>
	 * 
	 *  @param v view
	 */
	public void webClose(View v) {
		this.finish();
		if ("1".equals(this.getIntent().getStringExtra("boardID")))
		{
			npAccount.closeNotice();	
		}
	}
	
	@Override
	public String loadingMessage() {
		return getString(R.string.progress_loading);
	}
}
