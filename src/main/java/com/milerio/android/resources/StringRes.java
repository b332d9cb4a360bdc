/*
 * Exposes string resource ids of the barcodekbd R class as fields of its own; each field holds the
 * same int as the R.string field of the same name. Fields hold ids, not text, so callers still
 * resolve them through a Resources or Context to get the string for the current locale.
 */
package com.milerio.android.resources;

import com.milerio.android.barcodekbd.R;

/**
 * String resource ids, each set from the generated R.
 */
public final class StringRes {
    public static final int app_directory_name = R.string.app_directory_name;
    /**
     * The ask_permissions_dialog_ strings share their names with the IdRes view ids of the same
     * suffix, yet R.string and R.id are different resource types, so the ints differ.
     */
    public static final int ask_permissions_dialog_allow = R.string.ask_permissions_dialog_allow;
    public static final int ask_permissions_dialog_deny = R.string.ask_permissions_dialog_deny;
    public static final int ask_permissions_dialog_message = R.string.ask_permissions_dialog_message;
    public static final int ask_permissions_dialog_title = R.string.ask_permissions_dialog_title;
    public static final int ask_permissions_title = R.string.ask_permissions_title;
    public static final int automaticLicenseButton = R.string.automaticLicenseButton;
    public static final int automaticLicenseStatus = R.string.automaticLicenseStatus;
    /**
     * The billing_error_ fields copy numbered R.string entries one by one; a lookup by number has
     * to map each number to its field, since nothing here indexes them.
     */
    public static final int billing_error_101 = R.string.billing_error_101;
    public static final int billing_error_102 = R.string.billing_error_102;
    public static final int billing_error_103 = R.string.billing_error_103;
    public static final int billing_error_104 = R.string.billing_error_104;
    public static final int billing_error_105 = R.string.billing_error_105;
    public static final int billing_error_106 = R.string.billing_error_106;
    public static final int billing_error_107 = R.string.billing_error_107;
    public static final int billing_error_109 = R.string.billing_error_109;
    /**
     * billing_error_code and billing_error_failed are separate strings from the numbered ones
     * above.
     */
    public static final int billing_error_code = R.string.billing_error_code;
    public static final int billing_error_failed = R.string.billing_error_failed;
    public static final int billing_purchase_not_started = R.string.billing_purchase_not_started;
    public static final int bluetooth_required_message = R.string.bluetooth_required_message;
    public static final int directory_error = R.string.directory_error;
    public static final int file_picker_error_message = R.string.file_picker_error_message;
    public static final int file_picker_error_negative = R.string.file_picker_error_negative;
    public static final int file_picker_error_positive = R.string.file_picker_error_positive;
    public static final int file_picker_error_title = R.string.file_picker_error_title;
    public static final int gps_dialog_message = R.string.gps_dialog_message;
    public static final int gps_disabled_message = R.string.gps_disabled_message;
    /**
     * httpClientName is a different R.string entry from httpClientFormat in StringResourceIds,
     * though both come from the same R class.
     */
    public static final int httpClientName = R.string.httpClientName;
    public static final int item_already_owned = R.string.item_already_owned;
    public static final int jammerMessage = R.string.jammerMessage;
    /**
     * licenseStatusLimiting, licenseStatusRetry and licenseStatusReturned are three separate
     * entries; each license field reads its own name from R.string.
     */
    public static final int licenseHelp = R.string.licenseHelp;
    public static final int licenseLicensed = R.string.licenseLicensed;
    public static final int licenseLimitingDays = R.string.licenseLimitingDays;
    public static final int licenseNotLicensed = R.string.licenseNotLicensed;
    public static final int licensePerpetual = R.string.licensePerpetual;
    public static final int licenseRetryDate = R.string.licenseRetryDate;
    public static final int licenseStatusLimiting = R.string.licenseStatusLimiting;
    public static final int licenseStatusRetry = R.string.licenseStatusRetry;
    public static final int licenseStatusReturned = R.string.licenseStatusReturned;
    public static final int licenseSubtitle = R.string.licenseSubtitle;
    public static final int licenseTitle = R.string.licenseTitle;
    public static final int licenseUntilDate = R.string.licenseUntilDate;
    public static final int licenseUrl = R.string.licenseUrl;
    public static final int licenseValidating = R.string.licenseValidating;
    /**
     * license_product_id keeps snake case among the camel-case license fields; its resource name
     * is license_product_id as written.
     */
    public static final int license_product_id = R.string.license_product_id;
    /**
     * messageWithUser and messageWithoutUser, like titleWithUser and titleWithoutUser below, are
     * separate strings, and any choice between them is made by the code that reads these ids.
     */
    public static final int messageArgument = R.string.messageArgument;
    public static final int messageWithUser = R.string.messageWithUser;
    public static final int messageWithoutUser = R.string.messageWithoutUser;
    public static final int msg_password_changed = R.string.msg_password_changed;
    public static final int msg_password_cleared = R.string.msg_password_cleared;
    public static final int passwordChangeButton = R.string.passwordChangeButton;
    public static final int passwordChangeNeutralButton = R.string.passwordChangeNeutralButton;
    public static final int passwordEnterButton = R.string.passwordEnterButton;
    public static final int permission_denied_message = R.string.permission_denied_message;
    /**
     * R.color.priceTitle in ColorRes has the same name but another resource type, so its int
     * differs from this one and the two cannot stand in for each other.
     */
    public static final int priceTitle = R.string.priceTitle;
    public static final int product_name = R.string.product_name;
    public static final int renewableButton = R.string.renewableButton;
    public static final int renewableStatus = R.string.renewableStatus;
    public static final int retryToast = R.string.retryToast;
    public static final int subscription_already_owned = R.string.subscription_already_owned;
    public static final int titleWithUser = R.string.titleWithUser;
    public static final int titleWithoutUser = R.string.titleWithoutUser;
    /**
     * The welcome fields read three separate R.string entries, each under its own unchanged name.
     */
    public static final int welcomeBaseUrl = R.string.welcomeBaseUrl;
    public static final int welcomeMessageBeforeLast = R.string.welcomeMessageBeforeLast;
    public static final int welcomeMessageNext = R.string.welcomeMessageNext;
}
