package com.milerio.android.barcodekbd.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.milerio.android.AppInfo;
import com.milerio.android.TApplication;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.util.EnumNames;
import com.milerio.android.util.NetworkUtils;
import com.milerio.android.vending.billing.activity.IabListActivity;
import com.milerio.bluepiano.barcodekbd.MESHConnectApplication;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

/**
 * Activity showing the demo dialog with a waiting progress.
 */
public class DemoJammerActivity extends Activity implements DialogInterface.OnClickListener {

	// --------------------------------------------------------------------------------------------
	// Public CONSTANTS
	// --------------------------------------------------------------------------------------------

	/**
	 * Name of the action used to return the result
	 */
	public static final String actionReturnResult = EnumNames.qualifiedName(DemoJammerActivity.class, "ACTION_RETURN_RESULT");

	// --------------------------------------------------------------------------------------------
	// Protected CONSTANTS
	// --------------------------------------------------------------------------------------------

	/** Parameter name for the type of the dialog */
	protected static final String PARAM_DIALOG = "PARAM_DIALOG";
	/** Parameter name for the destination passed on when the dialog is confirmed */
	protected static final String PARAM_DESTINATION = "PARAM_DESTINATION";
	/** Parameter name for the wait time of the dialog */
	protected static final String PARAM_WAITTIME = "PARAM_WAITTIME";
	/** Parameter name for the current progress of the dialog */
	protected static final String PARAM_PROGRESS = "PARAM_PROGRESS";

	/** Dialog type: regular */
	protected static final int PARAM_DIALOG_REGULAR = 0;
	/** Dialog type: floating */
	protected static final int PARAM_DIALOG_FLOATING = 1;
	/** Dialog type: IONDA message */
	protected static final int PARAM_DIALOG_IONDA = 2;
	/** Dialog type: no focus message */
	protected static final int PARAM_DIALOG_NO_FOCUS = 3;

	// --------------------------------------------------------------------------------------------
	// Protected and Private FIELDS
	// --------------------------------------------------------------------------------------------

	/** Logger for this class */
	protected static Logger logger = LoggerFactory.getLogger("TEC-IT DemoJammer");

	/**
	 * Flag indicating if the dialog has been shown by this instance
	 */
	private boolean dialogShown;
	/**
	 * Parameters come from the intent extras or the saved state. onSaveInstanceState writes them
	 * back, so a recreated instance shows the same dialog.
	 */
	private int dialogType;
	private int destination;
	private int waitTime;
	private int progress;

	/** The dialog currently shown */
	private JammerProgressDialog progressDialog = null;

	/** Set until the window first gets the focus, then the dialog is shown */
	private boolean pendingShow = false;

	// --------------------------------------------------------------------------------------------
	// Activity methods
	// --------------------------------------------------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The dialog has not been shown yet
		dialogShown = false;

		// Saved state wins over the intent. After recreation it carries the live progress, so the
		// countdown resumes instead of restarting.
		Bundle parameters = savedInstanceState;
		// If no saved state is passed by the Activity manager then load parameters from Intent
		if (savedInstanceState == null) {
			final Intent intent = getIntent();
			if (null != intent) {
				// getExtras() can be null when the intent has no extras. restoreParameters then
				// falls back to its defaults.
				parameters = intent.getExtras();
			}
		}

		// Restore parameters
		restoreParameters(parameters);

