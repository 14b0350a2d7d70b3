/*
 * Displays a game's rating screen from a JSON extra: title, company, company number, an age-rating
 * badge and one icon per content descriptor. onCreate parses the extra into gameInfo, then picks
 * the colour set, label and badge for the rating and calls setGrbRating, which paints the table
 * and its text from gameInfo. Each descriptor string in grbField becomes an ImageView added to the
 * gameGrbInfo row. onCloseBtnClick finishes the activity.
 */
package com.callalin.npaccount;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import kr.co.callalin.npaccount.resultset.NPGetGameInfoResultSet;
import kr.co.callalin.util.DeviceUtil;

public class NPGameInfoActivity extends Activity {

	private NPGetGameInfoResultSet gameInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_info);
		
		String tmpGameInfo = getIntent().getStringExtra("gameInfo");
		
		// An empty extra leaves the inflated layout unfilled and gameInfo null, and nothing later
		// in onCreate runs.
		if (tmpGameInfo.equals("")) {
			return;
		}
		
		gameInfo = new Gson().fromJson(tmpGameInfo, NPGetGameInfoResultSet.class);
		
		String title = gameInfo.title;
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(title);
		
		RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.backBtn);
		// The back button in the title bar is hidden here; the screen is closed through
		// onCloseBtnClick instead.
		backBtn.setVisibility(View.GONE);
		
		LinearLayout grbInfoLayout = (LinearLayout) findViewById(R.id.gameGrbInfo);
		
		ImageView imgView = (ImageView) findViewById(R.id.imgAgeRating);
		
		// Each handled rating (0, 12, 15, 18, 99) chooses the table, divider, label-text and
		// menu-text colours plus a badge. Any other value skips setGrbRating, so the layout keeps
		// its defaults.
		if(gameInfo.grbRating == 0) {
			setGrbRating("#005500","#003c00","전체이용가","#ffffff","#80aa80");
			imgView.setImageResource(R.drawable.icon_all_72);
		}
		else if(gameInfo.grbRating == 12){
			setGrbRating("#000077","#000056","12세이용가","#ffffff","#8080bb");
			imgView.setImageResource(R.drawable.icon_12_72);
		}
		else if(gameInfo.grbRating == 15){
			setGrbRating("#ffcc00","#cca300","15세이용가","#000000","#7f6600");
			imgView.setImageResource(R.drawable.icon_15_72);
		}
		else if(gameInfo.grbRating == 18){
			setGrbRating("#440000","#360000","청소년이용불가","#ffffff","#a28080");
			imgView.setImageResource(R.drawable.icon_18_72);
		}
		else if(gameInfo.grbRating == 99){
			setGrbRating("#005500","#003c00","평가","#ffffff","#80aa80");
			imgView.setImageResource(R.drawable.icon_test_72);
		}
		
		// Adds one icon per descriptor, 50x58 dp with a 5 dp gap on the right. A string that
		// matches none of the cases still adds an ImageView, just with no image.
		for(int i = 0 ; i < gameInfo.grbField.size(); i++) {
			
			ImageView img = new ImageView(this);
			img.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.dipToPix(this, 50), DeviceUtil.dipToPix(this, 58)));
			// lp is the same params object just set on img, so changing its margins takes effect
			// without another setLayoutParams call.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
			lp.setMargins(0, 0, DeviceUtil.dipToPix(this, 5), 0);
			
			if(gameInfo.grbField.get(i).equals("선정성")){
				img.setImageResource(R.drawable.icon_sexuality_72);
			}
			else if(gameInfo.grbField.get(i).equals("폭력성")){
				img.setImageResource(R.drawable.icon_violence_72);
			}
			else if(gameInfo.grbField.get(i).equals("약물")){
				img.setImageResource(R.drawable.icon_drug_72);
			}
			else if(gameInfo.grbField.get(i).equals("공포")){
				img.setImageResource(R.drawable.icon_horror_72);
			}
			else if(gameInfo.grbField.get(i).equals("범죄")){
				img.setImageResource(R.drawable.icon_crime_72);
			}
			else if(gameInfo.grbField.get(i).equals("언어의 부적절성")){
				img.setImageResource(R.drawable.icon_language_72);
			}
			else if(gameInfo.grbField.get(i).equals("사행성")){
				img.setImageResource(R.drawable.icon_gambling_72);
			}
			
			grbInfoLayout.addView(img);
		}
		
	}
	
	/**
	 * Applies one rating's colours: lineColor to the nine divider views, tableColor to the table,
	 * grbRatingTextColor to the value fields and menuTextColor to their labels. It reads gameInfo,
	 * so it must run after parsing. Every colour string goes through Color.parseColor, which
	 * throws IllegalArgumentException on a malformed value.
	 */
	public void setGrbRating(String tableColor, String lineColor, String grbRating, String grbRatingTextColor, String menuTextColor){
		
		TextView grbRatingTextView = (TextView)findViewById(R.id.ageRating);
		LinearLayout customerServiceTableLayout = (LinearLayout)findViewById(R.id.customerservice_table);
		
		int[] grbLineViewID = {R.id.grbLine1,R.id.grbLine2,R.id.grbLine3
		,R.id.grbLine4,R.id.grbLine5,R.id.grbLine6,R.id.grbLine7,R.id.grbLine8,R.id.grbLine9};	
		
		for(int i = 0; i < grbLineViewID.length; i++ ){
			View view = findViewById(grbLineViewID[i]);
			view.setBackgroundColor(Color.parseColor(lineColor));
		}
		
		customerServiceTableLayout.setBackgroundColor(Color.parseColor(tableColor));
		
		grbRatingTextView.setText(grbRating);
		grbRatingTextView.setTextColor(Color.parseColor(grbRatingTextColor));
		TextView tempTextView = (TextView)findViewById(R.id.serviceTitle);
		tempTextView.setText(gameInfo.title);
		tempTextView.setTextColor(Color.parseColor(grbRatingTextColor));
		
		tempTextView = (TextView)findViewById(R.id.companyName);
		tempTextView.setText(gameInfo.company);
		tempTextView.setTextColor(Color.parseColor(grbRatingTextColor));
		
		tempTextView = (TextView)findViewById(R.id.companyNo);
		tempTextView.setText(gameInfo.companyNo);
		tempTextView.setTextColor(Color.parseColor(grbRatingTextColor));
		
		
		tempTextView = (TextView)findViewById(R.id.serviceTitleMenu);
		tempTextView.setTextColor(Color.parseColor(menuTextColor));
		
		tempTextView = (TextView)findViewById(R.id.companyNameMenu);
		tempTextView.setTextColor(Color.parseColor(menuTextColor));
		
		tempTextView = (TextView)findViewById(R.id.ageRatingMenu);
		tempTextView.setTextColor(Color.parseColor(menuTextColor));
		
		tempTextView = (TextView)findViewById(R.id.companyNoMenu);
		tempTextView.setTextColor(Color.parseColor(menuTextColor));
	}
	
	/**
	 * Takes a single View parameter, the form that layout android:onClick handlers need, and
	 * closes the screen.
	 */
	public void onCloseBtnClick(View view) {
		finish();
	}
	
}
