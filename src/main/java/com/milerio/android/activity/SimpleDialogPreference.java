package com.milerio.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * A <code>DialogPreference</code> that accepts a {@link ButtonClickListener}.
 */
public class SimpleDialogPreference extends DialogPreference {

    /**
     * Replaced by each call to setOnButtonClickListener; null until one is registered.
     */
    private ButtonClickListener buttonClickListener = null;

    /**
     * Construct an instance of a <code>SimpleDialogPreference</code> using the specified styling and attributes.
     */
    public SimpleDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        // Three-argument form used when the preference is inflated with an explicit style.
        super (context, attrs, defStyle);
    }


    /**
     * Construct an instance of a <code>SimpleDialogPreference</code>.
     */
    public SimpleDialogPreference (Context context, AttributeSet attrs) {
        super (context, attrs);
    }


    /* (non-Javadoc)
     * @see android.preference.DialogPreference#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick (DialogInterface arg0, int which) {
        // Forwards to DialogPreference unchanged.
        super.onClick(arg0, which);
    }


    /**
     * Register the listener of this preference's buttons.
     */
    public void setOnButtonClickListener(ButtonClickListener buttonClickListener) {
        // Null is accepted and clears any earlier listener.
        this.buttonClickListener = buttonClickListener;
    }

}
