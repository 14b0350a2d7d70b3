/*
 * Shows a queue of full-screen banners passed in as JSON, one at a time, with each banner's image
 * rendered in a WebView from an HTML template. onCreate parses the banner list from the intent and
 * wires the close icon, the "don't show today" toggle and the go button, then loadBanner shows the
 * banner at currentBannerIdx. Close and Back both advance currentBannerIdx, then either load the
 * next banner or ask NPAccount to dismiss the activity once the list runs out. The inner
 * WebViewClient shows the progress dialog while a page loads and turns a tap on the image into a
 * banner click through a custom URL scheme.
 */
package com.callalin.npaccount;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.npaccount.view.NPProgressDialog;

import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.resultset.NPBanner;
import kr.co.callalin.npaccount.resultset.NPGetBannerListResultSet;
import kr.co.callalin.util.NXUtil;

public class NPFullBannerActivity extends Activity {
    /* 웹 뷰 */
    private WebView wv;
    
    /* 베너 리스트 */
    private List<NPBanner> bannerList;
    
    /* 닫기 이미지 */
    private ImageView ivClose;
    
    private NPAccount npAccount;
    
    /* 로딩 다이얼로그 */
    protected NPProgressDialog progressDialog;
    
    /* 베너 이미지 */
    private ImageView ivImg;
    
    private String formattedHtml = "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0\"></head><body style='margin:0;padding:0; background-color:darkgray;'><script>function c(){document.location.href='npbanner://clickimg';}</script><style type='text/css'>img { width: 100%% ; height: auto; }</style><img onclick='c()' src=\"%s\"/></body></html>";
    
    private LinearLayout llToggle;
    
    private LinearLayout llToggleStatus;
    
    private LinearLayout llGo;
    
    private TextView tvGoText;
    
    private ImageView ivGoIcon;
    
    /* 현재 베너 인덱스 */
    private int currentBannerIdx;
    
