package com.callalin.npaccount.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.callalin.npaccount.NPStringResource;
import com.callalin.npaccount.R;

/** The spinner the account screens show while they wait; back does not close it. */
public class NPProgressDialog extends ProgressDialog {
	public NPProgressDialog(Context context) {
		super(context);
		setMessage(NPStringResource.getText(context, R.string.progress_loading));
		setCancelable(false);
	}
}
