/*
 * Exposes view ids of the barcodekbd R class as fields of its own, so code can find views by
 * IdRes.x with the same int that R.id.x holds. Each field name is the resource name unchanged, so
 * a field can be traced to its layout entry by that name.
 */
package com.milerio.android.resources;

import com.milerio.android.barcodekbd.R;

/**
 * View id resource ids, each set from the generated R.
 */
public final class IdRes {
    /**
     * The ask_permissions_ ids keep the underscores of their resource names, as every field in
     * this class keeps its resource name as written.
     */
    public static final int ask_permissions_dialog_allow = R.id.ask_permissions_dialog_allow;
    public static final int ask_permissions_dialog_deny = R.id.ask_permissions_dialog_deny;
    public static final int ask_permissions_dialog_message = R.id.ask_permissions_dialog_message;
    public static final int ask_permissions_done = R.id.ask_permissions_done;
    public static final int ask_permissions_grant = R.id.ask_permissions_grant;
    public static final int ask_permissions_item_checkbox = R.id.ask_permissions_item_checkbox;
    public static final int ask_permissions_item_description = R.id.ask_permissions_item_description;
    public static final int ask_permissions_item_title = R.id.ask_permissions_item_title;
    public static final int ask_permissions_settings = R.id.ask_permissions_settings;
    public static final int bottomPanel = R.id.bottomPanel;
    /**
     * contentLayout and content_layout are two separate R.id entries, so they hold different ints
     * and a view found by one is not found by the other.
     */
    public static final int contentLayout = R.id.contentLayout;
    public static final int content_layout = R.id.content_layout;
    public static final int detailText = R.id.detailText;
    public static final int emptyLayout = R.id.emptyLayout;
    /**
     * ViewIds.emptyText reads this same R.id.emptyText field, so both constants are equal and
     * either finds the same view.
     */
    public static final int emptyText = R.id.emptyText;
    public static final int itemButton = R.id.itemButton;
    public static final int itemDetail = R.id.itemDetail;
    public static final int itemIcon = R.id.itemIcon;
    public static final int itemPrice = R.id.itemPrice;
    public static final int itemStatus = R.id.itemStatus;
    public static final int itemSubtitle = R.id.itemSubtitle;
    public static final int itemTitle = R.id.itemTitle;
    /**
     * The jammer ids are their own set of names, distinct from bottomPanel, topPanel, emptyText,
     * listView and the other unprefixed ids here.
     */
    public static final int jammerBottomPanel = R.id.jammerBottomPanel;
    public static final int jammerBuyButton = R.id.jammerBuyButton;
    public static final int jammerCancelButton = R.id.jammerCancelButton;
    public static final int jammerDetailText = R.id.jammerDetailText;
    public static final int jammerEmptyText = R.id.jammerEmptyText;
    public static final int jammerListView = R.id.jammerListView;
    public static final int jammerMessageText = R.id.jammerMessageText;
    public static final int jammerProgressBar = R.id.jammerProgressBar;
    public static final int jammerStatusText = R.id.jammerStatusText;
    public static final int jammerTopPanel = R.id.jammerTopPanel;
    public static final int listView = R.id.listView;
    public static final int messageText = R.id.messageText;
    /**
     * Each password field reads its own R.id entry; passwordCurrent, passwordNew and
     * passwordConfirm are three different ids, not one reused.
     */
    public static final int passwordCaption = R.id.passwordCaption;
    public static final int passwordConfirm = R.id.passwordConfirm;
    public static final int passwordCurrent = R.id.passwordCurrent;
    public static final int passwordFooter = R.id.passwordFooter;
    public static final int passwordLabel = R.id.passwordLabel;
    public static final int passwordNew = R.id.passwordNew;
    public static final int permission_message = R.id.permission_message;
    public static final int priceText = R.id.priceText;
    public static final int productDescription = R.id.productDescription;
    public static final int productPrice = R.id.productPrice;
    public static final int productTitle = R.id.productTitle;
    public static final int retryButton = R.id.retryButton;
    public static final int summaryText = R.id.summaryText;
    public static final int topPanel = R.id.topPanel;
    public static final int webview = R.id.webview;
    public static final int welcomeIndicators = R.id.welcomeIndicators;
    public static final int welcomeMessage = R.id.welcomeMessage;
    public static final int welcomePager = R.id.welcomePager;
}
