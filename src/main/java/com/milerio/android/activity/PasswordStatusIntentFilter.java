/*
 * Matches broadcasts whose action is the qualified name of any of the three password events.
 */
package com.milerio.android.activity;

import android.content.IntentFilter;

import com.milerio.android.util.EnumNames;

public final class PasswordStatusIntentFilter extends IntentFilter {

  public PasswordStatusIntentFilter() {
    super(EnumNames.qualifiedName(PasswordEvent.PASSWORD_CHANGED));

    addAction(EnumNames.qualifiedName(PasswordEvent.PASSWORD_CLEARED));
    addAction(EnumNames.qualifiedName(PasswordEvent.PASSWORD_CORRECT));
  }
}
