/*
 * Converts dp to pixels using the display density, and reads the default display's width in
 * pixels.
 */
package kr.co.callalin.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DeviceUtil {
	/** dp to pixels, rounded to the nearest pixel */
	public static int dipToPix(Context context, double dip) {
		// Adding 0.5 before the int cast rounds a positive value: 3 dp at density 1.5 is 4.5, plus
		// 0.5 is 5.0, which gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
	}

	public static int getScreenWidth(WindowManager windowManager) {
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		return size.x;
	}
}
