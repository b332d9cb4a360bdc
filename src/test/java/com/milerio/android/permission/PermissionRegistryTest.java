/*
 * Checks which registered permissions the registry reports as missing. It can report required ones
 * only, every ungranted one, or ungranted ones within a given set. An item marked not to be shown
 * again drops out. The registry's item list is static, so it is emptied after the test.
 */
package com.milerio.android.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import java.util.EnumSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRegistryTest {

  @After
  public void clearRegistry() {
    // The static list would otherwise carry these items into later tests.
    PermissionRegistry.getItems().clear();
  }

  @SuppressWarnings("unchecked")
  @Test
  public void missingPermissionsFollowRequiredGrantAndShowAgain() {
    Application app = RuntimeEnvironment.getApplication();
    List<PermissionItem> items = PermissionRegistry.getItems();
    items.add(new PermissionItem(Permission.CAMERA, true));
    items.add(new PermissionItem(Permission.READ_CONTACTS, false));
    items.add(new PermissionItem(Permission.WRITE_EXTERNAL_STORAGE, true));
    shadowOf(app).grantPermissions(Permission.CAMERA.getPermissionName());

    // CAMERA is granted and READ_CONTACTS is not required, so only WRITE_EXTERNAL_STORAGE is left.
    assertEquals(EnumSet.of(Permission.WRITE_EXTERNAL_STORAGE), PermissionRegistry.findMissingPermissions(app, false, null));
    // The one-argument form counts every ungranted item, required or not.
    assertEquals(EnumSet.of(Permission.READ_CONTACTS, Permission.WRITE_EXTERNAL_STORAGE), PermissionRegistry.findMissingPermissions(app));
    // With true and a set, only ungranted items within the set count. Of CAMERA and READ_CONTACTS,
    // that leaves READ_CONTACTS.
    assertEquals(EnumSet.of(Permission.READ_CONTACTS),
        PermissionRegistry.findMissingPermissions(app, true, EnumSet.of(Permission.CAMERA, Permission.READ_CONTACTS)));
    assertEquals(PackageManager.PERMISSION_GRANTED, PermissionRegistry.findItem(Permission.CAMERA).getGrantState());

    // denied for good: only the app settings can change it, so it is no longer offered
    PermissionRegistry.findItem(Permission.WRITE_EXTERNAL_STORAGE).setShowAgain(false);
    assertTrue(PermissionRegistry.findMissingPermissions(app, false, null).isEmpty());
  }
}
