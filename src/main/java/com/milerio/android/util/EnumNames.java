/*
 * Converts enum constants to strings of the form canonical-class-name.CONSTANT and parses such
 * strings back, checking the class prefix before calling Enum.valueOf.
 */
package com.milerio.android.util;

/**
 * Helpers to convert enum values to and from qualified names.
 */
public final class EnumNames {

  public static String qualifiedName(Class enumClass, String enumId) {
    return String.format("%s.%s", enumClass.getCanonicalName(), enumId);
  }

  public static String qualifiedName(Enum enumValue) {
    return qualifiedName(enumValue.getDeclaringClass(), enumValue.name());
  }

  public static <T extends Enum<T>> T parseEnum(Class<T> enumClass, String sParam) {
    if (sParam == null) {
      throw new NullPointerException("sParam == null");
    } else {
      // The last dot splits prefix from constant, so nested class names like a.Outer.Inner.X still
      // work; a missing dot, or a trailing one as in "a.b.", is rejected.
      int sepIdx = sParam.lastIndexOf('.');
      if ((sepIdx < 0) || (sepIdx >= (sParam.length() - 1))) {
        throw new IllegalArgumentException(String.format("Invalid parameter: %s", sParam));
      } else {
        String sPrefix = sParam.substring(0, sepIdx);
        String sSuffix = sParam.substring(sepIdx + 1);

        // the prefix must be the name of the given enum class
        if (!sPrefix.equals(enumClass.getCanonicalName())) {
          throw new IllegalArgumentException(String.format("Invalid parameter: %s", sParam));
        }
        // Enum.valueOf throws IllegalArgumentException if the suffix names no constant.
        return Enum.valueOf(enumClass, sSuffix);
      }
    }
  }

}
