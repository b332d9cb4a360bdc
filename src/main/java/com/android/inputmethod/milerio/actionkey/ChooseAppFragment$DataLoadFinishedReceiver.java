package com.android.inputmethod.milerio.actionkey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milerio.android.componentinfo.ComponentInfoStore;

/**
 * The broadcast receiver signals the fragment that
 * the loading of the components has finished.
 */
class ChooseAppFragment$DataLoadFinishedReceiver extends BroadcastReceiver {

    final ChooseAppFragment fragment;

    ChooseAppFragment$DataLoadFinishedReceiver(ChooseAppFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Intents without an action are ignored.
        if (action != null) {
            if (action.equals(ViewStateExternalAction.BROADCAST_DATA_LOAD_FINISHED)) {
                ComponentInfoStore cil = fragment.m_listener.getState().getComponentList();
                // Sorted before being applied, so the list positions and those returned by
                // getPositionOfComponent follow the same order.
                cil.sortComponents();
                fragment.m_adapter.applyComponentList(cil);
                fragment.updateWidgetContent();
            } else {
                ChooseAppFragment.logger.error("Internal Error: Unhandled broadcast action: %s", action);
            }
        }
    }

}
