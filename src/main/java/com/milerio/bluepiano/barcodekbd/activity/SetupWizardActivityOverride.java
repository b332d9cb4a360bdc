package com.milerio.bluepiano.barcodekbd.activity;

import com.milerio.android.Base64Preferences;

/**
 * Setup wizard that asks for the password before opening the settings,
 * if one is stored.
 */
public class SetupWizardActivityOverride extends com.milerio.android.barcodekbd.activity.SetupWizardActivityOverride {

	/** Lock access using Password. */
	private Base64Preferences lockManager = null;

    @Override
    protected Class getClassSettingsActivity() {
        // Returns this package's subclasses so the base class opens these, not its own.
        return SettingsActivityOverride.class;
    }

    @Override
    protected Class getClassSetupWizardActivity() {
        return SetupWizardActivityOverride.class;
    }

    @Override
	protected void invokeSettingsOfThisIme() {
        // Created on first use and reused afterwards.
        if ( this.lockManager == null ) {
            this.lockManager = Base64Preferences.getInstance(this);
        }

		// A stored password sends the user to the prompt instead of straight to the settings.
		if ( this.lockManager.hasStoredValue() ) {

            /*
			 * start the password display interface and process password
			 */
            this.launchPasswordPrompt();
		}
		else {
            /*
			 * we do not restrict access, so go ahead and call superclass
			 */
            super.invokeSettingsOfThisIme();
        }

	}

}
