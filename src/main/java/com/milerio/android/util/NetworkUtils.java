/*
 * Reports connectivity by scanning every network that ConnectivityManager lists and returning true
 * as soon as any WIFI or MOBILE entry is connected.
 */
package com.milerio.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Utility class to manage network.
 *
 */
public final class NetworkUtils {

  @SuppressWarnings("deprecation")
  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
    boolean wifiConnected = false;
    boolean mobileConnected = false;
    for (NetworkInfo ni : netInfo) {
      // Type names are compared case-insensitively; other types never count, so a device whose
      // only connected network is neither WIFI nor MOBILE gets false.
      if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
        if (ni.isConnected()) {
          wifiConnected = true;
        }
      }
      if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
        if (ni.isConnected()) {
          mobileConnected = true;
        }
      }
    }
    return wifiConnected || mobileConnected;
  }
}
