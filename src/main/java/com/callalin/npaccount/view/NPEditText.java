/*
 * Wraps a single-line EditText, with no background of its own, inside a LinearLayout, so the
 * layout's background is the visible frame. Text, hint, input type, IME options and listeners all
 * pass straight through to the inner field.
 */
package com.callalin.npaccount.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** An input field in a frame whose background tells its state. */
public class NPEditText extends LinearLayout {
	public interface NPTextChangedListener {
		void onTextChanged(CharSequence s, int start, int before, int count);
	}

	private final EditText editText;

	public NPEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The field is built in code, so it takes none of the XML attributes given in attrs.
		editText = new EditText(context);
		editText.setSingleLine(true);
		// Without its own background the field shows the frame's background around and behind it.
		editText.setBackground(null);
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public String getText() {
		return editText.getText().toString();
	}

	public void setText(String text) {
		editText.setText(text);
	}

	/**
	 * Each call adds another watcher and earlier ones keep firing; only onTextChanged is
	 * forwarded, and the listener must not be null.
	 */
	public void setListener(final NPTextChangedListener listener) {
		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				listener.onTextChanged(s, start, before, count);
			}
			public void afterTextChanged(Editable s) {}
		});
	}

	public void setEditorActionListener(TextView.OnEditorActionListener listener) {
		editText.setOnEditorActionListener(listener);
	}

	public void setImeOption(int imeOptions) {
		editText.setImeOptions(imeOptions);
	}

	public void setInputType(int inputType) {
		editText.setInputType(inputType);
	}

	public void setHint(CharSequence hint) {
		editText.setHint(hint);
	}
}
