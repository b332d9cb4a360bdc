package com.android.inputmethod.latin;

/**
 * String resource ids, each set from the generated R.
 */
public final class R$string {
    public static final int external_action_actionstr_for_bcscanner = com.milerio.android.barcodekbd.R.string.external_action_actionstr_for_bcscanner;
    public static final int external_action_btOkNext_text_next = com.milerio.android.barcodekbd.R.string.external_action_btOkNext_text_next;
    public static final int external_action_btOkNext_text_ok = com.milerio.android.barcodekbd.R.string.external_action_btOkNext_text_ok;
    public static final int external_action_tvDefault_text = com.milerio.android.barcodekbd.R.string.external_action_tvDefault_text;
    public static final int external_action_txtListEmpty_text = com.milerio.android.barcodekbd.R.string.external_action_txtListEmpty_text;
    public static final int external_action_url_default_app = com.milerio.android.barcodekbd.R.string.external_action_url_default_app;
}
