package com.milerio.stdio.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Static helpers that build keystores and SSL contexts. Every failure, checked or not, leaves
 * through rethrow unchanged, so no method here declares a throws clause.
 */
public final class SslContexts
{
  /**
   * Loads the keystore instance for given configuration.
   * 
   * @param config  the keystore configuration.
   * @return        the keystore instance. 
   */
  public static KeyStore loadKeyStore(KeystoreConfig config)
  {
    try
    {
      KeyStore store = KeyStore.getInstance(config.getType());
      File file = new File(config.getPath());
      // The password checks the store's integrity. A null password from config throws
      // NullPointerException, which reaches the caller like any other failure.
      try (FileInputStream in = new FileInputStream(file))
      {
        store.load( in, config.getPassword().toCharArray());
      }
      
      return store;
    }      
    catch (Throwable error)
    {
      // rethrow never returns. The throw only tells the compiler that the method ends here.
      throw rethrow(error);
    }
  }
  
  /**
   * Creates and initializes the SSL context with given protocol type 
   * (TLS, TLSv1, etc...).
   * 
   * @param protocol  protocol type of context
   * @return          created SSL context.
   */
  public static SSLContext createSslContext(String protocol)
  {
    try
    {
      // get the context of the given protocol.
      SSLContext ctx = SSLContext.getInstance(protocol);
      // Null key managers, trust managers and random source make the context use the installed
      // providers' defaults.
      ctx.init(null, null, null);
      
      return ctx;
    }
    catch (Throwable error)
    {
      throw rethrow(error);
    }
  }
  
  /**
   * Creates and initializes the SSL context with given protocol type 
   * (TLS, TLSv1, etc...).
   * 
   * @param protocol  protocol type of context
   * @param store     key and trust store for the context
   * @param password  password for keys in store
   * @return          created SSL context.
   */
  public static SSLContext createSslContextWithKeys(
      String protocol, KeyStore store, String password)
  {
    try
    {
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      // One password must unlock every private key in the store; a key with another password makes
      // init fail.
      kmf.init(store, password.toCharArray());

      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // The same store supplies the trust anchors, so peers are checked only against its
      // certificates.
      tmf.init(store);
      TrustManager[] tm = tmf.getTrustManagers();

      SSLContext ctx = SSLContext.getInstance(protocol);
      ctx.init(kmf.getKeyManagers(), tm, null);

      return ctx;
    } 
    catch (Throwable error)
    {
      throw rethrow(error);
    }
  }
  
  // suppress the 'throws' clause
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(
      Throwable thrown) throws T 
  {
    // The cast to T is erased, so the original Throwable propagates as is, even a checked one.
    throw (T)thrown;
  }
}
