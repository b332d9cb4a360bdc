package com.milerio.bluepiano.barcodekbd.shortcut;

import com.milerio.android.preference.AbstractPreferenceFilter;
import com.milerio.android.preference.BackupException;
import com.milerio.android.preference.DataType;

/**
 * Preference filter for BluePiano preference file.
 */

public final class BluePianoPreferences extends AbstractPreferenceFilter {
    /** Unique key. */
    private static final String prefixKey;
    private static final String suffixKey;
    private static final String versionKey;

    /**
     * The Constant feedbackSuccessKey.
     */
    public final static String feedbackSuccessKey;
    /**
     * The Constant feedbackFailureKey.
     */
    public static final String feedbackFailureKey;
    /**
     * The Constant feedbackCategoryKey.
     */
    public final static String feedbackCategoryKey;

    // initialize static fields
    static {
        // The keys must exist before the constructor runs, because the constructor passes
        // versionKey to the base class.
        versionKey = buildFieldName("BLUEPIANO", "VERSION"); //$NON-NLS-1$ //$NON-NLS-2$
        prefixKey = buildFieldName("BLUEPIANO", "PREFIX"); //$NON-NLS-1$ //$NON-NLS-2$
        suffixKey = buildFieldName("BLUEPIANO", "SUFFIX"); //$NON-NLS-1$ //$NON-NLS-2$

        feedbackSuccessKey = buildFieldName("BLUEPIANO", "FEEDBACK_SUCCESS"); //$NON-NLS-1$ //$NON-NLS-2$
        feedbackFailureKey = buildFieldName("BLUEPIANO", "FEEDBACK_FAILURE"); //$NON-NLS-1$ //$NON-NLS-2$
        feedbackCategoryKey = buildFieldName("BLUEPIANO", "FEEDBACK_CATEGORY"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Protected constructor.
     */
    protected BluePianoPreferences() {
        // The filter is named "BLUEPIANO" and is at version 1, with its version stored under
        // versionKey.
        super("BLUEPIANO", BluePianoPreferences.versionKey, 1); //$NON-NLS-1$

    }

    /**
     * Creates the filter.
     *
     * @return the bluePiano preferences
     */
    public static BluePianoPreferences create() {
        final BluePianoPreferences preferences = new BluePianoPreferences();

        // configure it
        try {
            // The fields are added in order. If one addField throws, the ones before it stay and
            // the rest are skipped.
            preferences.addField( BluePianoPreferences.prefixKey, DataType.DT_STRING);
            preferences.addField( BluePianoPreferences.suffixKey, DataType.DT_STRING);
            // The feedback sets use the string-set type variant marked for API level 11.
            preferences.addField(BluePianoPreferences.feedbackSuccessKey, DataType.DT_STRINGSET_API_V11);
            preferences.addField(BluePianoPreferences.feedbackFailureKey, DataType.DT_STRINGSET_API_V11);
        } catch (final BackupException ex) {
            // log it, but do not re-throw
            AbstractPreferenceFilter.getLogger().error(ex.getMessage());
        }

        // The filter is returned even after a BackupException, so a caller may get a partly
        // configured filter.
        return preferences;
    }
}
