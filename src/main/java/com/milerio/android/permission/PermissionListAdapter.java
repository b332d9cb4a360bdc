/*
 * Binds each PermissionItem of the registry list to a row with a title, a label and a checkbox.
 * The checkbox mirrors the grant state and gets a listener chosen from grant state and showAgain.
 * Granted rows and denied rows without showAgain send the user to the system settings; all other
 * rows request that single permission. Listeners reach the activity through this adapter's
 * activity field, and a row's item through items and the position.
 */
package com.milerio.android.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milerio.android.resources.IdRes;

import java.util.ArrayList;
import java.util.List;

final class PermissionListAdapter extends ArrayAdapter {

	List					items;
	Context			context;
	private int					layoutResource;
	private LayoutInflater		inflater;

	ArrayList					viewCache;
	final AskPermissionsActivity	activity;

	PermissionListAdapter(AskPermissionsActivity activity, Context context, int layoutResource, List items) {

		super(context, layoutResource, items);
		this.activity = activity;
		this.context = context;
		this.layoutResource = layoutResource;
		this.items = items;
		this.viewCache = new ArrayList();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final View getView(int position, View v, ViewGroup parent) {

		if (null == v) {
			v = inflater.inflate(layoutResource, null);
		}

		// Pads viewCache with nulls up to position so set() cannot go out of range; with size 2
		// and position 4, three nulls are added (indices 2 to 4).
		for (int t = viewCache.size(); t <= position; t++) {
			viewCache.add(null);
		}
		viewCache.set(position, v);

		// set row title
		TextView title = (TextView) v.findViewById(IdRes.ask_permissions_item_title);
		title.setText(((PermissionItem) items.get(position)).getPermission().getTitleRes());

		// set row description
		TextView description = (TextView) v.findViewById(IdRes.ask_permissions_item_description);
		description.setText(((PermissionItem) items.get(position)).getPermission().getLabelRes());

		// set checkbox: must have listener registered or not
		CheckBox checkBox = (CheckBox) v.findViewById(IdRes.ask_permissions_item_checkbox);
		// A recycled view may still carry another row's listener, so it is cleared before a new
		// one is set.
		checkBox.setOnClickListener(null);		// remove listeners

		// An item whose state was never read (-1) is not granted and falls through to the later
		// branches.
		if (((PermissionItem) items.get(position)).getGrantState() == PackageManager.PERMISSION_GRANTED) {
			// mark required permission as granted
			checkBox.setChecked(true);
			checkBox.setOnClickListener(new OpenSettingsOnGrantedListener(this));

		} else if (!((PermissionItem) items.get(position)).isShowAgain()) {
			// show system preferences dialog after permission question
			checkBox.setChecked(false);
			checkBox.setOnClickListener(new OpenSettingsOnDeniedListener(this));

		} else {
		    // general mode: call permission dialog
            checkBox.setChecked(false);
            // The captured position is valid only while the list keeps the order it had when the
            // row was drawn.
            checkBox.setOnClickListener(new RequestSinglePermissionListener(this, position));
		}

		// re-layout the view
		title.requestLayout();
		description.requestLayout();

		return v;
	}
}
