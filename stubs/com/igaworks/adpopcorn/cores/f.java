/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) answer handler: type 2 is a reward info
 * answer, type 3 a give-reward answer.
 */
package com.igaworks.adpopcorn.cores;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class f extends Handler {
	private final e_2 owner;

	public f(e_2 owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			owner.a((String) msg.obj, owner.c_3);
		} else if (msg.what == 3) {
			owner.b((String) msg.obj, owner.c_3);
		}
	}
}
