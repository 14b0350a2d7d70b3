package com.tornetor.androidwebview;

import com.unity3d.player.UnityPlayer;

/**
 * Called from Unity. Each connect builds a new bridge and replaces the previous one without
 * dismissing it.
 */
public class WebViewManager 
{
    private WebViewBridge _web = null;
    private String _strUrlWeb;
    private String _goName = null;
	
    public void ConnectWebPage(String goName, String url, final boolean Visility)
	{
	    _strUrlWeb = url;
        _goName = goName;
	    // The fields are read only when the Runnable runs, so two quick calls both use the newest
	    // URL and name.
	    UnityPlayer.currentActivity.runOnUiThread (
                new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        _web = new WebViewBridge();
                        _web.Init(_goName, _strUrlWeb, Visility);  
                    }
                }
        );
        
    }
    
    public void ConnectWebPage_PostUrl(String goName, String url, final boolean Visility, final byte [] postData, final boolean FullScreen, final int SizeX, final int SizeY)
	{
	    _strUrlWeb = url;
        _goName = goName;
	    UnityPlayer.currentActivity.runOnUiThread (
                new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        _web = new WebViewBridge();
                        _web.Init_PostURL(_goName, _strUrlWeb, Visility, postData, FullScreen, SizeX, SizeY);  
                    }
                }
        );
        
    }
    
    public void DestoryWebPage()
    {
        // Checked on the caller's thread, so a destroy right after connect, before the Runnable
        // ran, does nothing.
        if(_web != null)
        {
			UnityPlayer.currentActivity.runOnUiThread (
	                new Runnable() 
	                {
	                    @Override
	                    public void run() 
	                    {
	                    	_web.Destory();
	                    }
	                }
	        );
        }
	}
}
