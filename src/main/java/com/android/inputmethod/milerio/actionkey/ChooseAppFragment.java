/*
 * Runs the second page, where the user picks the component that performs the custom action. On
 * resume it registers a receiver for the data-load-finished broadcast, then asks the shared
 * ViewStateExternalAction to load the component list. When the broadcast arrives, the receiver
 * sorts the list, hands it to ComponentAdapter and refreshes the page. Tapping a row stores that
 * component's unique id in the state. OK saves the state to the configuration and closes, while
 * Cancel closes without saving; while the state flags the wait layout, that layout replaces the
 * list.
 */
package com.android.inputmethod.milerio.actionkey;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milerio.android.barcodekbd.R;
import com.milerio.android.componentinfo.ComponentEntry;
import com.milerio.android.componentinfo.ComponentInfoStore;
import com.milerio.commons.logger.Logger;

public class ChooseAppFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    static final Logger logger = ExternalActionActivity.logger;

    /**
     * Package-private so the nested receiver can reach the listener and the adapter.
     */
    OnFragmentInteractionListener m_listener = null;
    ComponentAdapter m_adapter = null;
    private RelativeLayout m_layList;
    private LinearLayout m_layWait;
    private ListView m_lvApps;
    private Button m_btCancel;
    private Button m_btOk;
    private TextView m_txtEmptyList;

    /**
     * A new receiver is created on each resume and unregistered on each pause, so registration and
     * unregistration always come in pairs.
     */
    private DataLoadFinishedReceiver m_dataLoadFinishedReceiver;

    /**
     * Use this factory method to create a new instance
     *
     * @return A new instance of fragment {@link ChooseAppFragment}.
     */
    public static ChooseAppFragment newInstance() {
        ChooseAppFragment fragment = new ChooseAppFragment();
        return fragment;
    }

    public ChooseAppFragment() {
        // Required empty public constructor
    }

    /**
     * As in ChooseActionFragment, initListener may run through both attach overloads; the repeated
     * assignment is harmless.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initListener(context);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initListener(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.fragment_choose_app, container, false);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWidgets(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered before the load is requested, so a finish broadcast sent in
        // response finds a receiver.
        m_dataLoadFinishedReceiver = new DataLoadFinishedReceiver(this);
        Activity activity = getActivity();
        IntentFilter filter = new IntentFilter(ViewStateExternalAction.BROADCAST_DATA_LOAD_FINISHED);
        // From API 33 the registration uses the not-exported flag, so broadcasts from other apps
        // are not delivered; older platforms lack that flag.
        if (Build.VERSION.SDK_INT >= 33)
            activity.registerReceiver(m_dataLoadFinishedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            activity.registerReceiver(m_dataLoadFinishedReceiver, filter);

        // Load the list of components
        ViewStateExternalAction state = m_listener.getState();
        state.loadComponentList();
    }

    @Override
    public void onPause() {
        Activity activity = getActivity();
        // Pairs with the registration in onResume; a finish broadcast sent while the fragment is
        // paused is not received.
        activity.unregisterReceiver(m_dataLoadFinishedReceiver);

        // Show the wait layout until the component list has been loaded again
        m_listener.getState().setLayoutWaitShown(true);

        super.onPause();
    }

    /**
     * See {@link android.app.Fragment#onDetach()}
     */
    @Override
    public void onDetach() {
        super.onDetach();
        m_listener = null;
    }

    @Override
    public void onClick(View v) {
        if (m_listener != null) {
            ViewStateExternalAction state = m_listener.getState();
            // Only OK persists anything; the choices from ChooseActionFragment are saved here
            // together with the component.
            if (v == m_btOk) {
                state.saveStateToConfiguration();
                m_listener.closeActivity();
            } else if (v == m_btCancel) {
                m_listener.closeActivity();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // In single choice mode the ListView has already checked the tapped row, so the refresh
        // below enables OK. getItem returns null only while no list is applied.
        ComponentEntry ce = (ComponentEntry) m_adapter.getItem(position);
        if (ce != null) {
            m_listener.getState().setActionComponent(ce.getUniqueId());
        }
        updateWidgetState();
    }

    private void initWidgets(Activity activity) {

        m_layList = (RelativeLayout) activity.findViewById(R.id.external_action_layChooseApp);
        m_layWait = (LinearLayout) activity.findViewById(R.id.external_action_layWait);
        m_lvApps = (ListView) activity.findViewById(R.id.external_action_lvApps);
        m_adapter = new ComponentAdapter(getActivity());
        m_lvApps.setOnItemClickListener(this);
        m_lvApps.setAdapter(m_adapter);
        // Single choice mode allows at most one checked row, and getCheckedItemCount drives the OK
        // button.
        m_lvApps.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        m_btCancel = (Button) activity.findViewById(R.id.external_action_btCancel);
        m_btCancel.setOnClickListener(this);

        m_btOk = (Button) activity.findViewById(R.id.external_action_btOk);
        m_btOk.setOnClickListener(this);

        m_txtEmptyList = (TextView) activity.findViewById(R.id.external_action_txtListEmpty);

        updateWidgetContent();
    }

    /**
     * Package-private and final because DataLoadFinishedReceiver calls it after each load. It
     * fills the empty-list message and restores the stored selection.
     */
    final void updateWidgetContent() {

        if (m_listener != null) {
            ViewStateExternalAction state = m_listener.getState();

            // Text when the list of components is empty
            m_txtEmptyList.setText(getString(R.string.external_action_txtListEmpty_text, state.getActionString()));

            // Preselect configured component if possible
            final String componentUID = state.getActionComponent();
            // A result of -1 means either no list is applied or the id is absent from it. Choices
            // are then cleared, which leaves OK disabled.
            int index = m_adapter.getPositionOfComponent(componentUID);
            if (index >= 0) {
                m_lvApps.setItemChecked(index, true);
                // setSelection scrolls the checked row into view.
                m_lvApps.setSelection(index);
            } else {
                m_lvApps.clearChoices();
            }
        }

        updateWidgetState();
    }

    /**
     * The wait layout and the list are never shown together. For example, zero rows after a load
     * shows the empty text, and no checked row keeps OK disabled.
     */
    private void updateWidgetState() {

        // Without a host, the list area is shown with its empty text and OK is disabled, so
        // nothing can be saved.
        if (m_listener == null) {
            m_layList.setVisibility(View.VISIBLE);
            m_layWait.setVisibility(View.GONE);
            m_txtEmptyList.setVisibility(View.VISIBLE);
            m_btOk.setEnabled(false);
            logger.fatal("ChooseAppFragment: Listener not initialized!");

            return;
        }

        ViewStateExternalAction state = m_listener.getState();

        boolean bWaitVisible = state.isLayoutWaitShown();
        m_layList.setVisibility(bWaitVisible ? View.GONE : View.VISIBLE);
        m_layWait.setVisibility(bWaitVisible ? View.VISIBLE : View.GONE);

        // This is also true before any list is applied, since the adapter then reports zero rows.
        boolean bListEmpty = m_adapter.getCount() == 0;
        m_txtEmptyList.setVisibility(bListEmpty ? View.VISIBLE : View.GONE);

        boolean bEnableOk = m_lvApps.getCheckedItemCount() > 0;
        m_btOk.setEnabled(bEnableOk);
    }

    /**
     * Verifies the context (a.k.a. activity) really is the listener when
     * OnFragmentInteractionListener is used as its interface.
     *
     * @param context The context (a.k.a. activity) we use as interface to the listener
     * @throws RuntimeException Thrown when the context is not the interface
     */
    private void initListener(Context context) {
        if (context instanceof OnFragmentInteractionListener) {
            m_listener = (OnFragmentInteractionListener) context;
            logger.warn("onAttach: listener attached %s", m_listener);
        } else {
            throw new RuntimeException(String.format(
                    "Internal Error: %s must implement OnFragmentInteractionListener",
                    context.toString()));
        }
    }

    /**
     * The broadcast receiver signals the fragment that
     * the loading of the components has finished.
     */
    static class DataLoadFinishedReceiver extends BroadcastReceiver {

        /**
         * The fragment is referenced directly, and the receiver reads its package-private listener
         * and adapter. It is registered only between onResume and onPause.
         */
        final ChooseAppFragment fragment;

        DataLoadFinishedReceiver(ChooseAppFragment fragment) {
            super();

            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Intents without an action are ignored. The filter admits only the finish action, so
            // the else branch is only logging.
            if (action != null) {
                if (action.equals(ViewStateExternalAction.BROADCAST_DATA_LOAD_FINISHED)) {
                    ComponentInfoStore cil = fragment.m_listener.getState().getComponentList();
                    // Sorting happens before the store reaches the adapter, so the rows and
                    // getPositionOfComponent both use the sorted order.
                    cil.sortComponents();
                    fragment.m_adapter.applyComponentList(cil);
                    fragment.updateWidgetContent();
                } else {
                    ChooseAppFragment.logger.error("Internal Error: Unhandled broadcast action: %s", action);
                }
            }
        }

    }

    /**
     * What {@link ChooseAppFragment} needs of its activity.
     */
    interface OnFragmentInteractionListener {

        /**
         * Unlike the first page's interface, this one has no page switching, because this page
         * only ever closes the activity.
         */
        void closeActivity();

        ViewStateExternalAction getState();
    }
}
