/*
 * Mirrors one activity's billing catalogue as a map from SKU to Purchase, built from product
 * details the shared BillingEnvironment's helper returns. loadInventory starts an asynchronous
 * query, and the helper's answer comes back through ControllerListenerAdapter to processInventory.
 * That method rebuilds the map, marks owned SKUs as auto-renewing, swaps the map in under the
 * controller's lock and broadcasts INVENTORY_CHANGED. Purchases and subscriptions go through the
 * same helper with the subclass's request code. The activity must pass its results to
 * handleActivityResult, and the outcome is broadcast as PURCHASE_FINISHED or ERROR.
 */
package com.milerio.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.milerio.android.R;
import com.milerio.android.util.EnumNames;
import com.milerio.android.vending.billing.util.IabException;
import com.milerio.android.vending.billing.util.IabHelper;
import com.milerio.android.vending.billing.util.Inventory;
import com.milerio.android.vending.billing.util.ValidationError;
import com.milerio.commons.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Controller for in-app billing.
 */
public abstract class BillingController {

	/**
	 * Reuses the environment's logger, so controller and environment messages appear under one
	 * tag.
	 */
	protected static Logger logger = BillingEnvironment.logger;

	private BillingEnvironment environment;
	private Context context;

	private IabHelper helper;
	private Activity activity;
	private ControllerListenerAdapter listener;

	/**
	 * Guarded by the controller's own monitor: copyItems, replaceItems and getItems all lock on
	 * this, and the map is only read or swapped through them.
	 */
	private Map items; // synchronized [String.Purchase]

	protected BillingController(BillingEnvironment environment, Activity activity) {
		this.environment = environment;
		this.context = environment.getContext();
		this.helper = environment.getHelper();
		this.activity = activity;
		// One adapter serves both the inventory query and the purchase flow, and forwards each to
		// processInventory or handlePurchaseResult.
		this.listener = new ControllerListenerAdapter(this, (byte) 0);
		this.items = new HashMap();
	}

	/**
	 * The same code is used for purchases and subscriptions; the helper only sees the result when
	 * the activity passes it on through handleActivityResult.
	 */
	public abstract int getRequestCode();

	/**
	 * Returns true unconditionally.
	 */
	public static boolean isSupported() {
		return true;
	}

	/**
	 * Load inventory from server.
	 *
	 * @throws BillingException
	 */
	public final void loadInventory(boolean force) throws BillingException {
		// Query the server when nothing is cached or when forced. Otherwise reuse the cache and
		// refresh its ownership only: the screens reload on INVENTORY_CHANGED, so a broadcast here
		// would start the next reload without end.
		if (items.isEmpty() || force) {
			// query from server
			List inAppSkus = environment.getInAppSkus();
			List subsSkus = environment.getSubscriptionSkus();
			// start queryInventory
			try {
				// This BillingException is not one of the caught types, so it leaves the method
				// unchanged rather than being wrapped below.
				if (!helper.isSetupDone())
					throw new BillingException(context.getString(R.string.iab_error_setup_not_done));
				// Returns at once; the result arrives later in processInventory, which is the only
				// place that broadcasts INVENTORY_CHANGED.
				helper.queryInventoryAsync(true, inAppSkus, subsSkus, listener);

			} catch (IabException | IllegalStateException e) {
				logger.error("Error querying inventory. %s", e.getMessage());
				throw new BillingException(context.getString(R.string.iab_error_query_inventory), e);
			}
		} else {
			// use in memory
			Map localItems = copyItems();
			applyOwnership(localItems);
			replaceItems(localItems);
		}
	}

	/**
	 * Purchase an item.
	 *
	 * @param sku
	 *            sku id to purchase.
	 *
	 * @throws BillingException
	 */
	public final void launchPurchase(String sku) throws BillingException {
		int reqCode = getRequestCode();
		try {
			// ITEM_TYPE_INAPP or ITEM_TYPE_SUBS
			helper.launchPurchaseFlow(activity, sku, "inapp", null, reqCode, listener, "");
		} catch (IabException | IllegalStateException e) {
			logger.error("Failed to launching a purchase: %s", e.getMessage());
			throw new BillingException(context.getString(R.string.iab_error_launch_purchase), e);
		}
	}

