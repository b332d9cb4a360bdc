package com.android.inputmethod.latin;

/**
 * View id resource ids, each set from the generated R.
 */
public final class R$id {
    public static final int activity_external_action = com.milerio.android.barcodekbd.R.id.activity_external_action;
    public static final int external_action_btCancel = com.milerio.android.barcodekbd.R.id.external_action_btCancel;
    public static final int external_action_btDefault = com.milerio.android.barcodekbd.R.id.external_action_btDefault;
    public static final int external_action_btOk = com.milerio.android.barcodekbd.R.id.external_action_btOk;
    public static final int external_action_btOkNext = com.milerio.android.barcodekbd.R.id.external_action_btOkNext;
    public static final int external_action_edActionStr = com.milerio.android.barcodekbd.R.id.external_action_edActionStr;
    public static final int external_action_layChooseApp = com.milerio.android.barcodekbd.R.id.external_action_layChooseApp;
    public static final int external_action_layWait = com.milerio.android.barcodekbd.R.id.external_action_layWait;
    public static final int external_action_lvApps = com.milerio.android.barcodekbd.R.id.external_action_lvApps;
    public static final int external_action_rbEnterAction = com.milerio.android.barcodekbd.R.id.external_action_rbEnterAction;
    public static final int external_action_rbNoAction = com.milerio.android.barcodekbd.R.id.external_action_rbNoAction;
    public static final int external_action_rgActionType = com.milerio.android.barcodekbd.R.id.external_action_rgActionType;
    public static final int external_action_tvDefault = com.milerio.android.barcodekbd.R.id.external_action_tvDefault;
    public static final int external_action_txtListEmpty = com.milerio.android.barcodekbd.R.id.external_action_txtListEmpty;
    public static final int list_item_choose_app_ivLogo = com.milerio.android.barcodekbd.R.id.list_item_choose_app_ivLogo;
    public static final int list_item_choose_app_tvAppName = com.milerio.android.barcodekbd.R.id.list_item_choose_app_tvAppName;
    public static final int list_item_choose_app_tvPackageName = com.milerio.android.barcodekbd.R.id.list_item_choose_app_tvPackageName;
}
