/*
 * Base screen for a login-method chooser that turns use* boolean intent extras into parallel lists
 * of images, tags and titles, and dispatches a tapped view by its tag to the matching login.
 * setDisplayAccountType fills the lists for one of two layout types. onClick shows the progress
 * dialog and calls NPAccount.login with npListener, or starts NPLoginActivity or
 * NPLoginBTypeSelectActivity for a result. Outcomes arrive through npListener, through the
 * listener built in onActivityResult, or as a new intent in onNewIntent, and each success or final
 * failure ends with setResult and finish.
 */
package com.callalin.npaccount;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.callalin.npaccount.view.NPProgressDialog;

import java.util.ArrayList;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.resultset.NPResult;

/**
 * @brief snsLogin 타입별 보여지게 될 실제 구조에 대한 설정화면
 */
public class NPLoginUITypeSelectActivity extends Activity
{	
	/**
	 * Values for the loginSelectType argument and the LOGIN_SELECT_TYPE extra: TYPE_A picks the
	 * btn_account_* drawables and allows the email entry, and any other value picks the
	 * btn_76_account_* drawables.
	 */
	public static final int LOGIN_SELECT_TYPE_A = 1;
	public static final int LOGIN_SELECT_TYPE_B = 2;
	public static final String LOGIN_SELECT_TYPE = "loginSelectType";
	
	/**
	 * onClick compares a clicked view's tag with these strings using equals, so each view built
	 * from accountTypeTagList must carry one of them exactly.
	 */
	public static final String TAG_FACEBOOK = "facebook";
	public static final String TAG_GOOGLE_PLUS = "google +";
	public static final String TAG_TWITTER = "twitter";
	public static final String TAG_NEXON = "nexon";
	public static final String TAG_EMAIL = "email";
	public static final String TAG_GUEST = "guest";
	
	
	public NPAccount npAccount;
	
	/**
	 * Created in onCreate, shown before each login and dismissed by the listeners or by a
	 * cancelled activity result; while it shows, back presses are ignored.
	 */
	protected NPProgressDialog progressDialog;
	

	/**
	 * The image and tag lists gain one entry together in every branch of setDisplayAccountType, so
	 * index i in both describes the same account type, in the order facebook, Google+, twitter,
	 * nexon, email, guest.
	 */
	protected ArrayList<Integer> accountTypeImgList = new ArrayList<Integer>();
	protected ArrayList<String> accountTypeTagList = new ArrayList<String>();
	protected ArrayList<String> accountTypeTitleList = new ArrayList<String>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        progressDialog = new NPProgressDialog(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
		// close is checked first, so a true close extra cancels the screen even when
		// isLoginSuccess is also present.
		boolean isClose = intent.getBooleanExtra("close", false);
		// hasExtra separates an intent that carries no login outcome, which is ignored, from one
		// whose isLoginSuccess is present but false, which is a failed login.
		boolean isLoginSuccess = intent.hasExtra("isLoginSuccess");
		
		if (isClose == true) {
			setResult(RESULT_CANCELED);
			finish();
		}
		else if (isLoginSuccess == true) {
			isLoginSuccess = intent.getBooleanExtra("isLoginSuccess", false);
			if (isLoginSuccess == true) {
				setResult(RESULT_OK);
				finish();
			}
			else {
				// getInt returns 0 when errorCode is absent, so a failure without a code still
				// finishes with errorCode 0; only 1202 keeps the screen open.
				if (intent.getExtras().getInt("errorCode") != 1202)
				{
					Intent tempIntent = new Intent(); 
			    	tempIntent.putExtra("errorCode", intent.getExtras().getInt("errorCode")); 
			    	setResult(RESULT_CANCELED, tempIntent);
					finish();
				}
				
			}
		}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
    }
    
