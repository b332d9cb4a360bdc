/*
 * Base activity for scanning screens that decides, when canShowDialog is asked, whether to show an
 * info panel, allow a demo dialog, or hand straight to the subclass's startScanning. The selected
 * scanner comes from the ZxingPreferences fetched through the CameraConfiguration singleton in
 * onCreate, so getCaptureResult and getCaptureManager depend on onCreate having run. Scan results
 * go out through BarcodeBroadcast, either at once or deferred until onDestroy. The demo and
 * demoFinished flags are written in onSaveInstanceState and read back in restoreParameters.
 */
package com.milerio.android.barcodekbd.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import com.milerio.android.barcodekbd.BarcodeBroadcast;
import com.milerio.android.barcodekbd.CameraConfiguration;
import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.ScanSource;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.scandata.ScanDataSource;
import com.milerio.android.componentinfo.LaunchTarget;
import com.milerio.zxing.client.android.ZxingPreferences;

public abstract class AbstractScanDeviceActivity extends DemoJammerActivity implements View.OnClickListener {

        private boolean demo;
        /**
         * True once the activity has moved past the demo step, either by starting a scan or by
         * showing the info panel.
         */
        boolean demoFinished;
        /**
         * A result held back by setScanResult with broadcastNow false; onDestroy sends it.
         */
        private ScanDataSource pendingResult;
        private CameraConfiguration scanDeviceManager;
        private ZxingPreferences captureManager;

        @Override
        public void onCreate(Bundle savedInstanceState) {

                super.onCreate(savedInstanceState);

                this.scanDeviceManager = CameraConfiguration.getInstance();
                this.captureManager = scanDeviceManager.getScanManager();

                this.demoFinished = false;
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
                outState.putBoolean("demo", this.demo);
                outState.putBoolean("PARAM_DEMO_FINISHED", this.demoFinished);
                super.onSaveInstanceState(outState);
        }

        @Override
        protected void restoreParameters(Bundle savedInstanceState) {
                // With no saved state both flags are false; with a bundle, a missing demo key
                // reads as false but a missing demoFinished key reads as true.
                this.demo = savedInstanceState != null && savedInstanceState.getBoolean("demo", false);
                this.demoFinished = savedInstanceState != null && savedInstanceState.getBoolean("PARAM_DEMO_FINISHED", true);

                super.restoreParameters(savedInstanceState);
        }

        /**
         * Copies the CHARACTER_SET string extra from the launching intent onto the given intent
         * and returns true only when one was copied; no launching intent or no such extra gives
         * false.
         */
        protected final boolean putCharacterSetExtra(Intent intent) {
                Intent launchingIntent = super.getIntent();
                if (launchingIntent == null) {
                        return false;
                }
                String characterSet = launchingIntent.getStringExtra("CHARACTER_SET"); //$NON-NLS-1$
                if (characterSet != null) {
                        intent.putExtra("CHARACTER_SET", characterSet); //$NON-NLS-1$
                        return true;
                } else {
                        return false;
                }
        }

        /**
         * Three outcomes: with no selected scanner the info panel is shown with this activity as
         * the button listener; in demo mode true lets the dialog show and demoFinished stays
         * false; otherwise scanning starts at once.
         */
        @Override
        protected final boolean canShowDialog() {

                if (getCaptureResult() == null) {
                        findViewById(IdRes.info_panel).setVisibility(View.VISIBLE);
                        ((Button) findViewById(IdRes.info_button)).setOnClickListener(this);

                        this.demoFinished = true;
                        return false;

                } else if (this.demo) {

                        this.demoFinished = false;
                        return true;

                } else {

                        startScanning();
                        this.demoFinished = true;
                        return false;

                }

        }

        @Override
        protected void launchDestination() {

                this.demoFinished = true;

                startScanning();
        }

        /**
         * Broadcasts the scan result now, or keeps it until the activity is destroyed.
         */
        public final void setScanResult(ScanDataSource scanData, boolean broadcastNow) {

                // Sending now discards any result held earlier, and a later deferred call
                // overwrites an earlier one, so at most one pending result is ever broadcast.
                if (broadcastNow) {
                        this.pendingResult = null;
                        BarcodeBroadcast.broadcastScanResult(this, scanData, ScanSource.BARCODE_SOFTWARE);
                }
                else {
                        this.pendingResult = scanData;
                }
        }

        @Override
        protected void onDestroy() {

                super.onDestroy();

                // Runs after super.onDestroy; setScanResult with true clears pendingResult before
                // broadcasting, so the held result goes out once.
                if (this.pendingResult != null) {
                        setScanResult(this.pendingResult, true);
                }
        }

        @Override
        public void onClick(View view) {

                // Reached from the info button wired in canShowDialog: opens the info URL from
                // string resources in a viewing activity and finishes this one.
                Uri uri = Uri.parse(getString(StringRes.info_url));

                startActivity(new Intent(Intent.ACTION_VIEW, uri));

                finish();
        }

        /**
         * Null means no scanner is selected, which canShowDialog treats as the info-panel case.
         */
        public LaunchTarget getCaptureResult() {
                return this.captureManager.getSelectedScanner();
        }

        protected final ZxingPreferences getCaptureManager() {
                return this.captureManager;
        }

        protected abstract void startScanning();

        @Override
        protected final boolean isFinishAllowed() {
                return false;
        }
}
