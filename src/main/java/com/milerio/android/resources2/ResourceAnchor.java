package com.milerio.android.resources2;

/**
 * Empty class in the resource package of this library.
 */
public final class ResourceAnchor {
  // empty
}
