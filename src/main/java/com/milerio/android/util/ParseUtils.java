package com.milerio.android.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Utilities to parse from and to Strings.
 *
 */
public final class ParseUtils {

  /**
   * @param valueIfNull Value to return if given string is null
   */
  public static Boolean parseBoolean(final String s, final Boolean valueIfNull) {
    return (s != null) ? Boolean.valueOf(s) : valueIfNull;
  }

  public static Boolean parseBoolean(final Object o, final Boolean valueIfNull) {
    return parseBoolean(o == null ? null : o.toString(), valueIfNull);
  }

  public static Integer parseInteger(String s, Integer valueIfNull) {
    // Fast exit for null parameter
    if (s == null) {
      return valueIfNull;
    }

    // Valid parameter, try parsing it
    try {
      return Integer.valueOf(s);
    } catch (NumberFormatException e) {
      return valueIfNull;
    }
  }

  public static Integer parseInteger(Object o, Integer valueIfError) {
    return parseInteger(o == null ? null : o.toString(), valueIfError);
  }

  public static Long parseLong(String s, Long valueIfError) {
    // Fast exit for null parameter
    if (s == null) {
      return valueIfError;
    }

    // Valid parameter, try parsing it
    try {
      return Long.valueOf(s);
    } catch (NumberFormatException e) {
      return valueIfError;
    }
  }

  public static Set splitToSet(String sToSplit, String sSeparator) {
    if (sToSplit != null) {
      Set tempSet = new HashSet();
      Collections.addAll(tempSet, sToSplit.split(sSeparator));
      return tempSet;
    } else {
      return null;
    }
  }

  public static String joinSet(Set set, String sSeparator) {
    if (set != null) {
      StringBuilder sb = new StringBuilder();
      boolean first = true;
      Iterator it = set.iterator();
      while (it.hasNext()) {
        if (first) {
          first = false;
        } else {
          sb.append(sSeparator);
        }
        sb.append(it.next());
      }
      return sb.toString();
    } else {
      return null;
    }
  }

  public static <T extends Enum<T>> T parseEnum(Class<T> cls, String s, T valueIfError) {
    // Fast exit for null parameter
    if (s == null) {
      return valueIfError;
    }

    // Valid parameter, try parsing it
    try {
      return Enum.valueOf(cls, s);
    } catch (IllegalArgumentException e) {
      return valueIfError;
    }
  }

}
