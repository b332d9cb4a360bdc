package com.milerio.android.preference;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.milerio.android.R;

/**
 * An EditTextPreference whose subclasses offer a picker of text to insert: their dialog gets an
 * extra button that opens showRulePicker() and leaves the dialog open.
 */
public class EditTextPreferenceExt extends android.preference.EditTextPreference implements View.OnClickListener {

	public EditTextPreferenceExt(Context context) {
		super(context);
	}

	public EditTextPreferenceExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextPreferenceExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public EditTextPreferenceExt(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	/**
	 * Shows the picker; subclasses insert the picked text into getEditText().
	 */
	protected void showRulePicker() {
	}

	/**
	 * Only subclasses have a picker.
	 */
	private boolean hasRulePicker() {
		return getClass() != EditTextPreferenceExt.class;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		if (hasRulePicker()) {
			builder.setNeutralButton(R.string.insert_markup_button, null);
		}
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		Dialog dialog = getDialog();
		if (hasRulePicker() && dialog instanceof AlertDialog) {
			// A listener of its own keeps the dialog open while the picker shows.
			Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
			if (button != null) {
				button.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		showRulePicker();
	}
}
