/*
 * Turns billing broadcasts into BillingActionListener callbacks. register builds an intent filter
 * from the qualified name of every BillingAction. onReceive maps the incoming action string back
 * to the enum. It calls onAction for success actions, and for ERROR it calls onError with the
 * ERROR_MSG extra. register and unregister both use the application context stored at
 * construction, so call register before broadcasts are expected and unregister when done.
 */
package com.milerio.android.vending.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.milerio.android.util.EnumNames;
import com.milerio.commons.logger.Logger;

/**
 * Receives billing status and result messages.
 */
public class TIabBroadcastReceiver extends BroadcastReceiver {

    /**
     * This is the intent extra key that carries the error text for ERROR broadcasts, built from
     * this class and the name.
     */
    public static final String ERROR_MSG = EnumNames
        .qualifiedName(TIabBroadcastReceiver.class, "ERROR_MSG");

    protected static Logger logger = BillingEnvironment.logger;

    private Context context;
    private BillingActionListener listener;

    /**
     * This receiver wraps the broadcast messages into a callback.
     * 
     * @param context
     * @param listener invoked by receiver
     */
    public TIabBroadcastReceiver(Context context, BillingActionListener listener) {
        // Storing the application context means register and unregister always use the same
        // context. A null context throws here.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Register all broadcast details.
     */
    public final void register() {
        IntentFilter filter = new IntentFilter();
        for (BillingAction action : BillingAction.values()) {
            filter.addAction(EnumNames.qualifiedName(action));
        }

        // On API 33 and newer, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from
        // reaching this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    /**
     * Unregister the receiver.
     */
    public final void unregister() {
        // Unregistering twice, or before register, throws IllegalArgumentException, which is
        // swallowed so that unregister can be called at any time.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }

    /**
     * Dispatch to the listener.
     * 
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Get the message

        String action = intent.getAction();

        BillingAction cmd = (BillingAction) EnumNames.parseEnum(BillingAction.class, action);

        // Process message

        switch (cmd) {

        case INVENTORY_CHANGED:
        case OWNED_ITEMS_LOADED:
        case PURCHASE_FINISHED:
        case PURCHASE_CONSUMED:
        case MOAS_ACTIVATION_CODE_READ:
        case MOAS_LICENSE_READ:
            // With no listener, the broadcast is dropped.
            if(listener != null) {
                listener.onAction(cmd);
            }
            break;

        case ERROR:
            // The message is null if the broadcast carries no ERROR_MSG extra.
            String message = intent.getStringExtra(ERROR_MSG);
            if(listener != null) {
                listener.onError(message);
            }
            break;

        default:
            break;

        }
    }

}