		// Show the dialog as soon as the window gets the focus
		pendingShow = true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		// pendingShow is cleared before showDialog(). Later focus gains, for example on returning
		// from a launched browser, then never open a second dialog.
		if (pendingShow && hasFocus) {
			pendingShow = false;
			showDialog();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {

		// Save current progress in state bundle
		if (null != progressDialog) {
			// The dialog's current progress replaces the starting value, so a recreated instance
			// continues from here.
			progress = progressDialog.getProgress();
		}

		// Save parameters into state bundle
		outState.putInt(PARAM_DIALOG, dialogType);
		outState.putInt(PARAM_DESTINATION, destination);
		outState.putInt(PARAM_WAITTIME, waitTime);
		// These keys match the ones read in restoreParameters.
		outState.putInt(PARAM_PROGRESS, progress);
	}

	// --------------------------------------------------------------------------------------------
	// Protected instance methods
	// --------------------------------------------------------------------------------------------

	/**
	 * Extracts necessary instance data from intent and state bundle
	 * 
	 * @param parameters parameters from intent or state bundle
	 */
	protected void restoreParameters(final Bundle parameters) {

		// The locals shadow the fields of the same name, hence the "this." assignments below.
		int dialog, dest, waitTime, progress;

		// With no bundle at all the type defaults to floating. A bundle that merely lacks
		// PARAM_DIALOG gives regular.
		if (parameters == null) {
			dialog = PARAM_DIALOG_FLOATING;
			dest = -1;
			waitTime = 5;
			progress = 0;
		}
		else {
			dialog = parameters.getInt(PARAM_DIALOG, PARAM_DIALOG_REGULAR);
			dest = parameters.getInt(PARAM_DESTINATION, -1);
			waitTime = parameters.getInt(PARAM_WAITTIME, 5);
			progress = parameters.getInt(PARAM_PROGRESS, 0);
		}

		// Check type parameter
		switch (dialog) {
		// Unknown type values fall back to regular, so dialogType always holds one of the four
		// constants.
		case PARAM_DIALOG_REGULAR:
		case PARAM_DIALOG_FLOATING:
		case PARAM_DIALOG_IONDA:
		case PARAM_DIALOG_NO_FOCUS:
			dialogType = dialog;
			break;
		default:
			dialogType = PARAM_DIALOG_REGULAR;
		}

		// Get other parameters
		this.destination = dest;
		this.waitTime = waitTime;
		this.progress = progress;
	}

	/**
	 * Show the dialog
	 */
	protected void showDialog() {
		// canShowDialog() returns true here. Subclasses can override it to suppress the dialog.
		if (canShowDialog()) {

			// Remember that we have shown the dialog for this instance
			dialogShown = true;

			final int pDialogType = dialogType;

			// The device id is used as the title for every dialog type.
			final String defaultText = AppInfo.getInstance().getDeviceId();

			// With the default wait time of 5 this gives 50.
			int timeoutMillis = waitTime * 10;

			JammerProgressDialog dialog;

			switch (pDialogType) {
			case (PARAM_DIALOG_IONDA):
				dialog = new JammerProgressDialog(this, progress, timeoutMillis);
				dialog.setTitle(defaultText);
				dialog.setMessage(getString(StringRes.demoIondaMessage));
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), this);
				break;
			case (PARAM_DIALOG_NO_FOCUS):
				dialog = new JammerProgressDialog(this, progress, timeoutMillis);
				dialog.setTitle(defaultText);
				dialog.setMessage(getString(StringRes.demoNoFocusMessage));
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), this);
				break;
			// Regular and floating both end up here.
			default:
				dialog = new JammerProgressDialog(this, progress, timeoutMillis);
				dialog.setTitle(defaultText);
				if (((TApplication)getApplication()).isBillingSupported()) {
					String activate = getString(StringRes.demoActivate);
					String message = getString(StringRes.demoActivateMessageStart).concat(activate).concat(getString(StringRes.demoActivateMessageEnd));

					SpannableString spanny = new SpannableString(message);
					// The span covers the first occurrence of the activate text. If the start text
					// already contains that word, the link lands there instead.
					spanny.setSpan(new DemoJammerLinkSpan(this), message.indexOf(activate), message.indexOf(activate) + activate.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					dialog.setMessage(spanny);
					dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(StringRes.demoActivate), this);
				} else {
					if((TApplication)getApplication() instanceof MESHConnectApplication) {
						dialog.setMessage(getString(StringRes.demoMeshMessage));
					} else {
						String buy = getString(StringRes.demoBuy);
						String reset = getString(StringRes.demoReset);
						String message = getString(StringRes.demoMessageStart).concat(buy).concat(getString(StringRes.demoMessageMiddle)).concat(reset).concat(getString(StringRes.demoMessageEnd));

						SpannableString spanny = new SpannableString(message);
						// As above, each span covers the first occurrence of its word in the
						// assembled message.
						spanny.setSpan(new JammerStopSpan(this), message.indexOf(buy), message.indexOf(buy) + buy.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						spanny.setSpan(new JammerResetSpan(this), message.indexOf(reset), message.indexOf(reset) + reset.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						dialog.setMessage(spanny);
					}

					// The neutral button's label matches onClick, which checks
					// isBillingSupported() the same way to choose between purchase list and
					// website.
					dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(StringRes.demoWebsiteButton), this);
				}
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringRes.demoContinue), this);
			}

			// Assign it to member field
			progressDialog = dialog;
			// The message view is looked up only after show(), so the dialog content is in place
			// first. LinkMovementMethod is what lets the ClickableSpans in the message receive
			// taps.
			progressDialog.show();

			// Make the links in the message clickable
			((TextView)progressDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	// --------------------------------------------------------------------------------------------
	// DialogInterface.OnClickListener methods
	// --------------------------------------------------------------------------------------------

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The activity finishes unless the chosen action reports that it should stay open.
		boolean finish = true;

		switch (which) {
		case (DialogInterface.BUTTON_POSITIVE):
			// Launch the destination application and finish the activity
			launchDestination();
			// Subclasses can keep the activity open after the destination was notified.
			finish = isFinishAllowed();
			break;
		case (DialogInterface.BUTTON_NEGATIVE):
			finish = openHelpUrl();
			break;
		case (DialogInterface.BUTTON_NEUTRAL):
			if (((TApplication)getApplication()).isBillingSupported()) {
				// Returns false when offline, so the dialog stays up for another try.
				finish = openPurchaseList();
			} else {
				finish = openWebsite();
			}
			break;
		}

		if (finish) {
			finish();
		}
	}

	// Entry points for the link spans of the dialog message
	static boolean launchPurchaseList(DemoJammerActivity activity) {
		return activity.openPurchaseList();
	}

	static boolean launchHelpUrl(DemoJammerActivity activity) {
		return activity.openHelpUrl();
	}

	static boolean launchWebsite(DemoJammerActivity activity) {
		return activity.openWebsite();
	}

	private boolean openPurchaseList() {
		// Without a network connection only a toast is shown, and false keeps the activity open.
		if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
			final Intent i = new Intent(getApplicationContext(), IabListActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			return true;
		} else {
			Toast.makeText(getApplicationContext(), StringRes.noNetworkConnection, Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	private boolean openWebsite() {
		boolean finishActivity;
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		String link;
		// MESH builds open their own website, all others the general one.
		if (getApplication() instanceof MESHConnectApplication) {
			link = getApplicationContext().getString(StringRes.meshWebsiteUrl);
		} else {
			link = getApplicationContext().getString(StringRes.websiteUrl);
		}
		marketIntent.setData(Uri.parse(link));
		try {
			// ActivityNotFoundException means no app handles ACTION_VIEW for the link. A toast is
			// shown and the activity stays open.
			startActivity(marketIntent);
			finishActivity = true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(StringRes.noBrowserFound), Toast.LENGTH_SHORT).show();
			finishActivity = false;
		}
		return finishActivity;
	}

	private boolean openHelpUrl() {
		boolean finishActivity;
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse(getApplicationContext().getString(StringRes.helpUrl)));
		try {
			startActivity(marketIntent);
			finishActivity = true;
		} catch (ActivityNotFoundException e) {
			// Unlike openWebsite, a failure here shows no toast.
			finishActivity = false;
		}
		return finishActivity;
	}

	// --------------------------------------------------------------------------------------------
	// Jammer methods
	// --------------------------------------------------------------------------------------------

	/**
	 * Sends the return result to the destination
	 */
	protected void launchDestination() {

		// destination is -1 when the starter supplied none.
		JammerBroadcastFilter.sendReturnResult(this, destination);

	}

	// --------------------------------------------------------------------------------------------
	// Flags
	// --------------------------------------------------------------------------------------------

	/**
	 * @return whether the dialog has already been shown by this activity instance
	 */
	protected final boolean isDialogShown() {
		return dialogShown;
	}

	/**
	 * Resets the flag indicating "dialog already shown"
	 */
	protected final void clearDialogShown() {
		// Lets subclasses mark the dialog as not yet shown for this instance.
		dialogShown = false;
	}

	/**
	 * @return <code>true</code> if the dialog can be shown
	 */
	protected boolean canShowDialog() {
		// Hook for subclasses. The base class always shows the dialog.
		return true;
	}

	/**
	 * @return whether the positive button finishes the current Activity
	 */
	protected boolean isFinishAllowed() {
		// Hook for subclasses. The base class always finishes after the positive button.
		return true;
	}
}
