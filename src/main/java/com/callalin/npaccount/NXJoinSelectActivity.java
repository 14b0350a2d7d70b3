/*
 * Offers two ways to join: an email sign-up handed off to NPAccount, and a Google+ path that reads
 * the user's name, birthday and account name and opens NPNXJoinWebActivity with them. Every
 * visible text comes from NPStringResource through textViewSetting, which runs at creation, on
 * each resume and on configuration changes. The NPAccount singleton and the progress dialog are
 * set up in onCreate and used later by the click methods. Activity results are forwarded to the
 * Google+ helper held by NPAccount.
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
import com.callalin.npaccount.view.NPProgressDialog;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NPNXJoinWebActivity;
import kr.co.callalin.npaccount.sns.NPSnsListener;
import kr.co.callalin.util.NXLog;

public class NXJoinSelectActivity extends Activity {
	private NPAccount npAccount;
	private NPProgressDialog progressDialog;
	public LinearLayout nploginBox;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // The layout must be set before textViewSetting runs, because its findViewById lookups
        // would otherwise return null and fail on setText.
        setContentView(R.layout.nxjoin_select);
    	npAccount = NPAccount.getInstance(this);
        textViewSetting();

        // Created once here, then handed to goNXEmailJoin on each Email click.
        progressDialog = new NPProgressDialog(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Texts are applied again on resume and, below, on configuration change, so they always
    	// show what NPStringResource returns at that moment.
    	textViewSetting();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	textViewSetting();
    }
    
    
    public void Close(View v){
  		// A caller that started this screen for a result sees it as cancelled.
  		setResult(RESULT_CANCELED);
  		finish();
  	}
    
    
    @Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		
		// Every result goes to the Google+ helper, whatever its request code, as long as NPAccount
		// has one; when the helper is null, nothing is forwarded.
		if(npAccount.getGPlus()!=null){
			npAccount.getGPlus().onActivityResult(this, requestCode, responseCode, intent);
		}
	}
    
    public void Email(View v){
    	npAccount.goNXEmailJoin(this, progressDialog);
    }
    
    private void nxsignup(String personName, final String birthday, final String email){
		
		Log.d("PLUSInfo", personName +" "+birthday +" "+email);

		// Name and email are both required, so if either is missing the user only sees the failure
		// toast; birthday is not checked and may reach the web screen as null.
		if(personName==null || email == null){
			Toast.makeText(this, NPStringResource.getText(getApplicationContext(),  R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
		}else{
			Intent webIntent = new Intent(this, NPNXJoinWebActivity.class);

			webIntent.putExtra(NPNXJoinWebActivity.EMAIL, email);
			webIntent.putExtra(NPNXJoinWebActivity.NICKNAME, personName);
			webIntent.putExtra(NPNXJoinWebActivity.BIRTHDAY, birthday);
			startActivity(webIntent);
		}
	}
    
    public void GPlus(View v){
    	int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    	// Any status other than SUCCESS stops here: a recoverable one shows Google's error dialog,
    	// and any other is only logged.
    	if ( available != ConnectionResult.SUCCESS ) {
			if ( GooglePlayServicesUtil.isUserRecoverableError( available ) ) {
				GooglePlayServicesUtil.getErrorDialog( available, this, 9001 ).show();
			} else {
				Log.i("GooglePlusLogin", "This device is not supported.");
			}
    	}else{
    		// 저장된 사용자 정보가 없으면 로그인 후 다시 조회
    		npAccount.getGPlus().getUserInfo(this, new NPSnsListener() {
				
				@Override
				public void onResult(int error, String errorString, Bundle data) {
					NXLog.debug("getUserInfo errorCode = "+ error );
					// Error 0 means the first read worked and sign-up goes ahead with no login
					// step; the account name is used as the email.
					if(error == 0){
						nxsignup(data.getString("KEY_PERSON_NAME"), data.getString("KEY_BIRTHDAY"), data.getString("KEY_ACCOUNTNAME"));
					}else{
						// When the first read fails, this logs in, reads the info again and
						// reports a failure toast if the login fails.
						npAccount.getGPlus().login(NXJoinSelectActivity.this, new NPSnsListener() {
							
							@Override
							public void onResult(int error, String errorString, Bundle data) {
								if(error == 0){
									npAccount.getGPlus().getUserInfo(NXJoinSelectActivity.this, new NPSnsListener() {
										
										@Override
										public void onResult(int error, String errorString, Bundle data) {
											if(error == 0){
												nxsignup(data.getString("KEY_PERSON_NAME"), data.getString("KEY_BIRTHDAY"), data.getString("KEY_ACCOUNTNAME"));
											}else{
												Toast.makeText(NXJoinSelectActivity.this, NPStringResource.getText(getApplicationContext(),  R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
											}
											// Runs after the second read whether or not it
											// succeeded; the first-read path above never logs out.
											npAccount.getGPlus().logout(NXJoinSelectActivity.this, null);
										}
									});

								}else{
									Toast.makeText(NXJoinSelectActivity.this, NPStringResource.getText(getApplicationContext(),  R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			});
    	}
    }
    
    /**
     * Looks up four views by id and sets their texts, so it assumes the nxjoin_select layout is
     * already the content view.
     */
    public void textViewSetting(){
    	TextView tv = (TextView)findViewById(R.id.nxjoin_title);
        tv.setText( NPStringResource.getText(getApplicationContext(), R.string.nplogin_join_btn));
        
        tv = (TextView)findViewById(R.id.nxjoin_gplus_description);
        tv.setText( NPStringResource.getText(getApplicationContext(), R.string.nxjoin_gplus_description));
        
        Button btn = (Button) findViewById(R.id.nxjoin_select_email_btn);
        btn.setText(NPStringResource.getText(getApplicationContext(), R.string.nxjoin_email_btn));
        
        Button btn2 = (Button) findViewById(R.id.nxjoin_select_gplus_btn);
        btn2.setText(NPStringResource.getText(getApplicationContext(), R.string.nxjoin_gplus_btn));
    }
}
