package com.google.zxing.client.android;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Stand-in for the result point callback of the ZXing Android client: points that the decoder finds
 * on the way are shown in the viewfinder.
 */
public final class ai implements ResultPointCallback {

  private final ViewfinderView viewfinderView;

  public ai(ViewfinderView viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinderView.addPossibleResultPoint(point);
  }
}
