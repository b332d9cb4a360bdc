/*
 * Points the setup wizard at the barcode settings and wizard classes and, when a settings password
 * is stored, sends the user to a password prompt instead of opening the IME settings directly.
 */
package com.milerio.android.barcodekbd.activity;

import android.content.Intent;

import com.android.inputmethod.latin.setup.SetupWizardActivity;
import com.milerio.android.Base64Preferences;
import com.milerio.android.activity.PasswordMode;
import com.milerio.android.activity.SettingsPasswordActivity;

public class SetupWizardActivityOverride extends SetupWizardActivity {
    
    private Base64Preferences passwordGate = null;
    
    @Override
    protected Class getClassSettingsActivity() {
        return SettingsActivityOverride.class;
    }
    
    @Override
    protected Class getClassSetupWizardActivity() {
        return SetupWizardActivityOverride.class;
    }
    
    @Override
    protected void invokeSettingsOfThisIme() {
        // The preferences object is fetched once, on first use, and reused after that.
        if (passwordGate == null) {
            passwordGate = Base64Preferences.getInstance(this);
        }
        // With a stored value the superclass call is skipped entirely.
        if (passwordGate.hasStoredValue()) {
            launchPasswordPrompt();
            return;
        }
        super.invokeSettingsOfThisIme();
    }
    
    protected final void launchPasswordPrompt() {
        final Intent promptIntent = new Intent(this, SettingsPasswordActivity.class);
        // NEW_TASK is set on the prompt intent, which asks for the password entry mode.
        promptIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        promptIntent.putExtra(SettingsPasswordActivity.modeKey, PasswordMode.ENTER_PASSWORD);
        startActivity(promptIntent);
    }
    
}