	/**
	 * Subscribe to an item.
	 *
	 * @param sku
	 *            sku id to purchase.
	 *
	 * @throws BillingException
	 */
	public final void launchSubscription(String sku) throws BillingException {
		PurchaseInventory inventory = environment.getInventory();
		// Copies the inventory's SKU set into a List for the helper's old-SKU argument; this needs
		// connect() to have created the inventory.
		List oldSkus = new ArrayList(inventory.getSkus());
		int reqCode = getRequestCode();
		// The check is true only when the helper exists and reports subscription support.
		if (!environment.isSetupComplete()) {
			throw new BillingException(context.getString(R.string.iab_error_subscriptions_not_supported));
		}
		try {
			helper.launchPurchaseFlow(activity, sku, "subs", oldSkus, reqCode, listener, "");
		} catch (IabException | IllegalStateException e) {
			logger.error("Error launching a purchase: %s", e.getMessage());
			throw new BillingException(context.getString(R.string.iab_error_launch_purchase), e);
		}
	}

	/**
	 * Handles activity result.
	 */
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the field once, so the null check and the call use the same reference.
		IabHelper tmpHelper = helper;
		return tmpHelper != null && tmpHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Apply autoRenewing flag to passed items depending on parsed owned (
	 * subscription ) item ids.
	 */
	private void applyOwnership(Map localItems) {
		// Example: owned {"a"}, items {"a","b"} gives "a" autoRenewing true and "b" false; null
		// values are skipped.
		Set ownedItemIds = environment.getInventory().getSkus();
		Iterator it = localItems.keySet().iterator();
		while (it.hasNext()) {
			String sku = (String) it.next();
			Purchase purchase = (Purchase) localItems.get(sku);
			if (purchase != null) {
				purchase.setAutoRenewing(ownedItemIds.contains(sku));
			}
		}
	}

	/**
	 * Broadcast inventory changed.
	 */
	private void broadcastInventoryChanged() {
		Intent intent = new Intent(EnumNames.qualifiedName(BillingAction.INVENTORY_CHANGED));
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
	 * Processes the result of an inventory query.
	 */
	protected final void processInventory(ValidationError result, Inventory inventory) {
		// helper is null only if the controller was built before connect(), and then results are
		// dropped without a broadcast.
		if (helper != null) {
			if (result.isFailure()) {
				broadcastError(String.format(Locale.getDefault(), context.getString(R.string.iab_error_inventory_failed),
						result.getMessage()));
			} else {
				// index runs across both lists and advances only for SKUs with details. Example:
				// in-app [a,b], subs [c], b missing gives a=0, c=1. A SKU in both lists is
				// overwritten by its subscription entry, and index still advances.
				int index = 0;
				Map localItems = new HashMap();

				List inAppSkus = environment.getInAppSkus();
				Iterator it = inAppSkus.iterator();
				while (it.hasNext()) {
					String sku = (String) it.next();
					if (inventory.hasDetails(sku)) {
						localItems.put(sku, new Purchase(inventory.getSkuDetails(sku), index));
						index++;
					}
				}
				List subsSkus = environment.getSubscriptionSkus();
				it = subsSkus.iterator();
				while (it.hasNext()) {
					String sku = (String) it.next();
					if (inventory.hasDetails(sku)) {
						localItems.put(sku, new Purchase(inventory.getSkuDetails(sku), index));
						index++;
					}
				}

				// The fresh map gets its ownership flags before it replaces the cache, so readers
				// never see unflagged items.
				applyOwnership(localItems);
				replaceItems(localItems);
				broadcastInventoryChanged();
			}
		}
	}

	/**
	 * Processes purchase result.
	 */
	protected final void handlePurchaseResult(ValidationError result) {
		if (helper != null) {
			if (result.isFailure()) {
				broadcastError(String.format(Locale.getDefault(), context.getString(R.string.iab_error_purchase_failed),
						result.getMessage()));
			} else {
				Intent intent = new Intent(EnumNames.qualifiedName(BillingAction.PURCHASE_FINISHED));
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Returns a data snapshot of the current items list.
	 */
	public final List getItems() {
		// Each value is copied, so callers cannot change the cache; the list follows HashMap
		// order, not the index.
		synchronized (this) {
			List itemsCopy = new ArrayList();
			Iterator it = items.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				Purchase item = (Purchase) entry.getValue();
				itemsCopy.add(new Purchase(item));
			}
			return itemsCopy;
		}
	}

	/**
	 * Returns a list with the current license snapshot, if available empty
	 * otherwise.
	 */
	public final synchronized List getLicenseSnapshot() {
		// Yields zero or one copy of the environment's result, never null.
		List result = new ArrayList();
		LicenseResult r = environment.getLicenseResult();
		if (r != null) {
			result.add(new LicenseResult(r));
		}
		return result;
	}

	// In-memory data processed
	private synchronized Map copyItems() {
		// Shallow copy taken under the lock, so the caller can iterate it without holding the
		// lock.
		return new HashMap(items);
	}

	private synchronized void replaceItems(Map localItems) {
		// clear and putAll run under one lock, so getItems never sees a half-replaced map.
		items.clear();
		items.putAll(localItems);
	}

}
