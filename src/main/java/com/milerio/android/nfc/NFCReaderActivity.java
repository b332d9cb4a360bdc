package com.milerio.android.nfc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.milerio.android.barcodekbd.BarcodeBroadcast;
import com.milerio.android.barcodekbd.CameraConfiguration;
import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.LayoutResourceIds;
import com.milerio.android.barcodekbd.ReaderMode;
import com.milerio.android.barcodekbd.ScanSource;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.scandata.UserDataScanData;
import com.milerio.android.nfc.service.NFCServiceManager;
import com.milerio.android.nfc.service.ServiceListener;
import com.milerio.android.nfc.service.ServiceNotConnectedException;
import com.milerio.android.nfc.tech.IsoDepTech;
import com.milerio.android.nfc.tech.NdefTech;
import com.milerio.android.nfc.tech.NfcATech;
import com.milerio.android.nfc.tech.NfcBTech;
import com.milerio.android.nfc.tech.NfcFTech;
import com.milerio.android.nfc.tech.NfcVTech;
import com.milerio.android.permission.PermissionChecker;

/**
 * Activity that reads NFC tags through the NFC service and broadcasts the accepted result as a scan.
 */
@SuppressWarnings("javadoc")
public class NFCReaderActivity extends Activity implements ServiceListener
{
    private final static String TAG = "NFCReaderActivity";

    ScrollView scrollView;
    TextView statusText;
    private TextView messageText;
    private TextView recordsText;
    private TextView primaryDataText;
    private TextView secondaryDataText;
    private TextView detailsText;
    /**
     * Static, so it is shared by all instances and overwritten on each onCreate.
     */
    private static int defaultTextColor;
    private Button redirectButton;
    private Button acceptButton;
    CameraConfiguration settings;
    /**
     * Built in a field initializer, so it holds this activity before onCreate has run.
     */
    private NFCServiceManager nfcServiceHelper = new NFCServiceManager(this, this);

    //
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    /**
     * Only performAction sets this, and only for ACCEPT; onDestroy reads it to send the deferred
     * result.
     */
    int pendingActionType = ReaderAction.NONE;
    private TagState pendingResult = null;
    //
    private EventReceiver eventReceiver = new EventReceiver(this);
    /**
     * Set on every resume and cleared on the next focus gain, so the NFC-disabled check runs once
     * per resume.
     */
    private boolean awaitingFocus = false;
    /**
     * True only until the service first connects; until then a missing connection is expected, not
     * an error.
     */
    private boolean firstLaunch = false;
    private boolean retryPending = false;

    //
    private boolean lastValid = false;
    /**
     * Previous state, compared in updateView so vibration fires only when the code or close flag
     * changes.
     */
    private int lastState = ResultCode.NONE;

    //
    AlertDialog wirelessDialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        
        // Inflate given layout.
        setContentView(LayoutResourceIds.nfcReader);

        // Obtain application settings.
        settings = CameraConfiguration.getInstance();

        // Map to text fields.
        scrollView = (ScrollView) findViewById(IdRes.feedbackScroll);
        statusText = (TextView) findViewById(IdRes.statusText);
        messageText = (TextView) findViewById(IdRes.messageText);
        recordsText = (TextView) findViewById(IdRes.recordsText);
        primaryDataText = (TextView) findViewById(IdRes.primaryDataText);
        secondaryDataText = (TextView) findViewById(IdRes.secondaryDataText);
        detailsText = (TextView) findViewById(IdRes.detailsText);

        // Map to buttons.
        redirectButton = (Button) findViewById(IdRes.redirectButton);
        acceptButton = (Button) findViewById(IdRes.acceptButton);

