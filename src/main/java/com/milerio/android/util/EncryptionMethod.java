package com.milerio.android.util;

/**
 * Encrypt/Decrypt support.
 * <p>
 * Only DES is supported.
 */
public enum EncryptionMethod {
  /**
   * Unknown encryption method.
   */
  EM_UNKNOWN,
  /**
   * DES encryption method.
   */
  EM_DES,
}
