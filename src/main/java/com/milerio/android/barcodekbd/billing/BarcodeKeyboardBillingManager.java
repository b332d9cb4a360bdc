/*
 * Billing environment for this app: it declares one in-app product and empty subscription and
 * license lists, supplies the public key on request, and creates this app's controller and
 * purchase inventory. Instances come from getInstance, which passes each new one through
 * BillingEnvironment.initialize.
 */
package com.milerio.android.barcodekbd.billing;

import android.app.Activity;
import android.content.Context;

import com.milerio.android.AppInfo;
import com.milerio.android.vending.billing.BillingController;
import com.milerio.android.vending.billing.BillingEnvironment;
import com.milerio.android.vending.billing.PurchaseInventory;

import java.util.ArrayList;
import java.util.List;

public final class BarcodeKeyboardBillingManager extends BillingEnvironment
{
    private BarcodeKeyboardBillingManager(Context context)
    {
        super(context);

        // productIds is already set here, because Java runs field initializers after
        // super(context) returns and before the rest of the constructor body.
        productIds.add("com.milerio.android.barcodekbd.full");

        subscriptionIds = new ArrayList<>();
        consumableIds = new ArrayList<>();
    }

    private List productIds = new ArrayList<>();
    private List subscriptionIds;
    private List consumableIds;

    @Override
    protected final String getPublicKey()
    {
        // Looked up on every call through the AppInfo singleton instead of being kept in a field.
        return AppInfo.getInstance().getLicenseManager().getApplication().decryptScanData();
    }

    @Override
    public final List getInAppSkus()
    {
        return productIds;
    }

    @Override
    public final List getSubscriptionSkus()
    {
        return subscriptionIds;
    }

    @Override
    public final List getLicenseSkus()
    {
        return consumableIds;
    }

    @Override
    protected final BillingController createController(BillingEnvironment helper, Activity button)
    {
        return new BarcodeKeyboardBillingFlow(helper, button);
    }

    @Override
    protected final PurchaseInventory createInventory()
    {
        return new BarcodeKeyboardLicenseValidator();
    }

    public static BarcodeKeyboardBillingManager getInstance(Context context)
    {
        // A new manager is built on every call; the cast throws ClassCastException if initialize
        // returns another BillingEnvironment type.
        return (BarcodeKeyboardBillingManager) BillingEnvironment.initialize(new BarcodeKeyboardBillingManager(context));
    }


}
