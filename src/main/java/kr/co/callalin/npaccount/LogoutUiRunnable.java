/*
 * Middle hop of a logout result: it runs on the UI thread and queues a LogoutEventRunnable on the
 * Cocos2d-x GL thread, passing the call key and result on unchanged.
 */
package kr.co.callalin.npaccount;

import kr.co.callalin.npaccount.resultset.NPResult;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LogoutUiRunnable implements Runnable {
	private final String callKey;
	private final NPResult result;
    final LogoutListener outer;

	LogoutUiRunnable(LogoutListener o, String callKey, NPResult result) {
		outer = o;
		this.callKey = callKey;
		this.result = result;
	}

	@Override
	public void run() {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new LogoutEventRunnable(this, callKey, result));
	}
}
