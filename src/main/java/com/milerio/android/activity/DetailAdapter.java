package com.milerio.android.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milerio.android.license.PlayBillingLicense;
import com.milerio.android.resources.IdRes;
import com.milerio.android.resources.LayoutIds;

import java.util.HashMap;

final class DetailAdapter extends ArrayAdapter<ItemDetail> {
    final GooglePlayBillingLicense license;

    DetailAdapter(GooglePlayBillingLicense license, Context context) {
        // ArrayAdapter fills productTitle by default; getView overwrites that text with the item's
        // title.
        super(context, LayoutIds.productItem , IdRes.productTitle);
        this.license = license;
    }

    /**
     * Initialize this {@code DetailAdapter} and its {@code ItemDetail} objects and query
     * the product/item details in a background thread.
     * @param itemNames the product identifiers
     * @param mBillingService the billing service queried for the details
     */
    final void loadDetails(String[] itemNames, PlayBillingLicense mBillingService) {

        // Create the details list
        final HashMap<String, ItemDetail> details = new HashMap<String, ItemDetail>();
        // With a duplicate name, the map keeps only the last ItemDetail while both are added to
        // the list, so the earlier row never receives details.
        for (String itemName : itemNames) {
            ItemDetail item = new ItemDetail(license, itemName);
            details.put(itemName, item);
            super.add(item);
        }

        // Create the callback
        ProductDetailsCallback callback = new ProductDetailsCallback(details);

        // Retrieving the additional product details in a background thread
        new Thread(new ItemDetailsQuery(this, mBillingService, itemNames, callback), "Items detail query").start();
    }


    /**
     * Update a product row with the retrieved details.
     * @see ArrayAdapter#getView(int, View, ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup currentRow) {

        // super.getView reuses convertView when given one; the productItem layout must contain all
        // three TextViews.
        View holderView = super.getView(position, convertView, currentRow);

        // Get the product displayed in this row
        ItemDetail product = super.getItem(position);

        // Update the view with the details of the product
        ((TextView) holderView.findViewById(IdRes.productTitle)).setText(product.title);
        ((TextView) holderView.findViewById(IdRes.productDescription)).setText(product.description);
        ((TextView) holderView.findViewById(IdRes.productPrice)).setText(product.price);

        return holderView;
    }
}
