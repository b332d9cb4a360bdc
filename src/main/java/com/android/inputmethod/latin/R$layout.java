package com.android.inputmethod.latin;

/**
 * Layout resource ids, each set from the generated R.
 */
public final class R$layout {
    public static final int activity_external_action = com.milerio.android.barcodekbd.R.layout.activity_external_action;
    public static final int fragment_choose_action = com.milerio.android.barcodekbd.R.layout.fragment_choose_action;
    public static final int fragment_choose_app = com.milerio.android.barcodekbd.R.layout.fragment_choose_app;
    public static final int list_item_choose_app = com.milerio.android.barcodekbd.R.layout.list_item_choose_app;
}
