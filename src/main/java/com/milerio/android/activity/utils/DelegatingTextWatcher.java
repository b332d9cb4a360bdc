package com.milerio.android.activity.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Implementation of TextWatcher forwarding the three callbacks to a delegate
 * instance passing the TextView it is used for in order to minimize the effort
 * for providing similar.
 */
public final class DelegatingTextWatcher implements TextWatcher {

	/** the TextView associated with this watcher */
	private TextView textView;

	/** the callback to use */
	private TextChangeCallback callback;

	/**
	 * Initializes the watcher with the TextView associated with and the callback
	 * to use.
	 * 
	 * @param textView
	 *          the associated TextView with watching
	 * @param callback
	 *          the delegated callback
	 */
	public DelegatingTextWatcher(TextView textView, TextChangeCallback callback) {
		// The callback is not checked and must be non-null before the first text change. Passing
		// the TextView lets one callback serve several fields and tell them apart.
		this.textView = textView;
		this.callback = callback;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		callback.beforeTextChanged(this.textView, s, start, count, after);
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		callback.onTextChanged(this.textView, s, start, before, count);
	}

	@Override
	public final void afterTextChanged(Editable s) {
		callback.afterTextChanged(this.textView, s);
	}
}
