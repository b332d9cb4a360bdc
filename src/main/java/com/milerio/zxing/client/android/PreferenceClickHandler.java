/*
 * Click listener that opens the currently selected scanner's own settings activity, when that
 * scanner provides one.
 */
package com.milerio.zxing.client.android;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

final class PreferenceClickHandler
	implements Preference.OnPreferenceClickListener {

	final ZxingPreferences owner;
	final Context context;

	PreferenceClickHandler(ZxingPreferences owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {

		Intent intent = this.owner.getSelectedScanner().getPreferencesIntent(this.context);

		if (intent != null) {
			this.context.startActivity(intent);
		}

		// Returning false when no intent exists lets Android apply its default click handling.
		return intent != null;
	}
}
