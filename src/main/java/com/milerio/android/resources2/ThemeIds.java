/*
 * Holds four resource ids as fixed integer literals rather than as references to the generated R
 * class.
 */
package com.milerio.android.resources2;

/**
 * Resource ids of this library.
 */
public final class ThemeIds {
  public final static int idFirst      = 2130903098;

  public final static int idSecond     = 2130903099;

  public final static int idThird      = 2130903102;

  public final static int idFourth     = 2130903103;
}
