/*
 * Shows a login-method picker and reports the outcome to its caller through setResult. Each button
 * stays visible only when the launching intent sets its matching use* boolean extra. Each button
 * handler shows the nploginLoading overlay and calls login on the shared NPAccount with
 * npListener. GPlusLogin first checks Play services, and ShowNXComLogin opens NPLoginActivity,
 * whose outcome returns through onActivityResult to NPAccount.onActivityResult with a second
 * listener. Both listeners hide the overlay, finish with RESULT_OK on 0, finish cancelled with an
 * errorCode extra on 1301, and hand 1202 to resolveAlreadyLoginedUser.
 */
package com.callalin.npaccount;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.resultset.NPResult;
import kr.co.callalin.util.NXLog;

/**
 * @brief nexon snsLogin 선택화면
 */
public class NPLoginSelectActivity extends Activity
{	
	/**
	 * Set in onCreate and fetched again from NPAccount.getInstance before 1202 handling and in
	 * onActivityResult; every login call on this screen goes through it.
	 */
	public NPAccount npAccount;
	/**
	 * Shared by every login button. The body is posted with runOnUiThread because it touches
	 * views. Error 0 closes with RESULT_OK; other unlisted errors show a toast and keep the screen
	 * open so another method can be picked.
	 */
	private NPAccount.NPListener npListener = new NPAccount.NPListener() {
		
		@Override
		public void onResult(NPResult result) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					nploginLoading.setVisibility(View.GONE);

					if(result.errorCode == 0)
					{
						setResult(RESULT_OK);
						finish();
					}
					else if(result.errorCode == 1301)
					{
						// The errorCode extra lets the caller tell this cancel (1301) apart from
						// the plain RESULT_CANCELED that Close sends with no intent.
						Intent intent = new Intent(); 
				    	intent.putExtra("errorCode", result.errorCode); 
				    	setResult(RESULT_CANCELED, intent);
						finish();
					}
					else if(result.errorCode == 1202)
					{
						// Passing npListener back in means whatever resolveAlreadyLoginedUser
						// reports runs through these same branches again; the overlay stays hidden
						// meanwhile.
						npAccount = NPAccount.getInstance(NPLoginSelectActivity.this);
						npAccount.resolveAlreadyLoginedUser(NPLoginSelectActivity.this, npListener);
					}
					else if(result.errorCode != 0)
					{
						// convertErrorText runs first because the toast reads result.errorText
						// right after it.
						NPStringResource.convertErrorText(NPLoginSelectActivity.this, result);
						Toast.makeText(getApplicationContext(), result.errorText, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};
	
	/**
	 * nploginBox holds the buttons and nploginLoading is the overlay; both are looked up in
	 * onCreate after textViewSetting and checkLayout, which find their own views directly.
	 */
	public LinearLayout nploginBox,nploginLoading;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nplogin_select);
        
        npAccount = NPAccount.getInstance(this);
        
        // These run after setContentView because they look up button views that exist only once
        // nplogin_select is inflated.
        textViewSetting();
        checkLayout();
        
        nploginBox = (LinearLayout) findViewById(R.id.nplogin_box);
        nploginLoading = (LinearLayout) findViewById(R.id.nplogin_loading);
        
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	// The cast expects the Integer written by onSaveInstanceState under "nploading", so an
    	// overlay that was showing before recreation shows again afterwards.
    	if(savedInstanceState != null)
    		nploginLoading.setVisibility((Integer)savedInstanceState.getSerializable("nploading"));
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// Saves the overlay visibility as an Integer so a recreated screen still blocks input if a
    	// login was in progress.
    	outState.putSerializable("nploading", nploginLoading.getVisibility());
    }
        
    @Override
    protected void onPause() {    	
    	super.onPause();
    	
    	// The buttons are hidden while paused; onResume shows them again after reapplying the
    	// labels.
    	nploginBox.setVisibility(View.INVISIBLE);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Labels are reapplied on every resume and configuration change, so they are read again
    	// from NPStringResource each time the screen returns.
    	textViewSetting();
    	nploginBox.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	textViewSetting();
    }
    
    @Override
    public void onBackPressed() {
        // Back is ignored while the overlay is visible; otherwise it acts like Close and cancels
        // with no extras.
        if(nploginLoading.getVisibility() != View.VISIBLE)
        	Close(nploginBox);
    }
    
    /**
     * @brief 지원되는 로그인 방식에 따라 버튼 지원은 아닌것을 숨긴다
     * */
    private void checkLayout()
    {
        Intent intent = getIntent();
        if(intent != null)
        {
        	// Each flag defaults to false, so a button stays visible only when its extra is
        	// explicitly true; a missing extra hides it.
        	if(!intent.getBooleanExtra("useNexonCom", false))
        		findViewById(R.id.nplogin_nxcom_btn).setVisibility(View.GONE);

        	if(!intent.getBooleanExtra("useFacebook", false))
        		findViewById(R.id.nplogin_fb_btn).setVisibility(View.GONE);

        	if(!intent.getBooleanExtra("useGPlus", false))
        		findViewById(R.id.nplogin_gplus_btn).setVisibility(View.GONE);
        	
        	if(!intent.getBooleanExtra("useGuest", false))
        		findViewById(R.id.nplogin_guest_btn).setVisibility(View.GONE);
        	
        	if(!intent.getBooleanExtra("useDaumChanneling", false))
        		findViewById(R.id.nplogin_daumchanneling_btn).setVisibility(View.GONE);
        }
    }
    
