/*
 * Holds one billing purchase, built empty, from an IabPurchase, or copied from another Purchase,
 * and exposed through getters. Only the auto-renew flag can change after construction. The
 * sequence field is package-visible so that PurchaseComparator can sort purchases by it.
 */
package com.milerio.android.vending.billing;

import com.milerio.android.vending.billing.util.IabPurchase;

/**
 * Represents Google in-app billing purchases.
 */
public final class Purchase {

    // Members

    private String orderId;
    private String sku;
    private String token;
    private int type;
    private String developerPayload;
    int sequence;
    private boolean autoRenewing;

    /**
     * Support for empty purchases.
     */
    public Purchase() {
        orderId = "";
        sku = "";
        token = "";
        type = ErrorKind.OTHER;
        developerPayload = "";
        // With a sequence of -1, an empty purchase sorts before any purchase with a non-negative
        // sequence under PurchaseComparator's ascending order.
        sequence = -1;
        autoRenewing = false;
    }

    /**
     * Wrap an internal library purchase.
     * 
     * @param data
     * @param sequence
     */
    public Purchase(IabPurchase data, int sequence) {
        orderId = data.getOrderId();
        sku = data.getSku();
        token = data.getToken();
        developerPayload = data.getDeveloperPayload();
        this.sequence = sequence;
        // This is false whatever the source purchase holds, and only setAutoRenewing changes it.
        autoRenewing = false;

        // The item type string picks an ErrorKind constant: "inapp" gives MANAGED, "subs" gives
        // SUBSCRIPTION, and any other value gives OTHER. A null item type throws
        // NullPointerException in a string switch.
        switch (data.getItemType()) {
        case "inapp":
            type = ErrorKind.MANAGED;
            break;

        case "subs":
            type = ErrorKind.SUBSCRIPTION;
            break;

        default:
            type = ErrorKind.OTHER;
        }
    }

    /**
     * Create a purchase from a given one (shallow copy).
     * 
     * @param data
     */
    public Purchase(Purchase data) {
        orderId = data.orderId;

        // Drop any suffix starting with '('
        sku = null;
        // For example, "pro(annual)" becomes "pro", "(x)" becomes "", and a null sku stays null.
        if(data.sku != null) {
            int p = data.sku.indexOf('(');
            if(p >= 0) {
                sku = data.sku.substring(0, p);
            } else {
                sku = data.sku;
            }
        }

        token = data.token;
        type = data.type;
        developerPayload = data.developerPayload;
        sequence = data.sequence;
        autoRenewing = data.autoRenewing;
    }

    // Getter

    public final String getOrderId() {
        return orderId;
    }

    public final String getSku() {
        return sku;
    }

    public final String getToken() {
        return token;
    }

    public final int getType() {
        return type;
    }

    public final String getDeveloperPayload() {
        return developerPayload;
    }
    
    public final boolean isAutoRenewing() {
        return autoRenewing;
    }

    // Setter
    
    public final void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

}
