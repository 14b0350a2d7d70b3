/*
 * Receives the logout result from NPAccount and moves it, with the caller's call key, to the
 * activity's UI thread through LogoutUiRunnable.
 */
package kr.co.callalin.npaccount;

import kr.co.callalin.npaccount.resultset.NPResult;

class LogoutListener implements NPAccount.NPListener {
	private final String callKey;

	LogoutListener(String callKey) {
		this.callKey = callKey;
	}

	@Override
	public void onResult(NPResult result) {
		NPAForCocos2dx.instance.activity.runOnUiThread(new LogoutUiRunnable(this, callKey, result));
	}
}
