/*
 * Names the layout ids of the generated R for the classes that inflate them; each field copies one
 * R.layout value.
 */
package com.milerio.android.barcodekbd;

/**
 * Layout resource ids, each set from the generated R.
 */
public final class LayoutResourceIds {
    /**
     * Camel-case fields such as appListItem map to underscored file names such as app_list_item,
     * while the underscored fields keep the file name as is; renaming a layout file means changing
     * the R name on the right.
     */
    public static final int appListItem = R.layout.app_list_item;
    public static final int arrayAdapter = R.layout.array_adapter;
    public static final int capture = R.layout.capture;
    /**
     * datamodifier_list has no underscore after data, unlike data_modifier_footer; both spellings
     * are the R names themselves.
     */
    public static final int data_modifier_footer = R.layout.data_modifier_footer;
    public static final int datamodifier_list = R.layout.datamodifier_list;
    public static final int edit_shortcut_dialog = R.layout.edit_shortcut_dialog;
    public static final int keyReplacementActivity = R.layout.key_replacement_activity;
    public static final int keyReplacementDialog = R.layout.key_replacement_dialog;
    public static final int keyReplacementItem = R.layout.key_replacement_item;
    public static final int nfcReader = R.layout.nfc_reader;
    public static final int placeholderListItem = R.layout.placeholder_list_item;
    public static final int scanDeviceWrapper = R.layout.scan_device_wrapper;
    public static final int shortcutDialog = R.layout.shortcut_dialog;
    public static final int shortcut_add_dialog = R.layout.shortcut_add_dialog;
    public static final int shortcut_list_activity = R.layout.shortcut_list_activity;
    public static final int shortcut_list_item = R.layout.shortcut_list_item;
    public static final int textShortcutItem = R.layout.text_shortcut_item;
    public static final int textShortcutList = R.layout.text_shortcut_list;
}
