/*
 * Draws each list row for either a purchasable item or a license result, reusing inflated rows
 * through a view holder kept in the row's tag. Item rows show SKU, token and payload, take their
 * status and button texts from the product type, and use the active style when the product
 * auto-renews. License rows take their status text, button text, detail visibility and an accent
 * color from the license status and result. Dates and remaining days come from the license
 * timestamp. Active rows are highlighted and disabled, while inactive rows are greyed and stay
 * enabled.
 */
package com.milerio.android.vending.billing.activity;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milerio.android.license.LicenseInfo;
import com.milerio.android.resources.ColorRes;
import com.milerio.android.resources.DrawableIds;
import com.milerio.android.resources.IdRes;
import com.milerio.android.resources.LayoutIds;
import com.milerio.android.resources.StringRes;
import com.milerio.android.vending.billing.ErrorKind;
import com.milerio.android.vending.billing.ItemResult;
import com.milerio.android.vending.billing.LicenseResult;
import com.milerio.android.vending.billing.Purchase;
import com.milerio.android.vending.billing.ResultType;

import java.text.DateFormat;
import java.util.concurrent.TimeUnit;

final class ProductAdapter extends ArrayAdapter {

	ProductAdapter(final Context context) {
		// The layout id passed to the superclass is the same one getView inflates itself.
		super(context, LayoutIds.iabListItem);
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view = null;
		// Child views are looked up only when a row is inflated and are then kept in the holder,
		// so recycled rows skip findViewById.
		if (convertView == null) {
			final LayoutInflater vi = LayoutInflater
					.from(this.getContext());
			// attachToRoot is false because the list adds the row to the parent itself.
			view = vi.inflate(LayoutIds.iabListItem, parent, false);
			view.setPadding(10, 10, 10, 10);
			final ItemViewHolder viewHolder = new ItemViewHolder();
			viewHolder.titleView = ((TextView) view.findViewById(IdRes.itemTitle));
			viewHolder.subtitleView = ((TextView) view.findViewById(IdRes.itemSubtitle));
			viewHolder.priceView = ((TextView) view.findViewById(IdRes.itemPrice));
			viewHolder.iconView = ((ImageView) view.findViewById(IdRes.itemIcon));
			viewHolder.statusView = ((TextView) view.findViewById(IdRes.itemStatus));
			viewHolder.buttonView = ((TextView) view.findViewById(IdRes.itemButton));
			viewHolder.detailView = ((TextView) view.findViewById(IdRes.itemDetail));
			// Set once at inflation, so links in the license help text stay clickable every time
			// the row is reused.
			viewHolder.detailView.setMovementMethod(LinkMovementMethod
					.getInstance());
			view.setTag(viewHolder);

		} else {
			view = convertView;
		}
		final ItemResult item = (ItemResult) this.getItem(position);
		// A null item returns the row unchanged, so a recycled row keeps what it showed before.
		if (item == null) {
			return view;
		}

		switch (item.getType()) {
		case ResultType.ITEM:
			final Purchase product = item.getItem();
			if (product != null) {

				final ItemViewHolder viewHolder = (ItemViewHolder) view
						.getTag();
				viewHolder.titleView.setText(product.getSku());
				viewHolder.subtitleView.setText(product.getToken());
				viewHolder.priceView.setText(product.getDeveloperPayload());
				final Context context = this.getContext();
				String status = "";
				String button = "";
				// Product types other than in-app and subscription leave the status and button
				// texts empty.
				switch (product.getType()) {
				case ErrorKind.INAPP:
					status = context.getString(StringRes.automaticLicenseStatus);
					button = context.getString(StringRes.automaticLicenseButton).toUpperCase();
					break;
				case ErrorKind.SUBSCRIPTION:
					status = context.getString(StringRes.renewableStatus);
					button = context.getString(StringRes.renewableButton).toUpperCase();
					break;
				default:
					break;
				}
				viewHolder.statusView.setText(status);
				viewHolder.buttonView.setText(button);

				viewHolder.detailView.setVisibility(View.GONE);

				// An auto-renewing product counts as active.
				final boolean isActive = product.isAutoRenewing();
				if (isActive) {
					viewHolder.iconView
							.setImageResource(DrawableIds.logoDrawable);
					viewHolder.iconView.setColorFilter(context.getResources()
							.getColor(ColorRes.highlight));
					view.setBackgroundResource(ColorRes.activeBackground);
					viewHolder.buttonView.setVisibility(View.VISIBLE);
					viewHolder.buttonView.setTextColor(context.getResources()
							.getColor(ColorRes.highlight));
					applyTextColor(
							viewHolder,
							context.getResources()
									.getColor(ColorRes.activeText));
				} else {
					viewHolder.iconView.setVisibility(View.GONE);
					view.setBackgroundResource(ColorRes.inactiveBackground);
					applyTextColor(
							viewHolder,
							context.getResources()
									.getColor(ColorRes.inactiveText));
					viewHolder.buttonView.setVisibility(View.GONE);
				}
				// Rows are enabled only while they are not active.
				view.setEnabled(!isActive);
			}
			break;
		case ResultType.LICENSE:
			final LicenseResult license = item.getLicense();
			if (license != null) {

				final Context context = this.getContext();
				final ItemViewHolder viewHolder = (ItemViewHolder) view
						.getTag();

				viewHolder.titleView.setText(context.getString(StringRes.licenseTitle));
				viewHolder.subtitleView.setText(context
						.getString(StringRes.licenseSubtitle));
				viewHolder.priceView.setText("");

				String sStatus = "";
				String sButton = "";
				switch (license.getStatus()) {
				case LicenseStatus.LICENSE_RETRY:
					sStatus = context.getString(StringRes.licenseStatusRetry);

					break;
				case LicenseStatus.LICENSE_LIMITING:
					sStatus = context.getString(StringRes.licenseStatusLimiting);
					break;
				case LicenseStatus.LICENSE_RETURNED:
					sStatus = context.getString(StringRes.licenseStatusReturned);
					break;
				default:
					sStatus = "---";
					break;
				}

				viewHolder.statusView.setText(sStatus);

				final long timestamp = license.getTimestamp();
				// The shown date is 15 days before the license timestamp and is used by the retry
				// and licensed-until texts.
				final String formatedDate = DateFormat.getDateInstance().format(
						timestamp
								- TimeUnit.DAYS.toMillis(15));

				switch (license.getResult()) {
				case LicenseResult.RESULT_LICENSED:
					sButton = context.getString(StringRes.licenseLicensed);

					break;
				case LicenseResult.RESULT_NOT_LICENSED:
					sButton = context.getString(StringRes.licenseNotLicensed);
					break;
				case LicenseResult.RESULT_VALIDATING:
					sButton = context.getString(StringRes.licenseValidating);
					break;
				case LicenseResult.RESULT_LIMITING:
					// The remaining time is rounded up to whole days: 36 hours left gives 1 day
					// with a remainder, so 2 days are shown.
					final long time = timestamp - System.currentTimeMillis();
					long days = time / TimeUnit.DAYS.toMillis(1);
					if (time % TimeUnit.DAYS.toMillis(1) != 0) {
						days++;
					}
					sButton = context.getString(StringRes.licenseLimitingDays, days);
					break;
				case LicenseResult.RESULT_RETRY:
					sButton = context.getString(StringRes.licenseRetryDate,
							formatedDate);
					break;
				case LicenseResult.RESULT_LICENSED_UNTIL:
					// A timestamp that LicenseInfo treats as perpetual shows the perpetual text
					// instead of a date.
					sButton = LicenseInfo.isPerpetual(timestamp) ? context
							.getString(StringRes.licensePerpetual) : context
							.getString(StringRes.licenseUntilDate, formatedDate);
					break;
				default:
					sButton = "--";
					break;
				}
				viewHolder.buttonView.setText(sButton);

				// make links clickable
				viewHolder.detailView.setText(Html.fromHtml((String) context
						.getText(StringRes.licenseHelp)));
				boolean bOption = false;
				// The help text is shown only when the license result is limiting or retry.
				switch (license.getResult()) {
				case LicenseResult.RESULT_LIMITING:
				case LicenseResult.RESULT_RETRY:
					bOption = true;
					break;
				default:
				}
				viewHolder.detailView.setVisibility(bOption ? View.VISIBLE
						: View.GONE);

				int iColor;

				// This accent color is applied to the detail text and its links, and to the button
				// text in both branches below.
				switch (license.getResult()) {
				case LicenseResult.RESULT_LICENSED:
					iColor = context.getResources().getColor(
							ColorRes.notice);
					break;
				case LicenseResult.RESULT_NOT_LICENSED:
					iColor = context.getResources().getColor(
							ColorRes.alert);
					break;
				case LicenseResult.RESULT_VALIDATING:
					iColor = context.getResources().getColor(
							ColorRes.alert);
					break;
				case LicenseResult.RESULT_LIMITING:
					iColor = context.getResources().getColor(
							ColorRes.notice);
					break;
				case LicenseResult.RESULT_RETRY:
					iColor = context.getResources().getColor(
							ColorRes.alert);
					break;
				case LicenseResult.RESULT_LICENSED_UNTIL:
					iColor = context.getResources().getColor(
							ColorRes.highlight);
					break;
				default:
					iColor = context
							.getResources()
							.getColor(ColorRes.activeText);
					break;
				}
				viewHolder.detailView.setTextColor(iColor);
				viewHolder.detailView.setLinkTextColor(iColor);
				// The license's validity decides the active style; unlike item rows, the button
				// stays visible when the row is inactive.
				final boolean isActive = license.isValid();
				if (isActive) {
					viewHolder.iconView
							.setImageResource(DrawableIds.logoDrawable);
					viewHolder.iconView.setColorFilter(context.getResources()
							.getColor(ColorRes.highlight));
					view.setBackgroundResource(ColorRes.activeBackground);
					viewHolder.buttonView.setVisibility(View.VISIBLE);
					viewHolder.buttonView.setTextColor(iColor);
					applyTextColor(
							viewHolder,
							context.getResources()
									.getColor(ColorRes.activeText));
				} else {
					viewHolder.iconView.setVisibility(View.GONE);
					view.setBackgroundResource(ColorRes.inactiveBackground);
					viewHolder.buttonView.setTextColor(iColor);
					applyTextColor(
							viewHolder,
							context.getResources()
									.getColor(ColorRes.inactiveText));
					viewHolder.buttonView.setVisibility(View.VISIBLE);
				}
				view.setEnabled(!isActive);
			}
		default:
			break;
		}
		return view;
	}

	/**
	 * The button and detail views keep their own colors; only these four text views get this one.
	 */
	private static void applyTextColor(final ItemViewHolder viewHolder, final int color) {
		viewHolder.titleView.setTextColor(color);
		viewHolder.subtitleView.setTextColor(color);
		viewHolder.statusView.setTextColor(color);
		viewHolder.priceView.setTextColor(color);
	}

}
