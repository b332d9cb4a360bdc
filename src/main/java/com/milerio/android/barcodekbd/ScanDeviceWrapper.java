/*
 * Connects the keyboard service to its scan sources: a camera capture activity, a hardware scan
 * device, the NFC reader or an external action. Decoded results are handed to the keyboard's input
 * helper. A scan request passes through requestScan (camera permission and trial check), then
 * scheduleScan (an optional broadcast and 100 ms delay), then dispatchScan, which picks the
 * launcher. One BroadcastReceiver registered for four filters feeds handleBroadcast, which
 * forwards results through a static message handler and also handles cancellations, autoscan
 * changes and rescans. reloadSettings must run after settings change to pick the hardware device,
 * and shutdown releases the device and unregisters the receiver.
 */
package com.milerio.android.barcodekbd;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.android.inputmethod.milerio.preferences.KeyboardConfiguration;
import com.milerio.android.TApplication;
import com.milerio.android.activity.PasswordEvent;
import com.milerio.android.activity.PasswordStatusIntentFilter;
import com.milerio.android.barcodekbd.activity.CameraKeyboardPreferences;
import com.milerio.android.barcodekbd.activity.DemoJammerActivity;
import com.milerio.android.barcodekbd.activity.JammerBroadcastFilter;
import com.milerio.android.barcodekbd.activity.ScanDeviceWrapperActivity;
import com.milerio.android.barcodekbd.scandata.ScanDataSource;
import com.milerio.android.barcodekbd.device.ArborGladiusDevice;
import com.milerio.android.barcodekbd.device.ScanDevice;
import com.milerio.android.barcodekbd.device.ScanDeviceFactory;
import com.milerio.android.barcodekbd.device.ScanResultListener;
import com.milerio.android.barcodekbd.dialog.DialogWindowUtils;
import com.milerio.android.license.LicenseInfo;
import com.milerio.android.license.LicenseType;
import com.milerio.android.nfc.NFCReaderActivity;
import com.milerio.android.permission.PermissionChecker;
import com.milerio.android.util.DeviceCapabilities;
import com.milerio.android.util.EnumNames;
import com.milerio.commons.logger.Logger;
import com.milerio.license.EvaluationCounter;
import com.milerio.zxing.client.android.CaptureOption;
import com.milerio.zxing.client.android.OrientationCaptureOption;
import com.milerio.zxing.client.android.ZxingPreferences;

import java.util.List;
import java.util.Locale;

public final class ScanDeviceWrapper implements ScanResultListener {
    protected static Logger logger = CameraKeyboard.logger;

    private CameraKeyboard keyboard;
    private ScanDevice scanner;
    /**
     * Receives every decoded hardware result in onScanResult.
     */
    DataInputSender resultSink;

    private KeyboardConfiguration keyboardConfiguration;
    private CameraConfiguration cameraConfiguration;

    private EventReceiver eventReceiver;
    private LicenseInfo licenseManager;
    /**
     * Set by demo scans. While it is set, a cancelled scan shows a retry dialog. clearScanRequest
     * resets it.
     */
    private boolean pendingRelaunch;
    /**
     * Uptime in ms after which a hardware key may start another scan. At 0, onScanResult adds no
     * repeat pause.
     */
    private long lastTriggerTime;
    /**
     * Loaded by reloadSettings and passed as the CHARACTER_SET extra only when it is not null.
     */
    private String characterSet;

    private EvaluationCounter trialGate;

    /**
     * scanOnce and scanTimeout are only loaded here by reloadSettings and are package-visible for
     * other classes to read.
     */
    boolean scanOnce;
    long scanTimeout;

    // shared between all instances
    private static ScanMessageHandler messageHandler = new ScanMessageHandler();

    /**
     * CameraConfiguration.createInstance must have run first, because getInstance throws
     * otherwise. The single eventReceiver serves all four filters, so shutdown unregisters it
     * once.
     */
    private ScanDeviceWrapper(CameraKeyboard driver) {
        this.keyboard = driver;
        resultSink = this.keyboard.getInputHelper();

        cameraConfiguration = CameraConfiguration.getInstance();
        keyboardConfiguration = KeyboardConfiguration.getInstance();

        eventReceiver = new EventReceiver(this);
        registerEventReceiver(new BarcodeBroadcast());
        registerEventReceiver(new ScanDataBroadcast());
        registerEventReceiver(new JammerBroadcastFilter());
        registerEventReceiver(new PasswordStatusIntentFilter());

        // Starts on the no-scanner device. reloadSettings replaces it with the configured one.
        scanner = ScanDeviceFactory.createScanDevice(keyboard, CameraConfiguration.getNoScanner());

        pendingRelaunch = false;
        lastTriggerTime = 0;

        characterSet = null;
        scanOnce = false;
        scanTimeout = 0;

        messageHandler.scanDevice = this;
        licenseManager = ((TApplication) keyboard.getApplication()).getLicenseManager();

        trialGate = new EvaluationCounter((byte) 0);
    }

