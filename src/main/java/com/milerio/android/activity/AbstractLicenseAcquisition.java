package com.milerio.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.milerio.android.TApplication;
import com.milerio.android.license.LicenseInfo;
import com.milerio.android.license.LicenseValidationHandler;
import com.milerio.android.license.ValidationListener;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.license.LicenseListener;

/**
 * Base of the screens that acquire a license: one key is validated at a time behind a progress
 * view, and the result is shown in a dialog whose button returns it to the caller.
 */
public abstract class AbstractLicenseAcquisition extends Activity implements ValidationListener {

	protected static Logger logger = LoggerFactory.getLogger("LicenseAcquisition");

	/** Delivers the validation results on the main thread; the licenses stay with LicenseInfo. */
	LicenseValidationHandler licenseHandler;

	/** The text of the last validation result, returned as "licenseDetail". */
	String validatedMessage;

	private View progressView;
	private View contentView;

	/**
	 * Binds the progress and content views; the caller's "progressStarted" extra tells whether a
	 * check is already running.
	 */
	protected final void init(Bundle savedInstanceState, View progress, View content) {
		this.progressView = progress;
		this.contentView = content;
		this.licenseHandler = new LicenseValidationHandler(false);
		this.licenseHandler.setListener(this);
		showProgress(getIntent().getBooleanExtra("progressStarted", false));
	}

	/**
	 * Validates the given key with the application's license manager.
	 */
	protected final void validateLicense(String key) {
		showProgress(true);
		final LicenseInfo licenseManager = ((TApplication) getApplication()).getLicenseManager();
		licenseManager.setListener(this.licenseHandler);
		if (!checkLicense(licenseManager, key, this.licenseHandler)) {
			// A result reported before the refusal still arrives through the handler.
			showProgress(false);
		}
	}

	/**
	 * @return true if the validation has started
	 */
	protected boolean checkLicense(LicenseInfo licenseManager, String licenseKey, LicenseListener listener) {
		return licenseManager.validate(licenseKey);
	}

	final boolean isInProgress() {
		return this.progressView.getVisibility() == View.VISIBLE;
	}

	final void showProgress(boolean inProgress) {
		this.progressView.setVisibility(inProgress ? View.VISIBLE : View.GONE);
		this.contentView.setVisibility(inProgress ? View.GONE : View.VISIBLE);
	}

	/**
	 * @return the text that tells the user the result of a validation
	 * @see ValidationListener#onValidationResult(int, int, String, Throwable)
	 */
	protected abstract String buildErrorMessage(int type, int result, String details, Throwable cause);

	@Override
	public void onValidationResult(int licenseType, int status, String message, Throwable exception) {
		showProgress(false);
		this.validatedMessage = buildErrorMessage(licenseType, status, message, exception);
		new AlertDialog.Builder(this)
				.setMessage(this.validatedMessage)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new LicenseDoneListener(this))
				.show();
	}

	/**
	 * A purchase result was reported: it can only be a failure, since a successful one is kept
	 * for validation without a report.
	 */
	static void onLicenseReported(GooglePlayBillingLicense activity) {
		activity.resultCode = 2;
	}
}
