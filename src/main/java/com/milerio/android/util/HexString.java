package com.milerio.android.util;

import android.text.TextUtils;

import java.math.BigInteger;

/**
 * Wraps a string of hexadecimal digits and converts it to bytes or text.
 */
public final class HexString {

  private String hex;

  /**
   * @param _hex hexadecimal digits
   */
  public HexString(String _hex) {
    hex = _hex;
  }

  /**
   * @return a byte array to represent the hex string
   */
  public final byte[] toBytes() {
    String hs = hex;
    int len = hs.length();
    if (isValidHex(hs)) {
      byte[] bs = new byte[len / 2];
      for (int i = 0; i < len; i += 2) {
        int d0 = Character.digit(hs.charAt(i), 16);
        int d1 = Character.digit(hs.charAt(i + 1), 16);
        int v = (d0 << 4) + d1;
        bs[i / 2] = (byte) v;
      }
      return bs;
    } else {
      return new byte[0];
    }
  }

  /**
   * @return a spaced byte string such as "0x45 0x32 0x47"
   */
  public final String toSpacedHex() {
    String hs = hex;
    StringBuilder sb = new StringBuilder();
    int len = hs.length();
    if (isValidHex(hs)) {
      char[] hsA = hs.toCharArray();
      for (int i = 0; i < len; i += 2) {
        if (i != 0) {
          sb.append(" ");
        }
        sb.append("0x");
        sb.append(hsA[i]);
        sb.append(hsA[i + 1]);
      }
    }
    return sb.toString();
  }

  /**
   * @return a printable ASCII string
   */
  public final String toAscii() {
    String hs = hex;
    StringBuilder sb = new StringBuilder();
    int len = hs.length();
    if (isValidHex(hs)) {
      for (int i = 0; i < len; i += 2) {
        int xHigh = Character.digit(hs.charAt(i), 16);
        int xLow = Character.digit(hs.charAt(i + 1), 16);
        int x = (xHigh << 4) + xLow;
        sb.append((char) x);
      }
    }
    return sb.toString();
  }

  @Override
  public final String toString() {
    return hex;
  }

  // ===================================================
  // Static Helpers
  /**
   * Checks whether the string can be parsed as a hexadecimal integer. A leading sign is accepted.
   * 
   * @param s String to validate
   * @return <code>true</code> when string is not empty and can be parsed, otherwise <code>false</code>
   */
  private static boolean isHexString(final String s) {
    try {
      if (!TextUtils.isEmpty(s)) {
        new BigInteger(s, 16);
        return true;
      }
    } catch (NumberFormatException e) {
      // empty
    }
    return false;
  }

  /**
   * Checks whether the string can be parsed as a hexadecimal, with even number of digits.
   * 
   * @param s String to validate
   * @return <code>true</code> when string is an hexadecimal with an even number of digits, otherwise <code>false</code>
   */
  private static boolean isValidHex(String s) {
    return isHexString(s) && s.length() % 2 == 0 && Character.digit(s.charAt(0), 16) >= 0;
  }

  public final boolean isValid() {
    return isValidHex(hex);
  }
}
