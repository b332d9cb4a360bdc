package com.android.inputmethod.latin.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.settings.SettingsActivity;
import com.milerio.android.barcodekbd.R;

/**
 * The launcher screen: three steps, enable the keyboard in the system settings, switch to it, open
 * its settings. While the system settings are open the wizard polls, and comes back to the front
 * once the keyboard is enabled.
 */
public class SetupWizardActivity extends Activity {

    private final Handler mPoller = new Handler(Looper.getMainLooper());
    private Button mEnable;
    private Button mSwitch;

    protected Class getClassSettingsActivity() {
        return SettingsActivity.class;
    }

    protected Class getClassSetupWizardActivity() {
        return SetupWizardActivity.class;
    }

    /** Opens the keyboard's settings and closes the wizard. */
    protected void invokeSettingsOfThisIme() {
        final Intent intent = new Intent(this, getClassSettingsActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout steps = new LinearLayout(this);
        steps.setOrientation(LinearLayout.VERTICAL);
        steps.setPadding(32, 32, 32, 32);
        final TextView title = new TextView(this);
        title.setText(getString(R.string.setup_title, getApplicationInfo().loadLabel(getPackageManager())));
        title.setTextSize(22);
        steps.addView(title);
        mEnable = addStep(steps, R.string.setup_step1);
        mEnable.setOnClickListener(v -> {
            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            mPoller.postDelayed(this::pollEnabled, 200);
        });
        mSwitch = addStep(steps, R.string.setup_step2);
        mSwitch.setOnClickListener(v -> getInputMethodManager().showInputMethodPicker());
        addStep(steps, R.string.setup_step3).setOnClickListener(v -> invokeSettingsOfThisIme());
        setContentView(steps);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final boolean enabled = isThisImeEnabled();
        mEnable.setEnabled(!enabled);
        mSwitch.setEnabled(enabled);
    }

    @Override
    protected void onDestroy() {
        mPoller.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Button addStep(LinearLayout steps, int text) {
        final Button step = new Button(this);
        step.setText(text);
        steps.addView(step);
        return step;
    }

    private void pollEnabled() {
        if (!isThisImeEnabled()) {
            mPoller.postDelayed(this::pollEnabled, 200);
            return;
        }
        final Intent intent = new Intent(this, getClassSetupWizardActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private boolean isThisImeEnabled() {
        for (InputMethodInfo imi : getInputMethodManager().getEnabledInputMethodList()) {
            if (imi.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
