package com.milerio.android.permission;

/**
 * An item of a permission item in the system of Marshmallow permissions. It contains the permission,
 * the flag if it is a required (by the app) permission, its grant state and the flag showAgain.
 *
 * @category COMMONS / PERMISSION
 */
public final class PermissionItem {

    /**
     * The item's permission.
     */
    private Permission permission = null;

    /**
     * The item's permission's grant state:
     *  PERMISSION_GRANTED
     *  PERMISSION_DENIED
     *  -1: initial value (not yet called)
     */
    private int grantState = -1;
    
    /**
     * A flag indicating if this permission must be shown again or not.
     * If false, the button for the permission will call the Android system preferences
     * to allow to handle the problem.
     */
    private boolean showAgain = true;

    /**
     * True, if this permission is required by the app.
     */
    private boolean required = false;

    /**
     * Gets the item's permission.
     * @return the permission
     * @category API
     */
    public final Permission getPermission() {
        return this.permission;
    }

    /**
     * Gets the item's permission's grant state.
     * @return the permission's grant state
     * @category API
     */
    public final int getGrantState() {
        return grantState;
    }

    /**
     * Sets the item's permission's grant state.
     * @param grantState the grantState to set
     * @category API
     */
    public final void setGrantState( int grantState ) {
        // Values come from checkCallingOrSelfPermission or from the request result arrays.
        this.grantState = grantState;
    }

    /**
     * Returns the flag if it is allowed to show this permission again
     * or if the button for the permission must call the Android system preferences.
     * @return the flag
     * @category API
     */
    public final boolean isShowAgain() {
        return showAgain;
    }

    /**
     * Sets the flag if it is allowed to show this permission again.
     * @param showAgain the flag to set
     * @category API
     */
    public final void setShowAgain( boolean showAgain ) {
        // Set to false once the system reports 'don't ask again'; the row then opens app settings
        // instead.
        this.showAgain = showAgain;
    }

    /**
     * Returns the flag if this is a required permission.
     * @return the required flag
     * @category API
     */
    public final boolean isRequired() {
        return required;
    }

    /**
     * Creates an item of a permission item.
     * @param permission to set at this item
     * @param required flag if this permission is required
     * @category API
     */
    public PermissionItem( Permission permission, boolean required ) {
        this.permission = permission;
        // -1 is also the value of PackageManager.PERMISSION_DENIED, so a never-checked item reads
        // as denied until findMissingPermissions sets it.
        this.grantState = -1;
        // showAgain starts true so that the first request goes through the system dialog.
        this.showAgain = true;
        this.required = required;
    }													// PermissionItem

}
