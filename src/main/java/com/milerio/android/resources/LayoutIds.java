/*
 * Exposes layout resource ids of the barcodekbd R class as fields of its own, each holding the
 * same int as the R.layout field it reads.
 */
package com.milerio.android.resources;

import com.milerio.android.barcodekbd.R;

/**
 * Layout resource ids, each set from the generated R.
 */
public final class LayoutIds {
    public static final int ask_permissions_activity = R.layout.ask_permissions_activity;
    public static final int ask_permissions_dialog = R.layout.ask_permissions_dialog;
    public static final int ask_permissions_item = R.layout.ask_permissions_item;
    /**
     * From here on, apart from fragment_page and permission_activity, field names are camel case
     * while the layouts keep snake case, so demoJammerActivity reads demo_jammer_activity and a
     * search by field name won't find the layout.
     */
    public static final int demoJammerActivity = R.layout.demo_jammer_activity;
    public static final int fragment_page = R.layout.fragment_page;
    public static final int iabListActivity = R.layout.iab_list_activity;
    public static final int iabListItem = R.layout.iab_list_item;
    public static final int passwordChangeDialog = R.layout.password_change_dialog;
    public static final int passwordEnterDialog = R.layout.password_enter_dialog;
    public static final int permission_activity = R.layout.permission_activity;
    public static final int productItem = R.layout.product_item;
    public static final int welcomeActivity = R.layout.welcome_activity;
    public static final int welcomeLastPage = R.layout.welcome_last_page;
}
