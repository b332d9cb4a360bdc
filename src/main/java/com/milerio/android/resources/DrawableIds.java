package com.milerio.android.resources;

import com.milerio.android.barcodekbd.R;

/**
 * Drawable resource ids, each set from the generated R.
 */
public final class DrawableIds {
    public static final int logoDrawable = R.drawable.logo_drawable;
}
