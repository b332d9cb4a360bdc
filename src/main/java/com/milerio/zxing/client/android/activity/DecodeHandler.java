package com.milerio.zxing.client.android.activity;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.android.a.g;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.zxing.client.android.PreviewLuminanceSource;

/**
 * Handles the decoding of the camera preview frames.
 *
 */
public final class DecodeHandler extends Handler {

    // ============
    // Static part
    // ============
    
    protected static Logger logger = LoggerFactory.getLogger("ACME SimpleBarcodeDecoder");

    // ============
    // Instanced part
    // ============
    
    /**
     * Executed when a frame has been decoded.
     */
    private ResultListener callback;
    
    /**
     * Number of consecutive frames that could not be decoded.
     */
    private int failCount;

    /**
     * Camera manager, given by the {@link CaptureDelegate}.
     */
    private g cameraManager;
    
    /**
     * One reader is shared across frames and reset after every attempt in decodeFrame.
     */
    private MultiFormatReader decoder;
    
    /**
     * Current decoding state.
     */
    private int state;

    /**
     * 
     * @param callback Handle the result when a valid decoding occurred.
     * @param cameraManager Manage the camera.
     * @param decoder the reused {@link MultiFormatReader}. 
     */
    public DecodeHandler(ResultListener callback, g cameraManager, MultiFormatReader decoder) {
        this.decoder = decoder;
        this.cameraManager = cameraManager;
        this.callback = callback;
        // Starts in e.a; only e.b lets frame messages through handleMessage.
        this.state = e.a;
        this.failCount = 0;
        this.cameraManager.b();
    }
    
    //
    // ***************
    // / Public API
    // ***************
    //

    /**
     * Prepare the {@link Handler} to receive the frames for decoding.
     * 
     * @return {@code true} if the thread was ready, {@code false} otherwise.
     */
    public final boolean startScanning() {
        // A repeated start while already in e.b is ignored; otherwise message 0 is posted at once.
        if(this.state != e.b) {
            this.state = e.b;
            sendEmptyMessageDelayed(0, 0);
            // All done
            return true;
            
        } else {
            return false;
        }

    }

    /**
     * Free the decoding thread.
     * 
     * @return {@code true} if the thread was stopped, {@code false}
     *         otherwise.
     */
    public final boolean stopScanning() {
        // No effect after a stop or a successful decode, so cameraManager.c() runs once per scan.
        if(this.state != e.d
                && this.state != e.c) {
            // Release the camera
            this.state = e.d;
            this.cameraManager.c();
            // All done
            return true;
            
        } else {
            return false;
        }
    }

    /**
     * Main decoding method. Call this method to launch a decoding request with
     * the provided frame.<br/>
     * If a decoding succeed, the {@link ResultListener} is called
     * with the decoding result and a representation of the frame.
     * 
     * @param frame A frame to be decoded.
     * @param width The frame width (texture).
     * @param height The frame height (texture).
     * @return <code>true</code> if successful.
     */
    private boolean decodeFrame(byte[] frame, int width, int height) {
        PreviewLuminanceSource ls = this.cameraManager.a(frame, width, height);
        // A null luminance source gives no bitmap; this counts as a failed frame and triggers
        // another request.
        BinaryBitmap binaryMap = ls == null ? null : new BinaryBitmap(new HybridBinarizer(ls));
        if(binaryMap == null) {
            /* Didn't find anything, move on */
            logger.error("Error while retrieving the image");
            return false;
            
        } else {
            // Maybe keep a timer for debug.
            long decodeStart = System.currentTimeMillis();
            Result rawResult = null;
            try {
                // Call the decoding
                rawResult = this.decoder.decodeWithState(binaryMap);
            } catch(ReaderException e) {
                // no barcode here
            } finally {
                // Reset the reader
                this.decoder.reset();
            }
            // Final check
            boolean success = (rawResult != null);
            if(success) {
                // received a positive result
                this.state = e.c;
                if(this.callback != null) {
                    this.callback.onResult(rawResult, ls.renderToBitmap());
                }
            // else no barcodes found, return silently
            }
            // All done
            return success;
        }
    }

    //
    // **************
    // / Handler impl.
    // **************
    //

    @Override
    public final void handleMessage(Message message) {
        // Message 0 is always handled; all other messages only in state e.b, so pending frames are
        // ignored after a stop or a result.
        if(message.what == 0
                || this.state == e.b) {
            switch(message.what) {
                case 0: // Start
                    this.cameraManager.b();
                    this.cameraManager.a(this, 1);
                    // failCount is reset only here, once per start.
                    this.failCount = 0;
                    break;
                    
                case 1: // Request the next frame
                    this.cameraManager.a(this, 3);
                    break;
                    
                case 2:
                    this.cameraManager.f();
                    break;
                    
                case 3: // Decode request
                    boolean success = decodeFrame((byte[])message.obj, message.arg1, message.arg2);
                    if(!success) {
                        // Send a new decoding request
                        ++this.failCount;
                        // Checked with ==, so f() runs once, at the third consecutive failure, and
                        // not on later ones.
                        if(this.failCount == 3) {
                            this.cameraManager.f();
                        }
                        // Only failures request another frame; a success ends the loop until the
                        // next start.
                        sendEmptyMessage(1);
                    }
                    break;
                    
                default:
                    // ignore other events
                    break;
            }
        }
    }
}
