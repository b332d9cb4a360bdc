/*
 * A plain holder for an application name, a rule text, enabled and selected flags and a View; the
 * constructor sets everything except the View, which only setView assigns.
 */
package com.milerio.android.barcodekbd.preference;

import android.view.View;

public class ModifierRule {

    private String app;
    private String rule;
    private boolean enabled;
    private View view;
    private boolean selected;

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean isEnabled) {
        this.selected = isEnabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public ModifierRule(String app, String rule, boolean enabled, boolean selected) {
        this.rule = rule;
        this.app = app;
        this.enabled = enabled;
        this.selected = selected;
    }

    public final String getRule() {
        return this.rule;
    }

    public final String getApp() {
        return this.app;
    }

    public final void setApp(String app) {
        this.app = app;
    }

    public final void setRule(String rule) {
        this.rule = rule;
    }

    public final void setView(View view) {
        this.view = view;
    }
}