    /**
     * @brief nexon snsLogin로딩화면 클릭방어막
     * */
    public void Loading(View v)
    {
    	NXLog.debug("NPA login...");
    }
    /**
     * @brief nexon snsLogin 화면 닫기
     * */
    public void Close(View v)
    {
    	 setResult(RESULT_CANCELED);
         this.finish();
    }
	@Override
	public void finish() {
		super.finish();
	}
    
    /**
     * @brief 페이스북 로그인 처리
     * */
    public void FBLogin(View v)
    {        
    	nploginLoading.setVisibility(View.VISIBLE);
    	// Login type 101 with the shared listener; the overlay shown above stays until the
    	// listener hides it.
    	npAccount.login(NPLoginSelectActivity.this, 101, npListener);
    }
    public void DaumChannelingLogin(View v)
    {        
    	nploginLoading.setVisibility(View.VISIBLE);
    	npAccount.login(NPLoginSelectActivity.this, 5, npListener);
    }
    public void GuestLogin(View v)
    {        
    	nploginLoading.setVisibility(View.VISIBLE);
    	npAccount.login(NPLoginSelectActivity.this, 9999, npListener);
    }
    
    
    /**
     * @brief 구글플러스 로그인 처리
     * */
    public void GPlusLogin(View v)
    {        
    	nploginLoading.setVisibility(View.VISIBLE);
    	// Play services must report SUCCESS before login type 103 is requested; a recoverable
    	// error shows the services dialog with request code 9001, and any other error is only
    	// logged.
    	int available = GooglePlayServicesUtil. isGooglePlayServicesAvailable(this);
    	
    	if (available != ConnectionResult.SUCCESS)
        {
        	if (GooglePlayServicesUtil.isUserRecoverableError(available))
        	{
        		GooglePlayServicesUtil.getErrorDialog(available, this, 9001).show();
        	}
        	else
        	{
        	    Log.i("GooglePlusLogin", "This device is not supported.");
        	}
        }
    	else
    	{
    		npAccount.login(NPLoginSelectActivity.this, 103, npListener);
    	}
    }
    
    public void ShowNXComLogin(View v)
    {        
    	nploginLoading.setVisibility(View.VISIBLE);
    	
    	Intent nploginIntent = new Intent(NPLoginSelectActivity.this,NPLoginActivity.class);
        // Request code 38931; the outcome comes back in onActivityResult, which hides the overlay
        // when the child is cancelled.
        startActivityForResult(nploginIntent, 38931);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
    	super.onActivityResult(requestCode, resultCode, data);
    	// A cancelled child hides the overlay at once, but the result is still handed to
    	// NPAccount.onActivityResult below, which may report through the listener.
    	if(resultCode == RESULT_CANCELED)
    	{
    		nploginLoading.setVisibility(View.GONE);
    	}
    	
    	npAccount = NPAccount.getInstance(this);
    	// This listener works on the views directly rather than through runOnUiThread, and codes
    	// other than 0, 1301 and 1202 only hide the overlay, with no toast.
    	npAccount.onActivityResult(this, requestCode, resultCode, data, new NPAccount.NPListener() {
			
			@Override
			public void onResult(NPResult result) {
				
				nploginLoading.setVisibility(View.GONE);
				
		    	if(result.errorCode == 0)
		    	{
		    		setResult(RESULT_OK);
		    		finish();
		    	}
		    	else if (result.errorCode == 1301)
		    	{
					Intent intent = new Intent(); 
			    	intent.putExtra("errorCode", result.errorCode); 
			    	setResult(RESULT_CANCELED, intent);
					finish();
				}
		    	else if(result.errorCode == 1202)
				{
					npAccount = NPAccount.getInstance(NPLoginSelectActivity.this);
					// Here this is the anonymous listener, so the resolved result comes back
					// through these same branches.
					npAccount.resolveAlreadyLoginedUser(NPLoginSelectActivity.this, this);
				}
			
			}
		});
    }
    
    /**
	 * 
	 * @brief set labels on login select page
	 */
	public void textViewSetting() {
		// Every button is labelled, including any that checkLayout hid, so all five ids must exist
		// in nplogin_select.
		TextView tv = (TextView) findViewById(R.id.nplogin_title);
		tv.setText(NPStringResource.getText(getApplicationContext(), R.string.nplogin_select_desc));
		
		Button btn = (Button) findViewById(R.id.nplogin_nxcom_btn);
		btn.setText(NPStringResource.getText(getApplicationContext(), R.string.nplogin_nxcom_btn));
		
		btn = (Button) findViewById(R.id.nplogin_fb_btn);
		btn.setText(NPStringResource.getText(getApplicationContext(), R.string.nplogin_fb_btn));
		
		btn = (Button) findViewById(R.id.nplogin_gplus_btn);
		btn.setText(NPStringResource.getText(getApplicationContext(), R.string.nplogin_gplus_btn));
		
		btn = (Button) findViewById(R.id.nplogin_guest_btn);
		btn.setText(NPStringResource.getText(getApplicationContext(), R.string.nplogin_guest_btn));
		
		btn = (Button) findViewById(R.id.nplogin_daumchanneling_btn);
		btn.setText(NPStringResource.getText(getApplicationContext(), R.string.nplogin_daumchanneling_btn));
	}

}
