package com.milerio.android.activity;

/**
 * Every constant is registered by PasswordStatusIntentFilter. Add new constants there too, or
 * receivers will miss them.
 */
public enum PasswordEvent {

  /**
   * Event that is intended for broadcasting to inform
   * the clients that the entered password was correct.
   */
  PASSWORD_CORRECT,

  /**
   * Event that is intended for broadcasting to inform
   * the clients that password has been changed but not
   * removed or validated.
   */
  PASSWORD_CHANGED,

  /**
   * Event that is intended for broadcasting to inform
   * the clients that password has been removed but not
   * changed or validated.
   */
  PASSWORD_CLEARED,
}
