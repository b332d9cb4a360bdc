package com.android.inputmethod.milerio.actionkey;

/**
 * What {@link ChooseActionFragment} needs of its activity.
 */
interface ChooseActionFragment$OnFragmentInteractionListener {

    void switchTo(ExternalActionActivity$Page page);

    void closeActivity();

    ViewStateExternalAction getState();
}
