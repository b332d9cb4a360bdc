/*
 * Reads boolean, int and long resources, accepting both typed values and string resources that
 * hold the flag or number. Each read first resolves the resource into the shared TypedValue. If
 * the type is a string, ParseUtils parses it with a fallback. Otherwise the typed getter is used.
 */
package com.milerio.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Utility class to read values from Android resources. Values stored as strings are parsed.
 * 
 *
 */
public final class ResourceReader {

  private Resources  resources;
  private TypedValue typedValue;

  /**
   * Construtor
   * 
   * @param context
   */
  public ResourceReader(Context context) {
    this(context.getResources());
  }

  private ResourceReader(Resources res) {
    resources = res;
    typedValue = new TypedValue();
  }

  public boolean readBoolean(int resid) {
    // Passing true resolves references, so a reference to a string resource is treated as a
    // string.
    resources.getValue(resid, typedValue, true);
    if (typedValue.type == TypedValue.TYPE_STRING) {
      // Boolean.valueOf yields true only for "true", ignoring case; any other text, such as "yes",
      // gives false.
      return ParseUtils.parseBoolean(resources.getString(resid), Boolean.FALSE);
    } else {
      return resources.getBoolean(resid);
    }
  }

  public int readInt(int resid) {
    resources.getValue(resid, typedValue, true);
    if (typedValue.type == TypedValue.TYPE_STRING) {
      // An unparsable string such as "12a" gives 0.
      return ParseUtils.parseInteger(resources.getString(resid), 0);
    } else {
      return resources.getInteger(resid);
    }
  }

  public long readLong(int resid) {
    resources.getValue(resid, typedValue, true);
    if (typedValue.type == TypedValue.TYPE_STRING) {
      return ParseUtils.parseLong(resources.getString(resid), 0L);
    } else {
      // Non-string values are read as int and widened, so their range stays within int.
      return resources.getInteger(resid);
    }
  }

  public String readString(int resid) {
    return resources.getString(resid);
  }

}
