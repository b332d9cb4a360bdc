/*
 * Purchase screen that lists product details and starts a Play purchase for the tapped item
 * through validateLicense and checkLicense. The purchase result comes back to onActivityResult
 * under request code 9999, which sets pendingResult to the marker "ok" and passes the data to
 * PlayBillingLicense. The next onResume then revalidates the license through licenseHandler, or
 * reports any other pending text through onValidationResult. When the activity pauses with no
 * check in progress, the Play license is disposed.
 */
package com.milerio.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.milerio.android.R;
import com.milerio.android.TApplication;
import com.milerio.android.license.LicenseInfo;
import com.milerio.android.license.PlayBillingLicense;
import com.milerio.license.LicenseListener;

public class GooglePlayBillingLicense extends AbstractLicenseAcquisition implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

	ListView listView;
	
	int resultCode;
	/**
	 * Null when nothing is waiting; set in onActivityResult, then used and reset in the next
	 * onResume.
	 */
	String pendingResult;
	
	private LicenseInfo licenseManager;
	
	/**
	 * False from creation until onResume, and again after onPause.
	 */
	boolean isResumed;
	
	static final Handler handler = new LicenseMessageHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.license_google_play);
		
        View progressViw = super.findViewById(R.id.billing_progress);
        View contentView = super.findViewById(R.id.billing_content);
		
		DetailAdapter adapter = new DetailAdapter(this, this);
		
		listView = (ListView) super.findViewById(R.id.billing_list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		TApplication app = (TApplication) super.getApplication();
		licenseManager = app.getLicenseManager();
		// Product ids come from TApplication.getTestProductIds, together with the current Play
		// license.
		adapter.loadDetails(TApplication.getTestProductIds(), licenseManager.getPlayLicense());
		
		// All is ready, then...
		progressViw.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		
        super.init(savedInstanceState, progressViw, contentView);
        
		isResumed = false;		
	}

	@Override
	protected void onResume() {
		isResumed = true;
		super.onResume();
		
		// pendingResult is reset after this block whether or not it was used.
		if (pendingResult != null) {
			
			// "ok" is the marker set after a purchase result arrived.
			if (pendingResult == "ok") {
				licenseManager.setListener(licenseHandler);
				licenseManager.revalidate();
			} else {
				onValidationResult(licenseManager.getLicenseType(), resultCode, pendingResult, null);
			}
		}
		pendingResult = null;
	}

	@Override
	protected void onPause() {
		isResumed = false;
		super.onPause();
		
		// Disposal is skipped while a check is in progress.
		if (!super.isInProgress()) {
	    	// Grab Play License Service in order to free it.
	    	PlayBillingLicense license = licenseManager.getPlayLicense();
	    	if (license != null) {
	    		license.dispose();
	    	}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    TApplication app = (TApplication) super.getApplication();
	    
		switch (id) {
		// Both alerts cannot be cancelled; OK goes to onClick, which finishes the activity.
		case 2:
			return new AlertDialog.Builder(this)
			.setTitle(app.getAppName())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setCancelable(false)
			.setMessage(R.string.network_unavailable)
			.setPositiveButton(android.R.string.ok, this)
			.create();
			
		case 3:
			return new AlertDialog.Builder(this)
			.setTitle(app.getAppName())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setCancelable(false)
			.setMessage(R.string.billing_unavailable)
			.setPositiveButton(android.R.string.ok, this)
			.create();
		}

		return super.onCreateDialog(id);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView view, View item, int position, long id) {
		// The row position selects an ItemDetail, and its productId is used as the license key.
		ItemDetail detail = (ItemDetail) listView.getAdapter().getItem(position);
		validateLicense(detail.productId);
	}
	
	@Override
	protected final boolean checkLicense(LicenseInfo licenseManager, String licenseKey, LicenseListener listener) {

		PlayBillingLicense license = licenseManager.getPlayLicense();
		// The product id is the purchase key; the result is whatever startPurchase returns.
		return license.startPurchase(licenseKey, this, listener);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 9999) {
			pendingResult = "ok";
			licenseManager.getPlayLicense().handlePurchaseResult(resultCode, data, new BillingCallback(this));
		}
	}

	@Override
	protected final String buildErrorMessage(int type, int result, String details, Throwable cause) {
		// Zero means the purchase succeeded; any other result is logged, and details is shown
		// unchanged.
		if (result == 0) {
			return getString(R.string.license_purchase_success);
		}
		
		logger.error("License validation failed: " + details, cause);
		return details;
	}
}
