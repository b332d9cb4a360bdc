package com.milerio.android.vending.billing;

import java.util.Comparator;

/**
 * Compare (and sort) the purchase sequence.
 */
public final class PurchaseComparator implements Comparator<Purchase> {

    /**
     * Sort purchases by ascending sequence.
     * 
     * @param p1
     * @param p2
     * @return 1 if p1 higher than p2, 0 if equal, -1 if p1 lower than p2
     */
    @Override
    public final int compare(Purchase p1, Purchase p2) {
        int sq1 = p1.sequence;
        int sq2 = p2.sequence;

        // Explicit comparison avoids the overflow that sq1 - sq2 would give for extreme sequences.
        return sq1 < sq2 ? -1 : sq1 == sq2 ? 0 : 1;
    }

}
