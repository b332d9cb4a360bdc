/*
 * An EditTextPreferenceExt whose rule picker opens a list of markup entries and inserts the chosen
 * one into the edit text at the caret. The picker dialog is kept in the package-visible dialog
 * field, which RuleItemClickListener dismisses and clears after an insert and onActivityDestroy
 * dismisses when the activity goes away. Labels and values come from two parallel string arrays,
 * and each pair becomes a RuleItem shown by its label.
 */
package com.milerio.android.barcodekbd.preference;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milerio.android.barcodekbd.ArrayResourceIds;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.preference.EditTextPreferenceExt;

/**
 * EditRule implements a standard EditTextPreference with a dialog for
 * inserting mark-up text.
 *
 */
public class EditRulePreference extends EditTextPreferenceExt {

    // Currently shown markup dialog
    Dialog dialog = null;

    public EditRulePreference(Context context) {
        super(context);
    }

    public EditRulePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditRulePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public EditRulePreference(Context context, AttributeSet attrs, int defStyle,
                              int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Shows the list of markups to insert into the editor's text at the current
     * position of the caret.
     */
    @Override
    protected final void showRulePicker() {
        // Guarantee that just one instance of the selector is opened
        if ( this.dialog != null && this.dialog.isShowing() ) {
            // A second tap while the picker is visible returns here instead of stacking another
            // dialog.
            return;
        }

        Context context = this.getContext();
        AlertDialog.Builder menu = new AlertDialog.Builder(context);
        menu.setTitle(StringRes.insertMarkupTitle);

        // Markup labels and values
        String[] labels = context.getResources().getStringArray(ArrayResourceIds.markupLabels);
        String[] values = context.getResources().getStringArray(ArrayResourceIds.markupValues);
        // The values array is indexed by the labels' positions, so it needs at least as many
        // entries as the labels array.
        RuleItem [] items = new RuleItem[labels.length];
        for (int i = 0; i < labels.length; i++) {
            items[i] = new RuleItem(this, labels[i], values[i]);
        }

        // ArrayAdapter displays each item through toString, which RuleItem returns as its label.
        ArrayAdapter adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        ListView list = new ListView(context);
        list.setAdapter(adapter);

        {
            // Create text description
            TextView hintView = new TextView(context);
            hintView.setText(StringRes.insertMarkupHint);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 24 dp margin in pixels, for example 72 px at a density of 3.0.
            int d = (int) (context.getResources().getDisplayMetrics().density * 24);
            params.setMargins(d, d, d, d);
            hintView.setLayoutParams(params);

            // Layout to contain the hint and the list
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(hintView);
            layout.addView(list);

            menu.setView(layout);
        }

        this.dialog = menu.create();
        // The listener is attached after the dialog exists because a click dismisses this.dialog
        // and sets it to null.
        list.setOnItemClickListener(new RuleItemClickListener(this, items));
        this.dialog.show();
    }

    @Override
    public void onActivityDestroy() {
        // Close dialog if needed
        if (this.dialog != null && this.dialog.isShowing()) {
            // Dismissing here keeps the dialog from outliving the activity that owns its window;
            // clearing the field lets a later picker open.
            this.dialog.dismiss();
            this.dialog = null;
        }

        super.onActivityDestroy();
    }
}
