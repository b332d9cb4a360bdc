/*
 * Selects whether the password dialog changes the stored password or checks it.
 */
package com.milerio.android.activity;

public enum PasswordMode {
  CHANGE_PASSWORD, ENTER_PASSWORD
}
