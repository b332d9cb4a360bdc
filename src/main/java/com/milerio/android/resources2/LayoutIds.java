package com.milerio.android.resources2;

/**
 * Resource id of this library.
 */
public final class LayoutIds {
  public final static int layoutId   = 2131558436;
}
