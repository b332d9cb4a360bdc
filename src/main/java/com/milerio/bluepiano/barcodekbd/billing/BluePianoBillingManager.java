/*
 * Gives the billing base class this app's product setup: one in-app SKU, empty subscription and
 * license SKU lists, a public key from the license manager, and factories for the controller and
 * inventory it uses.
 */
package com.milerio.bluepiano.barcodekbd.billing;

import android.app.Activity;
import android.content.Context;

import com.milerio.android.AppInfo;
import com.milerio.android.vending.billing.BillingController;
import com.milerio.android.vending.billing.BillingEnvironment;
import com.milerio.android.vending.billing.PurchaseInventory;

import java.util.ArrayList;
import java.util.List;

public final class BluePianoBillingManager  extends BillingEnvironment {

	/**
	 * Holds the single in-app SKU added in the constructor; getInAppSkus returns this list itself,
	 * not a copy.
	 */
	private    List       productIds = new ArrayList();
	private    List       purchasedProducts;
	private    List       subscriptionIds;
	
	
	/**
	 * Private constructor, instances are obtained through getInstance().
	 */
	private BluePianoBillingManager( Context c) {
		super( c);
		productIds.add(	"com.milerio.android.bluepiano.full");
		 
		purchasedProducts = new ArrayList();
	 
		subscriptionIds   = new ArrayList();
		
	}

	@Override
	protected final   String        getPublicKey() {
		// Depends on AppInfo already having a license manager whose application object is set.
		return   AppInfo.getInstance().getLicenseManager().getApplication().decryptScanData();
	}

	
	@Override
	public final  List 		getInAppSkus() {
		return productIds;
	}

	@Override
	public final  List		getSubscriptionSkus() {
		return purchasedProducts;
	}
	@Override
	public final  List		getLicenseSkus() {
		return subscriptionIds;
	}

	@Override
	protected final BillingController createController(BillingEnvironment env, Activity a) {
		return new InventoryRequest( env, a);
	}

	@Override
	protected final PurchaseInventory createInventory() {
		return new LicenseValidator();
	 
	}
	
	/**
	 * Builds a new manager on every call and passes it to BillingEnvironment.initialize; the cast
	 * needs that call to return a BluePianoBillingManager.
	 */
	public static BluePianoBillingManager getInstance(Context c)  {
		 return (BluePianoBillingManager) BillingEnvironment.initialize( new  BluePianoBillingManager( c));
	}

  


}
