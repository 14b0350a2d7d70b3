/*
 * Shows a grid of account-type buttons and an email field, and sends a valid email on to the email
 * login or sign-up screen depending on the registration check. setLayoutInfo inflates the portrait
 * or landscape layout, draws icon rows from the image, title and tag lists, and looks up every
 * view again. It runs on create and on each configuration change. Continue is enabled only while
 * the field has text. Pressing it or the keyboard's done action validates the email and sends a
 * check built with this activity. onResult then dismisses the progress dialog and opens the next
 * screen or shows the error.
 */
package com.callalin.npaccount;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.view.NPCommmonButton;
import com.callalin.npaccount.view.NPEditText;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.request.NPCheckEmailAccountRegisteredRequest;
import kr.co.callalin.npaccount.resultset.NPCheckEmailAccountRegisteredResult;
import kr.co.callalin.npaccount.resultset.NPResult;
import kr.co.callalin.util.CommonUtil;
import kr.co.callalin.util.DeviceUtil;

/**
 * Acts as its own text-change, editor-action and NPAccount listener. The icon lists,
 * progressDialog, npAccount, the LOGIN_SELECT_TYPE constants and the onClick that icon buttons
 * forward to are not declared here.
 */
public class NPLoginBTypeSelectActivity extends NPLoginUITypeSelectActivity implements NPEditText.NPTextChangedListener, TextView.OnEditorActionListener, NPAccount.NPListener{
	private LinearLayout accounTypeIconLayout;
	private View topContainer;
	private View midContainer;
	
	private View backBtn;
	private TextView title;
	private TextView tvDesc;
	private TextView tvMessageArea;
	private NPEditText npEditText;
	private NPCommmonButton btContinue;
	//line별 icon count
	private int defaultImageCountPerLine = 3;
	/**
	 * Set in onPause and cleared in onResume. setLayoutInfo reads it so that a layout rebuilt
	 * while paused starts with both containers gone.
	 */
	private boolean isPasue = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		npAccount = NPAccount.getInstance(this);
	
		// Called before setLayoutInfo, which draws the icon rows from the account type lists.
		setDisplayAccountType(LOGIN_SELECT_TYPE_B);
		setLayoutInfo();
		// The field starts empty, so Continue stays off until onTextChanged sees text.
		btContinue.setEnabled(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// onPause sets the containers to GONE, and they are restored here.
		topContainer.setVisibility(View.VISIBLE);
		midContainer.setVisibility(View.VISIBLE);
		
		isPasue = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		topContainer.setVisibility(View.GONE);
		midContainer.setVisibility(View.GONE);
		
		isPasue = true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setLayoutInfo();
		// The rebuilt field is empty, so Continue starts disabled as in onCreate.
		btContinue.setEnabled(false);
	}
	
	private void setLayoutInfo() {
		// setContentView replaces the whole view tree, so every view field below is looked up
		// again and references from the earlier layout are dropped.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.login_select_type_b);
			//AccountIcon
			accounTypeIconLayout = (LinearLayout)findViewById(R.id.accounTypeIconLayout);
			// Each draw method sets defaultImageCountPerLine itself, 3 in portrait and 4 in
			// landscape, before getImageCountPerLine reads it.
			drawAccountIconPort();
		} else {
			setContentView(R.layout.login_select_type_b_land);
			//AccountIcon
			accounTypeIconLayout = (LinearLayout)findViewById(R.id.accounTypeIconLayout);
			drawAccountIconLand();
		}
		topContainer = findViewById(R.id.topContainer);
		midContainer = findViewById(R.id.midContainer);
		
		//back button
		backBtn = findViewById(R.id.backBtn);
		backBtn.setVisibility(View.INVISIBLE);
		//title
		title = (TextView)findViewById(R.id.title);
		//explain
		tvDesc = (TextView)findViewById(R.id.tvDesc);
		//message area
		tvMessageArea = (TextView)findViewById(R.id.tvMessageArea);
		tvMessageArea.setVisibility(View.GONE);
		//edittext
		npEditText = (NPEditText)findViewById(R.id.etEmailInput);
		npEditText.setListener(this);
		npEditText.setEditorActionListener(this);
		// DONE routes the keyboard action to onEditorAction. NO_EXTRACT_UI stops the input method
		// from using its full-screen editor.
		npEditText.setImeOption(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		npEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		//button
		btContinue = (NPCommmonButton)findViewById(R.id.btContinue);
		
		title.setText(NPStringResource.getText(getApplicationContext(), R.string.np_email_login_title));
		tvDesc.setText(NPStringResource.getText(getApplicationContext(), R.string.np_login_select_account_type_msg));
		npEditText.setHint(NPStringResource.getText(getApplicationContext(), R.string.np_email_login_email_input_hint));
		btContinue.setText(NPStringResource.getText(getApplicationContext(), R.string.np_btn_continue));
		
		// A rebuild during a configuration change while paused must not show containers that
		// onPause hid.
		if(isPasue) {
			topContainer.setVisibility(View.GONE);
			midContainer.setVisibility(View.GONE);
		}
	}

