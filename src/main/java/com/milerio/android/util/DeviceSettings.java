package com.milerio.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.milerio.android.resources.StringRes;

/**
 * Utility class used to interact with some of the device settings.
 *
 */
public final class DeviceSettings {

  public static boolean enableBluetooth(Activity activity) {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    boolean available = (adapter != null);

    if (available && !adapter.isEnabled()) {
      Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
      activity.startActivityForResult(enableBluetoothIntent, 1);
    }

    return available;
  }

  public static boolean isGpsEnabled(Context context) {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  /**
   * Shows a dialog asking to enable GPS, if it is disabled.
   *
   * @param context Context
   * @param message Alert message. If <code>null</code> a default string is used
   * @param activityToClose Message shown as toast when the user cancels the dialog
   * @return the shown dialog, or <code>null</code> if GPS is enabled
   */
  public static AlertDialog showGpsDialog(Context context, String message, String activityToClose) {
    LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      return null;
    }

    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
    dialog.setMessage((message != null) ? message : context.getString(StringRes.gps_disabled_message)).setPositiveButton(android.R.string.ok,
        new LocationSettingsListener(context)).setNegativeButton(android.R.string.cancel, new HomeClickListener(context, activityToClose));
    AlertDialog alert = dialog.create();
    alert.show();
    return alert;
  }

}