        // Hide the feedback dump.
        scrollView.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);

        // Determine feedback modes.
        boolean feedbackBeep = settings.isNfcVEnabled() && settings.isNfcVConfirmNeeded();
        // These two flags only decide whether the accept button is shown.
        boolean feedbackVibrate = settings.isNfcOtherEnabled() && settings.isNfcOtherConfirmNeeded();

        // Display the scanning mode: both | hardware.
        if (settings.getScanMode() == ReaderMode.BOTH)
            redirectButton.setVisibility(View.VISIBLE);
        else
            redirectButton.setVisibility(View.GONE);

        // Should the button be shown at all?
        if ((feedbackBeep) || (feedbackVibrate))
            acceptButton.setVisibility(View.VISIBLE);
        else
            acceptButton.setVisibility(View.GONE);

        // We haven't read anything yet.
        acceptButton.setEnabled(false);

        // Get default text color.
        defaultTextColor = messageText.getTextColors().getDefaultColor();

        // Warn if the device has no NFC hardware.
        PackageManager packageManager = getPackageManager();
        // Only shows a message; startup continues and the adapter lookup below may return null.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_NFC) == false)
            statusText.setText(StringRes.nfcNotSupported);

        // Remember whether this is a fresh start.
        firstLaunch = (savedInstanceState == null);
        retryPending = false;

        // Start and bind the NFC service.
        nfcServiceHelper.startService();
        // Started as well as bound, so unbinding in onDestroy does not end it; performAction stops
        // it.
        nfcServiceHelper.bindService();

        // The adapter takes care of delivering incoming tags.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // Deliver tag intents back to this activity.
        Intent backIntent = new Intent(this, getClass());
        // SINGLE_TOP sends tag intents to onNewIntent of this instance instead of stacking a new
        // activity.
        backIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        nfcPendingIntent = PendingIntent.getActivity(this, 0, backIntent, PendingIntent.FLAG_MUTABLE);

        // Enable broadcast receiver.
        // From API 33 on, a receiver registered at runtime must declare whether it is exported.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(eventReceiver, ScanIntents.createScanFilter(), RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(eventReceiver, ScanIntents.createScanFilter());
    }

    /**
     * Foreground dispatch must be turned off before the activity leaves the foreground.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // Disconnect from the tag discovery system when paused.
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Set awaiting focus flag.
        awaitingFocus = true;

        // Connect to tag discovery system.
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null, null);

        // Check if a tag was dispatched when we were paused.
        try
        {
            // Reads getIntent(), which onNewIntent replaces with the newest tag intent.
            processIntent();
        }
        catch (ServiceNotConnectedException snce)
        {
            // On a fresh start, retry once the service is connected.
            if (firstLaunch)
                retryPending = true;
            else
            {
                // After the first launch the service is expected to be bound, so a failure is
                // shown as an error.
                showInternalError();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            if (awaitingFocus)
            {
                // Cleared before the check so later focus changes in the same resume do not prompt
                // again.
                awaitingFocus = false;

                // Check if NFC is enabled, if not prompt the user.
                if ((nfcAdapter != null) && (nfcAdapter.isEnabled() == false))
                {
                    // Non-null while a dialog is open; both dialog listeners reset it, preventing
                    // stacked dialogs.
                    if (wirelessDialog == null)
                    {
                        // Create alert dialog and attach listeners.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(StringRes.nfcDisabledTitle);
                        builder.setMessage(StringRes.nfcDisabledMessage);
                        builder.setPositiveButton(StringRes.nfcOpenSettings, new WirelessSettingsClickListener(this));
                        builder.setOnCancelListener(new WirelessCancelListener(this));

                        // Finally show the dialog.
                        wirelessDialog = builder.show();
                    }
                }
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Cleanup.
        Log.d(TAG, "onDestroy()");
        // Pairs with the registration in onCreate.
        unregisterReceiver(eventReceiver);

        // Close the NFC-disabled dialog if it is still showing.
        if (wirelessDialog != null)
        {
            wirelessDialog.dismiss();
            wirelessDialog = null;
        }

        // Unbind from service.
        nfcServiceHelper.unbindService();

        // Perform action.
        switch (NfcSwitchMaps.readerActions[pendingActionType - 1])
        {
            // The accept result is broadcast here, after finish(), using the result stored by
            // performAction.
            case 1: // ReaderAction.ACCEPT
            {
                String primary = decodePrimaryData(pendingResult);
                String secondary = decodeSecondaryData(pendingResult);
                UserDataScanData bundle = UserDataScanData.create(primary);
                // The secondary data may be null when the tag gave no readable payload.
                bundle.getBundle().putString("USER_DATA_STRING", secondary);
                BarcodeBroadcast.broadcastScanResult(this, bundle, ScanSource.NFC);
            }
                break;
        }

        // Bubble up.
        super.onDestroy();
    }
    
    @Override
    public void onNewIntent(Intent intent)
    {
        // Only stores the intent; the following onResume processes it.
        setIntent(intent);
    }

    private PollSettings buildReaderRequest()
    {
        // Convert user settings into reader capabilities.
        PollSettings request = new PollSettings();
        // Poll interval is fixed at 250; the other fields come from the settings as assigned.
        request.pollInterval = 250;
        request.allowGenericTech = settings.isNfcOtherEnabled();
        request.allowSpecialTech = settings.isNfcVEnabled();
        request.firstBlock = settings.getNfcVDataBlockStart();
        request.blockCount = settings.getNfcVDataBlockLength();
        request.prefetch = settings.isNfcVAddressFlag();
        request.verify = settings.isNfcVOptionFlag();
        request.retry = settings.isNfcVMultiBlockRead();

        // Return request.
        return request;
    }

    private void performAction(int actionType, TagState result)
    {
        // Reset the service's tag.
        try
        {
            // The tag is replaced with an empty holder; a missing connection is ignored because
            // the activity is leaving.
            NFCServiceManager.setTagObject(new TagHolder());
        }
        catch (ServiceNotConnectedException snce)
        {
        }

        // The service is stopped for every action, including a redirect that keeps the activity
        // open.
        nfcServiceHelper.stopService();

        // Perform action.
        boolean canFinish = true;
        switch (NfcSwitchMaps.readerActions[actionType - 1])
        {
            case 1: // ReaderAction.ACCEPT
                // ACCEPT only records the result; onDestroy broadcasts it.
                pendingActionType = actionType;
                pendingResult = result;
                break;

            case 2: // ReaderAction.CANCEL
                BarcodeBroadcast.broadcastScanCanceled(this);
                break;

            case 3: // ReaderAction.REDIRECT
                if (PermissionChecker.hasPermissions(getApplicationContext(), new String[] { Manifest.permission.CAMERA }))
                    BarcodeBroadcast.broadcastScanRedirected(this);
                else {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getResources().getString(com.milerio.android.res.CommonStringRes.cameraPermissionDenied), Toast.LENGTH_SHORT).show();
                    // Without camera permission a toast is shown and the activity stays open.
                    canFinish = false;
                }
                break;
        }
        if (canFinish) {
            // Finish.
            finish();
        }
    }

    // Return has been pressed.
    @Override
    public void onBackPressed()
    {
        // Perform action.
        performAction(ReaderAction.CANCEL, null);
    }

    // Switch mode has been clicked (i.e. redirect to the camera scanner).
    @SuppressWarnings("unused")
    public void onRedirectClick(View source)
    {
        // Perform action.
        performAction(ReaderAction.REDIRECT, null);
    }
    
    // Accept data has been clicked.
    @SuppressWarnings("unused")
    public void onAcceptClick(View source)
    {
        try
        {
            // Accept current tag result.
            tryAccept(NFCServiceManager.getTagObject());
        }
        catch (ServiceNotConnectedException snce)
        {
            showInternalError();
        }
    }

    private void tryAccept(TagState result)
    {
        // Check under which conditions we can auto-accept.
        if (isFinishing() == false)
        {
            // Skipped while finishing so a second accept cannot run after an action was already
            // taken.
            if (isAcceptable(result))
                // Perform action.
                performAction(ReaderAction.ACCEPT, result);
            else
            {
                // Discard.
                Log.d(TAG, "Why is Accept not disabled??????????????????");
            }
        }
    }

    /**
     * Null or REJECTED results never pass. If content is allowed a tag ID is required; if records
     * are valid, a read result with code READ is also required. Otherwise any other result passes.
     */
    private boolean isAcceptable(TagState result)
    {
        // Track error state.
        boolean enable = (result != null) && (result.getResultCode() != ResultCode.REJECTED);

        // Check content allowance.
        if ((enable) && (isContentAllowed(result)))
        {
            // If the result doesn't have even an ID, don't allow.
            enable = (result.getTagId() != null);
        }

        // If records are required, the read must have completed.
        if ((enable) && (isRecordValid(result)))
        {
            enable = (result.getReadResult() != null);

            // If we were able to read, check the result code.
            enable &= (result.getResultCode() == ResultCode.READ);
        }

        return enable;
    }

    /**
     * Only NfcV counts as generic; it is not in the known-type list below.
     */
    private static boolean isGenericTag(TagState result)
    {
        return ((result != null) && (NfcVTech.techClassName().equals(result.getTagType())));
    }

    /**
     * Known types are NfcA, NfcB, NfcF, IsoDep and Ndef. A null result is neither generic nor
     * known.
     */
    private static boolean isKnownTagType(TagState result)
    {
        return ((result != null) && ((NfcATech.techClassName().equals(result.getTagType())) || (NfcBTech.techClassName().equals(result.getTagType()))
                || (NfcFTech.techClassName().equals(result.getTagType())) || (IsoDepTech.techClassName().equals(result.getTagType())) || (NdefTech.techClassName().equals(result.getTagType()))));
    }

    /**
     * A tag that is neither generic nor known, including null, is always enabled.
     */
    private boolean isEnabledForTag(TagState result)
    {
        if (isGenericTag(result))
            return settings.isNfcVConfirmNeeded();

        return ((!isKnownTagType(result)) || (settings.isNfcOtherConfirmNeeded()));
    }

    private boolean isFeatureAllowed(TagState result)
    {
        if (isGenericTag(result))
            return settings.isNfcVGroupHex();

        return ((isKnownTagType(result)) && (settings.isNfcOtherGroupHex()));
    }

    private boolean isContentAllowed(TagState result)
    {
        if (isGenericTag(result))
            return settings.isNfcVSendUid();

        return ((isKnownTagType(result)) && (settings.isNfcOtherSendTagId()));
    }

    private boolean isDataReadable(TagState result)
    {
        if (isGenericTag(result))
            return settings.isNfcVReverseUid();

        return ((isKnownTagType(result)) && (settings.isNfcOtherReverseTagId()));
    }

    /**
     * Only generic tags can return true; every other tag returns false.
     */
    private boolean isRecordValid(TagState result)
    {
        if (isGenericTag(result))
            return settings.hasNfcVDataBlocks();

        if (isKnownTagType(result))
            return false;

        return false;
    }

    /**
     * As with isRecordValid, only generic tags can return true.
     */
    private boolean isOtherFormat(TagState result)
    {
        if (isGenericTag(result))
            return settings.isNfcVReverseUserData();

        if (isKnownTagType(result))
            return false;

        return false;
    }

    private void processIntent() throws ServiceNotConnectedException
    {

        // The intent is processed on every resume; once applied, a tag intent is replaced so it
        // is not applied again.
        TagHolder bundle = parseTagIntent(getIntent());
        if (bundle != null)
        {
            Log.d(TAG, "tag intent received...!");
            // Tag and settings are applied together before the state is read back.
            applyTagAndConfig(bundle, buildReaderRequest());
            setIntent(new Intent());
        }
        // Runs even without a tag intent, so the view always shows the service's current state.
        refreshFromService();
    }

    /**
     * Returns a holder only for the three NFC discovery actions, else null. The intent must not be
     * null.
     */
    private static TagHolder parseTagIntent(Intent source)
    {

        // Get the action type.
        String action = source.getAction();

        // Ignore intents that are not tag discoveries.
        if (!(NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) && !(NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) && !(NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)))
            source = null;

        // Create bundle.
        TagHolder result = null;
        // Source was set to null above for any non-NFC action.
        if (source != null)
            // FOUND. Wrap it around bundle.
            result = new TagHolder(source);
        return result;
    }

    private void showInternalError()
    {
        // Display.
        Log.e(TAG, "INTERNAL ERROR");
        messageText.setText("INTERNAL ERROR");
        messageText.setTextColor(Color.RED);
    }

    /**
     * A null result hides the dump and shows the status line; the accept button is refreshed in
     * both cases.
     */
    private void updateView(TagState result)
    {
        // Check things out.
        if (result != null)
        {
            // Show the feedback dump.
            scrollView.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);

            // Detect state change.
            boolean notify = (lastState != result.getResultCode()) || (lastValid != result.isCloseRequested());

            // Prepare feedback.
            switch (NfcSwitchMaps.resultCodes[result.getResultCode() - 1])
            {
                case 1: // ResultCode.NONE
                    if (!result.isCloseRequested())
                    {
                        messageText.setText(StringRes.statusWaiting);
                        messageText.setTextColor(defaultTextColor);
                    }
                    break;

                case 4: // ResultCode.READ
                    if (result.isCloseRequested())
                    {
                        messageText.setText(StringRes.statusReadFinal);
                        messageText.setTextColor(Color.GREEN);

                        // Notify dump.
                        if (notify)
                            vibrateFor(VibrationKind.SUCCESS);
                    }
                    else
                    {
                        messageText.setText(StringRes.statusRead);
                        messageText.setTextColor(defaultTextColor);
                    }
                    break;

                case 3: // ResultCode.COMPLETED
                    // Success
                    messageText.setText(StringRes.statusCompleted);
                    messageText.setTextColor(Color.GREEN);
                    break;

                case 2: // ResultCode.REJECTED
                    if (result.isCloseRequested())
                    {
                        messageText.setText(StringRes.statusRejectedFinal);
                        messageText.setTextColor(Color.RED);

                        // Notify dump.
                        if (notify)
                            vibrateFor(VibrationKind.FAILURE);
                    }
                    else
                    {
                        messageText.setText(StringRes.statusRejected);
                        messageText.setTextColor(Color.RED);
                    }
                    break;

                case 6: // ResultCode.FOLLOWUP_ERROR
                    messageText.setText(StringRes.statusFollowupError);
                    messageText.setTextColor(Color.RED);

                    // Notify dump, unless the previous state was already an error.
                    if ((result.isCloseRequested()) && (notify))
                    {
                        // No second failure vibration when the previous state was already ERROR.
                        if (lastState != ResultCode.ERROR)
                            vibrateFor(VibrationKind.FAILURE);
                    }
                    break;

                case 5: // ResultCode.ERROR
                    messageText.setText(StringRes.statusError);
                    messageText.setTextColor(Color.RED);

                    // Notify dump.
                    if ((result.isCloseRequested()) && (notify))
                        vibrateFor(VibrationKind.FAILURE);
                    break;
            }

            // Swap reference.
            lastValid = result.isCloseRequested();
            // Stored only after the switch, because notify compares against the previous values.
            lastState = result.getResultCode();

            // Prepare text views.
            String pData = "";
            String sData = "";
            String rData = "";
            ReadResult fData = null;

            // Is there something?
            if (result != null)
            {
                pData = decodePrimaryData(result);
                sData = decodeSecondaryData(result);

                StringBuilder techBuilder = new StringBuilder();
                if (result != null)
                {
                    // Check tech types.
                    String[] techList = result.getTechList();
                    if (techList != null)
                    {
                        for (String model : techList)
                        {
                            techBuilder.append(model);
                            techBuilder.append("\n");
                        }
                    }
                }

                // Check tech types.
                rData = techBuilder.toString().trim();

                // Fill advanced dump.
                fData = result.getReadResult();
            }

            // Assemble details.
            StringBuilder builder = new StringBuilder();
            // Details stay empty when no read result exists.
            if (fData != null)
                builder.append(fData.toDump(isOtherFormat(result), isFeatureAllowed(result)));

            String dump = builder.toString();

            // Update text views.
            recordsText.setText(rData);
            primaryDataText.setText(pData);
            secondaryDataText.setText(sData);
            detailsText.setText(dump);
        }
        else
        {
            // Hide the feedback dump.
            scrollView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
        }

        // Is accept button enabled?
        boolean enableAccept = isAcceptable(result);

        // Update view.
        acceptButton.setEnabled(enableAccept);
    }

    /**
     * Returns null when there is no result or tag ID. isDataReadable picks reversed or normal hex.
     */
    private String decodePrimaryData(TagState result)
    {

        // Get current result.
        String buffer = null;
        if (result != null)
        {
            // Decode tag identifier.
            byte[] tagData = result.getTagId();
            if (tagData != null)
            {
                if (isDataReadable(result))
                    buffer = HexUtil.toHexStringReversed(tagData, isFeatureAllowed(result));
                else
                    buffer = HexUtil.toHexString(tagData, isFeatureAllowed(result));
            }
        }
        return buffer;
    }

    /**
     * Returns null when there is no read result or byte buffer. isOtherFormat picks reversed or
     * normal hex.
     */
    private String decodeSecondaryData(TagState result)
    {

        // Get current result.
        String alternate = null;
        if (result != null)
        {
            // Decode polled data.
            ReadResult bundle = result.getReadResult();
            if (bundle != null)
            {
                // Decode buffer data.
                byte[] buffer = bundle.getBytes();
                if (buffer != null)
                {
                    if (isOtherFormat(result))
                        alternate = HexUtil.toHexStringReversed(buffer, isFeatureAllowed(result));
                    else
                        alternate = HexUtil.toHexString(buffer, isFeatureAllowed(result));
                }
            }
        }

        return alternate;
    }

    /**
     * Synchronized so the tag and its poll settings are applied as one step.
     */
    private synchronized void applyTagAndConfig(TagHolder bundle, PollSettings request) throws ServiceNotConnectedException
    {
        // Apply the settings first: the poller judges the tag by them.
        NFCServiceManager.applySettings(request);
        NFCServiceManager.setTagObject(bundle);
    }

    private void refreshFromService() throws ServiceNotConnectedException
    {
        // Retrieve current tag result.
        TagState result = NFCServiceManager.getTagObject();

        // Update UI with received data.  Finally, try accepting this one.
        updateView(result);
        // Auto-accepts only when the tag is not enabled for manual accept and passes isAcceptable;
        // otherwise the user presses accept.
        if ((isEnabledForTag(result) == false) && (isAcceptable(result)))
            tryAccept(result);
    }

    // NFC Service callback interface.
    @Override
    public final void onTagDetected()
    {
        try
        {
            // Tag detected, update
            refreshFromService();
        }
        catch (ServiceNotConnectedException snce)
        {
            showInternalError();
        }
    }
    
    /**
     * A pending retry is set only when onResume failed on a fresh start.
     */
    @Override
    public final void onServiceConnected()
    {
        // Be normal again.
        firstLaunch = false;

        // Check if we have a pending retry scheduled for the first launch.
        if (retryPending)
        {
            // New attempt.
            retryPending = false;
            try
            {
                processIntent();
            }
            catch (ServiceNotConnectedException snce2)
            {
                showInternalError();
            }
        }
    }

    /**
     * The output mode decides which kinds vibrate: ON allows all, SUCCESS or FAILURE allows that
     * kind only, anything else none.
     */
    private void vibrateFor(int code)
    {
        // Check passed code.
        boolean canVibrate = false;

        // Match feedback.
        switch (settings.getOutputMode())
        {
            case ON:
                canVibrate = true;
                break;

            case SUCCESS:
                canVibrate = (code == VibrationKind.SUCCESS);
                break;

            case FAILURE:
                canVibrate = (code == VibrationKind.FAILURE);
                break;

            default:
                canVibrate = false;
                break;
        }

        // Finally, based on all this.
        if (canVibrate)
        {
            // Vibrate according to code.
            FeedbackVibrator.vibrate(this, code);
        }
    }

    /**
     * Receives the scan trigger broadcast registered in onCreate.
     */
    public static class EventReceiver extends BroadcastReceiver
    {
        final NFCReaderActivity activity;

        protected EventReceiver(NFCReaderActivity activity)
        {
            this.activity = activity;
        }

        /**
         * Redirects to the camera only in BOTH mode, and ignores it otherwise. The null view is unused
         * by onRedirectClick.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only redirect to the camera if both scan modes are active.
            boolean valid = activity.settings.getScanMode() == ReaderMode.BOTH;
            if (valid)

                // Redirect to camera.
                activity.onRedirectClick(null);
        }
    }
}
