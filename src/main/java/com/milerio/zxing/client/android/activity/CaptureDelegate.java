/*
 * Drives the camera and barcode decoding for a CaptureView on behalf of a host activity, while the
 * view supplies the widgets and shows results. The host calls initialize once, then pairs of
 * onResume and onPause, then onDestroy. onResume builds a fresh camera manager for the current
 * orientation and sets up the camera either at once, if the surface still exists, or later from
 * surfaceCreated. initCamera then builds a DecodeHandler whose reader is configured from the
 * settings. startDecoding and stopDecoding toggle scanning and the viewfinder, and the handler
 * reports each decoded frame back through onResult, which forwards it to the view.
 */
package com.milerio.zxing.client.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.a.g;
import com.google.zxing.client.android.af;
import com.google.zxing.client.android.ai;
import com.google.zxing.client.android.k;
import com.google.zxing.client.android.o;
import com.milerio.android.permission.PermissionChecker;
import com.milerio.zxing.client.android.ZxingPreferences;

import java.util.Collection;
import java.util.EnumMap;

/**
 * Delegate driving the camera preview and the barcode decoding for a {@link CaptureView},
 * without providing the GUI.
 *
 */
public final class CaptureDelegate implements SurfaceHolder.Callback, ResultListener {

    /**
     * Set by onResume and cleared by onPause, so onConfigChanged restarts the camera only while
     * resumed.
     */
    private boolean running;

    /**
     * Recreated on every onResume and shared with the viewfinder and the DecodeHandler.
     */
    private g cameraManager;

    /**
     * Null until initCamera succeeds; while it is null, startDecoding returns false.
     */
    private DecodeHandler decodeHandler;

    /**
     * Kept so onConfigChanged can resume scanning after its pause and resume cycle.
     */
    private boolean decoding;

    private ViewfinderView viewfinder;
    private CaptureView view;
    private Activity hostActivity;

    /**
     * Tracks the surface's lifetime through the callbacks and decides whether onResume can set up
     * the camera directly.
     */
    private boolean surfaceReady;

    private o timer;
    private com.google.zxing.client.android.b_2 audioHelper;
    /**
     * Cached Configuration orientation; 0 marks it as unknown, so isLandscape reads it again.
     */
    private int orientation;
    private ZxingPreferences settings;
    /**
     * Read from settings in onResume and consumed by buildDecoder.
     */
    private Collection possibleFormats;
    private String characterSet;

    /**
     * Only stores references; initialize must run before onResume because the timer is created
     * there.
     */
    public CaptureDelegate(Activity hostActivity, CaptureView view) {
        super();
        this.hostActivity = hostActivity;
        this.view = view;
        // reset member fields
        this.cameraManager = null;
        this.decodeHandler = null;
        this.viewfinder = null;
        this.surfaceReady = false;
        this.timer = null;
        this.audioHelper = null;
        this.orientation = 0;
        this.settings = null;
        this.decoding = false;
        this.running = false;
    }

    //
    //**************
    // LifeCycle API
    //**************
    //

    public final void initialize() {
        Window window = this.hostActivity.getWindow();
        // Keeps the display awake while the preview is running.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Created here and used by onResume, onPause, onResult and onDestroy, so initialize must
        // come first.
        this.timer = new o(this.hostActivity);

        Resources resources = this.hostActivity.getResources();
        Configuration config = resources.getConfiguration();
        this.orientation = config.orientation;
    }

    /**
     * onPause resets orientation to 0, so the following onResume rebuilds the camera manager for
     * the new configuration.
     */
    public final void onConfigChanged() {
        if(this.running) {
            // Captured before onPause, because stopDecoding clears the field.
            boolean decoding = this.decoding;
            onPause();
            onResume();
            if(decoding) {
                // Works only if onResume rebuilt the handler synchronously, which happens when the
                // surface still exists. Otherwise startDecoding returns false and scanning is not
                // resumed.
                startDecoding();
            }
        }
    }

    public final void onResume() {
        this.running = true;
        boolean landscape = isLandscape();
        this.cameraManager = new g(this.hostActivity.getApplication(), landscape);
        //
        this.viewfinder = view.getViewfinder();
        this.viewfinder.setCameraManager(cameraManager);
        this.viewfinder.setVisibility(View.VISIBLE);

        // Dropped so that initCamera builds a handler bound to the new camera manager.
        this.decodeHandler = null;
        SurfaceHolder surfaceHolder = this.view.getPreview().getHolder();
        if(this.surfaceReady) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Before API level 11, the camera preview needs the push-buffers surface type; later
            // levels set it automatically.
            if(Build.VERSION.SDK_INT < 11) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }

        if(audioHelper != null) {
            audioHelper.a();
        }
        //
        timer.c();

