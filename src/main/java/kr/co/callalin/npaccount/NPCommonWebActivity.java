package kr.co.callalin.npaccount;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.callalin.npaccount.NPStringResource;
import com.callalin.npaccount.R;
import com.callalin.npaccount.view.NPProgressDialog;

/**
 * Base of the account web screens: shows a page in webView with loadingMessage() while it
 * loads; the end button closes the screen and the back button goes back in the page's history.
 */
public class NPCommonWebActivity extends Activity {
	public interface WebViewOnPageFinishedListener {
		void setTitleOnPageFinished(String title);
	}

	protected WebView webView;
	private WebViewOnPageFinishedListener pageFinishedListener;

	public void setWebViewOnPageFinishedListener(WebViewOnPageFinishedListener listener) {
		pageFinishedListener = listener;
	}

	public String loadingMessage() {
		return NPStringResource.getText(this, R.string.progress_loading);
	}

	/**
	 * type 1 is a global page, whose end button closes the screen; a notice board page (0) has
	 * its layout's own close handler on the end button.
	 */
	public void showWebView(int type, String url, Button end, Button back) {
		final NPProgressDialog loading = new NPProgressDialog(this);
		loading.setMessage(loadingMessage());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				loading.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.dismiss();
				if (pageFinishedListener != null) {
					pageFinishedListener.setTitleOnPageFinished(view.getTitle());
				}
			}
		});
		if (type == 1) {
			end.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (webView.canGoBack()) {
						webView.goBack();
					}
				}
			});
		}
		webView.loadUrl(url);
	}
}
