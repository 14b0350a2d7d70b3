/*
 * Shows the address from the "email" extra next to a password field, and on the button click
 * passes the typed password to send, which a subclass can override to call another NPAccount
 * method. A progress dialog stays up from the click until NPAccount calls onResult. Code 0 closes
 * the screen with RESULT_OK; any other code is turned into localized text where a string exists
 * and toasted while the screen stays open.
 */
package com.callalin.npaccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.view.NPProgressDialog;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.resultset.NPResult;

/**
 * Logs in with the "email" extra and the password typed here; closes with RESULT_OK on success
 * and shows the error otherwise.
 */
public class NPEmailLoginActivity extends Activity implements NPAccount.NPListener {
	protected String email;
	private EditText etPW;
	private NPProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_login);
		email = getIntent().getStringExtra("email");
		((TextView) findViewById(R.id.title)).setText(NPStringResource.getText(getApplicationContext(), titleText()));
		((TextView) findViewById(R.id.np_email_address)).setText(email);
		etPW = (EditText) findViewById(R.id.np_email_pw);
		etPW.setHint(NPStringResource.getText(getApplicationContext(), R.string.nplogin_pw_hint));
		((Button) findViewById(R.id.np_email_btn)).setText(NPStringResource.getText(getApplicationContext(), R.string.np_btn_continue));
		progressDialog = new NPProgressDialog(this);
	}

	/**
	 * Hook for subclasses: the string resource shown as the title.
	 */
	protected int titleText() {
		return R.string.np_email_login_title;
	}

	protected void send(String pw) {
		NPAccount.getInstance(this).emailLogin(email, pw, this);
	}

	public void onEmailBtnClick(View v) {
		String pw = etPW.getText().toString();
		// An empty password never reaches NPAccount; a password of only spaces does pass this
		// check.
		if ("".equals(pw)) {
			Toast.makeText(this, NPStringResource.getText(getApplicationContext(), R.string.nplogin_need_pw), Toast.LENGTH_SHORT).show();
		} else {
			progressDialog.show();
			send(pw);
		}
	}

	@Override
	public void onResult(NPResult result) {
		// The dialog cannot be closed with back, so it is dismissed here first for both outcomes.
		progressDialog.dismiss();
		if (result.errorCode == 0) {
			setResult(RESULT_OK);
			finish();
		} else {
			NPStringResource.convertErrorText(this, result);
			Toast.makeText(this, result.errorText, Toast.LENGTH_LONG).show();
		}
	}
}
