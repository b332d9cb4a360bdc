/*
 * Process-wide singleton that owns the billing helper, the purchase inventory and the license
 * state. initialize must run once first, because it registers the instance and fetches the
 * LicenseChecker that connect and disconnect use. connect starts the asynchronous helper setup,
 * and onSetupFinished then registers a PURCHASES_UPDATED receiver and queries owned items.
 * onOwnedItemsLoaded fills the PurchaseInventory, refreshes the LicenseChecker and broadcasts
 * OWNED_ITEMS_LOADED. Each owned-items query also starts a license check, but only once
 * ensureState has built the EnvironmentState. Its outcome arrives in onLicenseResult, is stored in
 * that state and is broadcast as MOAS_LICENSE_READ.
 */
package com.milerio.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import com.milerio.android.R;
import com.milerio.android.TApplication;
import com.milerio.android.util.EnumNames;
import com.milerio.android.vending.billing.util.IabBroadcastReceiver;
import com.milerio.android.vending.billing.util.IabException;
import com.milerio.android.vending.billing.util.IabHelper;
import com.milerio.android.vending.billing.util.IabPurchase;
import com.milerio.android.vending.billing.util.Inventory;
import com.milerio.android.vending.billing.util.ValidationError;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.license.License;
import com.milerio.license.moas.ActivationStore;
import com.milerio.license.moas.LicenseStore;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class BillingEnvironment {

	/**
	 * Shared with BillingController and LicenseChecker, which read it as their own logger.
	 */
	protected static Logger logger = LoggerFactory.getLogger("ExampleCo IabEnvironment");

	/**
	 * Set only by initialize, and never reset in the code shown.
	 */
	protected static BillingEnvironment instance;

	Context context;
	private IabHelper helper;
	private EnvironmentListenerAdapter listener;
	private IabBroadcastReceiver broadcastReceiver;
	private PurchaseInventory inventory;
	private LicenseChecker licenseChecker;
	private EnvironmentState state;
	/**
	 * The last setup result, held until takePendingResult hands it out once.
	 */
	private ValidationError pendingResult;

	protected BillingEnvironment(Context context) {
		// Keeps the application context; initialize and ensureState cast it to TApplication, so
		// the application class must be one.
		this.context = context.getApplicationContext();
		this.helper = null;
		this.listener = new EnvironmentListenerAdapter(this, (byte) 0);
		this.broadcastReceiver = null;
		this.inventory = null;
		this.licenseChecker = null;
		this.state = null;
		this.pendingResult = null;
	}

	/**
	 * The instance is stored before the license check, so if no IabLicense exists this call throws
	 * and any later call fails with "already created".
	 */
	protected static BillingEnvironment initialize(BillingEnvironment environment) {
		if (instance != null) {
			throw new IllegalStateException("Internal Error: IabEnvironment already created");
		}
		instance = environment;

		TApplication application = (TApplication) environment.context;
		environment.licenseChecker = application.getLicenseManager().getIabLicense();
		if (environment.licenseChecker == null) {
			throw new IllegalStateException(
					"Internal Error: No IabLicense available. Please see class LicenseInfo");
		}
		return instance;
	}

	public static BillingEnvironment getInstance() {
		if (instance == null) {
			throw new NullPointerException("Internal Error: No instance of IabEnvironment created.");
		}
		return instance;
	}

	/**
	 * Always call as early as possible, onCreate recommended.
	 */
	public final void connect() {
		// The helper is built only once per connect/disconnect cycle, so repeated connect calls do
		// not restart setup; the setup result comes back through listener to onSetupFinished.
		if (helper == null) {
			helper = new IabHelper(context, getPublicKey());
			helper.setDebugTag("ExampleCo IabEnvironment");
			helper.startSetup(listener);
		}
		if (inventory == null) {
			inventory = createInventory();
		}
		// Runs on every connect and makes the checker re-read the inventory reference created just
		// above.
		licenseChecker.setEnvironment(this);
	}

	/**
	 * Always call as early as possible, onDestory recommended.
	 */
	public final void disconnect() {
		// The receiver exists only after a successful setup; it is nulled so a second disconnect
		// does not unregister it twice.
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		// The checker is detached before the helper and inventory are dropped.
		licenseChecker.clearEnvironment();
		if (helper != null) {
			helper.dispose();
			helper = null;
		}
		if (inventory != null) {
			inventory = null;
		}
	}

	/**
	 * Built lazily and only once; the flags and stores are read a single time, and the lock pairs
	 * with getLicense and setLicenseResult.
	 */
	public final synchronized void ensureState() {
		if (state == null) {
			TApplication application = (TApplication) context;
			state = new EnvironmentState(this, (byte) 0);

			state.context = context;
			state.licenseEnabled = context.getResources().getBoolean(R.bool.license_enabled);
			state.activationEnabled = context.getResources().getBoolean(R.bool.activation_enabled);
			state.licenseStore = LicenseStore.open(application,
					context.getString(R.string.license_store_key), logger);
			state.activationStore = ActivationStore.open(application,
					context.getString(R.string.activation_store_key), logger);
			state.licenseResult = null;
		}
	}

	private void startLicenseCheck() {
		TApplication application = (TApplication) context;
		// Without state or a valid device id the check is skipped silently; a store whose feature
		// is disabled is passed as null.
		if (isStateCreated() && application.hasValidDeviceId()) {
			// start license check task.
			LicenseStore licenseStore = state.licenseEnabled ? state.licenseStore : null;
			ActivationStore activationStore = state.activationEnabled ? state.activationStore
					: null;
			LicenseCheckTask.create(state.context, licenseStore, activationStore).start(listener);
		}
	}

	// public async queryOwnedItems
	public final void queryOwnedItems() throws BillingException {
		// The inner try wraps helper failures in BillingException, and the outer one holds every
		// BillingException, including setup-not-done. This lets the license check run before the
		// error is rethrown.
		BillingException pendingException = null;
		try {
			try {
				if (helper == null || !helper.isSetupDone()) {
					throw new BillingException(context.getString(R.string.iab_error_setup_not_done));
				}
				// Unlike the controller's query, no SKU lists are given, and only the purchases
				// are read from the result in onOwnedItemsLoaded.
				helper.queryInventoryAsync(false, null, null, listener);
			} catch (IabException | IllegalStateException e) {
				logger.error("Failed to query owned items. %s", e.getMessage());
				throw new BillingException(context.getString(R.string.iab_error_query_owned_items), e);
			}
		} catch (BillingException e) {
			pendingException = e;
		}
		// Check the license even if the query failed.
		startLicenseCheck();
		if (pendingException != null) {
			throw pendingException;
		}
	}

	// public sync create controller
	public final BillingController getController(Activity activity) {
		// A new controller is created on each call, bound to the given activity.
		return createController(this, activity);
	}

	/**
	 * The setup result is handed out once; later calls get null until setup finishes again.
	 */
	public final ValidationError takePendingResult() {
		ValidationError result = pendingResult;
		pendingResult = null;
		return result;
	}

	/**
	 * Query owned items, broadcasting any error instead of throwing it.
	 */
	private void queryOwnedItemsQuietly() {
		// Used from callbacks that have no caller to catch the exception, so failures become ERROR
		// broadcasts, and the license check inside queryOwnedItems still runs.
		try {
			queryOwnedItems();
		} catch (BillingException e) {
			broadcastError(e.getMessage());
		}
	}

	/**
	 * Broadcast license read from MOAS.
	 */
	private void broadcastLicenseRead() {
		Intent intent = new Intent(EnumNames.qualifiedName(BillingAction.MOAS_LICENSE_READ));
		context.sendBroadcast(intent);
	}

	/**
	 * Broadcast error
	 */
	private void broadcastError(String message) {
		Intent intent = new Intent(EnumNames.qualifiedName(BillingAction.ERROR));
		intent.putExtra(TIabBroadcastReceiver.ERROR_MSG, message);
		context.sendBroadcast(intent);
	}

	/**
	 * Called when the billing setup has finished.
	 */
	protected final void onSetupFinished(ValidationError result) {
		// Hold pending result to be passed via take().
		pendingResult = result;
		// On failure no receiver is registered and no owned items are queried, but licensing is
		// still checked.
		if (!result.isSuccess()) {
			broadcastError(String.format(context.getString(R.string.iab_error_setup_failed), result.getMessage()));
			// Check the license even if setup failed.
			startLicenseCheck();
		} else if (helper != null) {
			// Register broadcast receiver for the broadcast event on PURCHASE
			// updated.
			broadcastReceiver = new IabBroadcastReceiver(listener);
			// The receiver calls back through listener.onBroadcast, which leads to
			// onPurchasesUpdated and a new owned-items query.
			IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
			// From API 33 a runtime receiver must say whether it is exported; the Play Store is
			// another app.
			if (Build.VERSION.SDK_INT >= 33) {
				context.registerReceiver(broadcastReceiver, broadcastFilter, Context.RECEIVER_EXPORTED);
			} else {
				context.registerReceiver(broadcastReceiver, broadcastFilter);
			}
			// Loads owned purchases as soon as setup succeeds.
			queryOwnedItemsQuietly();
		}
	}

	/**
	 * Called when BroadcastReceiver has been called indicating that broadcast
	 * has been received.
	 */
	protected final void onPurchasesUpdated() {
		queryOwnedItemsQuietly();
	}

	/**
	 * Called when the owned items have been queried.
	 */
	protected final void onOwnedItemsLoaded(ValidationError result, Inventory inventory) {
		// After disconnect the helper is null, so late query results are ignored.
		if (helper != null) {
			if (result.isFailure()) {
				broadcastError(String.format(Locale.getDefault(), context.getString(R.string.iab_error_owned_items_failed),
						result.getMessage()));
			} else {
				PurchaseInventory localInventory = this.inventory;
				List purchases = inventory.getAllPurchases();

				// The configured SKU lists are passed in before clear() and before the purchases
				// are added.
				localInventory.setOwnedItems(getInAppSkus());
				localInventory.setPurchaseHistory(getSubscriptionSkus());
				localInventory.setSkuDetails(getLicenseSkus());
				localInventory.clear();
				Iterator it = purchases.iterator();
				while (it.hasNext()) {
					IabPurchase purchase = (IabPurchase) it.next();
					BillingController.isSupported();

					localInventory.addPurchase(purchase); // add item to inventory
				}

				// Refresh the license checker's inventory.
				licenseChecker.reloadInventory();

				Intent intent = new Intent(EnumNames.qualifiedName(BillingAction.OWNED_ITEMS_LOADED));
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Called by LicenseTask and Broadcast.
	 */
	protected final void onLicenseResult(License license, PurchaseRequest request,
			ValidationError result) {
		// A failed check still stores a LicenseResult built from the message, so getLicenseResult
		// reflects it. Both paths end with MOAS_LICENSE_READ; setLicenseResult does nothing when
		// no state exists.
		if (result.isFailure()) {
			setLicenseResult(LicenseResult.forLicense(license, request, result.getMessage()));
			logger.warn("LIC: Failed - License Data:\n%s", license);
			logger.warn("LIC: Failed - Activation State:\n%s", request.getState());
			logger.warn("LIC: Failed - Activation Code:\n%s", request.getData());
			logger.warn("LIC: Failed - Result:\n%s", String.format(Locale.ROOT, "Response: %d \n",
					result.getResponse()) + String.format("Message: '%s' \n", result.getMessage()));
			broadcastLicenseRead();
			return;
		}

		// Let's expose the LicenseResult finally.
		LicenseResult licenseResult = LicenseResult.forLicense(license, request, result.getMessage());
		setLicenseResult(licenseResult);

		// GRACE_PERIOD is the only result that shows the user a toast.
		switch (licenseResult.getResult()) {
		case ResponseCode.GRACE_PERIOD:
			Toast.makeText(context, R.string.license_grace_period, Toast.LENGTH_LONG).show();
			break;
		}
		logger.warn("LIC: Success - License Data:\n%s", license);
		logger.warn("LIC: Success - Activation State:\n%s", request.getState());
		logger.warn("LIC: Success - Activation Code:\n%s", request.getData());
		logger.warn("LIC: Success - Result:\n%s", String.format(Locale.ROOT, "Response: %d \n",
				result.getResponse()) + String.format("Message: '%s' \n", result.getMessage()));
		broadcastLicenseRead();
	}

	// ..........................

	private boolean isStateCreated() {
		return state != null;
	}

	/**
	 * The Google account of the billing service, "" when none is known.
	 */
	public final String getUser() {
		// Reads the field once, so a disconnect that nulls it between the check and the call
		// cannot cause a NullPointerException.
		IabHelper tmpHelper = helper;
		return tmpHelper == null ? "" : tmpHelper.getUser();
	}

	/**
	 * True only when state exists and at least one of license or activation checking is enabled.
	 */
	public final boolean isLicensed() {
		return isStateCreated()
				&& (state.licenseEnabled || state.activationEnabled);
	}

	public final synchronized License getLicense() {
		if (state != null && state.licenseResult != null) {
			return state.licenseResult.getLicense();
		}
		return null;
	}

	public final PurchaseInventory getInventory()

	{
		return inventory;
	}

	public final synchronized LicenseResult getLicenseResult() {
		if (state == null) {
			return null;
		}
		return state.licenseResult;
	}

	synchronized void setLicenseResult(LicenseResult result) {
		if (state != null) {
			state.licenseResult = result;
		}
	}

	protected final Context getContext() {
		return context;
	}

	protected final IabHelper getHelper() {
		return helper;
	}

	/**
	 * launchSubscription relies on this; plain in-app purchases do not check it.
	 */
	protected final boolean isSetupComplete() {
		IabHelper tmpHelper = helper;
		return tmpHelper != null && tmpHelper.subscriptionsSupported();
	}

	/**
	 * Called by getController each time a controller is requested.
	 */
	protected abstract BillingController createController(BillingEnvironment environment,
			Activity activity);

	/**
	 * Passed to IabHelper when connect builds it.
	 */
	protected abstract String getPublicKey();

	/**
	 * Used both for the controller's detail query and when owned items are loaded.
	 */
	public abstract List getInAppSkus();

	public abstract List getSubscriptionSkus();

	public abstract List getLicenseSkus();

	/**
	 * Called by connect whenever no inventory exists, so again after each disconnect.
	 */
	protected abstract PurchaseInventory createInventory();

}
