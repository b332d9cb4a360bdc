package com.android.inputmethod.milerio.actionkey;

/**
 * The pages of {@link ExternalActionActivity}.
 */
enum ExternalActionActivity$Page {
    CHOOSE_ACTION,
    CHOOSE_APP
}
