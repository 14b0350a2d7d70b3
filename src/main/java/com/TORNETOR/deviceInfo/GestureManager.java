/*
 * Attaches a touch listener to the Unity activity's root view and passes each touch event to a
 * GestureDetector that reports back to this object. Down and fling gestures go to the Unity object
 * "@Gesture" as tagged text; the other callbacks do nothing. The detector is built later on the UI
 * thread, but the listener is attached at once.
 */
package com.tornetor.deviceInfo;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.unity3d.player.UnityPlayer;

public class GestureManager implements GestureDetector.OnGestureListener
{
	/**
	 * Assigned only inside the posted UI-thread task, so it stays null until that task has run.
	 */
	GestureDetector mDetector = null;
	
	GestureDetector.OnGestureListener thisTmp = null;
	public GestureManager()
	{				
		// 제스처 처리 리스너를 android 화면에 설정한다.    
		View view = UnityPlayer.currentActivity.getWindow().getDecorView().getRootView();
		
		// Holds this for the anonymous Runnable, where this would mean the Runnable.
		thisTmp = this;
		
		// 반드시 UI Thread에서 생성해야함.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{		
				mDetector = new GestureDetector(UnityPlayer.currentActivity, thisTmp);
	        }
		});
			
		
		view.setOnTouchListener(m_Gesturelistener);
	}
	
	//GestureListener 생성
	// GestureListener를 구성하는 onTouch 오버라이드 시켜서 mDetector의 onTouchEvent의 interface 사용하여 Gesture 확인합니다. 
	View.OnTouchListener m_Gesturelistener = new View.OnTouchListener() 
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			return mDetector.onTouchEvent(event);
		}
	};
	
	// 터치 이벤트 시작 : Down
	@Override
	public boolean onDown(MotionEvent event) 
	{		
		String x = String.format("[x]%s[/]", event.getX());
		String y = String.format("[y]%s[/]", event.getY());
		
		String allData = String.format("%s%s", x, y);
		// For example, a touch at 12.5, 40.0 sends "[x]12.5[/][y]40.0[/]".
		UnityPlayer.UnitySendMessage("@Gesture", "OnDown", allData);		
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) 
	{
	}

	
	// 단일 탭 후 손가락 뗌 : UP
	@Override
	public boolean onSingleTapUp(MotionEvent event) 
	{
		return false;
	}

	// 스크롤 이벤트
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent event2, float distanceX, float distanceY) 
	{
		return false;
	}

	
	@Override
	public void onLongPress(MotionEvent event) 
	{
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		// Sends the fling velocities rather than positions, in the same tagged format.
		String x = String.format("[x]%s[/]", velocityX);
		String y = String.format("[y]%s[/]", velocityY);
		
		String allData = String.format("%s%s", x, y);
		UnityPlayer.UnitySendMessage("@Gesture", "OnFling", allData);
			
		return false;
	}	
}
