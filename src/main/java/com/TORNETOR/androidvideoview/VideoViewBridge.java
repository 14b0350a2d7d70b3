/*
 * Builds and shows a VideoViewDialog, keeping only the most recent one, and must be called on the
 * UI thread.
 */
package com.tornetor.androidvideoview;

import android.content.Context;

public class VideoViewBridge {
	private VideoViewDialog _viewDialog = null;
	public void CreateDlg(Context context,String url,boolean bTouchClose,float Volume)
	{
		_viewDialog = new VideoViewDialog(context,url,bTouchClose,Volume);
		_viewDialog.show();
	}
}
