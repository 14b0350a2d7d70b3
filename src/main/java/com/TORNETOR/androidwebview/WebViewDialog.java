/*
 * Shows a web page in a title-less dialog inflated from the app's custom_webview layout, with
 * home, back, forward, refresh and close buttons wired to the embedded WebView. The constructors
 * only store the game object name, URL, optional POST body and full-screen flag. onCreate then
 * sizes the content against the display and starts the GET or POST load. Page events go to the
 * Unity game object through UnitySendMessage: OnWebCall for followed links, OnFinish after each
 * load and OnClose from the close button. JavaScript alert and confirm calls are answered through
 * native alert dialogs.
 */
package com.tornetor.androidwebview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class WebViewDialog extends Dialog
{
	/**
	 * mWebView and _mContent are assigned only in setUpWebView, so LoadURL and SetMargins need the
	 * dialog to have been shown first.
	 */
	private WebView mWebView;
	private View _mContent= null;
	private String _goName = null, _URL = null;
	private byte [] _postData = null;
	/**
	 * Set only by the POST constructor; setUpWebView uses it to choose postUrl with _postData over
	 * loadUrl.
	 */
	private boolean _usePostUrl = false;
	private boolean _fullScreen = false;
	
	 public WebViewDialog(String goName, String url, boolean Visility) 
     {
         super(UnityPlayer.currentActivity);
         _URL = url;
		 _goName = goName;
		 _fullScreen = false;
     }
     
     /**
      * The window size is applied by WebViewBridge to the shown window, not here.
      */
     public WebViewDialog(String goName, String url, boolean Visility, byte [] postData, boolean FullScreen, int SizeX, int SizeY) 
     {
         super(UnityPlayer.currentActivity);
         _URL = url;
		 _goName = goName;
		 _usePostUrl = true;
		 _postData = postData;
		 _fullScreen = FullScreen;
     }
    
    // A full-screen dialog ignores the back key.
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) 
    {
        // Any key other than BACK, and BACK on a dialog that is not full screen, falls through to
        // Dialog's own handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) 
        {
            switch(KeyCode) 
            {
                case KeyEvent.KEYCODE_BACK:
                {
                    if(_fullScreen)
                        return false;       
                }
            }
        }
        return super.onKeyDown(KeyCode, event);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Dialog runs onCreate on the first show, so the layout is built and the first load starts
        // at that point.
        setUpWebView();
    }

    /**
     * Margins in dp that are taken off the display's width and height when the dialog is not full
     * screen.
     */
    static final float[] DIMENSIONS_DIFF_LANDSCAPE = {20, 60};
    static final float[] DIMENSIONS_DIFF_PORTRAIT = {40, 60};
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);    
    static final String DISPLAY_STRING = "touch";
    
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() 
    {
        // Requested before any content is added, because a window feature must be set before the
        // window's decor is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        int id = 0;
        {
            // Resources are looked up by name in the host app's package, so custom_webview and
            // every id below must exist there. getIdentifier returns 0 for a name it cannot find.
            id = UnityPlayer.currentActivity.getResources().getIdentifier("custom_webview", "layout", UnityPlayer.currentActivity.getPackageName());
        }
        LayoutInflater sysService = (LayoutInflater)UnityPlayer.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _mContent = sysService.inflate(id, null);   
        
        Display  display = getWindow().getWindowManager().getDefaultDisplay(); 
        float density 	= getContext().getResources().getDisplayMetrics().density;
        
        float[] dimensions
                = getContext().getResources().getConfiguration().orientation
                       == Configuration.ORIENTATION_LANDSCAPE ?
                DIMENSIONS_DIFF_LANDSCAPE : DIMENSIONS_DIFF_PORTRAIT;
        
        
         if(_fullScreen)
        { 
            addContentView(_mContent, new LinearLayout.LayoutParams(display.getWidth(), display.getHeight()));   
        }
        else
        {
            // Each dp margin is turned into whole pixels, rounded to nearest. Example in portrait
            // at density 3 on a 1080x1920 display: width 1080 - (int)(40*3+0.5) = 960, height 1920
            // - (int)(60*3+0.5) = 1740.
            addContentView(_mContent, new LinearLayout.LayoutParams(display.getWidth() - (int) (dimensions[0] * density + 0.5f),display.getHeight() - (int) (dimensions[1] * density + 0.5f)));
        }
        //최상단
        {
            id = UnityPlayer.currentActivity.getResources().getIdentifier("layout_top", "id", UnityPlayer.currentActivity.getPackageName());       
            RelativeLayout layout = (RelativeLayout) findViewById(id);
            if(true)
            layout.setVisibility(View.VISIBLE);
            else
            layout.setVisibility(View.GONE);              
        }
        
        Button button;
        
        // 홈
        {
            id = UnityPlayer.currentActivity.getResources().getIdentifier("button_home", "id", UnityPlayer.currentActivity.getPackageName());
            button = (Button) findViewById(id);
            button.setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v) 
				{
					// Goes back to the first URL, or to the last one given to LoadURL, which
					// replaces _URL. An empty URL does nothing.
					if(_URL.length() >=1 )
						mWebView.loadUrl(_URL);
					
				}
            });
        }
        
        //뒤로
        {
            id = UnityPlayer.currentActivity.getResources().getIdentifier("button_back", "id", UnityPlayer.currentActivity.getPackageName());
            button = (Button) findViewById(id);
            button.setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v) 
				{
					// Back and forward act only when the WebView's history has an entry in that
					// direction.
					if(mWebView.canGoBack())
						mWebView.goBack();
				}
            });
        }
        
        //앞으로
        {
            id = UnityPlayer.currentActivity.getResources().getIdentifier("button_forward", "id", UnityPlayer.currentActivity.getPackageName());
            button = (Button) findViewById(id);
            button.setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v) 
				{
					if(mWebView.canGoForward())
						mWebView.goForward();
					
				}
            });
        }
        
        //새로고침
        {
            id = UnityPlayer.currentActivity.getResources().getIdentifier("button_refresh", "id", UnityPlayer.currentActivity.getPackageName());
            button = (Button) findViewById(id);
            button.setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v) 
				{
					mWebView.reload();					
				}
            });
        }
        
        
	    //닫기
	    {
	        id = UnityPlayer.currentActivity.getResources().getIdentifier("button_backtogame_korea", "id", UnityPlayer.currentActivity.getPackageName());
			button = (Button) findViewById(id);

			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// The dialog is dismissed before Unity receives OnClose, which carries an
					// empty string.
					WebViewDialog.this.dismiss();				
					UnityPlayer.UnitySendMessage(_goName, "OnClose", "");					
				}
			});	
	    }
	    
	    
		id = UnityPlayer.currentActivity.getResources().getIdentifier("webView_main", "id", UnityPlayer.currentActivity.getPackageName());
		mWebView = (WebView) findViewById(id);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);  // enable javascript
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new FbWebViewClient());
		mWebView.setWebChromeClient(new MPWebChromeClient(UnityPlayer.currentActivity));
		
		// With no URL the view stays blank; otherwise the choice made by the constructor decides
		// between GET and POST.
		if(_URL != null)
		{
            if(!_usePostUrl)
    			mWebView.loadUrl(_URL);
            else
            {
            	Log.e("unity", "shouldOverrideUrlLoading=" + _URL);
            	mWebView.postUrl(_URL, _postData);
            }  
		}
    }
	
	public void LoadURL(String url)
    {
		// Storing the URL makes the home button return to this page instead of the first one.
		_URL = url;
        mWebView.loadUrl(_URL);
    }
    
	public void SetMargins(int left, int top, int right, int bottom)
    {
        // The arguments are edge coordinates in the parent, not margin widths. For example, (10,
        // 20, 500, 800) gives a 490 x 780 view. A later layout pass can replace them.
        _mContent.layout(left, top, right, bottom);
    }
	
	private class FbWebViewClient extends WebViewClient
	{
		/**
		 * Holds the last link for the Runnable, which reads the field when it runs, not when it
		 * was posted.
		 */
		private String _url;
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Unity is told about the link first. The same URL is then loaded through
			// runOnUiThread, and returning true cancels the WebView's own navigation, so links
			// still open in this view.
			try
            {
                if (_goName != null)
                    UnityPlayer.UnitySendMessage(_goName, "OnWebCall", url);

                _url = url;
            	UnityPlayer.currentActivity.runOnUiThread(
            			new Runnable() 
                        {
		                    @Override
		                    public void run() 
		                    {
		                        mWebView.loadUrl(_url);  
		                    }
                    	}
                    );
            }
			catch (Exception e) {}
            
            return true;
		}

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            try
            {
                // Finished pages whose URL contains "mi_server" are also sent as OnWebCall, ahead
                // of the OnFinish that every finished page sends. Any exception is caught and
                // dropped.
                if (url.contains("mi_server") == true)
            	{
            		if (_goName != null)
                        UnityPlayer.UnitySendMessage(_goName, "OnWebCall", url);
            	}
            	UnityPlayer.UnitySendMessage(_goName, "OnFinish", url);	
            }
			catch (Exception e) {}
        }
	}
	
	public class MPWebChromeClient extends WebChromeClient
	{
	    /**
	     * The context that owns the alert dialogs; setUpWebView passes the Unity activity.
	     */
	    private Context m_context;
	 
	    public MPWebChromeClient(Context context)
	    {
	        m_context = context;
	    }
	 
	    @Override
	    public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
	    {
	    	// The title and OK text come from string resources named AlertDlgTitle and ok, which
	    	// must exist in the host app.
	    	int titleid = UnityPlayer.currentActivity.getResources().getIdentifier("AlertDlgTitle", "string", UnityPlayer.currentActivity.getPackageName());
			String title = UnityPlayer.currentActivity.getString(titleid);
			titleid = UnityPlayer.currentActivity.getResources().getIdentifier("ok", "string", UnityPlayer.currentActivity.getPackageName());
			String oktitle = UnityPlayer.currentActivity.getString(titleid);
			
			new AlertDialog.Builder(m_context)
	               .setTitle(title)
	               .setMessage(message)
	               .setPositiveButton(oktitle, new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int which) 
		               {
		                   // The page's script waits until confirm is called. The dialog is not
		                   // cancelable, so OK is the only way to answer.
		                   result.confirm();
		               }
	               }).setCancelable(false).create().show();
		 
			// Returning true tells the WebView that the app shows the alert, so it does not show
			// its own.
			return true;
	    }
	 
	    @Override
	    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
	    {
	    	 int titleid = UnityPlayer.currentActivity.getResources().getIdentifier("ConfirmDlgTitle", "string", UnityPlayer.currentActivity.getPackageName());
		        String title = UnityPlayer.currentActivity.getString(titleid);
		        
			// OK answers the page's confirm with true through result.confirm, and Cancel answers
			// it with false through result.cancel.
			new AlertDialog.Builder(m_context)
	               .setTitle("\u5360\uc388\uc2a2?\ubd5d")
	               .setMessage(message)
	               .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
	           {
	               @Override
	               public void onClick(DialogInterface dialog, int which) 
	               {
	                   result.confirm();
	               }
	           })
	           .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
	           {
	               @Override
	               public void onClick(DialogInterface dialog, int which) 
	               {
	                   result.cancel();
	               }
	           })
	           // Back or a touch outside also answers the page's confirm, as Cancel.
	           .setOnCancelListener(new DialogInterface.OnCancelListener()
	           {
	               @Override
	               public void onCancel(DialogInterface dialog) 
	               {
	                   result.cancel();
	               }
	           })
	           .create().show();
	 
			return true;
	    }
	    
	    @Override
	    public void onReceivedTitle(WebView view, String title) {
	        // setTitle belongs to the enclosing WebViewDialog, so each page title becomes the
	        // dialog's title.
	        setTitle(title);
	        super.onReceivedTitle(view, title);
	    }
	}
}
