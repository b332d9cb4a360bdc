package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.a.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the viewfinder of the ZXing Android client, laid over the camera preview: it shades
 * all but the framing rectangle, marks the points that the decoder has found in it, and shows the
 * decoded frame there once a barcode is read.
 */
public final class ViewfinderView extends View {

  private static final int MAX_POINTS = 20;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final List<ResultPoint> possibleResultPoints = new ArrayList<>();
  private g cameraManager;
  private Bitmap resultBitmap;

  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCameraManager(g cameraManager) {
    this.cameraManager = cameraManager;
  }

  /** Back to scanning: the decoded frame is no longer shown. */
  public void a() {
    resultBitmap = null;
    invalidate();
  }

  /** Shows the decoded frame in the framing rectangle. */
  public void a(Bitmap barcode) {
    resultBitmap = barcode;
    invalidate();
  }

  /** A point that the decoder found; called from the decoding thread. */
  public void addPossibleResultPoint(ResultPoint point) {
    synchronized (possibleResultPoints) {
      possibleResultPoints.add(point);
      if (possibleResultPoints.size() > MAX_POINTS) {
        possibleResultPoints.remove(0);
      }
    }
    postInvalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (cameraManager == null) {
      return;
    }
    int width = getWidth();
    int height = getHeight();
    Rect frame = g.framingRect(width, height);
    paint.setColor(resultBitmap != null ? 0xB0000000 : 0x60000000);
    canvas.drawRect(0, 0, width, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
    canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
    canvas.drawRect(0, frame.bottom, width, height, paint);
    if (resultBitmap != null) {
      canvas.drawBitmap(resultBitmap, null, frame, paint);
      return;
    }
    paint.setColor(Color.RED);
    canvas.drawRect(frame.left, frame.centerY() - 1, frame.right, frame.centerY() + 2, paint);
    Rect crop = cameraManager.getCropRect();
    if (crop != null) {
      paint.setColor(Color.YELLOW);
      float scaleX = frame.width() / (float) crop.width();
      float scaleY = frame.height() / (float) crop.height();
      synchronized (possibleResultPoints) {
        for (ResultPoint point : possibleResultPoints) {
          canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, 6.0f, paint);
        }
        possibleResultPoints.clear();
      }
    }
  }
}
