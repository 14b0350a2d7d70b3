/*
 * Last hop of a logout result: it runs on the Cocos2d-x GL thread and hands the call key and the
 * Gson JSON of the result to native onNPAResult.
 */
package kr.co.callalin.npaccount;

import com.google.gson.Gson;

import kr.co.callalin.npaccount.resultset.NPResult;

class LogoutEventRunnable implements Runnable {

    final LogoutUiRunnable outer;
	private final String callKey;
	private final NPResult result;

	LogoutEventRunnable(LogoutUiRunnable o, String callKey, NPResult result) {
		outer = o;
		this.callKey = callKey;
		this.result = result;
	}

	@Override
	public void run() {
		NPAForCocos2dx.instance.onNPAResult(callKey, new Gson().toJson(result));
	}
}
