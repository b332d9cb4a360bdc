package com.milerio.android.barcodekbd.preference;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milerio.android.barcodekbd.DrawableResourceIds;
import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.LayoutResourceIds;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.datamodifier.ApplicationList;
import com.milerio.android.barcodekbd.datamodifier.AppDescriptor;
import com.milerio.android.barcodekbd.datamodifier.AppEntry;

/**
 * Adapter that models a ListView, that contains a list of applications.
 * The first entry is a pseudo entry represented by the adapter itself.
 *
 */
final class ModifierListAdapter extends BaseAdapter implements AppDescriptor {
    // Owning preference
    final EditAppPreference owner;

    // Application cache
    private ApplicationList dataModifiers;
    /**
     * Snapshot of the sorted entries taken at construction. Row i+1 shows modifiers[i]; row 0 is
     * this adapter itself.
     */
    private AppDescriptor[] modifiers;

    /**
     * Constructor
     * @param preference EditAppPreference to which this adapter is attached
     * @param dataModifiers List of the known applications.
     */
    public ModifierListAdapter(EditAppPreference preference, ApplicationList dataModifiers) {
        this.owner = preference;
        this.dataModifiers = dataModifiers;
        this.modifiers = dataModifiers.getSortedEntries();
    }

    /**
     * Returns the position of a given package in this adapter.
     * @param packageName with the package
     * @return Position of the package, -1 for null, 0 for an empty name or -2 if not found.
     */
    public final int findPosition(String packageName) {
        if (packageName == null) {
            return -1;
        }
        if (packageName.isEmpty()) {
            return 0;
        }

        // Look for the entry in the list
        int result = -2;

        // Entries are matched by identity, so a package is found only if findByPackage returns the
        // same instance that getSortedEntries listed. The +1 skips the pseudo entry at row 0.
        AppEntry entry = this.dataModifiers.findByPackage(packageName);
        for (int i = 0; entry != null && i < this.modifiers.length; i++) {
            if (this.modifiers[i] == entry) {
                result = i + 1;
                entry = null;
            }
        }

        return result;
    }

    /**
     * @return Number of elements to display.
     */
    @Override
    public final int getCount() {
        // One extra row for the pseudo entry at position 0.
        return this.modifiers.length + 1;
    }

    /**
     * @param position Position of an item on the adapter.
     * @return Item at the given position.
     */
    @Override
    public final Object getItem(int position) {
        if (position == 0) {
            return this;
        }
        return this.modifiers[position - 1];
    }

    /**
     * @param position Position of an item on the adapter.
     * @return Always the given position.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Returns a view, that represents the given position in the list.
     * @param position Position on the list to create the view for.
     * @param convertView View, that could contain the needed view.
     * @param parent ViewGroup that will contain the desired view.
     * @return View representing the given list position.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Retrieve entry
        AppDescriptor app = (AppDescriptor)this.getItem(position);
        View view = convertView;

        if (view == null) {
            // Create view from layout
            LayoutInflater inflater = ((Activity)this.owner.getContext()).getLayoutInflater() ;
            view = inflater.inflate(LayoutResourceIds.appListItem, parent, false);
        }
        ImageView icon = (ImageView)view.findViewById(IdRes.appIcon);

        // Applications without an icon hide the image view, so a recycled row never shows the
        // drawable of another application.
        if (position != 0) {
            // Retrieve the icon to display
            Drawable drawable = app.getIcon(this.owner.getContext());
            if (drawable != null) {
                icon.setImageDrawable(drawable);
                icon.setVisibility(View.VISIBLE);
            }
            else {
                icon.setVisibility(View.GONE);
            }
        }
        else {
            // The pseudo entry has no icon of its own (getIcon returns null), so a fixed resource
            // is shown.
            icon.setImageResource(DrawableResourceIds.anyApplicationIcon);
            icon.setVisibility(View.VISIBLE);
        }

        // Bind the label to the control
        ((TextView)view.findViewById(IdRes.appLabel)).setText(app.getLabel());

        // Bind the package name to the control
        ((TextView)view.findViewById(IdRes.appPackage)).setText(app.getPackageName());

        // Return the view to be displayed
        return view;
    }

    /**
     * Entry to create the view representing one list entry of
     * the drop-down menu.
     * @param position Position on the list to create the view for.
     * @param convertView View, that could contain the needed view,
     * @param parent ViewGroup that will contain the desired view.
     * @return View representing the given list position.
     */
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows reuse the regular row layout.
        return this.getView(position, convertView, parent);
    }

    /*
     * Pseudo entry
     * ============
     */

    @Override
    public final String getLabel() {
        // Same text that EditAppPreference uses as summary for an unknown or empty package.
        return this.owner.getContext().getString(StringRes.anyApplicationLabel);
    }

    @Override
    public final String getPackageName() {
        // Shown in the package line of row 0 only. getSelectedPackage maps row 0 to an empty
        // string, so this text is never persisted.
        return this.owner.getContext().getString(StringRes.anyApplicationDescription);
    }

    @Override
    public final Drawable getIcon(Context context) {
        return null;
    }
}
