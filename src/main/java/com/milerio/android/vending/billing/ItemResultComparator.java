/*
 * Orders ItemResults by type, and within ITEM type by PurchaseComparator; other results of equal
 * type compare as equal.
 */
package com.milerio.android.vending.billing;

import java.util.Comparator;

public final class ItemResultComparator implements Comparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		ItemResult a = (ItemResult) lhs;
		ItemResult b = (ItemResult) rhs;

		int result;

		if (a.getType() == b.getType()) {
			switch (a.getType()) {
			case ResultType.ITEM:
				result = new PurchaseComparator().compare(a.getItem(), b.item);
				break;
			default:
				result = 0;
				break;
			}
		} else {
			// For different types the smaller type value sorts first; subtracting 1 on both sides
			// does not change the outcome, and 1 or -1 is never 0 here.
			result = a.getType() - 1 < b.getType() - 1 ? -1 : 1;
		}
		return result;
	}
}
