/*
 * AboutActivity variant that loads the credits page and hides the credits button.
 */
package com.milerio.android.activity;

import android.view.View;

public class CreditsActivity extends AboutActivity {

	public CreditsActivity() {
		super("credits.html");
	}

	@Override
	final protected void initContent() {
		super.getCreditsButton().setVisibility(View.GONE);
	}
}
