/*
 * Names the view ids of the generated R for other classes; each field copies one R.id value, so
 * code that looks views up by id can use these names.
 */
package com.milerio.android.barcodekbd;

/**
 * View id resource ids, each set from the generated R.
 */
public final class IdRes {
    /**
     * The numbers change whenever R is regenerated with different resources, so only these names,
     * not the numbers, may be stored or compared across builds.
     */
    public static final int acceptButton = R.id.acceptButton;
    public static final int add_shortcut_button = R.id.add_shortcut_button;
    public static final int appIcon = R.id.appIcon;
    public static final int appLabel = R.id.appLabel;
    public static final int appPackage = R.id.appPackage;
    /**
     * deleteButton and delete_button copy two different R ids, as do editButton and edit_button,
     * shortcutText and shortcut_text, and statusText and status_text; a lookup with the wrong one
     * of a pair finds a view only if that layout declares that id.
     */
    public static final int deleteButton = R.id.deleteButton;
    public static final int delete_button = R.id.delete_button;
    public static final int detailsText = R.id.detailsText;
    public static final int editButton = R.id.editButton;
    public static final int edit_button = R.id.edit_button;
    public static final int enabledCheck = R.id.enabledCheck;
    public static final int feedbackScroll = R.id.feedbackScroll;
    public static final int footer_close = R.id.footer_close;
    public static final int footer_delete = R.id.footer_delete;
    public static final int info_button = R.id.info_button;
    public static final int info_panel = R.id.info_panel;
    public static final int keyReplaceAddButton = R.id.keyReplaceAddButton;
    public static final int keyReplaceDeleteButton = R.id.keyReplaceDeleteButton;
    public static final int keyReplaceItemText = R.id.keyReplaceItemText;
    public static final int keyReplaceKeyEdit = R.id.keyReplaceKeyEdit;
    public static final int keyReplaceOptionAlternative = R.id.keyReplaceOptionAlternative;
    public static final int keyReplaceOptionDefault = R.id.keyReplaceOptionDefault;
    public static final int list_editor_button = R.id.list_editor_button;
    public static final int messageText = R.id.messageText;
    public static final int noScannerButton = R.id.noScannerButton;
    public static final int noScannerPanel = R.id.noScannerPanel;
    public static final int phrase_edit = R.id.phrase_edit;
    public static final int preview_surface = R.id.preview_surface;
    public static final int primaryDataText = R.id.primaryDataText;
    public static final int recordsText = R.id.recordsText;
    public static final int redirectButton = R.id.redirectButton;
    public static final int replacementEdit = R.id.replacementEdit;
    public static final int result_panel = R.id.result_panel;
    public static final int secondaryDataText = R.id.secondaryDataText;
    public static final int sendDataAsKeyStrokes = R.id.sendDataAsKeyStrokes;
    public static final int shortcutAddButton = R.id.shortcutAddButton;
    public static final int shortcutEdit = R.id.shortcutEdit;
    public static final int shortcutText = R.id.shortcutText;
    /**
     * Each field name here matches its R.id name exactly, underscored or camel case, so renaming
     * an id in a layout means renaming the field and its callers too.
     */
    public static final int shortcut_checkbox = R.id.shortcut_checkbox;
    public static final int shortcut_markup = R.id.shortcut_markup;
    public static final int shortcut_text = R.id.shortcut_text;
    public static final int shortcut_type_button = R.id.shortcut_type_button;
    public static final int statusText = R.id.statusText;
    public static final int status_text = R.id.status_text;
    public static final int text_edit = R.id.text_edit;
    public static final int useKeystrokesCheck = R.id.useKeystrokesCheck;
    public static final int viewfinder = R.id.viewfinder;
}
