/*
 * Runs the camera barcode scan screen. It owns the camera manager, viewfinder and capture handler,
 * and exposes them to the ZXing decoding code through the CaptureHost methods. The camera is
 * opened once the preview surface exists: directly in onResume if the surface survived a pause,
 * otherwise from surfaceCreated. Decoding begins only in startDecoding, which is reached from
 * showDialog, launchDestination, or initCamera once autoStart is set. A decoded result is drawn
 * onto its bitmap, passed to setScanResult and followed by a message to the capture handler.
 * onPause drops the handler so the next resume starts fresh.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.d_2;

import com.milerio.android.AppInfo;
import com.milerio.android.barcodekbd.BarcodeBroadcast;
import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.LayoutResourceIds;
import com.milerio.android.barcodekbd.ResourceIdsPrimary;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.scandata.RawScanData;
import com.milerio.android.permission.PermissionChecker;
import com.milerio.zxing.client.android.CaptureHost;
import com.milerio.zxing.client.android.ZxingPreferences;

import java.io.IOException;
import java.util.Collection;
import java.util.EnumSet;

public class CaptureActivity extends AbstractScanDeviceActivity implements SurfaceHolder.Callback, CaptureHost {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    private com.google.zxing.client.android.o inactivityTimer;

    /**
     * Null until startDecoding creates it; reset to null in onResume and onPause.
     */
    private d_2 captureHandler;
    /**
     * Non-null while a result is shown. The back key uses it to choose between resetting the
     * scanner and finishing.
     */
    private Result lastResult;

    /**
     * Sent by sendPendingResult once a capture handler exists, and cleared whether or not it was
     * sent.
     */
    private Result pendingResult;

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. onResume and onPause use it to decide
     * between opening the camera directly and waiting for the surface callback.
     */
    private boolean hasSurface;

    /**
     * Set once decoding has started; from then on, opening the camera (on a later resume) starts
     * decoding at once.
     */
    private boolean autoStart;

    private com.google.zxing.client.android.b_2 beepManager;

    /**
     * Null until initCamera reads the scanner key from the preferences; it is passed to the
     * capture handler.
     */
    private String characterSet;

    /**
     * Starts as the union of three format collections from onCreate, then is replaced in
     * initCamera by the formats from the preferences.
     */
    private Collection<BarcodeFormat> decodeFormats;

    protected boolean isActive;

    /**
     * Recreated on every onResume, with a flag that is true for any orientation other than
     * portrait.
     */
    private com.google.zxing.client.android.a.g cameraManager;

    private ViewfinderView viewfinderView;

    private TextView statusView;

    private View resultView;

    @Override
    public final ViewfinderView openPurchaseList() {
        return this.viewfinderView;
    }

    /**
     * Returns the capture handler, which is null before decoding starts and after a pause.
     */
    @Override
    public final Handler openWebsite() {
        return this.captureHandler;
    }

    @Override
    public final com.google.zxing.client.android.a.g openHelpUrl() {
        return this.cameraManager;
    }

    @Override
    public void onCreate(final Bundle icicle) {

        super.onCreate(icicle);

        Window window = this.getWindow();
        // Keeps the screen on while this window is shown, so the preview does not time out during
        // a scan.
        window.addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.setContentView(LayoutResourceIds.capture);

        this.hasSurface = false;
        this.inactivityTimer = new com.google.zxing.client.android.o(this);
        this.beepManager = new com.google.zxing.client.android.b_2(this);

        this.characterSet = null;
        // EnumSet.noneOf gives an empty mutable set, and the three collections are merged into it
        // without duplicates.
        this.decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        this.decodeFormats.addAll(com.google.zxing.client.android.g.c);
        this.decodeFormats.addAll(com.google.zxing.client.android.g.d);
        this.decodeFormats.addAll(com.google.zxing.client.android.g.e);

        this.isActive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        ZxingPreferences prefs = this.getCaptureManager();
        prefs.saveAll();

        // The second argument is true when the orientation is not portrait, for example landscape.
        this.cameraManager = new com.google.zxing.client.android.a.g(this.getApplication(), super.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);

        this.viewfinderView = (ViewfinderView) this.findViewById(IdRes.viewfinder);
        this.viewfinderView.setCameraManager(this.cameraManager);

        this.resultView = this.findViewById(IdRes.result_panel);
        this.statusView = (TextView) this.findViewById(IdRes.status_text);

        // Cleared so that startDecoding builds a new handler for the new camera manager.
        this.captureHandler = null;
        this.lastResult = null;

        // Must follow the view lookups above, since it writes to resultView, statusView and
        // viewfinderView.
        this.resetViewState();

        SurfaceView surfaceView = (SurfaceView) this.findViewById(IdRes.preview_surface);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (this.hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists.
            // Therefore
            // surfaceCreated() won't be called, so init the camera here.
            this.initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }

        this.beepManager.a();

        this.inactivityTimer.c();
    }

    @Override
    protected void onPause() {
        // The handler is dropped so the next startDecoding creates a fresh one.
        if (this.captureHandler != null) {
            this.captureHandler.a();
            this.captureHandler = null;
        }
        this.inactivityTimer.b();
        this.cameraManager.a();
        // The callback is removed only while still waiting for a surface, undoing the addCallback
        // from onResume.
        if (!this.hasSurface) {
            SurfaceView surfaceView = (SurfaceView) this.findViewById(IdRes.preview_surface);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        this.inactivityTimer.d();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
                handled = true;
                break;
            case KeyEvent.KEYCODE_CAMERA:
                handled = true;
                // Handle these events so they don't launch the Camera app
                break;
            case KeyEvent.KEYCODE_BACK:
                if (this.lastResult != null) {
                    this.resetScanner();
                    handled = true;
                } else {
                    this.finish();
                }
                BarcodeBroadcast.broadcastScanCanceled(this);
                break;
        }
        return handled ? handled : super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the pending result to the capture handler and clears
     * {@link #pendingResult}.
     */
    private void sendPendingResult() {
        // Nothing is sent unless both a handler and a result exist, but the pending result is
        // cleared in every case.
        if (this.captureHandler != null && this.pendingResult != null) {
            Message message = Message.obtain(this.captureHandler, 1003, this.pendingResult);
            this.captureHandler.sendMessage(message);
        }
        this.pendingResult = null;
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The hasSurface guard stops the camera from being initialised twice. A null holder is
        // only logged and is still passed on.
        if (!this.hasSurface) {
            this.hasSurface = true;
            this.initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        this.hasSurface = false;
    }

    /**
     * A valid barcode has been found, so give an indication of success and show the results.
     *
     * @param rawResult The contents of the barcode.
     * @param barcode A greyscale bitmap of the camera data which was decoded.
     * @param scaleFactor amount by which thumbnail was scaled
     */
    @Override
    public final void showDecodeResult(final Result rawResult, final Bitmap barcode, final float scaleFactor) {

        this.inactivityTimer.a();

        this.lastResult = rawResult;

        Log.i(TAG, "barcode format: " + rawResult.getBarcodeFormat());
        this.beepManager.b();

        // The points are drawn onto the bitmap before the viewfinder receives it.
        this.drawResultPoints(barcode, scaleFactor, rawResult);

        this.viewfinderView.a(barcode);
        this.viewfinderView.setVisibility(View.VISIBLE);

        // The result's toString text and raw bytes are wrapped as RawScanData.
        this.setScanResult(RawScanData.create(rawResult.toString(), rawResult.getRawBytes()), false);

        this.captureHandler.sendEmptyMessage(1010);
    }

    /**
     * Superimpose a line for 1D or dots for 2D to highlight the key features of the barcode.
     *
     * @param barcode A bitmap of the captured image.
     * @param scaleFactor amount by which thumbnail was scaled
     * @param rawResult The decoded results which contains the points to draw.
     */
    private void drawResultPoints(final Bitmap barcode, final float scaleFactor, final Result rawResult) {

        ResultPoint[] points = rawResult.getResultPoints();

        // When there are no points, nothing is drawn, not even the border.
        if ((points != null) && (points.length > 0)) {

            Resources res = this.getResources();

            Canvas canvas = new Canvas(barcode);

            int color;

            Paint paint = new Paint();
            color = ResourcesCompat.getColor(res, ResourceIdsPrimary.result_border, null);
            paint.setColor(color);
            paint.setStrokeWidth(3.0F);
            paint.setStyle(Paint.Style.STROKE);
            // The border is inset by 2 pixels; for example, a 200x100 bitmap gets Rect(2, 2, 198,
            // 98).
            Rect border = new Rect(2, 2, barcode.getWidth() - 2, barcode.getHeight() - 2);
            canvas.drawRect(border, paint);

            color = ResourcesCompat.getColor(res, ResourceIdsPrimary.result_points, null);
            paint.setColor(color);

            // Two points draw one line of width 4. Four UPC-A or EAN-13 points draw two lines at
            // the width of 3 left over from the border. Anything else draws each non-null point as
            // a dot of width 10.
            if (points.length == 2) {
                paint.setStrokeWidth(4.0F);
                drawResultLine(canvas, paint, points[0], points[1], scaleFactor);
            } else if (points.length == 4 && (rawResult.getBarcodeFormat() == BarcodeFormat.UPC_A || rawResult.getBarcodeFormat() == BarcodeFormat.EAN_13)) {
                // Special case -- draw two lines
                drawResultLine(canvas, paint, points[0], points[1], scaleFactor);
                drawResultLine(canvas, paint, points[2], points[3], scaleFactor);
            } else {
                paint.setStrokeWidth(10.0F);
                for (ResultPoint point : points) {
                    if (point != null) {
                        // Points are in decoded-image coordinates and are scaled to the thumbnail;
                        // for example, x = 50 with scaleFactor 0.5 is drawn at 25.
                        canvas.drawPoint(scaleFactor * point.getX(), scaleFactor * point.getY(), paint);
                    }
                }
            }
        }
    }

    private static void drawResultLine(final Canvas canvas, final Paint paint, final ResultPoint start, final ResultPoint end, final float scaleFactor) {
        // Nothing is drawn if either end is null.
        if ((start != null) && (end != null)) {
            canvas.drawLine(scaleFactor * start.getX(), scaleFactor * start.getY(), scaleFactor * end.getX(), scaleFactor * end.getY(), paint);
        }
    }

    @Override
    protected final void showDialog() {
        super.showDialog();
        // Decoding starts at once unless the base class reports a dialog as shown; in that case
        // launchDestination starts it later and clears the flag.
        if (!this.isDialogShown()) {
            this.startDecoding();
        }
    }

    private void initCamera(final SurfaceHolder surfaceHolder) {
        try {
            // An IOException or RuntimeException from here to the end of the try block ends in the
            // camera error dialog.
            this.cameraManager.a(surfaceHolder);
            // Creating the handler starts the preview, which can also throw a
            // RuntimeException.
            ZxingPreferences prefs = this.getCaptureManager();
            // Formats and charset are read fresh on every init, replacing the defaults set in
            // onCreate.
            this.decodeFormats = prefs.getFormats();

            this.characterSet = prefs.getScannerKey();

            if (this.autoStart) {
                this.startDecoding();
            }

        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            this.showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            this.showCameraError();
        }
    }

    private void startDecoding() {
        // An existing handler is reused. A new one takes decodeFormats, characterSet and
        // cameraManager as they stand, so initCamera must run first for the preference values to
        // apply.
        if (this.captureHandler == null) {
            this.captureHandler = new d_2(this, this.decodeFormats, this.characterSet, this.cameraManager);
        }
        this.autoStart = true;
        this.sendPendingResult();
    }

    @Override
    protected final void launchDestination() {
        if (this.isDialogShown()) {
            this.startDecoding();
            this.clearDialogShown();
        }
        super.launchDestination();
    }

    @Override
    protected final void startScanning() {

        // Clears isActive, and resets the scanner only when a capture handler exists.
        this.isActive = false;

        if (this.captureHandler != null) {
            this.resetScanner();
        }
    }

    /**
     * Shows an error dialog; the message depends on whether the camera permission is granted.
     */
    private void showCameraError() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog title is the device id from AppInfo.
        builder.setTitle(AppInfo.getInstance().getDeviceId());

        // The message depends on whether the CAMERA permission is granted. The OK button and
        // cancelling both get a listener of the same class.
        if (!PermissionChecker.hasPermissions(this, new String[]{"android.permission.CAMERA"})) {
            builder.setMessage(this.getString(com.google.zxing.client.android.af.w));
        } else {
            builder.setMessage(this.getString(com.google.zxing.client.android.af.K));
        }

        builder.setPositiveButton(StringRes.button_ok, new com.google.zxing.client.android.k(this));
        builder.setOnCancelListener(new com.google.zxing.client.android.k(this));
        builder.show();

    }

    private void resetScanner() {
        if (this.captureHandler != null) {
            // Message 1006 is sent with zero delay, then the views are reset, which also clears
            // lastResult.
            this.captureHandler.sendEmptyMessageDelayed(1006, 0L);
        }
        this.resetViewState();
    }

    /**
     * Returns the views to the scanning layout: the result panel is hidden, the default status
     * text and the viewfinder are shown.
     */
    private void resetViewState() {
        this.resultView.setVisibility(View.GONE);
        this.statusView.setText(StringRes.capture_status_default);
        this.statusView.setVisibility(View.VISIBLE);
        this.viewfinderView.setVisibility(View.VISIBLE);
        this.lastResult = null;
    }

    @Override
    public final void restartPreview() {
        this.viewfinderView.a();
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    /**
     * Size and format changes of the surface need no action here.
     */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    }

}
