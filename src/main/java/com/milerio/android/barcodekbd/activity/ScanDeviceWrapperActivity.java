package com.milerio.android.barcodekbd.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.inputmethod.milerio.preferences.KeyboardConfiguration;
import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.LayoutResourceIds;
import com.milerio.android.barcodekbd.ScanSource;
import com.milerio.android.barcodekbd.scandata.RawScanData;
import com.milerio.android.componentinfo.LaunchTarget;
import com.milerio.zxing.client.android.CaptureOptionRegistry;

import java.util.Set;

/**
 * Launches the selected scanner app and forwards its result to the IME as RawScanData.
 */
public class ScanDeviceWrapperActivity extends AbstractScanDeviceActivity {
    
    ScanSource deviceType;
    private KeyboardConfiguration keyboardConfig;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Set before super.onCreate, so it is in place for any override the superclass calls from
        // there.
        keyboardConfig = KeyboardConfiguration.getInstance();
        // On first start the intent extras stand in for saved state, so restoreParameters also reads
        // DEVICE from the launching intent.
        super.onCreate(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        setContentView(LayoutResourceIds.scanDeviceWrapper);
    }
    
    @Override
    protected final void restoreParameters(final Bundle savedInstanceState) {
        // Without any bundle the device type defaults to BARCODE_SOFTWARE.
        deviceType = savedInstanceState == null ? ScanSource.BARCODE_SOFTWARE : (ScanSource)savedInstanceState.getSerializable("DEVICE");
        (new Object[1])[0] = deviceType;
        super.restoreParameters(savedInstanceState);
    }
    
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // The key matches the one read in restoreParameters.
        outState.putSerializable("DEVICE", deviceType);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected final void startScanning() {
        final LaunchTarget target = getCaptureResult();
        if (target == null) {
            // No scanning software selected
            findViewById(IdRes.noScannerPanel).setVisibility(View.VISIBLE);
            ((Button)findViewById(IdRes.noScannerButton)).setOnClickListener(this);
        } else {
            // Start external scan device
            try {
                // Create and launch intent
                final Intent intent = target.createIntent(this);
                putCharacterSetExtra(intent);
                // Request code 0 for the scanner and 1 for the settings screen. onActivityResult
                // handles both the same way and then finishes.
                startActivityForResult(intent, 0);
            } catch (Throwable t) {
                // The missing-activity error may arrive wrapped, so the cause is checked too. The
                // registry default is then launched and stored as the selection, so later scans go
                // to it directly.
                if (t instanceof ActivityNotFoundException || t.getCause() instanceof ActivityNotFoundException) {
                    final LaunchTarget defaultApp = CaptureOptionRegistry.getInstance(this).getDefault();
                    getCaptureManager().matchesScanner((Object)defaultApp.getUniqueId());
                    // Create and launch intent
                    final Intent intent = defaultApp.createIntent(this);
                    putCharacterSetExtra(intent);
                    startActivityForResult(intent, 0);
                } else {
                    // Any other failure opens the camera keyboard settings.
                    startActivityForResult(new Intent(ScanDeviceWrapperActivity.this, CameraKeyboardPreferences.class), 1);
                }
            }
        }
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        logger.warn("+++ RESULT --> req=%d, res=%d, intent=%s", requestCode, resultCode, data);
        // Received data
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Get bundle
            final Bundle extras = data.getExtras();
            // Save data and forward to IME
            if (extras != null) {
                // Enumerate bundle entries
                final Set<String> keys = extras.keySet();
                // Create internal scanning data
                final RawScanData rawData = RawScanData.create(null, null);
                // Process bundle data
                for (final String key : keys) {
                    // Skip null values
                    final Object value = extras.get(key);
                    // Null values are skipped entirely, including a null SCAN_RESULT.
                    if (value != null) {
                        // Read scan result into raw data
                        if (key.equals("SCAN_RESULT")) {
                            rawData.setDefaultString(value.toString());
                        } else if (key.equals("SCAN_RESULT_BYTES") && value instanceof byte[]) {
                            rawData.setRawData((byte[])value);
                        }
                        // Save all data as custom extras
                        rawData.setCustomField(key, value);
                    }
                }
                // Create default scan string when missing
                if (TextUtils.isEmpty(rawData.getDefaultString())) {
                    // Without a SCAN_RESULT, a description of the received extras becomes the scan
                    // text.
                    rawData.setDefaultString(rawData.describeExtras());
                }
                // Forward data to IME
                setScanResult(rawData, false);
            }
        }
        // Finishes for every result, including cancel, failure and the settings request.
        finish();
    }
    
    /**
     * Returns the selected capture target; for external actions the configured component.
     *
     * @return the information about the target to launch<br>
     * or <code>null</code> if none is available
     */
    @Override
    public final LaunchTarget getCaptureResult() {
        LaunchTarget result;
        // External actions use the component configured in the keyboard settings. All other device
        // types defer to the superclass.
        switch (deviceType) {
            case EXTERNAL_ACTION:
                result = keyboardConfig.getExternalActionComponentSelected();
                break;
            default:
                result = super.getCaptureResult();
        }
        return result;
    }
    
}
