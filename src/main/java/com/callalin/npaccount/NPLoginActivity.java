/*
 * Shows an ID and password form that either signs in through NPAccount or, in recovery mode, hands
 * the typed credentials back to the caller. Login and Recovery run the same empty-field checks.
 * Login then shows the progress dialog, calls NXLogin, and handles the result's errorCode on the
 * UI thread: it may finish with the code, offer an extra authentication step, or show a toast. The
 * progress dialog also acts as the busy state: back is ignored while it shows, and the callbacks
 * and onActivityResult dismiss it. textViewSetting refills every label and the search dialog
 * items, and it runs on create, resume and configuration change.
 */
package com.callalin.npaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.view.NPProgressDialog;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.resultset.NPResult;
import kr.co.callalin.util.StringUtil;

/**
 * 넥슨 아이디 로그인 화면 
 */
public class NPLoginActivity extends Activity {
	private EditText etID,etPW;
	public NPAccount npAccount;
	public LinearLayout nploginBox;
	private NPProgressDialog progressDialog;
	/**
	 * Labels for the find-ID and find-password dialog, rebuilt by textViewSetting. Their order
	 * fixes which index SearchIDPW maps to ID (0) and which to PW (1).
	 */
	private CharSequence[] items;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nplogin);

		npAccount = NPAccount.getInstance(this);
		
		// textViewSetting looks up its own views, so it only needs setContentView above. It also
		// fills items, so SearchIDPW has entries from the start.
		textViewSetting();
		
		nploginBox = (LinearLayout)findViewById(R.id.nplogin_box);
		etID = (EditText)findViewById(R.id.nplogin_id);
		etPW = (EditText)findViewById(R.id.nplogin_pw);
		etID.setPrivateImeOptions("defaultInputmode=english;");
		// Prefills the last used ID. When there is one, focus moves straight to the password
		// field.
		etID.setText(npAccount.getLastNexonComID());
		if (StringUtil.isNotNull(npAccount.getLastNexonComID())) {
			etPW.requestFocus();
		}
		progressDialog = new NPProgressDialog(this);
		
		//FLAG_LAYOUT_IN_SCREEN 플래그 해제
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
		// Masking with the complement clears only the FLAG_LAYOUT_IN_SCREEN bit and leaves the
		// other window flags as they were.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		getWindow().setAttributes(wlp);
		
		// Relies on the screen being started for a result, since getCallingActivity is only set in
		// that case. The match is a substring check on the caller's class name.
		String parentClassName = getCallingActivity().getClassName();
		if(parentClassName.contains("NPLoginSelectActivity") || 
				parentClassName.contains("NPLoginATypeSelectActivity") || 
				parentClassName.contains("NPLoginBTypeSelectActivity")){
			// When opened from any of the three select screens, the outer layout becomes
			// transparent.
			LinearLayout tempLayout = (LinearLayout)findViewById(R.id.nplogin_layout);
			tempLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		
		Intent reqData = getIntent();
		
		if(reqData != null){
			// A "recovery" mode extra swaps the login button for the recovery button. A missing or
			// different mode keeps the login button, and calling equals on the literal tolerates a
			// null extra.
			if("recovery".equals(reqData.getStringExtra("mode"))){
				findViewById(R.id.nplogin_login_btn).setVisibility(View.GONE);
				findViewById(R.id.nplogin_recovery_btn).setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The form is hidden while paused, and onResume shows it again.
		nploginBox.setVisibility(View.INVISIBLE);
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		textViewSetting();
		nploginBox.setVisibility(View.VISIBLE);
		// The password is cleared on every resume, including returns from the join and search
		// screens, while the ID is kept.
		etPW.setText("");
		if (StringUtil.isNotNull(npAccount.getLastNexonComID())) {
			etPW.requestFocus();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Only the texts are refreshed here; the layout is not inflated again.
		textViewSetting();
	}

	public void Close(View v){
		// Cancels with no data, unlike the error-code exits in Login, which attach an errorCode
		// extra.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	
	/**
	 * @param v
	 * 계정 복구용 아이디 비밀번호 반환 
	 */
	public void Recovery(View v){
		String id = etID.getText().toString();
		String pw = etPW.getText().toString();
		// The ID is checked first, so when both fields are empty only the ID toast appears.
		if("".equals(id)){
			Toast toast =  Toast.makeText(this,
					NPStringResource.getText(getApplicationContext(), R.string.nplogin_need_id), 
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}else if("".equals(pw)){
			Toast toast =  Toast.makeText(this,
					NPStringResource.getText(getApplicationContext(), R.string.nplogin_need_pw), 
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}else{
			// No login is attempted; the caller receives id, pw and mode "recovery" with
			// RESULT_OK.
			Intent data = new Intent();
			data.putExtra("id", id);
			data.putExtra("pw", pw);
			data.putExtra("mode", "recovery");
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
	
	/**
	 * @param v
	 * 넥슨 아이디 생성화면 연결
	 */
	public void Join(View v){
		Intent joinSelectIntent = new Intent(this, NXJoinSelectActivity.class);
		startActivity(joinSelectIntent);
	}
	
	/**
	 * @param v
	 * 아이디/비밀번호 찾기 선택 다이얼로그 
	 */
	public void SearchIDPW(View v){
		new AlertDialog.Builder(this)
		.setTitle(NPStringResource.getText(getApplicationContext(),R.string.nplogin_searchidpw_desc))
		.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	Intent intent = new Intent(NPLoginActivity.this, NXSearchIDPWActivity.class);
		    	// Index 0 searches for the ID and 1 for the password, matching the order of items.
		    	// Any other index starts the search screen without a SearchType extra.
		    	if (item == 0)
					intent.putExtra("SearchType", "ID");
				else if (item == 1)
					intent.putExtra("SearchType", "PW");
		    	startActivity(intent);
		    }
			    
		    })
		.setNegativeButton(NPStringResource.getText(getApplicationContext(), 
				R.string.nplogin_searchidpw_close_btn), new DialogInterface.OnClickListener() {
			// The empty listener only lets the button close the dialog.
			public void onClick(DialogInterface dialog, int which) {} })
		.create()
		.show();
	}
	
	/**
	 * @param v
	 * 아이디 비밀번호 로그인 시도
	 */
	public void Login(View v){
		String id = etID.getText().toString();
		String pw = etPW.getText().toString();
		if("".equals(id)){
			Toast toast =  Toast.makeText(this,
					NPStringResource.getText(getApplicationContext(), R.string.nplogin_need_id), 
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}else if("".equals(pw)){
			Toast toast =  Toast.makeText(this,
					NPStringResource.getText(getApplicationContext(), R.string.nplogin_need_pw), 
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}else{
			// The dialog stays up until the login callback, and while it shows onBackPressed
			// ignores back.
			progressDialog.show();
			npAccount.NXLogin(this, id, pw,new NPAccount.NPListener() {
				@Override
				public void onResult(final NPResult result) {
					// The dialog is dismissed before the hop to the UI thread; all other handling
					// waits for runOnUiThread.
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// Code 2012 asks whether to continue with an extra authentication
							// step. Choosing no only closes the alert and leaves the form as it
							// is.
							if(result.errorCode == 2012){				
								AlertDialog alert = new AlertDialog.Builder(NPLoginActivity.this)
									.setTitle(NPStringResource.getWebViewClientErrorText(
											getApplicationContext(),R.string.alert))
									.setMessage(com.callalin.npaccount.R.string.nxauth2_text)
									.setNegativeButton(getResources().getText(com.callalin.npaccount.R.string.no),
											new DialogInterface.OnClickListener(){
												public void onClick(DialogInterface dialog,
														int which) {}})
									.setNeutralButton(NPStringResource.getWebViewClientErrorText(
											getApplicationContext(),R.string.yes),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													progressDialog.show();
													// goNXAuth receives the failed login result. Its
													// callback here only dismisses the progress dialog
													// on the UI thread.
													npAccount.goNXAuth(NPLoginActivity.this, result, new NPAccount.NPListener() {
														
														@Override
														public void onResult(NPResult result) {
															runOnUiThread(new Runnable() {
																
																@Override
																public void run() {
																	if (progressDialog != null && progressDialog.isShowing()) {
																		progressDialog.dismiss();
																	}
																	
																}
															});
														}
													});
												}
												})
									.create();
								alert.show();
							}else if(result.errorCode == 1301){
								// Codes 1301 and 1202 both end the screen with RESULT_CANCELED and
								// the code in the errorCode extra, so the caller can tell them
								// apart from a plain Close.
								Intent intent = new Intent();
								intent.putExtra("errorCode", result.errorCode);
								setResult(RESULT_CANCELED, intent);
								finish();
							}else if(result.errorCode == 1202){
								Intent intent = new Intent();
								intent.putExtra("errorCode", result.errorCode);
								setResult(RESULT_CANCELED, intent);
								finish();
							} else {
								// Any other code shows the result's errorText and keeps the form
								// open for another try.
								Toast.makeText(NPLoginActivity.this, 
										result.errorText, Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		// While the progress dialog is showing, back does nothing, so a pending request keeps the
		// screen.
		if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("NPLoginActivity", requestCode + " resultCode " + resultCode);
		// Any returned result dismisses a progress dialog that is still showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// For 38932, a cancel keeps this screen open, and OK is passed up with the same result
		// code before the screen closes.
		if(requestCode == 38932){
			if ( resultCode == RESULT_CANCELED ) 
				return;
			else if ( resultCode == RESULT_OK ){
				setResult(resultCode);
				finish();
			}
		}
		if(requestCode == NPAccount.REQ_NX_AUTH){
			// When the extra authentication page closes, the login is retried with the current
			// fields. Login does not use its View argument, so null is fine here.
			Login(null);
		}
	}
	
	public void textViewSetting(){
		TextView tv = (TextView)findViewById(R.id.nplogin_title);
		tv.setText(NPStringResource.getText(getApplication(), R.string.nplogin_login));
		
		EditText et = (EditText)findViewById(R.id.nplogin_id);
		et.setHint(NPStringResource.getText(getApplicationContext(), R.string.nplogin_id_hint));
		
		et = (EditText)findViewById(R.id.nplogin_pw);
		et.setHint(NPStringResource.getText(getApplicationContext(), R.string.nplogin_pw_hint));
		
		Button btn = (Button)findViewById(R.id.nplogin_login_btn);
		btn.setText(NPStringResource.getText(getApplicationContext(), R.string.nplogin_login));
		
		btn = (Button)findViewById(R.id.nplogin_recovery_btn);
		btn.setText(NPStringResource.getText(getApplicationContext(), R.string.nxlogin_recover_btn));
		
		btn = (Button)findViewById(R.id.nplogin_join_btn);
		btn.setText(NPStringResource.getText(getApplicationContext(), R.string.nxjoin_description));
		
		btn = (Button)findViewById(R.id.nplogin_searchidpw_btn);
		btn.setText(NPStringResource.getText(getApplicationContext(), R.string.nplogin_searchidpw_btn));
		
		// Replaced on each call, so the next SearchIDPW dialog shows the current texts.
		items = new CharSequence[] {
				NPStringResource.getText(getApplicationContext(), R.string.nplogin_searchid_btn), 
			    NPStringResource.getText(getApplicationContext(), R.string.nplogin_searchpw_btn)};
	}
	
}
