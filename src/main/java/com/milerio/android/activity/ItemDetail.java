package com.milerio.android.activity;

final class ItemDetail {
    final GooglePlayBillingLicense license;
    String productId;
    String title;
    String price;
    String description;

    public ItemDetail(GooglePlayBillingLicense license, String internalName) {
        this.license = license;
        productId = internalName;

        // Show the product id as title until the details are retrieved
        title = internalName;
        // Empty strings rather than null, so a row can be shown before the details arrive.
        price = "";
        description = "";
    }
}
