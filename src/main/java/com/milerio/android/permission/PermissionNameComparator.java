/*
 * Orders permission items by their label string resource, ignoring case, so the permission list
 * reads alphabetically in the current wording. Both arguments must be PermissionItems, or the
 * casts fail.
 */
package com.milerio.android.permission;

import android.content.Context;

import java.util.Comparator;

/**
 * Compares two permissions by the permissions label resources.
 */
final class PermissionNameComparator implements Comparator {

    // private
    final Context context;
    
    PermissionNameComparator(Context context) {
        this.context = context;
    }

    @Override
    public final int compare(Object permissionA, Object permissionB) {
        PermissionItem pA = (PermissionItem) permissionA;
        PermissionItem pB = (PermissionItem) permissionB;

        String labelA = context.getString(pA.getPermission().getLabelRes());
        String labelB = context.getString(pB.getPermission().getLabelRes());

        return labelA.compareToIgnoreCase(labelB);
    }

}
