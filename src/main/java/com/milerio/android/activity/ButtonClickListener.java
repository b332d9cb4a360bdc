package com.milerio.android.activity;

/**
 * Listener registered on a {@link SimpleDialogPreference} through its <code>setOnButtonClickListener</code> method.
 */
public interface ButtonClickListener {
}