	public void onLoginBtnClick(View v) {
		boolean isValid;
		// Input longer than 50 characters is rejected before the format check, so a long but
		// well-formed address still gets the format warning.
		if(npEditText.getText().length() > 50)
			isValid = false;
		else
			isValid = CommonUtil.isValidEmail(npEditText.getText());
		
		if(isValid) {
			tvMessageArea.setVisibility(View.GONE);
			//progressbar;
			progressDialog.show();
			
			// Built with this activity. onResult casts the reply to
			// NPCheckEmailAccountRegisteredResult.
			NPCheckEmailAccountRegisteredRequest request = new NPCheckEmailAccountRegisteredRequest(this);
			request.setUserID(npEditText.getText());
			npAccount.sendRequest(request);
			
		} else {
			tvMessageArea.setText(NPStringResource.getText(getApplicationContext(), R.string.np_email_login_check_email_format_warning_msg));
			tvMessageArea.setVisibility(View.VISIBLE);
			// The form_fail background stays until the field is emptied, because onTextChanged
			// resets it to form_nor only at length 0.
			npEditText.setBackgroundResource(R.drawable.form_fail);
		}

	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any text enables Continue, but a warning already shown stays visible until the field is
		// empty.
		if(s.length() > 0) {
			btContinue.setEnabled(true);
		} else {
			tvMessageArea.setVisibility(View.GONE);
			btContinue.setEnabled(false);
			npEditText.setBackgroundResource(R.drawable.form_nor);
		}
	}
	
