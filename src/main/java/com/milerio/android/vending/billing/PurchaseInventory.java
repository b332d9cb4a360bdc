package com.milerio.android.vending.billing;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.milerio.android.vending.billing.util.PurchaseRecord;
import com.milerio.commons.logger.Logger;

/**
 * Represents an owned items inventory, purchase history and sku details.
 * 
 * This class is thread safe.
 */
public class PurchaseInventory {

    protected static Logger logger = BillingEnvironment.logger;
    
    private Map purchases;
    private List ownedItems;
    private List purchaseHistory;
    private List skuDetails;
    
    protected PurchaseInventory() {
        purchases = new HashMap();
        ownedItems = new ArrayList();
        purchaseHistory = new ArrayList();
        skuDetails = new ArrayList();
    }
    
    /**
     * @param item purchase information
     * @return always false
     */
    public synchronized boolean addItem(LicenseChecker item) {
        // Ignores the item; the inventory is filled through addPurchase.
        return false;
    }
    
    /**
     * Adds 30 years to a time value.
     * 
     * @param time
     * @return the shifted time value
     */
    protected static long plusThirtyYears(long time) {
        // Uses the default calendar and time zone, so the shift counts calendar years, leap days
        // included.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.add(Calendar.YEAR, 30);
        
        return c.getTimeInMillis(); 
    }
    
	@Override
	public String toString() {
		String ret = "Purchases: " + purchases + "\n";
		return ret;
	}
    
    /**
     * Clear inventory
     */
    public final synchronized void clear() {
    	// Only purchases are cleared; owned items, history and SKU details remain.
    	purchases.clear();
    }
    
    /**
     * Add a purchase to the inventory
     * @param purchase
     */
    public final synchronized void addPurchase(PurchaseRecord purchase) {
    	// Keyed by SKU, so a later purchase of the same SKU replaces the earlier one.
    	purchases.put(purchase.getSku(), purchase);
    }
    
    /**
     * Get the skus owned
     * @return the sku set
     */
    public final synchronized Set getSkus() {
    	// Returns a copy, so callers can iterate without holding the lock.
    	return new HashSet(purchases.keySet());
    }
    
    protected final synchronized Map getPurchaseMap() {
        // Returns the live map, not a copy; access to it outside this object's lock is
        // unsynchronized.
        return purchases;
    }

    /**
     * Store an owned items response
     * @param ownedItems
     */
    public final synchronized void setOwnedItems(List ownedItems) {
        // Stores the caller's list itself, so later changes to that list show up here.
        this.ownedItems = ownedItems;
    }
    
    /**
     * Returns the owned items response
     * @return owned items
     */
    public final synchronized List getOwnedItems() {
        return ownedItems;
    }

    /**
     * Store a purchase history response
     * @param purchaseHistory
     */
    public final synchronized void setPurchaseHistory(List purchaseHistory) {
        this.purchaseHistory = purchaseHistory;
    }
    
    /**
     * Store the sku details response
     * @param skuDetails
     */
    public final synchronized void setSkuDetails(List skuDetails) {
        this.skuDetails = skuDetails;
    }
}
