/*
 * Builds the join page URL from the base URL resource plus /join and the service ID, then adds
 * whichever of the three extras are present. It hands the URL to showWebView as a global page
 * (type 1), so the end button closes the screen.
 */
package kr.co.callalin.npaccount;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import com.callalin.npaccount.R;

/**
 * The NX account join page, prefilled with the EMAIL, NICKNAME and BIRTHDAY extras it is given.
 */
public class NPNXJoinWebActivity extends NPCommonWebActivity {
	public static final String EMAIL = "email";
	public static final String NICKNAME = "nickname";
	public static final String BIRTHDAY = "birthday";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, and webView must be assigned before
		// showWebView, which uses it.
		setContentView(R.layout.commonweb);
		webView = findViewById(R.id.npcommon_webview);
		Uri.Builder url = Uri.parse(getString(R.string.np_web_base_url) + "/join").buildUpon()
				.appendQueryParameter("svcID", NPAccount.getInstance(this).serviceID);
		// Missing extras are skipped, and parameters keep this order. appendQueryParameter encodes
		// each value, so '@' in an email becomes %40.
		for (String key : new String[] {EMAIL, NICKNAME, BIRTHDAY}) {
			if (getIntent().getStringExtra(key) != null) {
				url.appendQueryParameter(key, getIntent().getStringExtra(key));
			}
		}
		showWebView(1, url.build().toString(), (Button) findViewById(R.id.npglobalcs_end_btn),
				(Button) findViewById(R.id.npglobalcs_back_btn));
	}
}
