/*
 * Shows a push message as a dark Holo alert dialog over an otherwise empty, transparent activity.
 * Title and body are read from the "title" and "msg" extras and rendered as HTML. The positive
 * button starts the app's launch activity and closes this one; the negative button only closes it.
 */
package com.tornetor.androidpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.LinearLayout;

public class MyAlert extends Activity{
	LinearLayout ly;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ly = new LinearLayout(this);
		ly.setBackgroundColor(Color.TRANSPARENT);
		// requestWindowFeature has to be called before setContentView, so it precedes setting the
		// layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		context = this;
		
		// Both extras are read with no fallback, so the starting intent must carry "title" and
		// "msg".
		Bundle bun = getIntent().getExtras();
		String title = bun.getString("title");
		String msg = bun.getString("msg");
		
		setContentView(ly);
		
		int pushicon_id=  context.getResources().getIdentifier("push_icon", "drawable", context.getPackageName());
		
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
	    .setTitle(Html.fromHtml(title))
	    .setMessage(Html.fromHtml(msg))
	    .setIcon(Resize(pushicon_id))
	    .setCancelable(true)
	    .setPositiveButton("게임 시작", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

				Intent intent =  context.getPackageManager().getLaunchIntentForPackage( context.getPackageName());
				// These flags bring an existing launch activity forward instead of stacking a new
				// one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		})
		.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		})
	    .show();
	}
	
	/**
	 * Uses the context field, so it only works after onCreate has set it. Scales by 0.82 with
	 * truncation: a 96x96 icon becomes 78x78 (78.72 cut to 78), a 100x100 one 82x82.
	 */
	public Drawable Resize(int imgID) {
		 
		double resize = 0.82;
		Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), imgID);
		// Getting width & height of the given image.
		int w = originalBitmap.getWidth();
		int h = originalBitmap.getHeight();
		// Setting post-resize width and height
		double newwidth = (w * resize);
		double newheight = (h * resize);
		Bitmap resizeBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) newwidth,
		(int) newheight, true);
		Drawable resizeDrawable = new BitmapDrawable(resizeBitmap);
		return resizeDrawable;
	}
}
