/*
 * A plain Button subclass that only passes the context and XML attributes on to Button.
 */
package com.callalin.npaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The account screens' main button. */
public class NPCommmonButton extends Button {
	public NPCommmonButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
