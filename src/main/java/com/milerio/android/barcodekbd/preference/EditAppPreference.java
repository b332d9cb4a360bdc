/*
 * A dialog preference that stores an application package name, chosen from a list of known
 * applications that ModifierListAdapter builds from ApplicationCache, with an "any application"
 * entry at position 0. setPackageName is the one place that updates the field, the summary, the
 * persisted string and the dependents, and closing the dialog, setting the initial value and
 * restoring state all go through it. The ListView exists only while a dialog has been prepared;
 * getSelectedPackage and selectPackage read it and do nothing useful when it is null. Instance
 * state carries both the persisted package and the choice currently checked in the dialog.
 */
package com.milerio.android.barcodekbd.preference;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.datamodifier.AppDescriptor;
import com.milerio.android.barcodekbd.datamodifier.ApplicationCache;

public class EditAppPreference extends DialogPreference {

    private CharSequence dialogHint = null;
    private ListView listView = null;
    private String summary;
    private String packageName;

    @TargetApi(21)
    public EditAppPreference(Context context) {
        // This constructor has no attributes, so the dialog hint stays null unless a setter
        // supplies it.
        super(context);
    }

    public EditAppPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readDialogHint(context, attrs);
    }

    public EditAppPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readDialogHint(context, attrs);
    }

    @TargetApi(21)
    public EditAppPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readDialogHint(context, attrs);
    }

    private void readDialogHint(Context context, AttributeSet attrs) {
        // A resource reference wins; otherwise the literal attribute text is used, and the hint is
        // null when the attribute is absent.
        int res = attrs.getAttributeResourceValue( "http://schemas.android.com/apk/lib/com.milerio.android", "dialogHint", 0);
        if (res != 0) {
            this.dialogHint = context.getString(res);
        } else {
            this.dialogHint = attrs.getAttributeValue( "http://schemas.android.com/apk/lib/com.milerio.android", "dialogHint");
        }
    }

    public void setPackageName(String value) {

        // Dependents are notified only when the disable state actually flips, so it is sampled
        // before and after the change.
        boolean wasDisabled = shouldDisableDependents();
        this.packageName = value;

        AppDescriptor entry = ApplicationCache.getInstance().getCache().findByPackage(value);
        if (entry != null) {
            this.summary = entry.getLabel();
        } else {
            // A null, empty or uncached package all show the "any application" label.
            this.summary = getContext().getString(StringRes.anyApplicationLabel);
        }
        this.setSummary(this.summary);

        persistString(value);

        boolean isDisabled = shouldDisableDependents();
        if (isDisabled != wasDisabled) {
            notifyDependencyChange(isDisabled);
        }
    }

    /**
     * Returns the currently stored package name. Notice that this is the persisted value,
     * not the package currently selected in the dialog.
     *
     * @return Persisted package name.
     */
    public final String getPackageName() {
        return packageName;
    }

    /**
     * Sets the text content of the dialog hint.
     * @param dialogHint String with the text.
     */
    public void setDialogHint(CharSequence dialogHint) {
        this.dialogHint = dialogHint;
    }

    /**
     * Sets the text content of the dialog hint to be loaded from resource.
     * @param dialogHint Resource identifier of the string.
     */
    public void setDialogHint(int dialogHint) {
        this.dialogHint = getContext().getString(dialogHint);
    }

    /*
     * Overwritten methods
     * ===================
     */

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        if (dialogHint != null) {
            TextView hintView = new TextView(context);
            hintView.setText(dialogHint);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Converts 24 dp to pixels, for example a density of 2.0 gives a 48 px margin on each
            // side.
            int d = (int)(context.getResources().getDisplayMetrics().density * 24);
            params.setMargins(d, d, d, d);
            hintView.setLayoutParams(params);
            layout.addView(hintView);
        }
        // Create a ListView
        ListView list = new ListView(context);
        list.setAdapter(new ModifierListAdapter(this, ApplicationCache.getInstance().getCache()));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        layout.addView(list);
        builder.setView(layout);

        // Store the ListView
        this.listView = list;

        // Initial selection
        selectPackage(this.packageName);
    }

    private String getSelectedPackage() {
        String pkg = "";
        ListView list = this.listView;

        if (list != null) {
            // Retrieve the checked item
            int idx = list.getCheckedItemPosition();
            AppDescriptor entry = (AppDescriptor) list.getItemAtPosition(idx);
            // Position 0 is the adapter's "any application" entry, and an unchecked list gives -1,
            // for which getItemAtPosition returns null; both yield the empty string.
            if (! (idx == 0 || entry == null)) {
                pkg = entry.getPackageName();
            }
        }

        return pkg;
    }

    private void selectPackage(String newPkg) {
        ListView list = this.listView;

        if (list != null) {
            ModifierListAdapter adapter = (ModifierListAdapter)list.getAdapter();

            // Look for the package in the list
            int pos = adapter.findPosition(newPkg);
            // findPosition returns -1 for null and -2 for an unknown package, so those leave the
            // list unchecked; an empty name checks entry 0.
            if (pos >= 0) {
                list.setItemChecked(pos, true);
                list.setSelection(pos);
            }
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // The new package is applied only when the change listener accepts it; the list reference
        // is dropped only after a positive close.
        if (positiveResult) {
            // Update the model if the change listener accepts the selection
            String newPkg = getSelectedPackage();
            if (callChangeListener(newPkg)) {
                setPackageName(newPkg);
            }

            // Release the list reference
            this.listView = null;
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // retrieve defaultValue attribute use it as default
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // The current field value serves as the fallback when nothing has been persisted.
            setPackageName(getPersistedString(this.packageName));
        } else {
            setPackageName((String)defaultValue);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Create the saved-state object
        AppPreferenceState state = new AppPreferenceState(superState);
        state.packageName = this.packageName;
        state.selectedPackage = getSelectedPackage();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restore from the saved-state instance
        AppPreferenceState ourState = (AppPreferenceState) state;
        super.onRestoreInstanceState(ourState.getSuperState());

        // Apply it to the preference
        setPackageName(ourState.packageName);
        // Re-checks the dialog choice saved earlier, which only takes effect if the dialog's list
        // already exists.
        selectPackage(ourState.selectedPackage);
    }

}
