package com.milerio.android.barcodekbd;

import com.milerio.android.TApplication;

/**
 * A pending key-action. May be active or inactive.
 */
final class PendingKeyAction {
    
    /** The keyboard. */
    final CameraKeyboard keyboard;
    
    /** The action text. */
    final CharSequence text;
    
    /** The mode ({@link DialogAction#PURCHASE} is active only while billing is
     * supported and no license is present, {@link DialogAction#DISABLED} is never active)
     */
    final int mode;
    
    /** 
     * Creates a new action
     * 
     * @param keyboard the keyboard (context)
     * @param text the text to display
     * @param mode the action (mode)
     */
    PendingKeyAction(final CameraKeyboard keyboard, final CharSequence text, final int mode) {
        this.keyboard = keyboard;
        this.text = text;
        this.mode = mode;
    }
    
    /**
     * Determines if an action is active.
     * @return {@code true} when the related action is active.
     */
    final boolean isActive() {
        
        /* Check paid service active */
        if (this.mode == DialogAction.PURCHASE) {
            // The keyboard's application must be a TApplication, or this cast throws
            // ClassCastException.
            final TApplication app = (TApplication) this.keyboard.getApplication();
            return (app.isBillingSupported() && (!app.getLicenseState().isLicensed()));
        }
        
        /* Any other mode is active unless disabled */
        return this.mode != DialogAction.DISABLED;
    }
    
}
