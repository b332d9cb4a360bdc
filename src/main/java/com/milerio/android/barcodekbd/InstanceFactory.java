/*
 * Creates a configuration object by reflection from a given class and initializes it with
 * preferences for the context.
 */
package com.milerio.android.barcodekbd;

import android.content.Context;

import com.milerio.android.preference.DefaultedPreferences;

final class InstanceFactory {

    InstanceFactory() {
    }
    
    @SuppressWarnings("rawtypes")
    static CameraConfiguration createInstance(final Context context, final Class configurationClass) throws IllegalAccessException, InstantiationException {
        // The class needs an accessible no-argument constructor and must be a CameraConfiguration
        // subtype, or this throws.
        final CameraConfiguration configuration = (CameraConfiguration) configurationClass.newInstance();
        configuration.initialize(new DefaultedPreferences(context));
        return configuration;
    }
}
