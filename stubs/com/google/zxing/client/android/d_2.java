package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.a.g;
import com.google.zxing.common.HybridBinarizer;
import com.milerio.zxing.client.android.CaptureHost;
import com.milerio.zxing.client.android.PreviewLuminanceSource;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the capture handler of the ZXing Android client. On the main thread it asks the
 * camera manager for one preview frame at a time; the frame goes to a decoding thread, which reads
 * it with zxing core and answers decode succeeded (1003: the result, with the decoded frame as a
 * bitmap) or decode failed (1004: the next frame is asked for). 1006 restarts scanning after a
 * result, 1010 returns the scan result (an Intent or nothing) and finishes the screen.
 */
public final class d_2 extends Handler {

  private static final int DECODE = 1001;
  private static final int DECODE_SUCCEEDED = 1003;
  private static final int DECODE_FAILED = 1004;
  private static final int RESTART_PREVIEW = 1006;
  private static final int RETURN_SCAN_RESULT = 1010;

  private enum State { PREVIEW, SUCCESS, DONE }

  private final CaptureHost host;
  private final g cameraManager;
  private final MultiFormatReader reader = new MultiFormatReader();
  private final HandlerThread decodeThread = new HandlerThread("decode");
  private final Handler decodeHandler;
  private State state;

  public d_2(CaptureHost host, Collection<BarcodeFormat> decodeFormats, String characterSet, g cameraManager) {
    super(Looper.getMainLooper());
    this.host = host;
    this.cameraManager = cameraManager;
    Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    if (characterSet != null) {
      hints.put(DecodeHintType.CHARACTER_SET, characterSet);
    }
    hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ai(host.openPurchaseList()));
    reader.setHints(hints);
    decodeThread.start();
    decodeHandler = new Handler(decodeThread.getLooper(), this::decode);
    state = State.SUCCESS;
    cameraManager.b();
    restartPreviewAndDecode();
  }

  private void restartPreviewAndDecode() {
    if (state == State.SUCCESS) {
      state = State.PREVIEW;
      cameraManager.a(decodeHandler, DECODE);
      host.restartPreview();
    }
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      case RESTART_PREVIEW:
        restartPreviewAndDecode();
        break;
      case DECODE_SUCCEEDED:
        state = State.SUCCESS;
        Bundle bundle = message.getData();
        host.showDecodeResult((Result) message.obj, (Bitmap) bundle.getParcelable("barcode_bitmap"), bundle.getFloat("barcode_scaled_factor", 1.0f));
        break;
      case DECODE_FAILED:
        if (state == State.PREVIEW) {
          cameraManager.a(decodeHandler, DECODE);
        }
        break;
      case RETURN_SCAN_RESULT:
        Activity activity = host.getActivity();
        activity.setResult(Activity.RESULT_OK, message.obj instanceof Intent ? (Intent) message.obj : null);
        activity.finish();
        break;
      default:
        break;
    }
  }

  /** Stops: the preview ends, the decoding thread quits, and what it has sent is dropped. */
  public void a() {
    state = State.DONE;
    cameraManager.c();
    decodeThread.quit();
    try {
      decodeThread.join(500L);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    removeMessages(DECODE_SUCCEEDED);
    removeMessages(DECODE_FAILED);
  }

  /** On the decoding thread: reads one frame. */
  private boolean decode(Message message) {
    if (message.what != DECODE) {
      return false;
    }
    PreviewLuminanceSource source = cameraManager.a((byte[]) message.obj, message.arg1, message.arg2);
    Result result = null;
    try {
      result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
    } catch (ReaderException e) {
      // no barcode in this frame
    } finally {
      reader.reset();
    }
    if (result == null) {
      sendEmptyMessage(DECODE_FAILED);
    } else {
      Message success = obtainMessage(DECODE_SUCCEEDED, result);
      Bundle bundle = new Bundle();
      bundle.putParcelable("barcode_bitmap", source.renderToBitmap());
      bundle.putFloat("barcode_scaled_factor", 1.0f);
      success.setData(bundle);
      success.sendToTarget();
    }
    return true;
  }
}