    protected void setDisplayAccountType(int loginSelectType)
    {
    	// Clearing first means a second call, for example with the other layout type, rebuilds the
    	// lists instead of appending duplicates.
    	accountTypeImgList.clear();
    	accountTypeTagList.clear();
    	accountTypeTitleList.clear();
    	
        Intent intent = getIntent();
        if(intent != null)
        {
        	if(intent.getBooleanExtra("useFacebook", false))
        	{
        		accountTypeImgList.add(loginSelectType == LOGIN_SELECT_TYPE_A ? R.drawable.btn_account_facebook : R.drawable.btn_76_account_facebook);
        		accountTypeTagList.add(TAG_FACEBOOK);
        		accountTypeTitleList.add(NPStringResource.getText(getApplicationContext(), R.string.nplogin_type_facebook_btn));
        	}
        	
        	if(intent.getBooleanExtra("useGPlus", false))
        	{
        		accountTypeImgList.add(loginSelectType == LOGIN_SELECT_TYPE_A ? R.drawable.btn_account_google : R.drawable.btn_76_account_google);
        		accountTypeTagList.add(TAG_GOOGLE_PLUS);
        		accountTypeTitleList.add(NPStringResource.getText(getApplicationContext(), R.string.nplogin_type_gplus_btn));
        	}
        	if(intent.getBooleanExtra("useTwitter", false))
        	{
        		accountTypeImgList.add(loginSelectType == LOGIN_SELECT_TYPE_A ? R.drawable.btn_account_twitter : R.drawable.btn_76_account_twitter);
        		accountTypeTagList.add(TAG_TWITTER);
        		accountTypeTitleList.add(NPStringResource.getText(getApplicationContext(), R.string.nplogin_type_twitter_btn));
        	}
        	
        	if(intent.getBooleanExtra("useNexonCom", false))
        	{
        		accountTypeImgList.add(loginSelectType == LOGIN_SELECT_TYPE_A ? R.drawable.btn_account_nexon : R.drawable.btn_76_account_nexon);
        		accountTypeTagList.add(TAG_NEXON);
        		accountTypeTitleList.add(NPStringResource.getText(getApplicationContext(), R.string.nplogin_type_nexon_btn));
        	}
        	
        	// The email entry appears only for TYPE_A and uses btn_account_email whatever the
        	// type.
        	if(intent.getBooleanExtra("useNPAA", false) && loginSelectType == LOGIN_SELECT_TYPE_A)
        	{
        		accountTypeImgList.add(R.drawable.btn_account_email);
        		accountTypeTagList.add(TAG_EMAIL);
        	}
        	
        	if(intent.getBooleanExtra("useGuest", false))
        	{
        		accountTypeImgList.add(loginSelectType == LOGIN_SELECT_TYPE_A ? R.drawable.btn_account_guest : R.drawable.btn_76_account_guest);
        		accountTypeTagList.add(TAG_GUEST);
        		accountTypeTitleList.add(NPStringResource.getText(getApplicationContext(), R.string.nplogin_type_guest_btn));
        	}
        }
    }
    
    public void onBackBtnClick(View view)
    {
    	setResult(RESULT_CANCELED);
    	finish();
    }
    
    public void onCloseBtnClick(View view)
    {
    	setResult(RESULT_CANCELED);
    	finish();
    }
    
    @Override
    public void onBackPressed() {
        // Back is ignored while the progress dialog shows, whereas onBackBtnClick and
        // onCloseBtnClick cancel unconditionally.
        if(!progressDialog.isShowing())
        super.onBackPressed();
    }
    
