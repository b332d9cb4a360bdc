/*
 * Runs the first page of the external action setup, where the user picks either no action or a
 * custom action string. The hosting activity becomes the listener when the fragment attaches, and
 * it owns the shared ViewStateExternalAction. Each radio, text or button event writes the user's
 * input into that state and then recomputes which widgets are enabled. Widgets are looked up once
 * the activity exists and filled from the state a single time. OK/Next then either moves to the
 * app-choice page or saves the state and finishes the activity.
 */
package com.android.inputmethod.milerio.actionkey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milerio.android.barcodekbd.R;
import com.android.inputmethod.milerio.preferences.KeyboardConfiguration;
import com.milerio.android.activity.utils.DelegatingTextWatcher;
import com.milerio.android.activity.utils.TextChangeCallback;
import com.milerio.commons.logger.Logger;

/**
 * The fragment is its own click, radio and text callback, so each handler tells events apart by
 * comparing the source view with the stored fields.
 */
public class ChooseActionFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        TextChangeCallback {

    private static final Logger logger = ExternalActionActivity.logger;

    /**
     * This is the host activity, set on attach and cleared on detach. Every handler checks it for
     * null because events can arrive outside that window.
     */
    private OnFragmentInteractionListener m_listener = null;
    private RadioGroup m_rgActionType;
    private RadioButton m_rbNoAction;
    private RadioButton m_rbEnterAction;
    private EditText m_edActionStr;
    private Button m_btDefault;
    private TextView m_tvDefault;
    private Button m_btOkNext;

    /**
     * Use this factory method to create a new instance
     *
     * @return A new instance of fragment {@link ChooseActionFragment}.
     */
    public static ChooseActionFragment newInstance() {
        ChooseActionFragment fragment = new ChooseActionFragment();
        return fragment;
    }

    public ChooseActionFragment() {
        // Required empty public constructor
    }

    /**
     * The platform's onAttach(Context) also calls onAttach(Activity) when the host is an activity,
     * so initListener may run twice; it only reassigns the same listener. The Activity overload
     * covers platforms that lack the Context variant.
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

        View result = inflater.inflate(R.layout.fragment_choose_action, container, false);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are wired here rather than in onCreateView because initWidgets searches the
        // activity. It only finds them once this fragment's view is part of the activity
        // hierarchy.
        initWidgets(getActivity());
    }

    /**
     * See {@link android.app.Fragment#onDetach()}
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // After this, handlers skip all state updates, and updateWidgetState disables the
        // controls.
        m_listener = null;
    }

    /**
     * See {@link RadioGroup.OnCheckedChangeListener#onCheckedChanged(RadioGroup, int)}
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // A checked id that matches neither button leaves the state unchanged, but the widgets are
        // still refreshed below.
        if (m_listener != null) {
            if (group == m_rgActionType) {
                ViewStateExternalAction state = m_listener.getState();
                if (checkedId == m_rbNoAction.getId()) {
                    state.setActionType(KeyboardConfiguration.ActionType.NONE);
                } else if (checkedId == m_rbEnterAction.getId()) {
                    state.setActionType(KeyboardConfiguration.ActionType.CUSTOM);
                }
            }
        }
        updateWidgetState();
    }

    /**
     * See {@link View.OnClickListener#onClick(View)}
     */
    @Override
    public void onClick(View v) {
        if (m_listener != null) {
            if (v == m_btDefault) {
                ViewStateExternalAction state = m_listener.getState();
                // Setting the text goes through the watcher registered in initWidgets, which
                // reaches afterTextChanged and copies the default into the state.
                m_edActionStr.setText(state.getActionStringDefault());
            } else if (v == m_btOkNext) {
                ViewStateExternalAction state = m_listener.getState();
                // Cancel on the next page closes without saving, so it also discards the choices
                // made on this page.
                if (state.isActionEnabled()) {
                    m_listener.switchTo(ExternalActionActivity.Page.CHOOSE_APP);
                } else {
                    // Save state here. When an action is enabled the
                    // state is saved after the user has chosen the app
                    state.saveStateToConfiguration();
                    m_listener.closeActivity();
                }
            }
        }
    }

    /**
     * See {@link TextChangeCallback#beforeTextChanged(TextView, CharSequence, int, int, int)}
     */
    @Override
    public void beforeTextChanged(TextView tv, CharSequence s, int start, int count, int after) {
        // Nothing
    }

    /**
     * See {@link TextChangeCallback#onTextChanged(TextView, CharSequence, int, int, int)}
     */
    @Override
    public void onTextChanged(TextView tv, CharSequence s, int start, int before, int count) {
        // Nothing
    }

