/*
 * Stand-in for the Google+ sign-in (a sign-in service, not rebuilt). The profile is the
 * device's Google account (AccountManager, type "com.google"): login takes the first one,
 * getUserInfo fails until then, logout forgets it. No sign-in screen is shown, so
 * onActivityResult has nothing to finish.
 */
package kr.co.callalin.npaccount.sns;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NPGPlus {
	private Account signedIn;

	public void login(Activity activity, NPSnsListener listener) {
		Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
		if (accounts.length == 0) {
			listener.onResult(1, "No Google account on this device", null);
			return;
		}
		signedIn = accounts[0];
		listener.onResult(0, "", null);
	}

	public void getUserInfo(Activity activity, NPSnsListener listener) {
		if (signedIn == null) {
			listener.onResult(2, "Not signed in", null);
			return;
		}
		Bundle data = new Bundle();
		data.putString("KEY_ACCOUNTNAME", signedIn.name);
		data.putString("KEY_PERSON_NAME", signedIn.name.split("@")[0]);
		data.putString("KEY_BIRTHDAY", null);
		listener.onResult(0, "", data);
	}

	public void logout(Activity activity, NPSnsListener listener) {
		signedIn = null;
		if (listener != null) {
			listener.onResult(0, "", null);
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
