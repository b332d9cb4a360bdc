package com.milerio.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.milerio.android.TApplication;
import com.milerio.android.resources.StringRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utilities for file handling.
 */
public final class FileUtils {

  /**
   * Copies one file to another local file.
   * 
   * @param from Source file
   * @param to Target file
   * @throws IOException In case of I/O error
   */
  public static void copyFile(File from, File to) throws IOException {
    FileInputStream in = new FileInputStream(from);
    FileOutputStream out;
    try {
      out = new FileOutputStream(to);
    } catch (IOException e) {
      try {
        in.close();
      } catch (IOException ignored) {
        // ignore
      }
      throw e;
    }
    copyStream(in, out);
  }

  /**
   * Returns a file in the downloads directory on local file system.
   * 
   * @param name Name of file
   * @return Object representing the file in the downloads directory
   */
  public static File getDownloadFile(String name) {
    return StorageLocation.getInstance().resolveDownloadFile(name);
  }

  /**
   * Returns a file in the root directory on local file system.
   * 
   * @param name Name of file
   * @return Object representing the file in the root directory
   */
  public static File getRootFile(String name) {
    return StorageLocation.getInstance().resolveRootFile(name);
  }

  /**
   * Checks that the local directory of the application exists. Throws an exception if it doesn't.
   * 
   * @param app Library Application
   * @return Directory
   * @throws IOException SD card validation error
   */
  public static File ensureAppDirectory(TApplication app) throws IOException {
    File dir = StorageLocation.getInstance().resolveRootFile(app.getString(StringRes.app_directory_name));
    dir.mkdirs();

    if (!dir.isDirectory()) {
      // check if exists after trying to create or if permission denied
      throw new IOException(app.getString(StringRes.directory_error, app.getString(StringRes.app_directory_name)));
    }
    return dir;
  }

  /**
   * Utility method to get real file path from the file URI.
   * 
   * @param context Application context
   * @param uri Uri of the attachment
   * @return Real path of the attachment
   */
  public static String getPathFromUri(final Context context, final Uri uri) {
    final String scheme = uri == null ? null : uri.getScheme();
    String realPath = null;

    if (scheme != null) {
      if (scheme.equals("content") && Build.VERSION.SDK_INT >= 19) {
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
          final String docId = DocumentsContract.getDocumentId(uri);
          final String[] split = docId.split(":");
          final String type = split[0];
          final String relPath = split.length > 1 ? split[1] : "";

          if ("primary".equalsIgnoreCase(type)) {
            realPath = Environment.getExternalStorageDirectory() + "/" + relPath;
          } else {
            realPath = "/storage/" + type + "/" + relPath;
          }
        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
          final String id = DocumentsContract.getDocumentId(uri);
          if (id.startsWith("raw:")) {
            return id.substring(4);
          }

          long downloadId;
          try {
            downloadId = Long.parseLong(id);
          } catch (NumberFormatException e) {
            return getDataColumnPath(context, uri, null, null);
          }
          Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), downloadId);
          return getDataColumnPath(context, contentUri, null, null);
        } else if (DocumentsContract.isDocumentUri(context, uri)) {
          final String docId = DocumentsContract.getDocumentId(uri);
          final String[] split = docId.split(":");
          final String id = split.length > 1 ? split[1] : split[0];
          final String type = split[0];

          Uri contentUri = null;
          if ("image".equals(type)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          } else if ("video".equals(type)) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
          } else if ("audio".equals(type)) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
          }

          if (contentUri != null) {
            String selection = "_id=?";
            String[] selectionArgs = new String[] { id };
            return getDataColumnPath(context, contentUri, selection, selectionArgs);
          }
        } else {
          realPath = getDataColumnPath(context, uri, null, null);
        }
      } else if (scheme.equalsIgnoreCase("content")) {
        realPath = getDataColumnPath(context, uri, null, null);
      } else if (scheme.equalsIgnoreCase("file")) {
        realPath = uri.getPath();
      } else {
        realPath = uri.getPath();
        if (realPath == null) {
          // try to use the uri path
          realPath = uri.toString();
        }
      }
    }

    return realPath;
  }

  /**
   * Opens a file picking dialog.
   * 
   * @param activity Activity that should handle the response ({@link Activity#onActivityResult(int, int, Intent)})
   * @param mime Mime type of the files that can be chosen (empty to allow any)
   */
  public static void openFilePicker(Activity activity, String mime) {
    final int kRequestPickFileOnGetContent = 111;

    try {
      mime = (mime.isEmpty()) ? "*/*" : mime;

      // This intent works for flattened storage systems
      Intent intentGoogle = new Intent(Intent.ACTION_GET_CONTENT).setType(mime);
      intentGoogle.addCategory(Intent.CATEGORY_OPENABLE);

      // This intent = Samsung Legacy storage system
      Intent intentSamsung = new Intent("com.sec.android.app.myfiles.PICK_DATA");
      intentSamsung.putExtra("CONTENT_TYPE", mime);

      // Open the chooser that will fire any of the two intents
      Intent chooser = Intent.createChooser(intentGoogle, null);
      chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { intentSamsung });
      activity.startActivityForResult(chooser, kRequestPickFileOnGetContent);

    } catch (Exception e) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(StringRes.file_picker_error_title);
      builder.setMessage(StringRes.file_picker_error_message);

      builder.setPositiveButton(StringRes.file_picker_error_positive, new FilePickerErrorListener(activity))
          .setNegativeButton(StringRes.file_picker_error_negative, new CancelClickListener());
      AlertDialog alertDialog = builder.create();
      alertDialog.show();
    }
  }

  private static String getDataColumnPath(Context context, Uri contentUri, String selection, String[] selectionArgs) {
    String[] projection = new String[] { MediaStore.MediaColumns.DATA };
    Cursor cursor = null;
    try {
      if (contentUri != null) {
        cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
          int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
          return cursor.getString(column_index);
        }
      }
    } catch (Exception e) {
      // empty
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }

  // ==================================================================================================================
  // HELPERS
  private static void copyStream(InputStream is, OutputStream os) throws IOException {
    byte[] buffer = new byte[1024];
    try {
      for (int len = is.read(buffer); len > 0; len = is.read(buffer)) {
        os.write(buffer, 0, len);
      }
    } finally {
      try {
        is.close();
      } catch (IOException e) {
        // ignore
      }
      try {
        os.close();
      } catch (IOException e) {
        // ignore
      }
    }
  }
}
