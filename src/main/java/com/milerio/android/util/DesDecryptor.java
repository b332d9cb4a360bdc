package com.milerio.android.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidParameterException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Receives a password and decrypts Base64 encoded strings that were encrypted with DES using this password.
 */
public final class DesDecryptor {

  SecretKey                  secretKey;
  EncryptionMethod           encryptionMethod;
  String                     password;
  String                     transformation;

  // ---------------------------------------------------------------------------
  private DesDecryptor(EncryptionMethod _method, String _password) {
    encryptionMethod = _method;
    transformation = getAlgorithmName(encryptionMethod);
    password = _password;
    secretKey = null;
  }

  /**
   * @param _method crypto algorithm
   * @param _password for secret password
   * @return a decryptor for the specified password
   * @throws GeneralSecurityException in case of failure
   */
  public static DesDecryptor create(EncryptionMethod _method, String _password) throws GeneralSecurityException {
    DesDecryptor instance = new DesDecryptor(_method, _password);
    instance.secretKey = createSecretKey(_method, _password);
    return instance;
  }

  /**
   * @param repressedData Base64 encoded data to decrypt with this instance's password and transformation string
   * @return decrypted string
   * @throws GeneralSecurityException in case of failure
   */
  public final String decrypt(String repressedData) throws GeneralSecurityException {
    try {
      byte[] encryptedWithoutB64 = android.util.Base64.decode(repressedData, android.util.Base64.DEFAULT);
      Cipher cipher = Cipher.getInstance(transformation);
      cipher.init(Cipher.DECRYPT_MODE, secretKey);
      byte[] plainTextBytes = cipher.doFinal(encryptedWithoutB64);
      return new String(plainTextBytes, "UTF8");
    } catch (GeneralSecurityException e) {
      throw new GeneralSecurityException(e.getLocalizedMessage(), e);
    } catch (UnsupportedEncodingException e) {
      // Will never happen, because we always use UTF8
      throw new NullPointerException(String.format("Internal error: encoding '%s' not supported", "UTF8"));
    }
  }

  private static SecretKey createSecretKey(EncryptionMethod _method, String _password) throws GeneralSecurityException {
    try {
      byte[] keyAsBytes = _password.getBytes("UTF8");
      switch (_method) {
        case EM_DES:
          DESKeySpec keySpec = new DESKeySpec(keyAsBytes); // throws InvalidKeyException
          SecretKeyFactory skf = SecretKeyFactory.getInstance(getAlgorithmName(_method));
          return skf.generateSecret(keySpec);
        default:
          throw new InvalidParameterException(String.format("Internal error: encryption method '%s' not supported", _method.toString()));
      }
    } catch (GeneralSecurityException e) {
      throw new GeneralSecurityException(e.getLocalizedMessage(), e);
    } catch (UnsupportedEncodingException e) {
      // Will never happen, because we always use UTF8
      throw new NullPointerException(String.format("Internal error: encoding '%s' not supported", "UTF8"));
    }
  }

  private static String getAlgorithmName(EncryptionMethod _method) {
    switch (_method) {
      case EM_DES:
        return "DES";
      default:
        throw new InvalidParameterException(String.format("Internal error: encryption method '%s' not supported", _method.toString()));
    }
  }

}
