package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the inactivity timer of the ZXing Android client: the capture screen finishes after
 * five minutes without a scan while it is resumed.
 */
public final class o implements Runnable {

  private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

  private final Activity activity;
  private final Handler handler = new Handler(Looper.getMainLooper());

  public o(Activity activity) {
    this.activity = activity;
  }

  /** Something happened: the countdown starts again. */
  public void a() {
    handler.removeCallbacks(this);
    handler.postDelayed(this, INACTIVITY_DELAY_MS);
  }

  /** Paused: no countdown. */
  public void b() {
    handler.removeCallbacks(this);
  }

  /** Resumed: the countdown starts. */
  public void c() {
    a();
  }

  /** Shut down. */
  public void d() {
    b();
  }

  @Override
  public void run() {
    activity.finish();
  }
}