    public void onClick(View v)
    {
    	// Tags that match none of the constants fall through every branch and do nothing.
    	String tag = (String)v.getTag();
    	if(tag.equals(TAG_FACEBOOK))
    	{
    		progressDialog.show();
     		npAccount.login(NPLoginUITypeSelectActivity.this, 101, npListener);
    	}
    	else if(tag.equals(TAG_GOOGLE_PLUS))
    	{
    		progressDialog.show();
    		gPlusLogin();
    	}
    	else if(tag.equals(TAG_TWITTER))
    	{
			progressDialog.show();
     		npAccount.login(NPLoginUITypeSelectActivity.this, 102, npListener);
    	}
    	else if(tag.equals(TAG_NEXON))
    	{
    		progressDialog.show();
			
			Intent nploginIntent = new Intent(NPLoginUITypeSelectActivity.this,NPLoginActivity.class);
            // Uses request code 38931; the dialog shown above stays until onActivityResult
            // dismisses it.
            startActivityForResult(nploginIntent, 38931);
    	}
    	else if(tag.equals(TAG_EMAIL))
    	{
    		// Email opens NPLoginBTypeSelectActivity with LOGIN_SELECT_TYPE set to TYPE_A under
    		// request code 38941, without showing the progress dialog.
    		Intent nploginIntent = new Intent(NPLoginUITypeSelectActivity.this,NPLoginBTypeSelectActivity.class);
    		nploginIntent.putExtra(LOGIN_SELECT_TYPE, LOGIN_SELECT_TYPE_A);
            startActivityForResult(nploginIntent, 38941);
    	}
    	else if(tag.equals(TAG_GUEST))
    	{
	        progressDialog.show();
			npAccount.login(NPLoginUITypeSelectActivity.this, 9999, npListener);
    	}
    }
    
    /**
     * @brief 구글플러스 로그인 처리
     * */
    public void gPlusLogin()
    {
    	// Play services must report SUCCESS before login type 103; a recoverable error shows the
    	// services dialog with request code 9001, and any other error is only logged.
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
    		npAccount.login(NPLoginUITypeSelectActivity.this, 103, npListener);
    	}
    }
    
	/**
	 * Same rules as the login select listener: posted to the UI thread, 0 finishes with RESULT_OK,
	 * 1301 finishes with the code, 1202 is resolved through this listener, other errors show a
	 * toast.
	 */
	protected NPAccount.NPListener npListener = new NPAccount.NPListener() {
		
		@Override
		public void onResult(NPResult result) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					progressDialog.dismiss();
		    		
		    		if(result.errorCode == 0)
		    		{
		    			setResult(RESULT_OK);
		    			finish();
		    		}
		    		else if(result.errorCode == 1301)
		    		{
		    			Intent intent = new Intent(); 
				    	intent.putExtra("errorCode", result.errorCode); 
				    	setResult(RESULT_CANCELED, intent);
						finish();
		    		}
		    		else if(result.errorCode == 1202)
					{
						npAccount = NPAccount.getInstance(NPLoginUITypeSelectActivity.this);
						// npListener is passed back in, so the resolved result re-enters these
						// branches.
						npAccount.resolveAlreadyLoginedUser(NPLoginUITypeSelectActivity.this, npListener);
					}
		    		else if(result.errorCode != 0)
					{
						NPStringResource.convertErrorText(NPLoginUITypeSelectActivity.this, result);
						Toast.makeText(getApplicationContext(), result.errorText, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
    	super.onActivityResult(requestCode, resultCode, data);
    	// A cancelled child dismisses the dialog, but the result is still handed to
    	// NPAccount.onActivityResult below.
    	if(resultCode == RESULT_CANCELED)
    	{
    		progressDialog.dismiss();
    	}
    	
    	npAccount = NPAccount.getInstance(this);
    	Log.d("NPLoginUITypeSelectActivity", "" + requestCode + " resultCode " + resultCode);
    	// This listener dismisses the dialog directly rather than through runOnUiThread, and codes
    	// other than 0, 1301 and 1202 end with the dialog dismissed and no message.
    	npAccount.onActivityResult(this, requestCode, resultCode, data, new NPAccount.NPListener() {
			
			@Override
			public void onResult(NPResult result) {
				progressDialog.dismiss();
				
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
					npAccount = NPAccount.getInstance(NPLoginUITypeSelectActivity.this);
					// Here this is the anonymous listener, so the resolved result comes back
					// through these same branches.
					npAccount.resolveAlreadyLoginedUser(NPLoginUITypeSelectActivity.this, this);
				}
			
			}
		});
    }

}
