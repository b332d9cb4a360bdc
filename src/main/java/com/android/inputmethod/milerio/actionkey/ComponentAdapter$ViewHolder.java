package com.android.inputmethod.milerio.actionkey;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of {@link ComponentAdapter}, kept as the row's tag.
 */
class ComponentAdapter$ViewHolder {
    ImageView ivLogo;
    TextView tvAppName;
    TextView tvPackageName;
}