    /**
     * See {@link TextChangeCallback#afterTextChanged(TextView, Editable)}
     */
    @Override
    public void afterTextChanged(TextView tv, Editable e) {
        // The state keeps a String snapshot of the editable. Only changes from the action field
        // trigger a refresh.
        boolean bUpdate = false;
        if (m_listener != null) {
            if (tv == m_edActionStr) {
                m_listener.getState().setCustomActionString(e.toString());
                bUpdate = true;
            }
        }
        if (bUpdate) {
            updateWidgetState();
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void initWidgets(Activity activity) {

        // Listeners are attached before updateWidgetContent runs. As a result, filling the radio
        // group and the text field from the state also passes through onCheckedChanged and
        // afterTextChanged.
        m_rgActionType = (RadioGroup) activity.findViewById(R.id.external_action_rgActionType);
        m_rgActionType.setOnCheckedChangeListener(this);

        m_rbNoAction = (RadioButton) activity.findViewById(R.id.external_action_rbNoAction);
        m_rbEnterAction = (RadioButton) activity.findViewById(R.id.external_action_rbEnterAction);

        m_edActionStr = (EditText) activity.findViewById(R.id.external_action_edActionStr);
        m_edActionStr.addTextChangedListener(new DelegatingTextWatcher(m_edActionStr, this));

        m_btDefault = (Button) activity.findViewById(R.id.external_action_btDefault);
        m_btDefault.setOnClickListener(this);

        m_tvDefault = (TextView) activity.findViewById(R.id.external_action_tvDefault);
        // The default app's URL is the format argument of the resource template. The result is
        // parsed as HTML, and LinkMovementMethod makes its links tappable.
        String txtDefault = String.format(
                activity.getString(R.string.external_action_tvDefault_text),
                activity.getString(R.string.external_action_url_default_app));
        m_tvDefault.setText(Html.fromHtml(txtDefault));
        m_tvDefault.setMovementMethod(LinkMovementMethod.getInstance());

        m_btOkNext = (Button) activity.findViewById(R.id.external_action_btOkNext);
        m_btOkNext.setOnClickListener(this);

        updateWidgetContent();
    }

    /**
     * Pushes the stored action type and custom string into the widgets, then derives which are
     * enabled; without a listener only that second step runs.
     */
    private void updateWidgetContent() {

        if (m_listener != null) {
            ViewStateExternalAction state = m_listener.getState();

            KeyboardConfiguration.ActionType type = state.getActionType();
            // Any type other than CUSTOM, NONE included, selects the no-action button.
            switch (type) {
                case NONE:
                default:
                    m_rgActionType.check(m_rbNoAction.getId());
                    break;
                case CUSTOM:
                    m_rgActionType.check(m_rbEnterAction.getId());
                    break;
            }

            m_edActionStr.setText(state.getCustomActionString());
        }

        updateWidgetState();
    }

    /**
     * Derives widget states from the stored type and strings. CUSTOM with an empty string and a
     * non-empty default disables OK/Next, enables Default and hides the hint. CUSTOM with the
     * default string enables OK/Next, disables Default and shows the hint. NONE enables only
     * OK/Next and hides the hint.
     */
    private void updateWidgetState() {

        // Without a host nothing can be read or stored, so the input controls and OK/Next are
        // disabled and a fatal message is logged.
        if (m_listener == null) {

            m_rgActionType.setEnabled(false);
            m_edActionStr.setEnabled(false);
            m_btOkNext.setEnabled(false);

            logger.fatal("ChooseActionFragment: Listener not initialized!");

            return;
        }

        ViewStateExternalAction state = m_listener.getState();

        KeyboardConfiguration.ActionType actionType = state.getActionType();
        boolean bActionCustom = actionType == KeyboardConfiguration.ActionType.CUSTOM;

        String customActionString = state.getCustomActionString();
        String defaultActionString = state.getActionStringDefault();
        // customActionString is dereferenced, so the state must supply a non-null string here.
        boolean bDefault = customActionString.equals(defaultActionString);

        // A custom action needs non-empty text before the user may go on, while choosing no action
        // can always be confirmed.
        boolean bEnableOkNext = !bActionCustom || !TextUtils.isEmpty(customActionString);
        boolean bEnableDefaultButton = bActionCustom && !bDefault;
        boolean bShowDefaultText = bActionCustom && bDefault;

        m_edActionStr.setEnabled(bActionCustom);
        m_btDefault.setEnabled(bEnableDefaultButton);
        m_tvDefault.setVisibility(bShowDefaultText ? View.VISIBLE : View.GONE);
        m_btOkNext.setEnabled(bEnableOkNext);

        // The OK/Next button changes depending on the state of the configuration:
        // - When action is enabled it shows the "next" label
        // - Otherwise it shows the "ok" label

        int labelId = state.isActionEnabled()
            ? R.string.external_action_btOkNext_text_next
            : R.string.external_action_btOkNext_text_ok;
        m_btOkNext.setText(labelId);
    }

    /**
     * Verifies the context (a.k.a. activity) really is the listener when
     * OnFragmentInteractionListener is used as its interface.
     *
     * @param context The context (a.k.a. activity) we use as interface to the listener
     * @throws RuntimeException Thrown when the context is not the interface
     */
    private void initListener(Context context) {
        // A host that does not implement the nested interface is rejected at attach time, before
        // any widget exists.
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
     * What {@link ChooseActionFragment} needs of its activity.
     */
    interface OnFragmentInteractionListener {

        /**
         * Replaces the visible page; CHOOSE_APP is requested when OK/Next is pressed while an
         * action is enabled.
         */
        void switchTo(ExternalActionActivity.Page page);

        void closeActivity();

        /**
         * Both pages receive the activity's single state object, so edits made here are visible to
         * ChooseAppFragment.
         */
        ViewStateExternalAction getState();
    }
}
