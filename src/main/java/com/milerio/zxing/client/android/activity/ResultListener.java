package com.milerio.zxing.client.android.activity;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * Listener to be called when the embedded component has a result to deliver.
 * 
 *
 */
public interface ResultListener {
    /**
     * Called when a frame is successfully decoded.
     * @param rawResult The raw decoded result, not null.
     * @param barcode The image to be shown, can be null.
     */
    public void onResult(Result rawResult, Bitmap barcode);

}
