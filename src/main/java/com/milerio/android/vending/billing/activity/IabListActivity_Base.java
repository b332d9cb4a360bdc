/*
 * Base class for the billing list screens. It owns the purchase state, the list adapter and a
 * billing broadcast receiver, and it turns billing actions and errors into view updates. onCreate
 * creates and restores the purchase state, then calls the subclass hooks setupButtons, setupViews
 * and updateViews in that order, so subclasses must set their layout before calling it. Updates
 * with the clean flag restart loader 0, whose result refills the adapter in onLoadFinished.
 */
package com.milerio.android.vending.billing.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milerio.android.TApplication;
import com.milerio.android.vending.billing.BillingAction;
import com.milerio.android.vending.billing.BillingActionListener;
import com.milerio.android.vending.billing.BillingException;
import com.milerio.android.vending.billing.ItemResult;
import com.milerio.android.vending.billing.ItemResultComparator;
import com.milerio.android.vending.billing.Purchase;
import com.milerio.android.vending.billing.ResultType;
import com.milerio.android.vending.billing.TIabBroadcastReceiver;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Timer;

public abstract class IabListActivity_Base extends Activity implements
		LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener,
		BillingActionListener {
	protected static Logger logger = LoggerFactory
			.getLogger("TEC-IT IabListActivity");
	private PurchaseState billingManager;
	private ProductAdapter adapter;
	private TIabBroadcastReceiver receiver;
	RelativeLayout topPanel;
	RelativeLayout bottomPanel;
	TextView statusText;
	TextView messageText;
	TextView emptyText;
	TextView detailText;
	TextView summaryText;
	TextView priceText;
	ListView listView;
	Button retryButton;
	/**
	 * Run on the UI thread by postRefresh.
	 */
	Runnable refreshTask = new DeferredUpdateRunnable(this);
	/**
	 * Cleared on each resume; IabListActivity sets it when its views are updated.
	 */
	boolean loaded = false;;

	@Override
	public void onLoadFinished(final Loader loader, final Object result) {
		final List items = (List) result;
		// Results that arrive before a subclass has set the adapter are dropped; a null list
		// leaves the list cleared.
		if (this.adapter != null) {
			this.updateViews(false);
			// Clear list
			this.adapter.clear();
			// Add some products
			if (null != items) {
				this.adapter.addAll(items);
			}

		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.billingManager = new PurchaseState();
		this.billingManager.attachActivity(this);
		// Restored state is applied before the hooks run, so the first updateViews already shows
		// the saved progress and error.
		if (null != savedInstanceState) {
			this.billingManager.restoreState(savedInstanceState);
		}
		this.setupButtons();
		this.setupViews();
		this.updateViews(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on each resume and unregistered in onPause, so billing
		// actions only reach the screen while it is resumed.
		this.receiver = new TIabBroadcastReceiver(this, this);
		this.receiver.register();
		this.refreshInventory(true);

		this.loaded = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.receiver.unregister();
	}

	protected final void refreshInventory(final boolean e) {
		try {
			this.billingManager.refresh(e);
		} catch (final BillingException exception) {
			// A failed refresh is reported like any other billing error: the wait layout is hidden
			// and the message is stored for display.
			this.onError(exception.getMessage());
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		this.billingManager.saveState(outState);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Pass on the activity result to the helper for handling
		if (!this.billingManager.handleActivityResult(requestCode, resultCode,
				data)) {
			// not handled, so pass it to the default handling
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void setupButtons() {
		// hook when subclass is created

	}

	protected abstract void setupViews();

	protected void updateStatus(final boolean clean) {
		final boolean empty = this.getBillingManager().getItems().isEmpty();
		final String error = this.getBillingManager().getErrorMessage();

		this.emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);

		this.detailText.setText(error);
		this.detailText.setVisibility(error.isEmpty() ? View.GONE
				: View.VISIBLE);
		this.summaryText.setText(error);
		this.summaryText.setVisibility(error.isEmpty() ? View.GONE
				: View.VISIBLE);

		// Restarting loader 0 with this activity as callbacks leads to onCreateLoader and then
		// onLoadFinished, which refills the adapter.
		if (clean) {
			this.getLoaderManager().restartLoader(0, null, this);
		} // else clean means 'we don't want to get a new list'
	}

	public final List getSortedItems() {
		final List<ItemResult> items = this.billingManager.getItems();
		// Sorts the list returned by getItems in place and returns that same list object.
		Collections.sort(items, new ItemResultComparator());
		return items;
	}

	abstract protected void updateViews(final boolean clean);

	@Override
	public void onAction(final BillingAction eAction) {

		switch (eAction) {
		// A finished purchase clears the error and hides the wait layout. Inventory and owned-item
		// changes clear the error and refresh with false. Both paths then redraw with a loader
		// restart.
		case PURCHASE_FINISHED:
			this.clearError();
			this.billingManager.hideWaitLayout();
			this.updateViews(true);
			break;
		case INVENTORY_CHANGED:
		case OWNED_ITEMS_LOADED:
		case PURCHASE_CONSUMED:
			this.clearError();
			this.refreshInventory(false);
			this.updateViews(true);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onError(final String message) {
		// Only messages containing this text make the helper disconnect and connect again; every
		// error then hides the wait layout and is scheduled for display.
		if (message.contains("-1012:Google Play Service not started")) {
			logger.error("IabListActivity - error -10001:Google Play Service not started");
			logger.error("try killing Iab and restarting it");
			final TApplication application = (TApplication) this
					.getApplication();
			application.getBillingHelper().disconnect();

			if (application.getBillingHelper() != null) {
				application.getBillingHelper().connect();
			} else {
				application.initBilling();
			}
		}
		this.billingManager.hideWaitLayout();
		this.scheduleError(message);
	}

	private void scheduleError(final String message) {
		this.billingManager.setErrorMessage(message);
		final Timer timer = new Timer();
		// Each error starts its own Timer, whose task runs after 50 ms on that timer's background
		// thread rather than on the UI thread.
		timer.schedule(new RefreshTimerTask(this), 50l);
	}

	private void clearError() {
		this.billingManager.setErrorMessage("");
	}

	@Override
	public void onLoaderReset(final Loader loader) {
		if (null != this.adapter) {
			this.adapter.clear();
		}
	}

	@Override
	public void onItemClick(final AdapterView l, final View v, final int position,
			final long id) {
		try {
			final ItemResult result = (ItemResult) this.listView
					.getItemAtPosition(position);
			// Only ITEM rows that carry a purchase start a billing event. Other row types ignore
			// clicks, and a BillingException goes to onError.
			switch (result.getType()) {
			case ResultType.ITEM:
				final Purchase item = result.getItem();
				if (null != item) {
					this.billingManager.onBillingEvent(item);
				}
				break;
			default:
				break;
			}
		} catch (final BillingException exception) {
			this.onError(exception.getMessage());
		}
	}

	protected final void setAdapter(final ProductAdapter adapter) {
		this.adapter = adapter;
	}

	protected final PurchaseState getBillingManager() {
		return this.billingManager;
	}

	// Runs the refresh task on the UI thread.
	static void postRefresh(final IabListActivity_Base base) {
		// Views may only be changed on the UI thread, so the refresh task is posted there.
		base.runOnUiThread(base.refreshTask);
	}
}
