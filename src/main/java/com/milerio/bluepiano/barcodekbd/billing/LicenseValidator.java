package com.milerio.bluepiano.barcodekbd.billing;

import com.milerio.android.vending.billing.LicenseChecker;
import com.milerio.android.vending.billing.PurchaseInventory;
import com.milerio.android.vending.billing.util.Purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Inventory that reports the first owned item with a recorded purchase as the valid license.
 */
public final class LicenseValidator extends PurchaseInventory {
	/**
	 * Constructor
	 */
	LicenseValidator() {
	}


	
	/**
	 * Reports the license state to the given checker.
	 * 
	 * @param item the checker receiving the response
	 * @return true if a purchased item was found
	 */
	@Override
	public    final    boolean                addItem( LicenseChecker item) {
		// Set once a purchase is found; it also stops the loop, so only the first match is
		// reported.
		boolean              b = false;
		String               id;
 		// The whole lookup and the single setResponse call run under this object's lock.
 		synchronized( this) {

			/* Test to see whether a valid license is available */
			String     resultSuccess = null;
			long        gracePeriod   = -1L;
			String             resultFailure = "No license available";
			Map     purchases          = getPurchaseMap();		
			 // Iterates a copy of the owned items, so later changes to that collection do not
			 // affect this loop.
			 List      itemIds          = new ArrayList();
			itemIds.addAll( getOwnedItems());

			Iterator<String>         itr     = itemIds.iterator();
			while( itr.hasNext() && !b) {
				 id = itr.next();
				if( purchases.containsKey( id)) {
					Purchase     purchase = (Purchase) purchases.get( id);
			 		// The grace period is derived from the purchase time; it stays -1 when nothing
			 		// is found.
			 		gracePeriod  = plusThirtyYears( purchase.getPurchaseTime() );
					resultSuccess = purchase.getData();
				 
					resultFailure          = null;
					item.setResponse(   resultSuccess, gracePeriod, resultFailure);
					Object[]       params = { id};
					b = true;
				}
			}
		
			// With no owned items, or none that has a purchase record, the checker gets null data,
			// -1 and the failure message.
			if( b == false) {
				item.setResponse(   resultSuccess, gracePeriod, resultFailure);
				logger.info( "-- IabStateBluePiano: Validate failed");
			} 
		}
		return b;
	}	
}
