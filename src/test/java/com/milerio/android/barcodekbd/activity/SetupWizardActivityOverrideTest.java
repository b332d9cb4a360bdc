/*
 * Checks the setup wizard's settings step when no password is set. It opens the settings activity,
 * whose first fragment is the barcode settings fragment with two top-level entries. One is a
 * keyboard category holding the swipe-scan option; the other is an advanced category that starts
 * with the open-intent and permission items. Once a password value is stored, the same step opens
 * the password screen instead.
 */
package com.milerio.android.barcodekbd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.android.inputmethod.milerio.preferences.PreferencesFilterKeyboard;
import com.milerio.android.Base64Preferences;
import com.milerio.android.activity.SettingsPasswordActivity;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.android.barcodekbd.KeyboardTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeyboardTestApplication.class)
public class SetupWizardActivityOverrideTest {

    @Test
    public void wizardOpensTheSettingsWithTheirCategoriesOrThePasswordScreen() {
        SetupWizardActivityOverride wizard = Robolectric.buildActivity(SetupWizardActivityOverride.class).setup().get();
        // The wizard's button is found by its visible label, so the test depends on that exact
        // text.
        KeyboardHost.find(wizard.getWindow().getDecorView(), "3. Settings").performClick();
        Intent intent = shadowOf(wizard).getNextStartedActivity();
        assertEquals(SettingsActivityOverride.class.getName(), intent.getComponent().getClassName());

        SettingsActivityOverride settings = Robolectric.buildActivity(SettingsActivityOverride.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        assertEquals(BarcodeSettingsFragment.class, fragment.getClass());
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // The screen has exactly two top-level entries, and the keyboard category is the second of
        // them.
        assertEquals(2, screen.getPreferenceCount());
        PreferenceGroup keyboard = (PreferenceGroup) screen.getPreference(1);
        assertEquals(settings.getString(StringRes.keyboardCategoryTitle), keyboard.getTitle());
        assertNotNull(keyboard.findPreference(PreferencesFilterKeyboard.PREF_ENABLE_SWIPE_SCAN));
        // The advanced category is looked up by key, so its position is not checked; only the
        // order of its first two items is.
        PreferenceGroup advanced = (PreferenceGroup) screen.findPreference("PREF_BSK_CATEGORY_SETTINGS");
        assertEquals(settings.getString(StringRes.openIntentTitle), advanced.getPreference(0).getTitle());
        assertEquals(settings.getString(StringRes.permissionTitle), advanced.getPreference(1).getTitle());

        // Storing a value through Base64Preferences turns on the password gate that the second
        // click runs into.
        Base64Preferences.getInstance(wizard).setValue("1234");
        KeyboardHost.find(wizard.getWindow().getDecorView(), "3. Settings").performClick();
        assertEquals(SettingsPasswordActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }
}
