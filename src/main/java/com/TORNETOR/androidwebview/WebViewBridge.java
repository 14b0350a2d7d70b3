/*
 * Opens a web page for a Unity game object, either in a shown WebViewDialog or in a WebView that
 * is built but never added to any layout, and loads it by GET or by POST. Both init methods call
 * Destory first and then choose the path by the visibility flag. On the hidden path the game
 * object name is kept, so FbWebViewClient can pass each link the page tries to follow to Unity as
 * OnWebCall instead of navigating.
 */
package com.tornetor.androidwebview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

/**
 * Holds either a shown dialog or a hidden WebView, depending on Visility. Only the dialog path
 * responds to LoadURL and SetMargins. Init again closes the page held before.
 */
public class WebViewBridge 
{
	/**
	 * _viewDialog is set only on the visible path, and _mWebView and _goName only on the hidden
	 * one, so either may be null when Destory checks them.
	 */
	private WebViewDialog _viewDialog = null;
    private WebView _mWebView = null;
    private String _goName = null;
    
	@SuppressLint("SetJavaScriptEnabled")
	public void Init(String goName, final String url, boolean Visility)
	{
		Destory();
		if(Visility)
        {
            _viewDialog = new WebViewDialog(goName, url, Visility);
            _viewDialog.show();
        }
        else
        {
	        Log.e("test", "Init=" + url);
            _goName = goName;
	        // The view is created on the Unity activity but is never attached, so the page's
	        // scripts run without anything being drawn.
	        _mWebView = new WebView(UnityPlayer.currentActivity);
			_mWebView.setVerticalScrollBarEnabled(false);
			_mWebView.setHorizontalScrollBarEnabled(false);
			_mWebView.getSettings().setJavaScriptEnabled(true);
			_mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			_mWebView.setVerticalScrollbarOverlay(true);
			_mWebView.setWebViewClient(new FbWebViewClient());
			_mWebView.loadUrl(url);
        }
    }
    
	@SuppressLint("SetJavaScriptEnabled")
	public void Init_PostURL(String goName, final String url, boolean Visility, byte [] postData, boolean FullScreen, int SizeX, int SizeY)
	{
		Destory();
		if(Visility)
        {
			_viewDialog = new WebViewDialog(goName, url, Visility, postData, FullScreen, SizeX, SizeY);
            _viewDialog.show();
			
			 // The attributes are read after show() and then replaced: width and height become
			 // SizeX and SizeY, and the background is made transparent so no dialog frame shows
			 // around the content.
			 WindowManager.LayoutParams params = _viewDialog.getWindow().getAttributes(); 
		     params.width = SizeX; 
		     params.height = SizeY; 
		     _viewDialog.getWindow().setAttributes(params);
		     _viewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
        }
        else
        {
	        Log.e("test", "Init_PostURL=" + url);
            _goName = goName;
	        _mWebView = new WebView(UnityPlayer.currentActivity);
			_mWebView.setVerticalScrollBarEnabled(false);
			_mWebView.setHorizontalScrollBarEnabled(false);
			_mWebView.getSettings().setJavaScriptEnabled(true);
			_mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			_mWebView.setVerticalScrollbarOverlay(true);
			_mWebView.setWebViewClient(new FbWebViewClient());
			// postUrl sends postData as the request body of a POST to url.
			_mWebView.postUrl(url, postData);
        }
    }
	
	public void LoadURL(String url)
    {
        if(_viewDialog != null)
            _viewDialog.LoadURL(url);
    }
    
	public void SetMargins(int left, int top, int right, int bottom)
    {
        if(_viewDialog != null)
            _viewDialog.SetMargins(left, top, right, bottom);
    }
    
    public void Destory()
	{
		if(_viewDialog != null)
            _viewDialog.dismiss();
		if(_mWebView != null)
			_mWebView.destroy();
    }
    
	private class FbWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Log.e("test", "shouldOverrideUrlLoading=" + url);
			try
            {
                if (_goName != null)
                    UnityPlayer.UnitySendMessage(_goName, "OnWebCall", url);
            }
			catch (Exception e) {
			}
            // Returning true stops the WebView from loading the link itself, so the hidden page
            // stays where it is. An exception from UnitySendMessage is caught and dropped.
            return true;
		}
	}
}
