/*
 * Read side of scan data that can be parcelled: the default text, placeholder lookup by key, and
 * the custom-field bundle.
 */
package com.milerio.android.barcodekbd.scandata;

import android.os.Bundle;
import android.os.Parcelable;

public abstract interface ScanDataSource extends Parcelable
{
    public abstract String getDefaultString();

    public abstract String resolvePlaceholder(String paramString);

    public abstract Bundle getCustomFields();
}
