/*
 * Plays a video from a URL in a transparent, screen-sized dialog and reports playback state to
 * Unity through UnitySendMessage. onCreate runs setUpVideoView, which wires the completion, error,
 * prepared and optional touch listeners, then starts a daemon TimerThread with a 20-second
 * deadline. The prepared callback sets the volatile bPlay flag, which stops the timer. If the
 * deadline passes first, the timer asks Unity for a replay alert and closes the dialog. The
 * spinner and toast are static fields shared with VideoViewManager, and are dismissed or cancelled
 * here when loading or playback ends.
 */
package com.tornetor.androidvideoview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

public class VideoViewDialog extends Dialog {
	final float[] DIMENSIONS_DIFF_LANDSCAPE = {20, 60};
    final float[] DIMENSIONS_DIFF_PORTRAIT = {40, 60};
    /**
     * Layout params that make the video view fill the content layout.
     */
    final FrameLayout.LayoutParams FILL =
    		new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
    		ViewGroup.LayoutParams.FILL_PARENT);
	/**
	 * Static, so every instance sees the activity of the most recently built dialog; the cast in
	 * the constructor requires an Activity context.
	 */
	private static Activity _activity = null;
	private LinearLayout _mContent = null;
	private String _strUrl;
	private int _nMinHeight = 0;
	private int _nMinWidth = 0;
	private MyVideoView _view;
	/**
	 * The prepared callback writes this on the main thread and TimerThread reads it, hence
	 * volatile.
	 */
	private volatile boolean bPlay = false;
	/**
	 * Uptime deadline in milliseconds for the video to become prepared.
	 */
	private long Time = 0;
	private boolean bTouch = false;
	private boolean _bTouchClose = true;
	private float _Volume = 1.0f;
	private TimerThread Timer;
	
	public VideoViewDialog(Context context,String url,boolean bTouchClose,float Volume) {
		super(context);
		this._strUrl = url;
		_activity = (Activity)context;
		_bTouchClose = bTouchClose;
		_Volume = Volume;
	}
	
	public boolean onKeyDown(int KeyCode, KeyEvent event){
	    // A back-key press skips the Dialog handling, so the back key does not close the video.
	    if((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyCode == KeyEvent.KEYCODE_BACK)) {
	 	   return false;
	    }
	  	return super.onKeyDown(KeyCode, event);    
	} 
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _mContent = new LinearLayout(this.getContext());
        _mContent.setOrientation(LinearLayout.VERTICAL);
        
	    // This must run before setContentView because requestWindowFeature is only allowed before
	    // content is set.
	    setUpVideoView();
	    
	    Display display = getWindow().getWindowManager().getDefaultDisplay();
	    
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
    	// The display size is stored for MyVideoView.onMeasure, which runs at layout after this,
    	// so the video always takes the full screen size.
    	_nMinWidth  = display.getWidth();
    	_nMinHeight = display.getHeight();
    	
        setContentView(_mContent, new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }
    
    private void setUpVideoView() {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	_view = new MyVideoView(_activity);
    	MediaController _media = new MediaController(_activity);
    	_media.setAnchorView(_view);

    	Uri uri = Uri.parse(_strUrl);
    	_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On normal completion the dialog closes, the intro toast is cancelled and Unity
				// receives AudioPlay 0.
				dismiss();
				if(VideoViewManager.mToast != null){
					VideoViewManager.mToast.cancel();
				}
				UnityPlayer.UnitySendMessage("@MainFrameWork", "AudioPlay", "0");
			}
		});
    	_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if(VideoViewManager.mSpinner != null){
					VideoViewManager.mSpinner.dismiss();
				}
				// Returning false leaves VideoView's default error handling in place; bPlay stays
				// false, so TimerThread still times out.
				return false;
			}
		});
    	_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Unity receives AudioPlay 1 as soon as the video is ready, before playback
				// starts.
				UnityPlayer.UnitySendMessage("@MainFrameWork", "AudioPlay", "1");
				if(VideoViewManager.mSpinner != null){
					VideoViewManager.mSpinner.dismiss();
				}
				
				if(mp != null)
				{
					// The same volume goes to both channels; MediaPlayer expects values from 0.0
					// to 1.0.
					mp.setVolume(_Volume,_Volume);
				}
				
				_view.start();
				_view.requestFocus();
				
				// TimerThread ends at its next poll once this is set, without firing a timeout.
				bPlay = true;
			}
		});
    	
    	if(_bTouchClose)
    	{
	    	_view.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The first touch only arms closing; the next one closes the dialog
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if(bTouch)
						{
							dismiss();
							// A video closed before it was prepared must not time out later.
							Timer.interrupt();
							if(VideoViewManager.mToast != null){
								VideoViewManager.mToast.cancel();
							}
							UnityPlayer.UnitySendMessage("@MainFrameWork", "AudioPlay", "0");
						}
						bTouch = true;
					}
					return false;
				}
			});
    	}
    	
    	_view.setMediaController(_media);
    	_view.setVideoURI(uri);
    	_view.setZOrderOnTop(true);
    	
    	// The video gets 20 seconds of uptime from setup to become prepared.
    	Time = SystemClock.uptimeMillis() + 20000;
    	_mContent.addView(_view, FILL);
    	Timer = new TimerThread();
		// As a daemon, the timer never keeps the process alive.
		Timer.setDaemon(true);
		Timer.start();
    }
    class MyVideoView extends VideoView {
	    public MyVideoView(Context context) {
	      super(context);
	    }
	
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	      // The measure specs are ignored and the display size captured in onCreate is always
	      // reported.
	      setMeasuredDimension(_nMinWidth, _nMinHeight);
	    }
    }
    /**
     * Polls once a second, so a timeout fires up to about a second after the deadline. It stops on
     * playback, on timeout, or if sleep is interrupted, as a touch close does.
     */
    class TimerThread extends Thread {
    	boolean bThread = true;
    	@Override
    	public void run() {
    		while (bThread) {
    			if(bPlay)
    			{
    				bThread = false;
    			}
    			// The timeout also needs !bPlay, so a video prepared within the same pass is not
    			// dismissed.
    			if(Time < SystemClock.uptimeMillis() && !bPlay){
    				UnityPlayer.UnitySendMessage("@MainFrameWork", "RePlayMovieAlertMsg", "");
    				// This runs on the timer thread; Dialog.dismiss posts the work to the dialog's
    				// handler when called off its own looper.
    				VideoViewDialog.this.dismiss();
    				if(VideoViewManager.mSpinner != null){
    					VideoViewManager.mSpinner.dismiss();
    				}
    				bThread = false;
    			}
    			try {
    				Thread.sleep(1000);
    			} catch (Exception e) {
    				bThread = false;
    			}
    		}
    	}
	}
}
