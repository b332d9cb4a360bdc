/*
 * Lets the user choose one paired Bluetooth device in a dialog and keeps the choice as one encoded
 * string. When the dialog is built, it creates the device list, or an empty-state text, and drops
 * the positive button. A row tap sets selectedIndex and closes the dialog as positive.
 * onDialogClosed then encodes the device's address, name and class and applies the result through
 * setPrefValue. The neutral button opens the system Bluetooth settings, and refreshDeviceList
 * reloads the list of a dialog that is open.
 */
package com.milerio.stdio.android.preference;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milerio.android.resources2.StringResourceIds;
import com.milerio.android.resources2.ViewIds;
import com.milerio.stdio.adapter.BluetoothDeviceInfo;
import com.milerio.stdio.connection.BluetoothClientSettings;
import com.milerio.stdio.util.StringUtils;

/**
 * Dialog preference for choosing one of the paired Bluetooth devices.
 */
public class BluetoothDevicePreference extends DialogPreference {

	/**
	 * Holds the encoded value. Decoding gives the address at index 0 and the name at index 1,
	 * which the summary uses.
	 */
	private String prefValue;
	private BluetoothDeviceAdapter adapter;

	/**
	 * The row position set by BluetoothDeviceClickListener. It is -1 until a row is tapped and is
	 * reset each time the dialog is built.
	 */
	int selectedIndex;

	@TargetApi(21)
	public BluetoothDevicePreference(Context context) {
		super(context);
	}

	public BluetoothDevicePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BluetoothDevicePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public BluetoothDevicePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setPrefValue(String value) {
		// The state is read before the change, so dependents are notified only when their disabled
		// state actually changes.
		boolean wasDisabled = shouldDisableDependents();

		this.prefValue = value;
		String values[] = BluetoothClientSettings.decode(prefValue);
		if (StringUtils.equalsNullSafe(values[0], "00:00:00:00:00:00")) {
			this.setSummary(getContext().getString(StringResourceIds.bluetoothDeviceNone));
		}
		else {
			// The summary format gets the decoded address first and the name second.
			this.setSummary(String.format(getContext().getString(StringResourceIds.bluetoothDeviceSummaryFormat), values[0], values[1]));
		}

		persistString(value);

		boolean isDisabled = shouldDisableDependents();
		if (isDisabled != wasDisabled)
			notifyDependencyChange(isDisabled);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		Context context = this.getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Converts 24 dp to pixels. At density 2.0 this is 48 px on every side.
		int padding = (int) (context.getResources().getDisplayMetrics().density * 24.0F);
		layout.setPadding(padding, padding, padding, padding);

		adapter = new BluetoothDeviceAdapter(this, this.getContext());
		ListView lv = new ListView(context);
		lv.setId(ViewIds.deviceList);
		lv.setAdapter(adapter);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The selection is reset so that an index from an earlier dialog is never applied to this
		// list.
		selectedIndex = -1;
		lv.setOnItemClickListener(new BluetoothDeviceClickListener(this));
		layout.addView(lv);

		// text view shown instead of the list when no device is listed
		TextView tv = new TextView(context);
		tv.setId(ViewIds.emptyText);
		// The permission check only chooses which empty-state text to show; the list is loaded
		// either way.
		if (getContext().checkCallingOrSelfPermission("android.permission.BLUETOOTH") != PackageManager.PERMISSION_GRANTED) {
			tv.setText("Missing android.permission.BLUETOOTH");
		}
		else {
			tv.setText(StringResourceIds.bluetoothNoDevices);
		}
		layout.addView(tv, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		// Exactly one of the list and the text is visible, depending on whether any device was
		// loaded.
		lv.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
		tv.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
		
		builder.setView(layout);

		// There is no positive button; a row tap confirms the choice instead.
		builder.setPositiveButton(null, null);
		// The listener is null here. The real one is attached in showDialog, because the button
		// only exists once the dialog is shown.
		builder.setNeutralButton(StringResourceIds.bluetoothSettingsButton, null);
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		AlertDialog dialog = (AlertDialog) this.getDialog();
		// Setting the button's own click listener replaces AlertDialog's handler, so pressing it
		// opens the settings without closing this dialog.
		Button button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		button.setOnClickListener(new BluetoothSettingsClickListener(this));
	}

	public final void refreshDeviceList() {
		AlertDialog dialog = (AlertDialog) this.getDialog();
		if (dialog != null) {
			ListView lv = (ListView) dialog.findViewById(ViewIds.deviceList);
			TextView tv = (TextView) dialog.findViewById(ViewIds.emptyText);
			BluetoothDeviceAdapter adapter = (BluetoothDeviceAdapter) lv.getAdapter();
			// Clearing also empties the address map, so every device that is currently paired is
			// added again.
			adapter.clear();
			adapter.loadDevices();
			lv.setVisibility(this.adapter.isEmpty() ? View.GONE : View.VISIBLE);
			tv.setVisibility(this.adapter.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			// Nothing is saved when no row was tapped or the dialog was never built.
			if (selectedIndex >= 0 && adapter != null) {
				BluetoothDeviceInfo info = adapter.getItem(selectedIndex);
				if (info != null) {
					String address = info.getAddress();
					String friendlyName = info.getName();
					int clazz = info.getDeviceClass();
					String value = BluetoothClientSettings.encode(address, friendlyName, clazz);

					// A change listener can veto the new value; it is stored and persisted only
					// when the listener accepts it.
					if (callChangeListener(value)) {
						setPrefValue(value);
					}
				}
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// The current prefValue is the fallback for a restore. On the first call it is still null.
		setPrefValue(restorePersistedValue ? getPersistedString(prefValue) : (String) defaultValue);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		// A persistent value is restored from storage, so no extra state is saved.
		if (isPersistent()) {
			return superState;
		}

		final SavedState myState = new SavedState(superState);
		myState.prefValue = prefValue;
		return myState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// This checks the exact class, not instanceof. Any other state, or null, goes unchanged to
		// the superclass.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		setPrefValue(myState.prefValue);
	}
}
