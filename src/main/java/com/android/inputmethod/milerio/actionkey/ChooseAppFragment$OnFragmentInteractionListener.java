package com.android.inputmethod.milerio.actionkey;

/**
 * What {@link ChooseAppFragment} needs of its activity.
 */
interface ChooseAppFragment$OnFragmentInteractionListener {

    void closeActivity();

    ViewStateExternalAction getState();
}
