package com.milerio.android.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

/**
 * Utility class for the external storage location i.e. SD-Card, used on SDK 8 or higher.
 */
@SuppressLint("NewApi")
// Ok, we check the sdk version, we know what we do here, instantiating the "Environment.DIRECTORY_DOWNLOADS" that does
// not exist in some older API versions.
final class DownloadStorageLocation extends StorageLocation {
  /**
   * Use {@link #getInstance()} to receive a StorageLocation object.
   */
  DownloadStorageLocation() {
    super();
    File externalDownloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    if (externalDownloadsDirectory.exists() && !externalDownloadsDirectory.getAbsolutePath().equals(downloadDir)) {
      downloadDir = externalDownloadsDirectory.getAbsolutePath();
    }
  }
}
