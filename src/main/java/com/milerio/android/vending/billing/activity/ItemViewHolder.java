/*
 * Holds the six text views and one icon view of a single item row in one object.
 */
package com.milerio.android.vending.billing.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
	TextView titleView;
	TextView subtitleView;
	TextView statusView;
	TextView buttonView;
	TextView priceView;
	TextView detailView;
	ImageView iconView;
}
