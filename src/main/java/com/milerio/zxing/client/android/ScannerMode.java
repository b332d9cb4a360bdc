/*
 * Three scanner modes, with a parse helper that hands ParseUtils.parseEnum the text together with
 * a default, and toName giving a constant's name.
 */
package com.milerio.zxing.client.android;

import com.milerio.android.util.ParseUtils;

public enum ScannerMode
{
  Normal, Legacy, Compatibility;
  
  public static ScannerMode valueOfOrDefault(String value, ScannerMode defaultValue)
  {
    return ParseUtils.parseEnum(ScannerMode.class, value, defaultValue);
  }
  
  public static String toName(ScannerMode mode)
  {
    return mode.name();
  }
}
