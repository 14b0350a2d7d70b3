/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) dialogs: the coupon box.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.app.Dialog;
import android.content.Context;

public class APDialogCreator {
	public static class CouponBoxDialog extends Dialog {
		public CouponBoxDialog(Context context) {
			super(context);
			setTitle("Coupon");
		}
	}
}
