package com.android.inputmethod.milerio.actionkey;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.milerio.android.barcodekbd.R;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

/**
 * The activity consists of two fragments that inflate views
 * and interact with the user:
 * <ul>
 * <li>The first fragment allows to choose
 * whether to use an external action or not.</li>
 * <li>The second fragment allows to choose
 * the external component (e.g. an app) that
 * shall perform the action.</li>
 * </ul>
 * <p/>
 * Depending on the user selection on the two fragments the changes are
 * saved to the settings or not.
 */
public class ExternalActionActivity extends Activity
        implements ChooseActionFragment.OnFragmentInteractionListener, ChooseAppFragment.OnFragmentInteractionListener {

    static final Logger logger = LoggerFactory.getLogger("TEC-IT ExternalAction");

    private ViewStateExternalAction m_state = null;

    private ChooseActionFragment m_fragChooseAction = null;
    private ChooseAppFragment m_fragChooseApp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_action);

        // The state must exist before any fragment reaches onActivityCreated, because both
        // fragments read it there.
        loadState(savedInstanceState);

        // After recreation the FragmentManager restores the shown fragment itself; adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            // Show the first page / fragment (ask whether external action
            // shall be used or not)
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.activity_external_action, getChooseActionFragment());
            ft.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The state is written before super, so it is part of the bundle that onCreate later
        // receives.
        saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * See {@link ChooseActionFragment.OnFragmentInteractionListener#switchTo(Page)}
     */
    @Override
    public void switchTo(Page page) {

        Fragment fragment;

        switch (page) {
            case CHOOSE_APP:
                fragment = getChooseAppFragment();
                break;
            // Any page other than CHOOSE_APP shows the first page.
            default:
                fragment = getChooseActionFragment();
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.activity_external_action, fragment);
        // The back stack entry lets Back return from the app list to the first page.
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * See {@link ChooseActionFragment.OnFragmentInteractionListener#closeActivity()}
     */
    @Override
    public void closeActivity() {
        finish();
    }

    /**
     * See {@link ChooseActionFragment.OnFragmentInteractionListener#getState()}
     */
    @Override
    public ViewStateExternalAction getState() {
        return m_state;
    }

    private void loadState(Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            m_state = ViewStateExternalAction.loadStateFromConfiguration();
        } else {
            m_state = ViewStateExternalAction.loadState(savedInstanceState);
        }
        // Called on both load paths, so a restored state is initialised just like a freshly loaded
        // one.
        m_state.init(this);
    }

    private void saveState(Bundle outState) {
        m_state.saveState(outState);
    }

    private ChooseActionFragment getChooseActionFragment() {

        // Created on first use and then reused for the lifetime of this activity instance.
        if (m_fragChooseAction == null) {
            m_fragChooseAction = ChooseActionFragment.newInstance();
        }
        return m_fragChooseAction;
    }

    private ChooseAppFragment getChooseAppFragment() {

        if (m_fragChooseApp == null) {
            m_fragChooseApp = ChooseAppFragment.newInstance();
        }
        return m_fragChooseApp;
    }

    /**
     * The pages of {@link ExternalActionActivity}.
     */
    enum Page {
        CHOOSE_ACTION,
        CHOOSE_APP
    }
}
