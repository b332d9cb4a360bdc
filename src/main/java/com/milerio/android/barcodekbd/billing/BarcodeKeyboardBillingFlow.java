/*
 * Purchase-flow controller for this app: it passes the billing environment and activity unchanged
 * to BillingController and adds only a fixed request code.
 */
package com.milerio.android.barcodekbd.billing;

import android.app.Activity;

import com.milerio.android.vending.billing.BillingController;
import com.milerio.android.vending.billing.BillingEnvironment;

public final class BarcodeKeyboardBillingFlow extends BillingController
{
    protected BarcodeKeyboardBillingFlow(BillingEnvironment env, Activity button)
    {
        super(env, button);
    }

    /**
     * Request code used for the purchase flow of this application.
     */
    @Override
    public final int getRequestCode()
    {
        // The same constant is returned on every call.
        return 11223344;
    }
}
