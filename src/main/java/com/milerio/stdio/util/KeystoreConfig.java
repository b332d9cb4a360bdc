package com.milerio.stdio.util;

/**
 * Where and how to load a keystore: its type, file and password. The key password that callers
 * give is not needed to load the store; they pass it to the key manager themselves.
 */
public final class KeystoreConfig
{
  private final String type;
  private final String path;
  private final String password;

  public KeystoreConfig(String type, String path, String password, String keyPassword)
  {
    this.type = type;
    this.path = path;
    this.password = password;
  }

  public final String getType()
  {
    return type;
  }

  public final String getPath()
  {
    return path;
  }

  /**
   * @return the password of the store itself.
   */
  public final String getPassword()
  {
    return password;
  }
}
