/*
 * Shows purchasable items and licenses as a list below an HTML message and a large styled price
 * heading. Before the base setup runs, onCreate prepares both texts and picks the title and
 * message by whether the billing helper reports a user name. Each status update switches between
 * the list content and an empty layout with a retry button. When the environment is licensed, the
 * screen asks for storage permission, plus phone state when the manual license activity is
 * registered.
 */
package com.milerio.android.vending.billing.activity;

import android.content.Loader;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milerio.android.TApplication;
import com.milerio.android.activity.ManualLicense;
import com.milerio.android.permission.AskPermissionManager;
import com.milerio.android.permission.Permission;
import com.milerio.android.resources.ColorRes;
import com.milerio.android.resources.IdRes;
import com.milerio.android.resources.LayoutIds;
import com.milerio.android.resources.StringRes;
import com.milerio.android.util.NetworkUtils;
import com.milerio.android.vending.billing.BillingEnvironment;

import java.util.EnumSet;

public class IabListActivity extends IabListActivity_Base {
	private String title;
	private SpannableStringBuilder titleSpan;
	private LinearLayout emptyLayout;
	private LinearLayout contentLayout;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		this.setContentView(LayoutIds.iabListActivity);

		// Build message
		final String empyText = this.getString(StringRes.priceTitle);
		final SpannableStringBuilder styledTitle = new SpannableStringBuilder(
				empyText);
		final RelativeSizeSpan rss = new RelativeSizeSpan(1.7f);
		final ForegroundColorSpan fcs = new ForegroundColorSpan(this
				.getResources().getColor(ColorRes.priceTitle));
		final StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);

		// Each span covers the whole text from 0 to its length; INCLUSIVE_INCLUSIVE also extends
		// it over text later inserted at either end.
		styledTitle.setSpan(rss, 0, styledTitle.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		styledTitle.setSpan(fcs, 0, styledTitle.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		styledTitle.setSpan(boldSpan, 0, styledTitle.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		this.titleSpan = styledTitle;
		final TApplication application = (TApplication) this.getApplication();
		final String user = application.getBillingHelper().getUser();
		// A non-empty user name picks the with-user title and message; otherwise the message
		// string is formatted with a separate argument string.
		if (!user.isEmpty()) {
			this.setTitle(StringRes.titleWithUser);
			this.title = this.getString(StringRes.messageWithUser);
		} else {
			this.setTitle(StringRes.titleWithoutUser);
			final String google = this.getString(StringRes.messageArgument);
			this.title = this.getString(StringRes.messageWithoutUser, google);
		}

		// Called last because the base onCreate calls setupViews and updateViews, which read the
		// layout, title and titleSpan set above.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Permissions are only requested when the billing environment reports a license.
		if (BillingEnvironment.getInstance().isLicensed()) {
			final TApplication application = (TApplication) this
					.getApplicationContext();
			final EnumSet<Permission> permissions;
			// READ_PHONE_STATE is added only when the manual license activity is registered with
			// the application.
			if (application.isActivityRegistered(ManualLicense.class)) {
				permissions = EnumSet.of(Permission.WRITE_EXTERNAL_STORAGE,
						Permission.READ_PHONE_STATE);
			} else {
				permissions = EnumSet.of(Permission.WRITE_EXTERNAL_STORAGE);
			}
			AskPermissionManager
					.getInstance(this, 0, IabListActivity.class)
					.checkPermissions(permissions);
		}
	}

	@Override
	public Loader onCreateLoader(final int id, final Bundle args) {
		return new ItemListProvider(this);
	}

	@Override
	protected final void setupViews() {
		this.topPanel = (RelativeLayout) this.findViewById(IdRes.topPanel);
		this.bottomPanel = (RelativeLayout) this.findViewById(IdRes.bottomPanel);

		this.messageText = (TextView) this.findViewById(IdRes.messageText);
		this.priceText = (TextView) this.findViewById(IdRes.priceText);

		this.contentLayout = (LinearLayout) this.findViewById(IdRes.contentLayout);
		this.emptyLayout = (LinearLayout) this.findViewById(IdRes.emptyLayout);
		this.retryButton = (Button) this.findViewById(IdRes.retryButton);
		this.retryButton.setOnClickListener(new ButtonClickListener(this));
		this.emptyText = (TextView) this.findViewById(IdRes.emptyText);
		this.detailText = (TextView) this.findViewById(IdRes.detailText);
		this.summaryText = (TextView) this.findViewById(IdRes.summaryText);
		final ProductAdapter adapter = new ProductAdapter(this);
		// get ListView and bind adapter
		this.listView = (ListView) this.findViewById(IdRes.listView);
		this.listView.setOnItemClickListener(this);
		this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.listView.setAdapter(adapter);
		this.setAdapter(adapter);
	}

	@Override
	protected final void updateStatus(final boolean refresh) {
		// Unlike the base version, the summary text always stays hidden. An empty item list swaps
		// the price heading and content for the empty layout, and only the visible layout is
		// enabled.
		final boolean empty = this.getBillingManager().getItems().isEmpty();
		final String error = this.getBillingManager().getErrorMessage();

		this.emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);

		this.detailText.setText(error);
		this.detailText.setVisibility(error.isEmpty() ? View.GONE
				: View.VISIBLE);

		this.summaryText.setVisibility(View.GONE);

		if (empty) {
			this.priceText.setVisibility(View.GONE);
			this.contentLayout.setVisibility(View.GONE);
			this.contentLayout.setEnabled(false);
			this.emptyLayout.setVisibility(View.VISIBLE);
			this.emptyLayout.setEnabled(true);
		} else {
			this.priceText.setVisibility(View.VISIBLE);
			this.contentLayout.setVisibility(View.VISIBLE);
			this.contentLayout.setEnabled(true);
			this.emptyLayout.setVisibility(View.GONE);
			this.emptyLayout.setEnabled(false);
		}

		// A true refresh restarts loader 0, which rebuilds the item list through onCreateLoader
		// and onLoadFinished.
		if (refresh) {
			this.getLoaderManager().restartLoader(0, null, this);
		}
	}

	@Override
	protected final void updateViews(final boolean clean) {
		this.messageText.setText(this.title);
		final String html = this.title;
		// An empty message is made INVISIBLE rather than GONE, so it still takes its space in the
		// layout.
		if (TextUtils.isEmpty(html)) {
			this.messageText.setVisibility(View.INVISIBLE);
		} else {
			this.messageText.setVisibility(View.VISIBLE);
			// API 24 and later take a flags argument; 0 is the legacy mode, which matches the
			// older one-argument call.
			if (Build.VERSION.SDK_INT >= 24) {
				this.messageText.setText(Html.fromHtml(html, 0));
			} else {
				this.messageText.setText(Html.fromHtml(html));
			}
			// LinkMovementMethod makes the links in the HTML message clickable.
			this.messageText.setMovementMethod(LinkMovementMethod.getInstance());
		}

		this.loaded = true;
		this.priceText.setText(this.titleSpan);
		final PurchaseState s = this.getBillingManager();
		final boolean bShowWait = s.isWaitLayoutShown() && !this.loaded;
		this.topPanel.setVisibility(bShowWait ? View.GONE : View.VISIBLE);
		this.bottomPanel.setVisibility(bShowWait ? View.VISIBLE : View.GONE);

		this.updateStatus(clean);
	}

	// Shows a hint when the connection check fails, then reloads the inventory.
	static void retry(final IabListActivity activity) {
		// The toast is only a hint; the inventory is refreshed with true whether or not the
		// network is up.
		if (!NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
			Toast.makeText(activity.getApplicationContext(), StringRes.retryToast,
					Toast.LENGTH_SHORT).show();
		}
		activity.refreshInventory(true);
	}
}
