/*
 * Runnable that asks the given license for details of the skus and reports them into the callback.
 * It posts the outcome to the shared GooglePlayBillingLicense handler with the owner's license as
 * payload: 3 when no license was given, 1 after the query returns, and 2 when the query throws,
 * after logging the error.
 */
package com.milerio.android.activity;

import com.milerio.android.TApplication;
import com.milerio.android.license.PlayBillingLicense;

final class ItemDetailsQuery implements Runnable {

  final DetailAdapter owner;
  final PlayBillingLicense license;
  final String[] skus;
  final ProductDetailsCallback callback;

  ItemDetailsQuery(DetailAdapter owner, PlayBillingLicense license, String[] skus, ProductDetailsCallback callback) {
    this.owner = owner;
    this.license = license;
    this.skus = skus;
    this.callback = callback;
  }

  @Override
  public final void run() {
    if (license == null) {
      GooglePlayBillingLicense.handler.obtainMessage(3, owner.license).sendToTarget();

    } else {
      try {
        // query details of available items
        license.queryItems(skus, callback);
        GooglePlayBillingLicense.handler.obtainMessage(1, owner.license).sendToTarget();

      } catch (Throwable t) {
        TApplication.logError("Error while querying item detail", t);
        GooglePlayBillingLicense.handler.obtainMessage(2, owner.license).sendToTarget();
      }
    }
  }
}
