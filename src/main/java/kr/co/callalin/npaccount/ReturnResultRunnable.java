/*
 * Runs on the UI thread and queues a ReturnResultEventRunnable on the Cocos2d-x GL surface, so the
 * native callback fires on the GL thread.
 */
package kr.co.callalin.npaccount;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class ReturnResultRunnable implements Runnable {
	private final String callKey;
	private final String resultString;

	ReturnResultRunnable(String callKey, String resultString) {
		this.callKey = callKey;
		this.resultString = resultString;
	}

	@Override
	public void run() {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new ReturnResultEventRunnable(this, callKey, resultString));
	}
}
