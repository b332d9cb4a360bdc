package com.milerio.stdio.android.preference.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.milerio.android.R;
import com.milerio.stdio.util.StringUtils;

/**
 * Abstract Android {@link PreferenceActivity} handling the loading sequence of a preference page.
 * <p>
 * Handles some loading sequence operations:
 * <ul>
 * <li>Load preferences resource (abstract)
 * <li>Initialize components (abstract)
 * <li>Bind initial values (abstract)
 * </ul>
 */
public abstract class PreferenceActivitySkeleton extends PreferenceActivity {
    

    @Override
    public void onCreate (Bundle state) {
        super.onCreate(state);

        // Fixed order: getPreferenceScreen() only returns the screen once the resource is loaded,
        // and bindPreferenceValues uses the fields initPreferences sets. Subclasses that need
        // intent extras while binding must read them before calling super.onCreate.
        loadPreferencesResource();
        initPreferences(state, getPreferenceScreen());

        bindPreferenceValues();
    }


    /**
     * Loads application preferences resource
     */
    protected abstract void loadPreferencesResource ();


    /**
     * Initializes component instances.
     * <p>
     * Called when the activity is created.
     * 
     * @param state previous state
     * @param scrn Root preference screen to search preference widgets 
     */
    protected abstract void initPreferences (Bundle state, PreferenceScreen scrn);


    /**
     * Binds component to their initial values.
     */
    protected abstract void bindPreferenceValues ();


    /**
     * Find preference by key, attaching the provided change listener and/or click listener (if available).
     * 
     * @param scrn
     *            The preference screen to search
     * @param key
     *            Main key to locate preference value
     * @param listener
     *            Change listener for preference modification.
     * @param listener2
     *            Click listener for the preference.
     * @return The {@link Preference} reference if found, <b>null</b> otherwise
     */
    protected static Preference findAndBindPreference (final PreferenceScreen scrn, final String key, final Preference.OnPreferenceChangeListener listener,
            final Preference.OnPreferenceClickListener listener2) {

        // A missing key returns null without error, so callers must null-check every result.
        final Preference pref = scrn.findPreference(key);

        if (pref != null) {
            // A null listener leaves any listener already set on the preference in place.
            if (listener2 != null) {
                pref.setOnPreferenceClickListener(listener2);
            }
            if (listener != null) {
            	pref.setOnPreferenceChangeListener(listener);
            }
        }

        return pref;
    }



    /**
     * Permits non-blank values.
     * 
     * @param value
     *            provided value
     * @return {@code false} whenever value is blank (null or empty)
     */
    protected final boolean validateNotBlank (final Object value) {
        
        // Only String or null values may be passed; any other type fails the cast.
        String stringValue = (String)value;
        if (StringUtils.isNullOrEmpty(stringValue)) {
            // Value must not be blank
            Toast.makeText(this, getString(R.string.Tabbed404_Invalid404String), Toast.LENGTH_SHORT).show();
            return false;
        }
        
        return true;
    }
    
    /**
     * Permits non-blank numeric values within a specific range of values.
     * 
     * @param value
     *            provided value
     * @param min
     *            minimum allowed value (inclusive)
     * @param max
     *            maximum allowed value (inclusive)
     * @return {@code false} whenever value is blank, not a number or out of range
     */
    protected final boolean validateIntRange (final Object value, final int min, final int max) {
        
        // A blank value shows only the blank-value toast; the range toast appears just for
        // non-numeric or out-of-range input.
        boolean result = validateNotBlank(value);
        
        if (result) {
            try {
                String number = (String) value;
                // parseInt rejects surrounding spaces, decimals and numbers beyond int range such
                // as "99999999999"; all count as invalid.
                int intNumber = Integer.parseInt(number);
                // Both bounds are inclusive.
                result = (intNumber >= min) && (intNumber <= max);

            } catch (NumberFormatException ex) {
                result = false;
            }
            
            if (!result) {
                // Value must be a number within range
                Toast.makeText(this, String.format(getString(R.string.Tabbed404_Invalid404Integer), value),
                    Toast.LENGTH_SHORT).show();
            }
        }
        
        return result;
    }
    
}
