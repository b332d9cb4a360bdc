package com.milerio.android.vending.billing;

/**
 * Type of the billing connection component of a license check; no check assigns one.
 */
final class TIabBillingHelper {
}
