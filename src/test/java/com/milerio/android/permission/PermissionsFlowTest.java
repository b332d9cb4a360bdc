/*
 * Walks through the permission screens. The ask manager opens a dialog that names a missing
 * permission. Its allow button opens the list, which requests the permission with code 999900, and
 * a granted result updates the registry item. PermissionActivity requests the permissions in its
 * extra with code 2 and finishes once they are granted. With both the Bluetooth and GPS extras, it
 * first asks to enable Bluetooth and shows its GPS dialog only after that result.
 */
package com.milerio.android.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.milerio.android.CoreTestApplication;
import com.milerio.android.resources.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class PermissionsFlowTest {

  /**
   * JUnit makes a new instance for each test, so this holds the application of the test that is
   * running.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private static final String CAMERA = "android.permission.CAMERA";

  @SuppressWarnings("unchecked")
  @Test
  public void missingPermissionOpensDialogThenListThatRequestsIt() {
    PermissionRegistry.getItems().add(new PermissionItem(Permission.CAMERA, true));
    // The required camera permission is ungranted, so checkPermissions returns true and starts the
    // dialog read next.
    assertTrue(AskPermissionManager.getInstance(app, 0).checkPermissions());

    Intent dialogIntent = shadowOf(app).getNextStartedActivity();
    AskPermissionsDialog dialog = Robolectric.buildActivity(AskPermissionsDialog.class, dialogIntent).setup().get();
    TextView message = dialog.findViewById(IdRes.ask_permissions_dialog_message);
    assertTrue(message.getText().toString().contains(app.getString(Permission.CAMERA.getLabelRes())));
    dialog.findViewById(IdRes.ask_permissions_dialog_allow).performClick();
    // Pending main-thread work runs before the started list activity is read.
    shadowOf(Looper.getMainLooper()).idle();

    Intent listIntent = shadowOf(app).getNextStartedActivity();
    AskPermissionsActivity list = Robolectric.buildActivity(AskPermissionsActivity.class, listIntent).setup().get();
    assertEquals(1, list.getListAdapter().getCount());
    Button grant = list.findViewById(IdRes.ask_permissions_grant);
    // The grant button is enabled while an item is still missing.
    assertTrue(grant.isEnabled());
    grant.performClick();
    PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
    assertEquals(999900, request.requestCode);
    assertArrayEquals(new String[] { CAMERA }, request.requestedPermissions);

    // The shadow grant comes first, so the permission is already held when the result reaches the
    // list.
    shadowOf(app).grantPermissions(CAMERA);
    list.onRequestPermissionsResult(999900, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
    assertEquals(PackageManager.PERMISSION_GRANTED, PermissionRegistry.findItem(Permission.CAMERA).getGrantState());
  }

  @Test
  public void permissionActivityRequestsWhatIsMissingAndFinishesOnceGranted() {
    Intent intent = new Intent(app, PermissionActivity.class)
        .putExtra(PermissionActivity.permissionsExtra, new String[] { CAMERA });
    ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
    // Setting the activity up is enough to make it request the missing camera permission.
    PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
    assertEquals(2, request.requestCode);

    shadowOf(app).grantPermissions(CAMERA);
    controller.get().onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void gpsIsAskedForOnlyOnceBluetoothIsOn() {
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
        .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    Intent intent = new Intent(app, PermissionActivity.class)
        .putExtra(PermissionActivity.bluetoothExtra, true).putExtra(PermissionActivity.gpsExtra, true);
    PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    // While Bluetooth is off, the GPS dialog has not been made yet.
    assertNull(activity.dialog);

    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    // Bluetooth is on before the enable result arrives, and only then does the GPS dialog show.
    shadowOf(activity).receiveResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), Activity.RESULT_OK, null);
    assertNotNull(activity.dialog);
    assertTrue(activity.dialog.isShowing());
  }
}
