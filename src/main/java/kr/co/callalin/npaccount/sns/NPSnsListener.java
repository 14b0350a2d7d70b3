package kr.co.callalin.npaccount.sns;

import android.os.Bundle;

public interface NPSnsListener {
	/** error 0 is success; data holds what was asked for */
	void onResult(int error, String errorString, Bundle data);
}
