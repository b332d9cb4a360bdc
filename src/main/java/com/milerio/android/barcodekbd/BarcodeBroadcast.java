/*
 * Defines the broadcast actions and extras that report barcode scan outcomes, and is itself an
 * IntentFilter matching all four actions. Each static method builds one Intent for one outcome and
 * sends it, so a receiver registered with a new instance of this filter hears every outcome. Only
 * the scan-result broadcast carries extras and names a target package.
 */
package com.milerio.android.barcodekbd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.milerio.android.barcodekbd.scandata.ScanDataSource;
import com.milerio.android.util.EnumNames;

@SuppressLint("ParcelCreator")
public class BarcodeBroadcast extends IntentFilter {

  /**
   * All action and extra names come from EnumNames.qualifiedName with this class, so senders and
   * receivers must both use these constants.
   */
  final static String SCANNED_ACTION = EnumNames.qualifiedName(BarcodeBroadcast.class, "BARCODE_SCANNED");
  final static String SCAN_CANCELED_ACTION = EnumNames.qualifiedName(BarcodeBroadcast.class, "BARCODE_SCAN_CANCELED");
  final static String SCAN_REDIRECTED_ACTION = EnumNames.qualifiedName(BarcodeBroadcast.class, "BARCODE_SCAN_REDIRECTED");
  final static String CHANGE_AUTOSCAN_PREFERENCE_ACTION = EnumNames.qualifiedName(BarcodeBroadcast.class, "BARCODE_CHANGE_AUTOSCAN_PREFERENCE");

  final static String EXTRA_SCAN_DATA = EnumNames.qualifiedName(BarcodeBroadcast.class, "scanData");
  final static String EXTRA_DEVICE_TYPE = EnumNames.qualifiedName(BarcodeBroadcast.class, "deviceType");

  /**
   * The filter starts with the scanned action and adds the other three, so one registration covers
   * every action this class sends.
   */
  BarcodeBroadcast() {
    super(SCANNED_ACTION);
    addAction(SCAN_CANCELED_ACTION);
    addAction(SCAN_REDIRECTED_ACTION);
    addAction(CHANGE_AUTOSCAN_PREFERENCE_ACTION);
  }

  /**
   * The scan data and the ScanSource are attached under the extra names above, and setPackage
   * limits delivery to receivers in this app's own package.
   */
  public static void broadcastScanResult(Context context, ScanDataSource scanned, ScanSource scanSource) {
    Intent intent = new Intent(SCANNED_ACTION);
    intent.putExtra(EXTRA_SCAN_DATA, scanned);
    intent.putExtra(EXTRA_DEVICE_TYPE, scanSource);
    intent.setPackage(context.getPackageName());
    context.sendBroadcast(intent);
  }

  public static void broadcastScanCanceled(Context context) {
    Intent intent = new Intent(SCAN_CANCELED_ACTION);
    context.sendBroadcast(intent);
  }

  public static void broadcastScanRedirected(Context context) {
    Intent intent = new Intent(SCAN_REDIRECTED_ACTION);
    context.sendBroadcast(intent);
  }

  public static void broadcastAutoscanPreferenceChange(Context context) {
    Intent intent = new Intent(CHANGE_AUTOSCAN_PREFERENCE_ACTION);
    context.sendBroadcast(intent);
  }

}