    /**
     * Back is ignored while the progress dialog is showing, so a loading banner can't be skipped.
     * Otherwise Back behaves like the close icon: it advances to the next banner, or dismisses
     * after the last one.
     */
    public void onBackPressed() {
        if (progressDialog == null || progressDialog.isShowing() == false) {
            currentBannerIdx++;
            if (currentBannerIdx < bannerList.size()) {
                loadBanner();
            } else {
                npAccount.dismissBannerActivity(this);
            }
        }
    }
    
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner);
    
        // Index into bannerList that every handler reads; it starts at the first banner and only
        // moves forward.
        currentBannerIdx = 0;
        npAccount = NPAccount.getInstance(this);

        wv = (WebView) findViewById(R.id.npbanner_webview);
        wv.setWebViewClient(new NPBannerWebViewClient());
        wv.setVerticalScrollbarOverlay(true);
        wv.setBackgroundColor(Color.DKGRAY);
    
        WebSettings settings = wv.getSettings();
        // JavaScript is needed for the template's onclick handler, which reports image taps.
        settings.setJavaScriptEnabled(true);
        // The wide viewport and overview mode, together with the template's viewport meta tag, fit
        // the image to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        
        progressDialog = new NPProgressDialog(this);

        // The banner list arrives as a JSON string extra under this key and is parsed with Gson
        // into NPGetBannerListResultSet.
        String bannerListJson = getIntent().getStringExtra("NPGetBannerListResultSet");
        NPGetBannerListResultSet res = new Gson().fromJson(bannerListJson, NPGetBannerListResultSet.class);
        bannerList = res.bannerList;
        ivClose = (ImageView) findViewById(R.id.npbanner_close_iv);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentBannerIdx++;
                // Reaching exactly bannerList.size() means the last banner was just closed, so the
                // activity is dismissed through NPAccount instead of loading another banner.
                if (currentBannerIdx == bannerList.size()) {
                    npAccount.dismissBannerActivity(NPFullBannerActivity.this);
                } else {
                    loadBanner();
                }
            }
        });
    
        llToggleStatus = (LinearLayout) findViewById(R.id.npbanner_toggle_status_ll);
    
        llToggle = (LinearLayout) findViewById(R.id.npbanner_toggle_ll);
        llToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of llToggleStatus doubles as the toggle state: GONE means off, so
                // a tap turns the toggle on.
                if (llToggleStatus.getVisibility() == View.GONE) {
                    toggleOn();
    
                    Toast.makeText(NPFullBannerActivity.this, NPStringResource.getText(getApplicationContext(), R.string.dont_show_today), Toast.LENGTH_SHORT).show();
    
                    // Records today's date, formatted as yyyyMMdd, against the current banner's
                    // sn.
                    npAccount.setNotShowDateForBanner(bannerList.get(currentBannerIdx).sn, NXUtil.getCurrentTimeFormat("yyyyMMdd"));
                } else {
                    // Turning the toggle off clears the stored date for this banner by saving an
                    // empty string.
                    toggleOff();
    
                    // 재 설정.
                    npAccount.setNotShowDateForBanner(bannerList.get(currentBannerIdx).sn, "");
                }
            }
        });
    
        llGo = (LinearLayout) findViewById(R.id.npbanner_go_ll);
        llGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The go button reports a click on the current banner with 1, while an image tap
                // reports 0, so NPAccount learns which control was used.
                npAccount.clickBanner(NPFullBannerActivity.this, bannerList.get(currentBannerIdx), 1);
            }
        });
        tvGoText = (TextView) findViewById(R.id.npbanner_go_text_tv);
        ivGoIcon = (ImageView) findViewById(R.id.npbanner_go_icon_img);
    
        DisplayMetrics dm = getResources().getDisplayMetrics();
    
        // Caps the button label at half the screen width, for example 540 px on a display 1080 px
        // wide.
        tvGoText.setMaxWidth((int)(dm.widthPixels * 0.5));
    
        loadBanner();
    }
    
    /**
     * Renders the banner at currentBannerIdx and resets its controls. Callers must advance the
     * index first and keep it below bannerList.size().
     */
    private void loadBanner() {
        String imgURL = bannerList.get(currentBannerIdx).imgURL;
        // HTML-encoding keeps quotes or angle brackets in the URL from ending the src attribute
        // early; a null URL becomes an empty src.
        String encodedImgURL = imgURL == null ? "" : TextUtils.htmlEncode(imgURL);
        wv.loadDataWithBaseURL(null, String.format(formattedHtml, encodedImgURL), "text/html", "UTF8", null);
    
        // Each banner starts with the toggle off, because the toggle's current state belongs to
        // the previous banner.
        toggleOff();
    
        // The go button appears only when buttonText is non-null and non-empty. INVISIBLE, rather
        // than GONE, keeps the button's space in the layout.
        if (bannerList.get(currentBannerIdx).buttonText != null && bannerList.get(currentBannerIdx).buttonText.equals("") == false) {
            llGo.setVisibility(View.VISIBLE);
        
            tvGoText.setText(bannerList.get(currentBannerIdx).buttonText);
        } else {
            llGo.setVisibility(View.INVISIBLE);
        }
    }
    
    private void toggleOn() {
        llToggleStatus.setVisibility(View.VISIBLE);
        llToggle.setBackgroundResource(R.drawable.toggle_bg_t);
    }
    
    private void toggleOff() {
        llToggleStatus.setVisibility(View.GONE);
        llToggle.setBackgroundResource(R.drawable.toggle_bg_n);
    }
    
    /**
     * Ties the WebView's page lifecycle to the progress dialog and intercepts the image-tap URL.
     */
    class NPBannerWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Showing the dialog here is what makes onBackPressed ignore Back until onPageFinished
            // dismisses it.
            progressDialog.show();
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            // 이미지 클릭
            if (url.startsWith("npbanner://clickimg")) {
                // 모든 베너를 본 후 에는 클릭 되면 안됨.
                if (currentBannerIdx < bannerList.size()) {
                    npAccount.clickBanner(NPFullBannerActivity.this, bannerList.get(currentBannerIdx), 0);
                }
                result = true;
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            
            return result;
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Load errors are only logged, under the BANNERERROR tag, with their code, description
            // and URL.
            Log.e("BANNERERROR", "errorCode " + errorCode + " description " + description + " url " + failingUrl);
        }
    }
}
