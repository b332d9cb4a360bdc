package com.milerio.android.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Utility class for the external storage location i.e. SD-Card (to abstract different storage locations depending on the SDK version).
 */
class StorageLocation {
  private String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath(); //$NON-NLS-1$
  String downloadDir     = rootDir + "/Download"; //$NON-NLS-1$

  private static StorageLocation instance;

  final File resolveDownloadFile(String name) {
    return new File(downloadDir, name);
  }

  final File resolveRootFile(String name) {
    return new File(rootDir, name);
  }

  @SuppressWarnings({ "deprecation", "unused" })
  @SuppressLint({ "NewApi", "ObsoleteSdkInt" })
  // Ok, we check the sdk version, we know what we do here, instantiating the "Environment.DIRECTORY_DOWNLOADS" that does
  // not exist in some older API versions.
  static StorageLocation getInstance() {
    if (instance == null) {
      try {
        instance = (Build.VERSION.SDK_INT < 8) ? new StorageLocation() : new DownloadStorageLocation();
      } catch (Throwable t) {
        instance = new StorageLocation();
      }
    }
    return instance;
  }

  /**
   * Use {@link #getInstance()} to receive a StorageLocation object.
   */
  StorageLocation() {
    // empty
  }
}
