package com.milerio.android.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The registry of permissions for the MarshMallow permissions implementation.
 *
 * The list elements hold permission items with the current grant and show again states.
 *
 * - grant state: Contains the permission's grant state
 *                - PERMISSION_GRANTED
 *                - PERMISSION_DENIED
 *
 * - show again:  After an unsuccessful call this flag is set to false. When clicking the permission button to get the item's permission,
 *                it all depends on the state of showAgain, if the dialog can be shown again or not. If the flag is false, the permission
 *                must be set manually in the Android system preferences.
 *
 * @category COMMONS / PERMISSION
 */
public final class PermissionRegistry {

    /**
     * The list of all registered permissions for the MarshMallow permissions implementation.
     */
    private static List items = null;

    /**
     * The commons logger instance for the registry.
     */
    protected static Logger logger = LoggerFactory.getLogger("TEC-IT Permissions");

    /**
     * Finds the permission item for a permission in the permission registry.
     *
     * @param permission to find in the registry
     * @return the permission item or null, if no item was found for the permission
     * @category API
     */
    @SuppressWarnings("unchecked")
    public static PermissionItem findItem(Permission permission) {

        // If the same permission is registered twice, the last matching item wins. The result is
        // null when nothing matches.
        PermissionItem permissionItem = null;

        // loop items
        for (PermissionItem item: (List<PermissionItem>) getItems()) {
            // Permission is an enum (EnumSet requires it), so == compares the values.
            if (item.getPermission() == permission) {
                permissionItem = item;
            }										// if
        }											// loop items

        return permissionItem;
    }												// findItem

    /**
     * Gets the registry list with all registered permissions.
     * @return the list of permission items
     * @category API
     */
    public static List getItems() {

        // Created lazily and never reset, so every caller shares and may reorder this one list. It
        // is never null.
        if (items == null) {
            items = new ArrayList();
        }

        return items;
    }

    /**
     * @param context the context object
     * @return a filtered list of missed permissions
     * @category API
     */
    public static EnumSet findMissingPermissions(Context context) {
        // Includes optional permissions and applies no filter.
        return findMissingPermissions(context, true, null);
    }

    /**
     * Gets a list with the permissions that are missed (not grant state).
     *
     * @param includeOptional true: also return the missed permissions that are not declared as required,
     *                        otherwise return only the missed required permissions
     * @param permissions the demanded list of permissions, a null filter value accepts every permission
     * @return the filtered list of permissions
     * @category API
     */
    @SuppressWarnings("unchecked")
    public static EnumSet findMissingPermissions(Context context, boolean includeOptional, EnumSet<Permission> permissions) {

        StringBuilder sb = new StringBuilder();
        sb.append("Permission List Size=").append(getItems().size());

        // The set of permissions for the result list
        EnumSet<Permission> missingPermissions = EnumSet.noneOf(Permission.class);
        // loop items
        for (PermissionItem item : (List<PermissionItem>) getItems()) {
            Permission permission = item.getPermission();
            // A null filter accepts every item. Items pass when they are in the filter and are
            // either required or includeOptional is set.
            boolean s1 = (permissions == null || permissions.contains(permission)) ? true : false;
            boolean ok2 = item.isRequired() && s1;
            boolean ok3 = includeOptional && !item.isRequired() && s1; 

            if (ok2 || ok3) {
                sb = new StringBuilder();
                sb.append("Permission: ").append(item.getPermission());

                // Every considered item gets its current grant state written back, even when it is
                // not added to the result.
                item.setGrantState(context.checkCallingOrSelfPermission(item.getPermission().getPermissionName()));
                if (item.getGrantState() != PackageManager.PERMISSION_GRANTED) {
                    // Denied items with showAgain false are left out of the result; they can only
                    // be changed through app settings.
                    if (item.isShowAgain()) {
                        logger.info("findMissingPermissions: PERMISSION_DENIED, showAgain=" + item.isShowAgain());
                        missingPermissions.add(permission);
                    } else {
                        logger.info("findMissingPermissions: PERMISSION_DENIED, showAgain=" + item.isShowAgain());
                    }										// if
                } else {
                    logger.info("findMissingPermissions: PERMISSION_GRANTED");
                }
            }
        }										// loop items

        return missingPermissions;
    }										// findMissingPermissions

    /**
     * Checks if the permission handles the device level storage (=removable)
     * 
     * @param permission
     *            The permission to check
     * @return true if it is a device level storage permission
     * @category PRIVATE
     */
    static boolean isStoragePermission(Permission permission) {
        // Exact name match; only the read and write external storage permissions count.
        return permission.getPermissionName().equals("android.permission.READ_EXTERNAL_STORAGE") ||
                permission.getPermissionName().equals("android.permission.WRITE_EXTERNAL_STORAGE") ? true : false;
    }

}
