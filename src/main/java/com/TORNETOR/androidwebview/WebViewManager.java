package com.tornetor.androidwebview;

import com.unity3d.player.UnityPlayer;

/**
 * Called from Unity. Each connect builds a new bridge and replaces the previous one, which is
 * destroyed first.
 */
public class WebViewManager 
{
    private WebViewBridge _web = null;
    private String _strUrlWeb;
    private String _goName = null;
	
    public void ConnectWebPage(final String goName, final String url, final boolean Visility)
	{
	    _strUrlWeb = url;
        _goName = goName;
	    // The Runnable uses this call's own URL and name, so two quick calls each load their own.
	    UnityPlayer.currentActivity.runOnUiThread (
                new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        if(_web != null)
                            _web.Destory();
                        _web = new WebViewBridge();
                        _web.Init(goName, url, Visility);  
                    }
                }
        );
        
    }
    
    public void ConnectWebPage_PostUrl(final String goName, final String url, final boolean Visility, final byte [] postData, final boolean FullScreen, final int SizeX, final int SizeY)
	{
	    _strUrlWeb = url;
        _goName = goName;
	    UnityPlayer.currentActivity.runOnUiThread (
                new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        if(_web != null)
                            _web.Destory();
                        _web = new WebViewBridge();
                        _web.Init_PostURL(goName, url, Visility, postData, FullScreen, SizeX, SizeY);  
                    }
                }
        );
        
    }
    
    public void DestoryWebPage()
    {
        // Checked on the UI thread, after any connect that came before it has run.
			UnityPlayer.currentActivity.runOnUiThread (
	                new Runnable() 
	                {
	                    @Override
	                    public void run() 
	                    {
	                    	if(_web != null)
	                    		_web.Destory();
	                    }
	                }
	        );
	}
}
