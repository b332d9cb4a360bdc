package com.milerio.zxing.client.android.activity;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;

/**
 * Defines the way the static library talks to the actual implementation (view and
 * data storage if needed).
 */
public interface CaptureView {

    /**
     * View to be used to draw the QR-code feedback on.
     * @return Can't be null.
     */
    public ViewfinderView getViewfinder();


    /**
     * View in which the camera video frames should be drawn.
     * @return Can't be null.
     */
    public SurfaceView getPreview();


    /**
     * Called to ask the view to hide (or gone) its complementary toolbars when decoding starts.
     */
    public void hidePanels();


    /**
     * Called when a new result has been found and decoded.
     * @param rawResult The result, can't be null.
     * @param barcode A bitmap of the captured image, can be null.
     */
    public void showResult(Result rawResult, Bitmap barcode);


}
