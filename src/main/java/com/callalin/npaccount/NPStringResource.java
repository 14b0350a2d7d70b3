package com.callalin.npaccount;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.resultset.NPResult;

/**
 * The account screens' texts, in the language set on NPAccount.
 */
public class NPStringResource {
	public static String getText(Context context, int resId) {
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(new Locale(NPAccount.getInstance(context).getLanguage().getLanguageCode()));
		return context.createConfigurationContext(config).getString(resId);
	}

	public static String getWebViewClientErrorText(Context context, int resId) {
		return getText(context, resId);
	}

	/** Puts the text for the result's code (string np_error_CODE) into errorText, where there is one. */
	public static void convertErrorText(Context context, NPResult result) {
		int resId = context.getResources().getIdentifier("np_error_" + result.errorCode, "string", context.getPackageName());
		if (resId != 0) {
			result.errorText = getText(context, resId);
		}
	}
}
