/*
 * Purchase inventory that turns the first owned product with a recorded purchase into a license
 * response on the given LicenseChecker, or into a failure response when none matches.
 */
package com.milerio.android.barcodekbd.billing;

import com.milerio.android.vending.billing.LicenseChecker;
import com.milerio.android.vending.billing.PurchaseInventory;
import com.milerio.android.vending.billing.util.Purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BarcodeKeyboardLicenseValidator extends PurchaseInventory
{
    BarcodeKeyboardLicenseValidator()
    {
    }

    @Override
    public final boolean addItem(LicenseChecker jsonB)
    {
        boolean result = false;

        synchronized (this)
        {
            Map purchaseMap = getPurchaseMap();

            List ownedItems = new ArrayList();
            // The loop runs over a copy of the owned items, not over the inventory's own list.
            ownedItems.addAll(getOwnedItems());
            for (Iterator i = ownedItems.iterator(); i.hasNext();)
            {
                String productId = (String) i.next();
                if (purchaseMap.containsKey(productId))
                {
                    result = true;
                    Purchase purchase = (Purchase) purchaseMap.get(productId);
                    // Only the first match counts, so the order of getOwnedItems decides which
                    // purchase supplies the data and time; an empty owned list gives false.
                    jsonB.setResponse(purchase.getData(), plusThirtyYears(purchase.getTime()), null);
                    break;
                }
            }

            if (!result)
            {
                jsonB.setResponse(null, -1L, "No license available");
                logger.info("-- IabStateBarcodeKbd: Validate failed");
            }

        }

        return result;
    }
}
