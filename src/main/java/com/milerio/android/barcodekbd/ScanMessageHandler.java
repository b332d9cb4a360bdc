/*
 * Handler that turns scan messages into editor input through the scan device's result sink. Code
 * 1000 passes scanned data to handleScan and, when scanOnce is set, schedules code 1001 after the
 * scan timeout. Code 1001 requests the next scan. Code 1002 replays simulated text as a key
 * script.
 */
package com.milerio.android.barcodekbd;

import android.os.Handler;
import android.os.Message;

import com.milerio.android.barcodekbd.keys.KeyScript;
import com.milerio.android.barcodekbd.keys.KeySequence;
import com.milerio.android.barcodekbd.scandata.RawScanData;
import com.milerio.android.barcodekbd.scandata.ScanDataSource;

final class ScanMessageHandler extends Handler {
    
    /**
     * Left null by the constructor; it must be assigned before messages arrive, or the messages
     * are dropped.
     */
    ScanDeviceWrapper scanDevice;
    
    ScanMessageHandler() {
    }
    
    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(final Message msg) {
        final DataInputSender inputSender;
        switch (msg.what) {
        
            case 1000:
                inputSender = (scanDevice == null) ? null : scanDevice.resultSink;
                if (inputSender != null) {
                    final ScanDataSource rawScanData = (ScanDataSource) msg.obj;
                    inputSender.handleScan(rawScanData);
                    // arg1 carries the ordinal of the source that produced the data, which is
                    // reused for the follow-up scan request.
                    final ScanSource scanSource = ScanDeviceWrapper.deviceFromOrdinal(msg.arg1);
                
                    /* Check if auto-scan is active */
                    final ScanDeviceWrapper sd = scanDevice;
                    if (sd != null && sd.scanOnce) {
                        /* Requests a scan after a delay */
                        sendMessageDelayed(obtainMessage(
                                1001,
                                scanSource.ordinal(),
                                -1), scanDevice.scanTimeout);
                    }
                }
                break;
            
            case 1001:
                final ScanSource scanSource = ScanDeviceWrapper.deviceFromOrdinal(msg.arg1);
                if (scanDevice != null) {
                    scanDevice.requestScan(scanSource, false);
                }
                break;
            
            case 1002:
                inputSender = (scanDevice == null) ? null : scanDevice.resultSink;
                if (inputSender != null) {
                    final ScanDataSource scanData = (ScanDataSource) msg.obj;
                    // Data placeholders in the script resolve against this empty scan, because the
                    // simulated text is the script itself.
                    final RawScanData dummyScanData = RawScanData.create("", null);
                    
                    /* Put scan-data through the keyboard engine */
                    final KeyScript script = new KeyScript(scanData.getDefaultString());
                    final KeySequence rawData = inputSender.buildKeyEvents(script, dummyScanData, false);
                    
                    /* Send data to input connection */
                    boolean useKey = false;
                    try {
                        // Any exception, such as from missing custom fields, falls back to text;
                        // parseBoolean gives false for null or anything but "true" in any letter
                        // case.
                        useKey = Boolean.parseBoolean(scanData.getCustomFields().getString("QUICKTEXT_USE_KEYSTROKES"));
                    } catch (final Exception ex) {
                        ScanDeviceWrapper.logger.error("MSG_SIMULATE_DATA: parseBoolean from getCustomFields: " + ex.getMessage());
                        useKey = false;
                    }
                    // With sendNow false, this waits up to 20 retries of 50 ms for an editor, and
                    // the scan request is cleared as soon as the wait is scheduled.
                    inputSender.sendDataToInput(rawData, useKey,false);
                }
                break;
            
            default:
                break;
        }
    }
}