        // read settings
        this.settings = ZxingPreferences.getInstance(this.hostActivity);
        // Stored for buildDecoder, which only adds the character set hint when this is non-null.
        this.characterSet = this.settings.getScannerKey();
        this.possibleFormats = this.settings.getFormats();
    }

    public final void onPause() {
        running = false;
        // Must run while decodeHandler is still set, because stopDecoding does nothing once it is
        // null.
        stopDecoding();
        decodeHandler = null;
        timer.b();
        cameraManager.a();
        // The callback is removed only if no surface arrived yet. This stops a late surfaceCreated
        // from opening the camera for a paused delegate.
        if(!surfaceReady) {
            SurfaceHolder surfaceHolder = view.getPreview().getHolder();
            surfaceHolder.removeCallback(this);
        }
        // Forces isLandscape to re-read the orientation on the next resume.
        this.orientation = 0;
    }

    public final void onDestroy() {
        this.timer.d();
    }

    //
    //******************************
    // SurfaceHandler.Callback impl.
    //******************************
    //

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if(holder != null) {
            // Guards against setting up the camera twice for the same surface.
            if(!surfaceReady) {
                this.surfaceReady = true;
                initCamera(holder);
            }
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume wait for surfaceCreated instead of using a dead surface.
        this.surfaceReady = false;
    }

    //
    //**************
    // ResultListener impl.
    //**************
    //

    @Override
    public final void onResult(Result rawResult, Bitmap barcode) {
        // Notify the timer and forward the result to the view.
        this.timer.a();
        // Called by DecodeHandler after a successful decode. By then the handler has left its
        // scanning state, so no more frames are decoded until startDecoding runs again.
        this.view.showResult(rawResult, barcode);
    }

    //
    //***************
    // Private APIs
    //***************
    //

    /**
     * Takes care of initializing the {@link g} instance, to prepare the camera
     * and start the preview. It also takes care of configuring settings for
     * {@link DecodeHandler}.
     *
     * @param surfaceHolder
     *            A valid SurfaceHolder object which is used to show the
     *            preview
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Any Throwable is caught so a camera failure shows a dialog instead of crashing.
        // decodeHandler then stays null.
        try {
            cameraManager.a(surfaceHolder);
            if(decodeHandler == null) {
                // Built only after the camera manager has accepted the surface, because the
                // DecodeHandler constructor calls into the camera manager.
                decodeHandler = buildDecoder();
            }
        } catch(Throwable t) {
            // The camera could not be opened
            Log.e("CaptureSkeletonDelegate", "Error while initializing the camera", t);
            showCameraError();
        }
    }

    private DecodeHandler buildDecoder() {
        // Hints
        EnumMap hints = new EnumMap<DecodeHintType,Object>(DecodeHintType.class);

        // Falls back to the stored formats when none were read, or when the list is empty.
        if(this.possibleFormats == null || this.possibleFormats.isEmpty()) {
            this.possibleFormats = this.settings.getFormats();
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, this.possibleFormats);

        // Require GS1 data?
        if(!this.settings.isExtraEnabled()) {
            hints.put(DecodeHintType.ASSUME_GS1, null);
        }

        // Specify a character set
        if(this.characterSet != null) {
            // No hint is added when no character set is configured.
            hints.put(DecodeHintType.CHARACTER_SET, this.characterSet);
        }

        // We need to get a callback with the result to update the viewfinder
        ai resultPointCallback = new ai(view.getViewfinder());
        // Lets the reader report candidate points to the viewfinder during decoding.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);

        // Finally create the reader with these hints
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);

        // go with it
        return new DecodeHandler(this, this.cameraManager, reader);
    }

    // -------------------------------------------------------------- Decoding

    public final boolean startDecoding() {
        // Returns false while the camera has not been set up or its setup failed; nothing changes
        // in that case.
        if(this.decodeHandler != null) {
            this.decoding = true;
            this.decodeHandler.startScanning();
            this.viewfinder.setVisibility(View.VISIBLE);
            // The panels stay hidden until the view shows a result.
            this.view.hidePanels();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Called only from onPause; it hides the viewfinder but leaves the panels as they are.
     */
    private boolean stopDecoding() {
        if(this.decodeHandler != null) {
            this.decoding = false;
            this.decodeHandler.stopScanning();
            this.viewfinder.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    private void showCameraError() {
        // Sets an alert if the device's camera can't be opened or is "unreachable"
        AlertDialog.Builder builder = new AlertDialog.Builder(this.hostActivity);
        builder.setTitle(this.hostActivity.getString(af.c));

        final String perm = Manifest.permission.CAMERA;
        // Picks the message by checking whether the CAMERA permission is granted, so a missing
        // permission gets its own text.
        if(!PermissionChecker.hasPermissions(this.hostActivity, new String[] { perm })) {
            builder.setMessage(this.hostActivity.getString(af.w));
        } else {
            builder.setMessage(this.hostActivity.getString(af.K));
        }

        // Both the button and cancelling the dialog use a k built with the host activity.
        builder.setPositiveButton(af.m, new k(this.hostActivity));
        builder.setOnCancelListener(new k(this.hostActivity));
        builder.show();
    }

    /**
     * Reads the configuration lazily. For example, after onPause sets 0 and the device turns, the
     * next call stores ORIENTATION_LANDSCAPE and returns true.
     */
    private boolean isLandscape() {
        if(this.orientation == 0) {
            Resources resources = this.hostActivity.getResources();
            Configuration config = resources.getConfiguration();
            this.orientation = config.orientation;
        }
        return this.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // Custom library methods

    public static boolean isExitKey(int keyCode) {
        // Used by CaptureSkeletonActivity.onKeyDown, which reports these two keys as handled so
        // they are consumed.
        return keyCode == KeyEvent.KEYCODE_FOCUS
                || keyCode == KeyEvent.KEYCODE_CAMERA;
    }

}
