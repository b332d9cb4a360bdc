/*
 * Works through three requirements in order (Bluetooth, then runtime permissions on API 23 and
 * above, then GPS), drives each step from checkPermissions, and finishes itself once nothing is
 * outstanding. The requested permissions and flags come from the intent, or after recreation from
 * saved state, through PermissionSavedState. requestPending stops onResume from starting a second
 * check while a request or settings screen is outstanding. Results come back through
 * onRequestPermissionsResult (code 2) and onActivityResult (code 1); each either reruns
 * checkPermissions or, on refusal, shows a toast and goes to the home screen.
 */
package com.milerio.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.milerio.android.resources.IdRes;
import com.milerio.android.resources.LayoutIds;
import com.milerio.android.resources.StringRes;
import com.milerio.android.util.DeviceSettings;
import com.milerio.android.util.EnumNames;

import java.util.List;

public class PermissionActivity extends Activity {

    public static final String permissionsExtra = EnumNames.qualifiedName(PermissionActivity.class, "PERMISSIONS");
    public static final String bluetoothExtra = EnumNames.qualifiedName(PermissionActivity.class, "BLUETOOTH");
    public static final String gpsExtra = EnumNames.qualifiedName(PermissionActivity.class, "GPS");

    /**
     * Restored in onCreate and written back in onSaveInstanceState, so the requested permissions
     * and options survive recreation of the activity.
     */
    private PermissionSavedState savedState = new PermissionSavedState();

    private boolean requestPending = false;

    /**
     * Set only by showGpsDialog in checkPermissions; a non-null value means GPS was asked for in
     * an earlier pass.
     */
    AlertDialog dialog = null;

    TextView messageView;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(LayoutIds.permission_activity);
        if (state != null) {
            savedState.restore(state);
        } else {
            savedState.restore(getIntent());
        }

        messageView = (TextView) findViewById(IdRes.permission_message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the activity resumes with the GPS dialog shown and GPS now enabled, a
        // PermissionRetryRunnable is posted to the message view's queue instead of running inline.
        if (dialog != null) { 
            if (DeviceSettings.isGpsEnabled(this)) {
                messageView.post(new PermissionRetryRunnable(this));
            }
        }
        // Skips the check while a request or settings screen is still outstanding, so a resume
        // does not start a duplicate request.
        if (!requestPending) {
            checkPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window does not outlive the destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        savedState.save(state);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        switch (request) {
        // Only request code 1 is handled as a settings result; any other code just reaches super.
        case 1:
            handleSettingsResult(result);
            break;
        }
        super.onActivityResult(request, result, data);
    }

    @Override
    public void onRequestPermissionsResult(int request, String[] permissions, int[] results) {
        boolean granted = true;
        // granted stays true for request codes other than 2; for code 2 a single non-granted entry
        // fails it, for example results {GRANTED, DENIED} give false.
        if (permissions.length > 0 && results.length > 0) {
            switch (request) {
            case 2:
                for (int result : results) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                break;
            default:
                break;
            }
        } else {
            // Empty arrays mean the request was cancelled, which is treated as a refusal.
            granted = false;
        }

        // Cleared before branching so that checkPermissions below may start the next request.
        requestPending = false;

        if (granted) {
            checkPermissions();
        } else {
            // A refusal ends the flow with no retry: toast, finish, then the home screen.
            Toast.makeText(this, getString(StringRes.permission_denied_message), Toast.LENGTH_LONG).show();
            exitToHome();
        }

    }

    private void handleSettingsResult(int result) {
        requestPending = false;
        // Any result other than RESULT_OK, including the RESULT_CANCELED passed directly when
        // enableBluetooth returns false, leaves with the Bluetooth message.
        if (result != Activity.RESULT_OK) {
            Toast.makeText(this, getString(StringRes.bluetooth_required_message), Toast.LENGTH_LONG).show();
            exitToHome();
        } else {
            checkPermissions();
        }
    }

    /**
     * The activity finishes first, then a MAIN intent in the HOME category brings up the launcher.
     */
    private void exitToHome() {
        finish();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    private void checkPermissions() {
        boolean finish = true;
        int missingPermissionsCount = 0;
        
        // Bluetooth takes precedence: while it is requested, neither permissions nor GPS are
        // handled in this pass.
        if (PermissionChecker.isBluetoothRequested(savedState.getBluetooth())) {
            requestPending = true;
            finish = false;
            if (!DeviceSettings.enableBluetooth(this)) {
                handleSettingsResult(Activity.RESULT_CANCELED);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 runtime permissions are granted at install, so this branch is skipped
            // and only GPS remains.
            List<String> missingPermissions = PermissionChecker.findMissingPermissions(this, savedState.getPermissions());;
            missingPermissionsCount = missingPermissions.size();
            if (missingPermissionsCount > 0) {
                requestPending = true;
                finish = false;
                String[] array = missingPermissions.toArray(new String[missingPermissionsCount]);
                // Request code 2 is the case checked in onRequestPermissionsResult.
                requestPermissions(array, 2);
            }
        }
        
        // GPS is only asked for once nothing else is outstanding or has ended the activity in
        // this pass.
        if (finish && PermissionChecker.isGpsRequired(this, savedState.getGps())) {
            dialog = DeviceSettings.showGpsDialog(this, getString(StringRes.gps_dialog_message), getString(StringRes.gps_disabled_message));
            finish = false;
        }
        // With no Bluetooth request, no missing permission and no GPS requirement, the activity
        // closes on its first check.
        if (finish) {
            finish();
        }
    }


}
