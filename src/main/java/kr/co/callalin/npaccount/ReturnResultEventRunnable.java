/*
 * Final hop for returnResultToCocos: on the GL thread, it passes the call key and the result
 * string, already formatted, to native onNPAResult without encoding it again.
 */
package kr.co.callalin.npaccount;

class ReturnResultEventRunnable implements Runnable {
	private final String callKey;
	private final String resultString;
    final ReturnResultRunnable outer;

	ReturnResultEventRunnable(ReturnResultRunnable o, String callKey, String resultString) {
		outer = o;
		this.callKey = callKey;
		this.resultString = resultString;
	}

	@Override
	public void run() {
		NPAForCocos2dx.instance.onNPAResult(callKey, resultString);
	}
}
