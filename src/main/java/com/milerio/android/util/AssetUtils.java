package com.milerio.android.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class to handle assets.
 */
public final class AssetUtils {

  /**
   * This static method is used to check if an asset exists.
   *
   * @param ctx Application context
   * @param asset Asset name
   * @return <code>true</code> when asset exists, otherwise <code>false</code>
   */
  public static boolean assetExists(Context ctx, String asset) {
    boolean exists = false;
    try {
      AssetManager am = ctx.getAssets();
      InputStream is = am.open(asset);
      is.close();
      exists = true;
    } catch (IOException e) {
      // empty
    }
    return exists;
  }
}
