package com.milerio.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.milerio.android.R;
import com.milerio.android.activity.utils.AbstractHtmlView;

/**
 * Shows the about page of the assets' html folder, with a button that opens the credits.
 */
public class AboutActivity extends AbstractHtmlView {

	private Button creditsButton;

	public AboutActivity() {
		this("about.html");
	}

	protected AboutActivity(String pageName) {
		super(R.layout.about_activity, R.id.about_webview, pageName);
	}

	@Override
	protected void initContent() {
		getCreditsButton();
	}

	protected final Button getCreditsButton() {
		if (creditsButton == null) {
			creditsButton = findButton(R.id.about_credits_button);
		}
		return creditsButton;
	}

	@Override
	public void onClick(View v) {
		if (v == creditsButton) {
			startActivity(new Intent(this, CreditsActivity.class));
		}
	}
}
