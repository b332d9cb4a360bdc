package com.milerio.android.activity.utils;

import android.text.Editable;
import android.widget.TextView;

/**
 * A simple interface delegated by {@link DelegatingTextWatcher} to be implemented
 * instead of {@link android.text.TextWatcher}.
 */
public interface TextChangeCallback {

	/**
	 * Notifies the callback that the text will be changed in the text view
	 * this callback is associated with.
	 * 
	 * @param textView
	 *         the TextView which text will be changed
	 * @param s
	 *         the CharSequence before the text has been changed
	 * @param start
	 *         the text position in the CharSequence where the change is
	 *         effective
	 * @param count
	 *         the count of characters that will be replaced
	 * @param after
	 *         the number of characters that will replace the old ones
	 */
	void beforeTextChanged(TextView textView, CharSequence s, int start, int count, int after);

	/**
	 * Notifies the callback that the text in the text view associated with this
	 * callback has changed.
	 * 
	 * @param textView
	 *          the TextView which text has been changed
	 * @param s
	 *          the CharSequence after the text has been changed
	 * @param start
	 *          the text position in the CharSequence where the change is
	 *          effective
	 * @param before
	 *          the number of characters that was before in the text
	 * @param count
	 *          the number of characters that was changed
	 */
	void onTextChanged(TextView textView, CharSequence s, int start, int before, int count);

	/**
	 * Notifies the callback that the text in the text view associated with this
	 * callback has changed within the specified editable string.
	 * 
	 * @param textView
	 *          the TextView which text has been changed
	 * @param s
	 *          the Editable string after the change
	 */
	void afterTextChanged(TextView textView, Editable s);
}
