/*
 * Runs a timed demo gate on top of the shared billing list screen. A countdown fills a progress
 * bar whose total time and step come from integer resources, and when it ends the purchase state
 * enables the button and back navigation. Progress is kept in the purchase state, which the base
 * class saves and restores, so the remaining time is computed from it. A finished purchase closes
 * the screen.
 */
package com.milerio.android.vending.billing.activity;

import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milerio.android.resources.IdRes;
import com.milerio.android.resources.IntegerRes;
import com.milerio.android.resources.LayoutIds;
import com.milerio.android.resources.StringRes;
import com.milerio.android.vending.billing.BillingAction;

public class DemoJammerActivityInAppBilling extends IabListActivity_Base {
	ProgressBar progressBar;
	private Button buyButton;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because the base onCreate immediately
		// calls setupButtons, setupViews and updateViews, which look up views in it.
		this.setContentView(LayoutIds.demoJammerActivity);

		super.onCreate(savedInstanceState);
		// Keeps the window open when the user touches outside it, so the countdown cannot be
		// skipped that way.
		this.setFinishOnTouchOutside(false);

	}

	@Override
	public void onBackPressed() {
		// Back only works once the countdown has enabled the button; until then the press is
		// ignored.
		if (this.getBillingManager().isButtonEnabled()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// not handled by the activity, pass back to parent
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected final void setupButtons() {
		this.buyButton = (Button) this.findViewById(IdRes.jammerBuyButton);
		this.buyButton.setOnClickListener(new FinishOnClickListener(this));
		final Button cancelButton = (Button) this.findViewById(IdRes.jammerCancelButton);
		cancelButton.setOnClickListener(new BuyClickListener(this));
		final int jammerTimeStep = this.getApplicationContext().getResources()
				.getInteger(IntegerRes.jammerTimeStep);
		final int jammerTime = this.getApplicationContext().getResources()
				.getInteger(IntegerRes.jammerTime);
		// The bar counts steps, not milliseconds: with a total of 10000 and a step of 1000, the
		// maximum is 10.
		final int maxSeconds = jammerTime / jammerTimeStep;
		this.progressBar = (ProgressBar) this.findViewById(IdRes.jammerProgressBar);
		this.progressBar.setMax(maxSeconds);
		// Progress can already be non-zero after a restored state, so the timer only runs for the
		// rest: with progress 4 in the example above, 10000 - 4 * 1000 = 6000 ms remain.
		final int stillRemainig = jammerTime
				- (this.getBillingManager().getProgress() * jammerTimeStep);
		new ProgressCountDownTimer(this, stillRemainig, jammerTimeStep).start();

	}

	@Override
	protected final void setupViews() {
		this.topPanel = (RelativeLayout) this.findViewById(IdRes.jammerTopPanel);
		this.bottomPanel = (RelativeLayout) this.findViewById(IdRes.jammerBottomPanel);

		this.summaryText = (TextView) this.findViewById(IdRes.jammerStatusText);
		this.summaryText.setVisibility(View.GONE);

		this.messageText = (TextView) this.findViewById(IdRes.jammerMessageText);
		this.messageText.setText(StringRes.jammerMessage);
		this.emptyText = (TextView) this.findViewById(IdRes.jammerEmptyText);
		this.detailText = (TextView) this.findViewById(IdRes.jammerDetailText);

		final ProductAdapter adapter = new ProductAdapter(this);
		// get ListView and bind adapter
		this.listView = (ListView) this.findViewById(IdRes.jammerListView);
		this.listView.setOnItemClickListener(this);
		this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.listView.setAdapter(adapter);
		this.setAdapter(adapter);
	}

	@Override
	protected final void updateViews(final boolean clean) {
		final PurchaseState s = this.getBillingManager();

		// While the wait layout is shown, the bottom panel replaces the top one.
		final boolean bShowWait = s.isWaitLayoutShown();
		this.topPanel.setVisibility(bShowWait ? View.GONE : View.VISIBLE);
		this.bottomPanel.setVisibility(bShowWait ? View.VISIBLE : View.GONE);
		this.progressBar.setProgress(s.getProgress());
		this.buyButton.setEnabled(s.isButtonEnabled());

		// The inherited updateStatus toggles the empty, detail and summary texts and, when clean
		// is true, restarts the item loader.
		this.updateStatus(clean);

	}

	@Override
	public final void onAction(final BillingAction action) {
		DemoJammerActivityInAppBilling.logger
				.error("onIabEventReceived - eAction: " + action.toString());
		boolean handled = true;

		switch (action) {
		// A finished purchase closes this screen instead of getting the base handling; all other
		// actions go to the base class.
		case PURCHASE_FINISHED:
			this.finish();
			break;
		default:
			handled = false;
			break;
		}
		if (!handled) {
			super.onAction(action);
		}
	}

	@Override
	public Loader onCreateLoader(final int id, final Bundle args) {
		return new ItemListProvider(this);
	}

}