    public static ScanDeviceWrapper create(CameraKeyboard driver) {
        return new ScanDeviceWrapper(driver);
    }

    private void registerEventReceiver(IntentFilter filter) {
        // From API 33 a context-registered receiver must declare export status. Not exported means
        // broadcasts from other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= 33) {
            keyboard.registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            keyboard.registerReceiver(eventReceiver, filter);
        }
    }

    /**
     * Re-reads the scan settings. The hardware device is recreated only when the configured name
     * differs from the current one, so an unchanged device keeps running.
     */
    final void reloadSettings() {
        final ZxingPreferences preferences = cameraConfiguration.getScanManager();
        scanOnce = preferences.isScanAreaEnabled();
        scanTimeout = preferences.getScanDelay();
        characterSet = preferences.getScannerKey();

        final String deviceName = cameraConfiguration.getScannerName();
        if (!ScanDeviceFactory.isDeviceNamed(scanner, deviceName)) {
            releaseScanner();
            scanner = ScanDeviceFactory.createScanDevice(keyboard, deviceName);
        }
        // A configured name other than "NONE" for which the factory produced no device is reported
        // with a long toast and a one-second vibration.
        if (!deviceName.equals("NONE")) {
            if (!hasScanner()) {
                String s = CameraKeyboardPreferences.lookupDisplayName(keyboard.getResources(), deviceName);
                Toast.makeText(keyboard, keyboard.getString(R.string.notAvailable,
                        s), Toast.LENGTH_LONG).show();
                Vibrator vibrator = (Vibrator) keyboard.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(1000L);
                }
            }
        }
    }

    /**
     * Stops the device, detaches the shared handler from this wrapper, then unregisters the
     * receiver. After this, broadcasts no longer reach handleBroadcast.
     */
    final void shutdown() {
        releaseScanner();
        messageHandler.scanDevice = null;
        keyboard.unregisterReceiver(eventReceiver);
    }

    /**
     * Returns true when a device was present. The finally block nulls the device even if stopScan
     * throws, so hasScanner is false afterwards in both cases.
     */
    private boolean releaseScanner() {
        if (hasScanner()) {
            try {
                scanner.stopScan();
            } catch (Throwable t) {
                TApplication.logError("Error while disposing resources", t);
            } finally {
                scanner = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Only the software barcode source needs the camera permission; without it the request ends
     * with a toast. isTrialExpired(true) takes one use from the trial counter unless the app is
     * licensed.
     */
    protected final void requestScan(ScanSource preferredSource, boolean demoScan) {
        if (preferredSource == ScanSource.BARCODE_SOFTWARE) {
            String[] permissions = {"android.permission.CAMERA"};
            if (!PermissionChecker.hasPermissions(keyboard, permissions)) {
                Toast.makeText(keyboard, keyboard.getString(R.string.errPermissionCamera), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        boolean trial = isTrialExpired(true);
        scheduleScan(preferredSource, trial, demoScan);
    }

    private void scheduleScan(ScanSource device, boolean trialLimit, boolean demoScan) {
        // The broadcast goes out only when some receiver is registered for it. In that case the
        // scan runs 100 ms later on a Handler bound to the calling thread's looper.
        if (notifyKioskBrowser()) {
            Runnable scanTask = new ScanDeviceTask(this, device, trialLimit, demoScan);
            // scan later, after the kiosk browser has been notified
            (new Handler()).postDelayed(scanTask, 100);
        } else {
            dispatchScan(device, trialLimit, demoScan);
        }
    }

    /**
     * A hardware request falls back to the camera when no device exists. The NFC and
     * external-action launchers receive the trial flag as their demo parameter.
     */
    final void dispatchScan(ScanSource device, boolean trialLimit, boolean demoScan) {
        switch (device) {
            case BARCODE_SOFTWARE:
                startSoftwareScan(trialLimit, demoScan);
                break;
            case BARCODE_HARDWARE:
                if (hasScanner()) {
                    startHardwareScan(trialLimit, demoScan);
                } else {
                    startSoftwareScan(trialLimit, demoScan);
                }
                break;
            case NFC:
                launchNfcReader(trialLimit);
                break;
            case EXTERNAL_ACTION:
                launchExternalAction(trialLimit);
                break;
        }
    }

    /**
     * In demo mode the jammer activity is shown with dialog 1 and a wait time of 5 instead of the
     * NFC reader.
     */
    private void launchNfcReader(boolean demoScan) {
        if (demoScan) {
            launchDemoJammer(1, ScanSource.NFC, 5);
        } else {
            Intent intent = new Intent(keyboard, NFCReaderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            keyboard.startActivity(intent);
        }
    }

    /**
     * The keyboard hides itself before the activity starts. A disabled external action only shows
     * a toast.
     */
    private void launchExternalAction(boolean demoScan) {
        if (keyboardConfiguration.isExternalActionEnabled()) {
            Intent intent = createScanIntent(demoScan);
            intent.putExtra("DEVICE", ScanSource.EXTERNAL_ACTION);
            keyboard.requestHideSelf(0);
            keyboard.startActivity(intent);
        } else {
            Toast.makeText(keyboard, keyboard.getString(R.string.notEnabled), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Autoscan is switched on before the capture activity starts. Without a camera, only a toast
     * is shown.
     */
    private void startSoftwareScan(boolean trialLimit, boolean demoScan) {
        if (DeviceCapabilities.hasCamera(keyboard)) {
            if (demoScan) {
                pendingRelaunch = true;
            }
            CaptureOption scanOptions = cameraConfiguration.getScanManager().getSelectedScanner();
            setAutoscanEnabled(true);
            startScanActivity(scanOptions, trialLimit);
        } else {
            Toast.makeText(keyboard, keyboard.getString(R.string.scanNoCamera), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * delayStart becomes the jammer's dialog parameter when trialLimit is true: 1 when the trial
     * was already limited on entry, 2 for an ArborGladiusDevice under a DEMO license, 0 otherwise.
     */
    private void startHardwareScan(boolean trialLimit, boolean demoScan) {
        int delayStart = 1;

        if (demoScan) {
            pendingRelaunch = true;
        }
        if (!trialLimit) {
            if (scanner instanceof ArborGladiusDevice && licenseManager.getState() == LicenseType.DEMO) {
                trialLimit = isTrialExpired(false);
                delayStart = 2;
            } else {
                delayStart = 0;
            }
        }

        if (trialLimit) {
            launchDemoJammer(delayStart, ScanSource.BARCODE_HARDWARE, -1);
        } else {
            // The stored timeout is scaled by 1000; for example, 5 becomes 5000.
            int scannerBondHash = cameraConfiguration.getScanTimeout() * 1000;
            scanner.startScan(scannerBondHash, this);
        }
    }

    /**
     * A key press starts a scan only while the device reports not available and any repeat pause
     * has passed. For example, with lastTriggerTime at uptime 12000, a press at 11000 is ignored
     * and one after 12000 triggers.
     */
    final void onHardwareKey(KeyEvent event) {
        if (!scanner.isAvailable() && lastTriggerTime < SystemClock.uptimeMillis()) {
            lastTriggerTime = event.getEventTime();
            requestScan(ScanSource.BARCODE_HARDWARE, false);
        }
    }

    /**
     * Orientation-aware options build their own intent and get the action "DUMMY". Other options
     * open ScanDeviceWrapperActivity. The keyboard hides itself before the start.
     */
    private void startScanActivity(CaptureOption captureOption, boolean demoScan) {
        Intent intent;
        if (captureOption instanceof OrientationCaptureOption) {
            intent = captureOption.createIntent(keyboard);
            intent.setAction("DUMMY");
        } else {
            intent = new Intent(keyboard, ScanDeviceWrapperActivity.class);
        }
        if (characterSet != null) {
            intent.putExtra("CHARACTER_SET", characterSet);
        }
        intent.putExtra("DEVICE", ScanSource.BARCODE_SOFTWARE);
        keyboard.requestHideSelf(0);
        applyScanExtras(intent, demoScan);
        keyboard.startActivity(intent);
    }

    /**
     * Returns whether the launch broadcast was sent. scheduleScan uses this to decide whether to
     * delay the scan.
     */
    private boolean notifyKioskBrowser() {
        boolean send = false;
        PackageManager pm = keyboard.getPackageManager();
        Intent intent = new Intent("com.procoit.kioskbrowser.APP_LAUNCH_REQUEST");
        List<ResolveInfo> list = pm.queryBroadcastReceivers(intent, 0);
        if (!list.isEmpty()) {
            keyboard.sendBroadcast(intent);
            send = true;
        }
        return send;
    }

    private Intent createScanIntent(boolean demo) {
        Intent intent = new Intent(keyboard, ScanDeviceWrapperActivity.class);
        applyScanExtras(intent, demo);
        return intent;
    }
    /**
     * Every scan activity gets dialog 1 and the demo flag, and starts in a new task that clears
     * any existing one.
     */
    private static void applyScanExtras(Intent intent, boolean demo) {
        intent.putExtra("PARAM_DIALOG", 1);
        intent.putExtra("demo", demo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * The destination is sent as its ordinal. The jammer's RETURN_DESTINATION reply is mapped back
     * through deviceFromOrdinal. A negative waittime (the hardware path passes -1) omits
     * PARAM_WAITTIME.
     */
    private void launchDemoJammer(int dialog, ScanSource destination, int waittime) {
        Intent result = new Intent(keyboard, DemoJammerActivity.class);
        result.putExtra("PARAM_DIALOG", dialog);
        result.putExtra("PARAM_DESTINATION", destination.ordinal());
        if (waittime >= 0) {
            result.putExtra("PARAM_WAITTIME", waittime);
        }
        result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        keyboard.startActivity(result);
    }

    /**
     * An intent without an action is treated as a scan result.
     */
    protected final void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if (action == null) {
            action = BarcodeBroadcast.SCANNED_ACTION;
        }
        if (action.equals(BarcodeBroadcast.SCANNED_ACTION)) {
            if (extras != null) {
                ScanDataSource scanData = (ScanDataSource) extras.getParcelable(BarcodeBroadcast.EXTRA_SCAN_DATA);
                ScanSource device = (ScanSource) extras.getSerializable(BarcodeBroadcast.EXTRA_DEVICE_TYPE);
                logger.warn("***** onReceiveEvent-ACTION_SCANNED: '%s'", scanData == null ? null : scanData.getDefaultString());
                // Message 1000 carries the source ordinal in arg1 and the data in obj. Posting it
                // with no delay moves result handling out of onReceive onto the handler's thread.
                Message msg = messageHandler.obtainMessage(1000, device.ordinal(), 0, scanData);
                messageHandler.sendMessageDelayed(msg, 0);
            }
        } else if (action.equals(BarcodeBroadcast.SCAN_CANCELED_ACTION)) {
            // The retry dialog appears only after a demo scan. Because the keyboard is not an
            // activity, the dialog is attached to the keyboard's window token.
            if (pendingRelaunch) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.errDeviceAgainMsg)
                        .setTitle(R.string.errDeviceAgainTitle)
                        .setPositiveButton(android.R.string.ok, new ScanDeviceClickListener(this));
                AlertDialog dialog = builder.create();
                DialogWindowUtils.attachDialogToken(dialog, keyboard.getWindowToken());
                dialog.show();
            }
        } else if (action.equals(BarcodeBroadcast.CHANGE_AUTOSCAN_PREFERENCE_ACTION)) {
            // Re-applies autoscan using the current "allowed" setting, which setAutoscanEnabled
            // checks again together with scanner readiness.
            setAutoscanEnabled(cameraConfiguration.isAutoscanAllowed());
        } else if (action.equals(BarcodeBroadcast.SCAN_REDIRECTED_ACTION)) {
            // A redirected scan uses the hardware device if one exists, otherwise the camera, with
            // no trial limit.
            scheduleScan(defaultScanMode(), false, false);
        } else if (action.equals(ScanDataBroadcast.SIMULATE_KEYS_ACTION)) {
            if (extras != null) {
                ScanDataSource scanData = (ScanDataSource) extras.getParcelable(ScanDataBroadcast.EXTRA_SCAN_DATA);
                // Simulated keys are handed on as message 1002 after a 400 ms delay.
                Message msg = messageHandler.obtainMessage(1002, scanData);
                messageHandler.sendMessageDelayed(msg, 400);
            }
        } else if (action.equals(DemoJammerActivity.actionReturnResult)) {
            if (extras != null) {
                // When the jammer finishes, the original source is scanned again with the trial
                // limit lifted.
                ScanSource destination = deviceFromOrdinal(extras.getInt("RETURN_DESTINATION"));
                scheduleScan(destination, false, false);
            }
        } else if (EnumNames.qualifiedName(PasswordEvent.PASSWORD_CORRECT).equals(action)) {
            keyboard.launchSettings();
        } else {
            logger.warn("Unhandled broadcast action: %s", action);
        }
    }

    /**
     * After each result, a hardware-triggered session pauses repeats. For example, a repeat delay
     * of 3 at uptime 10000 sets lastTriggerTime to 13000, which onHardwareKey then honours.
     */
    @Override
    public final void onScanResult(ScanDataSource scanResult) {
        resultSink.handleScan(scanResult);
        // repeated scan: pause for some seconds after each scan
        if (lastTriggerTime > 0) {
            int repeatDelay = cameraConfiguration.getRepeatDelay() * 1000;
            lastTriggerTime = SystemClock.uptimeMillis() + repeatDelay;
        }
    }

    private ScanSource defaultScanMode() {
        return hasScanner() ? ScanSource.BARCODE_HARDWARE : ScanSource.BARCODE_SOFTWARE;
    }

    /**
     * The BOTH setting resolves to NFC here. BARCODE and any other value use the hardware device
     * if present, else the camera.
     */
    protected final ScanSource currentScanMode() {
        ScanSource scanner;
        ReaderMode setting = cameraConfiguration.getScanMode();
        switch (setting) {
            case NFC:
            case BOTH:
                scanner =  ScanSource.NFC;
                break;
            case BARCODE:
            default:
                scanner = defaultScanMode();
        }
        return scanner;
    }

    /**
     * Reverses ScanSource.ordinal() for intent extras. Ordinals at or beyond the number of
     * constants throw IllegalArgumentException.
     */
    static ScanSource deviceFromOrdinal(int ordinal) {
        ScanSource[] values = ScanSource.values();
        if (ordinal >= values.length) {
            throw new IllegalArgumentException(String.format(Locale.US, "Internal Error: Invalid ordinal '%d' for enumeration %s",
                                                             ordinal, ScanSource.class.getCanonicalName()));
        }
        return values[ordinal];
    }

    final boolean isScanRequested() {
        return pendingRelaunch;
    }

    final void clearScanRequest() {
        pendingRelaunch = false;
    }

    /**
     * Disabling always succeeds. Enabling only takes effect when autoscan is allowed and the
     * selected scanner is ready; otherwise the preference is forced to false and the suggestion
     * strip turned off.
     */
    final void setAutoscanEnabled(boolean visible) {
        SuggestionStripView viewSuggestion = keyboard.getSuggestionStripView();
        if ((cameraConfiguration.isAutoscanAllowed() && cameraConfiguration.isScannerReady()) || !visible) {
            cameraConfiguration.setAutoscanPreferred(visible);
            if (viewSuggestion == null) {
                logger.error("viewSuggestion is NULL!!!");
            } else {
                viewSuggestion.setAutoscanEnabled(visible);
            }
            // The static Key flag is updated only in this branch, so a refused enable leaves it as
            // it was.
            Key.setAutoscanEnabled(visible);
        } else {
            cameraConfiguration.setAutoscanPreferred(false);
            if (viewSuggestion == null) {
                logger.error("viewSuggestion is NULL!!!");
                return;
            }
            viewSuggestion.setAutoscanEnabled(false);
        }
    }

    private boolean hasScanner() {
        return scanner != null;
    }

    /**
     * Always false when no hardware device exists.
     */
    final boolean handleKeyCode(int keyCode) {
        return hasScanner() && scanner.isScanKeyCode(keyCode);
    }

    final void resetTriggerTime() {
        lastTriggerTime = 0;
    }

    /**
     * With update false this always returns false and uses nothing from the counter. A licensed
     * app also returns false. Otherwise each call takes one use, and the trial counts as expired
     * when tryUse fails.
     */
    public final boolean isTrialExpired(boolean update) {
        TApplication target = (TApplication) keyboard.getApplication();
        if (!update || target.getLicenseState().isLicensed()) {
            return false;
        }
        return !trialGate.tryUse();
    }

    /**
     * Static nested receiver that forwards every intent to the wrapper it was built with.
     */
    public static class EventReceiver extends BroadcastReceiver {
        final ScanDeviceWrapper wrapper;

        protected EventReceiver(ScanDeviceWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            this.wrapper.handleBroadcast(context, intent);
        }
    }
}
