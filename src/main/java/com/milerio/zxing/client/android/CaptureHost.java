/*
 * Callbacks a scanning screen's host provides: its Activity, delivery of a decode result with its
 * bitmap and scale factor, and restarting the camera preview.
 */
package com.milerio.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.Result;

public interface CaptureHost
{
  Activity getActivity();

  public void showDecodeResult(Result rawResult, Bitmap barcode, float scaleFactor);

  public Handler openWebsite();
  
  public ViewfinderView openPurchaseList();

  public com.google.zxing.client.android.a.g openHelpUrl();
  
  public void restartPreview();
}
