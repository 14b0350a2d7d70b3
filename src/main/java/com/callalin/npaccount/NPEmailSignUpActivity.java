package com.callalin.npaccount;

import kr.co.callalin.npaccount.NPAccount;

/**
 * Makes an account for the "email" extra with the password typed here and logs in with it.
 */
public class NPEmailSignUpActivity extends NPEmailLoginActivity {
	@Override
	protected int titleText() {
		return R.string.np_email_signup_title;
	}

	@Override
	protected void send(String pw) {
		NPAccount.getInstance(this).emailSignUp(email, pw, this);
	}
}
