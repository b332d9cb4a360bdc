/*
 * Makes a dialog an attached dialog of the window that owns the given token, by rewriting the
 * dialog window's layout parameters.
 */
package com.milerio.android.barcodekbd.dialog;

import android.app.Dialog;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

public final class DialogWindowUtils
{
    public static void attachDialogToken(Dialog d, IBinder token)
    {
        if (token == null)
        {
            throw new NullPointerException("Internal Error: Parent view of dialog must not be null.");
        }
        else
        {
            Window window = d.getWindow();
            // A dialog without a window is left unchanged and no error is raised.
            if (window != null)
            {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.token = token;
                // Attached-dialog is a sub-window type, which needs the parent window's token set
                // alongside it.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(layoutParams);
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        }
    }
}