	public void drawAccountIconLand() {
		defaultImageCountPerLine = 4;
		
		int iconCountStart = 0;
		// Rows are count/4 rounded up, computed as (n-1)/4+1. With 6 icons that is 5/4+1 = 2 rows.
		// With 0 icons Java gives -1/4 = 0, so one row is built holding 0 buttons.
		int iconLineNum = ((accountTypeImgList.size()-1)/defaultImageCountPerLine)+1;
				
		for(int lineCount = 0; lineCount < iconLineNum; lineCount++) {
			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			
			ll.setLayoutParams(llParams);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			
			// Only rows after the first get the 6dip gap above them.
			if(lineCount > 0)
				llParams.topMargin = DeviceUtil.dipToPix(this, 6.0);
			
			int imageCountPerLine = getImageCountPerLine(lineCount);
			
			for(int iconCount = 0; iconCount < imageCountPerLine; iconCount++) {
				Button btn = new Button(this);
				// The list index is the row start plus the column. Row starts advance by
				// defaultImageCountPerLine, so with 6 icons the second row uses indexes 4 and 5.
				btn.setBackgroundResource(accountTypeImgList.get(iconCountStart + iconCount));
				btn.setText(accountTypeTitleList.get(iconCountStart + iconCount));
				btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				btn.setTextColor(Color.WHITE);
				btn.setGravity(Gravity.CENTER);
				// Image, title and tag all come from the same index, so the three lists must stay
				// aligned and at least as long as the image list.
				btn.setTag(accountTypeTagList.get(iconCountStart + iconCount));
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NPLoginBTypeSelectActivity.this.onClick(v);
					}
				});
				LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
						DeviceUtil.dipToPix(this, 89.5) , 
						LinearLayout.LayoutParams.WRAP_CONTENT, 
						0);
				// Every button except the last in its row gets a 10dip right gap.
				if(iconCount != imageCountPerLine-1)
					ivParams.rightMargin = DeviceUtil.dipToPix(this, 10.0);

				btn.setLayoutParams(ivParams);
				ll.addView(btn);
			}
			accounTypeIconLayout.addView(ll);
			iconCountStart += defaultImageCountPerLine;
		}
	}
	
	public void drawAccountIconPort() {
		defaultImageCountPerLine = 3;
		
		int iconCountStart = 0;
		// Same row arithmetic with 3 per row: 7 icons give 6/3+1 = 3 rows, holding 3, 3 and 1
		// buttons.
		int iconLineNum = ((accountTypeImgList.size()-1)/defaultImageCountPerLine)+1;
				
		for(int lineCount = 0; lineCount < iconLineNum; lineCount++) {
			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0);

			ll.setLayoutParams(llParams);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			
			if(lineCount > 0)
				llParams.topMargin = DeviceUtil.dipToPix(this, 7.5);
			
			int imageCountPerLine = getImageCountPerLine(lineCount);
			
			for(int iconCount = 0; iconCount < imageCountPerLine; iconCount++) {
				Button btn = new Button(this);
				btn.setBackgroundResource(accountTypeImgList.get(iconCountStart + iconCount));
				btn.setText(accountTypeTitleList.get(iconCountStart + iconCount));
				btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				btn.setTextColor(Color.WHITE);
				btn.setGravity(Gravity.CENTER);
				// Width and height come from dimension resources in pixels and are truncated to
				// int.
				LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
						(int)getResources().getDimension(R.dimen.account_icon_land_width), 
						(int)getResources().getDimension(R.dimen.account_icon_land_height), 
						0);
				// Every button except the last in its row gets a 7.5dip right gap.
				if(iconCount != imageCountPerLine-1)
					ivParams.rightMargin = DeviceUtil.dipToPix(this, 7.5);

				btn.setLayoutParams(ivParams);
				ll.addView(btn);
				btn.setTag(accountTypeTagList.get(iconCountStart + iconCount));
				btn.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NPLoginBTypeSelectActivity.this.onClick(v);
					}
				});
				
			}
			accounTypeIconLayout.addView(ll);
			iconCountStart += defaultImageCountPerLine;
		}
	}
	
	public int getImageCountPerLine(int lineCount) {
		int loopCount;
		// Row 0 takes the smaller of the list size and the per-row count. For example, 2 icons in
		// portrait give 2 buttons.
		if(lineCount == 0) {
			if(accountTypeImgList.size() <= defaultImageCountPerLine)
				loopCount = accountTypeImgList.size();
			else
				loopCount = defaultImageCountPerLine;
		} else {
			// Later rows take what remains after defaultImageCountPerLine times the row number,
			// capped at that count. With 7 icons in portrait, row 2 gets min(3, 7-6) = 1.
			loopCount = Math.min(defaultImageCountPerLine, accountTypeImgList.size() - (defaultImageCountPerLine * lineCount));
		}
		return loopCount;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done behaves like Continue, and returning true consumes the action. Other actions return
		// false, so the default handling still runs.
		if(actionId == EditorInfo.IME_ACTION_DONE) {
			onLoginBtnClick(null);
			return true;
		} 
		return false;
	}

	@Override
	public void onResult(final NPResult result) {
		// Dismissed at once, on whatever thread delivers the reply, before the UI work below.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// The cast happens before errorCode is checked, so every reply arriving here is treated as
		// a registration-check result.
		final NPCheckEmailAccountRegisteredResult emailResult = (NPCheckEmailAccountRegisteredResult) result;
		
		//check isRegistered;
		if(result.errorCode == 0) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Clears a format warning left from an earlier attempt before leaving this
					// screen.
					tvMessageArea.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.putExtra("email", npEditText.getText());
					intent.putExtra(LOGIN_SELECT_TYPE, LOGIN_SELECT_TYPE_B);
					// When isRegistered is 1 the email login screen opens (38941); any other value
					// opens sign-up (38942). Both receive the email and LOGIN_SELECT_TYPE_B.
					if(emailResult.result.isRegistered == 1) {
						intent.setClass(NPLoginBTypeSelectActivity.this, NPEmailLoginActivity.class);
						startActivityForResult(intent, 38941);
					} else {
						intent.setClass(NPLoginBTypeSelectActivity.this, NPEmailSignUpActivity.class);
						startActivityForResult(intent, 38942);
					}
				}
			});
			
		} else {
			//stringresource
			NPStringResource.convertErrorText(this, result);
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(NPLoginBTypeSelectActivity.this, result.errorText, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	
}
