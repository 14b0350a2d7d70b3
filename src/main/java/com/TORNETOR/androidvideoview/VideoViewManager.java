/*
 * Starts video playback for Unity on the UI thread and can also show a loading spinner and an
 * intro toast, whose texts are looked up by resource name. The spinner and toast are static so
 * VideoViewDialog can dismiss or cancel them.
 */
package com.tornetor.androidvideoview;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class VideoViewManager {
	public static Toast mToast					= null;
	public static ProgressDialog mSpinner		= null;

	private String _strUrl; 
	public VideoViewBridge _video = null;
	
	public void PlayMovieURL(String url,final boolean ShowToast,final float nVolume )
	{
		_strUrl = url;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_video = new VideoViewBridge();
				// ShowToast also becomes the dialog's touch-to-close flag.
				_video.CreateDlg(UnityPlayer.currentActivity,_strUrl,ShowToast,nVolume);
				
				if(ShowToast == true){
					mSpinner = ProgressDialog.show(UnityPlayer.currentActivity,"" , _GetString(UnityPlayer.currentActivity,"loading"), true);
					mToast   = Toast.makeText(UnityPlayer.currentActivity, _GetString(UnityPlayer.currentActivity,"movie_intro"), Toast.LENGTH_LONG);
					mToast.show();
				}
				
			}
		});
	}
	
	public String _GetString(Context context,String key)
	{
		int resId;
		
		// getIdentifier returns 0 when no string resource has this name, and getString then throws
		// Resources.NotFoundException.
		resId = context.getResources().getIdentifier(key,"string",context.getPackageName());
		
		return context.getString(resId);
	}
	
}
