package com.milerio.bluepiano.barcodekbd.activity;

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
import com.milerio.android.barcodekbd.activity.JammerProgressDialog;
import com.milerio.android.util.EnumNames;
import com.milerio.android.util.NetworkUtils;
import com.milerio.bluepiano.barcodekbd.MESHConnectApplication;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

/**
 * An {@link Activity} showing the demo limitation dialog: a progress bar,
 * a message with links, and buttons to purchase or visit the website.
 * <p>
 * The wait time and the progress are passed in the start intent or restored
 * from the saved instance state.
 */
public class DemoJammerActivityBase extends Activity implements DialogInterface.OnClickListener {

	/** The logger */
    protected static Logger log = LoggerFactory.getLogger("ACME DemoJammer");

	/** Qualified name of the return result action. */
	public static final String	ACTION_RETURN_RESULT = EnumNames.qualifiedName(
			com.milerio.android.barcodekbd.activity.DemoJammerActivity.class,
			"ACTION_RETURN_RESULT");

	/** Internal object initialized when user opens the activity */
	private JammerProgressDialog dialog = null;

	/** Saved wait time */
	private int waitTime;

	/** Started flag, reset on creation */
	private boolean started;

	/** Progress value used to create the dialog */
	private int 	progress;

	/** 
	 * Show the dialog in {@link #onWindowFocusChanged(boolean)}, not in
	 * {@link #onCreate(Bundle)}. 
	 */
	private boolean pendingFocusCheck = false; 

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		this.started = false;

		Intent intent = null;
		// On first creation there is no saved state, so the start intent's extras supply the same
		// keys.
		if (b == null) {
			intent = this.getIntent();
			if (intent != null) {
				b = intent.getExtras();
			}
		}

        if (b != null) {
            // Defaults are a wait time of 5 and progress 0 when a key is missing.
            this.waitTime = b.getInt("PARAM_WAITTIME", 5);
            this.progress = b.getInt("PARAM_PROGRESS", 0);

        } else {
            // Same defaults when neither saved state nor extras exist.
            this.waitTime = 5;
            this.progress = 0;
        }
		
		// The dialog is built upon the first window focus.
		this.pendingFocusCheck = true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// The flag is reset in onCreate, so the dialog is built once per activity instance; later
		// focus changes are ignored.
		if (this.pendingFocusCheck && hasFocus) {
			// Only process after first focus change, once the window has been created.
			this.pendingFocusCheck = false;
			
			String deviceId = AppInfo.getInstance().getDeviceId();

			// The maximum of the progress dialog is ten times the wait time.
			this.dialog = new JammerProgressDialog(this, this.progress, this.waitTime * 10);

			dialog.setTitle(deviceId);

			if (((TApplication) this.getApplication()).isBillingSupported()) {
				final String sHyper = this.getString(StringRes.demo_purchase);
				final String sFullText = this.getString(StringRes.demo_message_billing_start) + sHyper + this.getString(StringRes.demo_message_billing_end);
				final SpannableString snippetText = new SpannableString(sFullText);
				// indexOf finds the first occurrence, so the link text must not appear earlier in
				// the message.
				snippetText.setSpan(new PurchaseLinkSpan(this), sFullText.indexOf(sHyper),
						sFullText.indexOf(sHyper) + sHyper.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				this.dialog.setMessage(snippetText);
			} else {

				if ( (TApplication)this.getApplication() instanceof MESHConnectApplication ) { // MESH Connect app shows a plain message
					final String msgInfo = this.getString(StringRes.demo_message_mesh);
					this.dialog.setMessage(msgInfo);
				}

				else {
					final String sHyper = this.getString(StringRes.demo_link_website);
					final String sHyper2 = this.getString(StringRes.demo_link_help);
					final String sFullText = this.getString(StringRes.demo_message_start) + sHyper + this.getString(StringRes.demo_message_middle)
							+ sHyper2 + this.getString(StringRes.demo_message_end);
					final SpannableString snippetText = new SpannableString(sFullText);

					// Both spans are clickable
					snippetText.setSpan(new WebsiteLinkSpan(this), sFullText.indexOf(sHyper), sFullText.indexOf(sHyper)
							+ sHyper.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					// Each link span is placed by its own text, so the two link texts must differ.
					snippetText.setSpan(new HelpLinkSpan(this), sFullText.indexOf(sHyper2), sFullText.indexOf(sHyper2)
							+ sHyper2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

					this.dialog.setMessage(snippetText);
				}

			}

			// Its action depends on billing support: purchase screen when supported, website
			// otherwise.
			this.dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.getString(StringRes.demo_purchase), this);

			this.dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(StringRes.demo_button_close), this);

			this.dialog.show();

			// We need to call setMovementMethod to make the link work
			((TextView) this.dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
        if (this.dialog != null) {
            // Taken from the live dialog so a recreated activity continues where the bar stopped.
            this.progress = this.dialog.getProgress();
        }
		outState.putInt("PARAM_WAITTIME", this.waitTime);
		outState.putInt("PARAM_PROGRESS", this.progress);
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		boolean close;
		switch (which) {

		case DialogInterface.BUTTON_NEUTRAL:
			// On false the dialog stays open, e.g. when there is no network for the purchase
			// screen.
			close = ((TApplication)this.getApplication()).isBillingSupported() ? this.openPurchaseScreen() : this.openWebsite();
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			close = this.openWebsite();
			break;
        default:
            // The close button and any other button end the activity.
            close = true;
            break;
		}

		if (close) {
			this.finish();
		}
	}

	/**
	 * Opens the purchase screen (IabListActivity).
	 *
	 * @return true, if successful
	 */
	final boolean openPurchaseScreen() {
		// The purchase screen needs a network connection.
		if (NetworkUtils.isNetworkConnected(this.getApplicationContext())) {
			final Intent i = new Intent(this.getApplicationContext(), com.milerio.android.vending.billing.activity.IabListActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(i);
			return true;
		} else {
			// No network connection: notify the user by Toast.
			Toast.makeText(this.getApplicationContext(), StringRes.no_network_connection, Toast.LENGTH_SHORT).show();
			// Returning false keeps the dialog open.
			return false;
		}

	}

	/**
	 * Opens the website of the app.
	 *
	 * @return true
	 */
	final boolean openWebsite() {
		final Intent i = new Intent(Intent.ACTION_VIEW);

        if (this.getApplication() instanceof MESHConnectApplication) {
            i.setData(Uri.parse(this.getApplicationContext().getString(StringRes.url_website_mesh)));
        } else {
            i.setData(Uri.parse(this.getApplicationContext().getString(StringRes.url_website)));
        }
		this.startActivity(i);
		// Always true, so the dialog closes after the website is opened.
		return true;
	}

	/**
     * Open the help page.
     *
     * @return success or failure connecting to help-page?
	 */
	final boolean openHelpPage() {
		final Intent helpIntent = new Intent(Intent.ACTION_VIEW);
		helpIntent.setData(Uri.parse(this.getApplicationContext().getString(StringRes.url_help)));
		try {
			this.startActivity(helpIntent);
		} catch (final ActivityNotFoundException e) {
			// No app can show the page; reported as failure.
			return false;
		}
		return true;
	}

}
