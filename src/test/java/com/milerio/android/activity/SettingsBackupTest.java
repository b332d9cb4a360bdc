/*
 * Checks the settings export and import of CommonPreferences against the TEST filter of
 * CoreTestApplication. The first test saves values and exports them to the file BackupManager
 * names. It then changes the values, imports that file through the picker result, and expects the
 * saved values back. The second test sends the import two document URIs it must refuse, each
 * reported by its own toast.
 */
package com.milerio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.milerio.android.CoreTestApplication;
import com.milerio.android.R;
import com.milerio.android.preference.BackupManager;
import com.milerio.android.preference.CommonPreferenceKeys;
import com.milerio.android.preference.DefaultedPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class SettingsBackupTest {

  @SuppressWarnings("deprecation")
  @Test
  public void exportThenImportRestoresTheSettings() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Export writes and import reads a file on external storage, so both storage permissions are
    // granted first.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    DefaultedPreferences prefs = new DefaultedPreferences(app);
    // TEST.COUNT and TEST.NAME are fields of the TEST filter, so the export carries them.
    prefs.putAsString("TEST.COUNT", 7);
    prefs.putAsString("TEST.NAME", "scanner");

    CommonPreferences screen = Robolectric.setupActivity(CommonPreferences.class);
    screen.onPreferenceClick(screen.findPreference(CommonPreferenceKeys.PREFERENCES_EXPORT));
    // The export goes to the path BackupManager reports, and the test reads that file directly.
    File file = new File(BackupManager.getInstance().getExportPath());
    String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    // The export is XML with one setting element per field; on failure the assert prints the whole
    // file.
    assertTrue(xml, xml.contains("<setting name=\"TEST.COUNT\">7</setting>"));

    // Both values change before the import, so the final asserts pass only if the import restores
    // them: COUNT from 1 back to 7, NAME from absent back to scanner.
    prefs.putAsString("TEST.COUNT", 1);
    prefs.remove("TEST.NAME");
    screen = Robolectric.setupActivity(CommonPreferences.class);
    screen.onPreferenceClick(screen.findPreference(CommonPreferenceKeys.PREFERENCES_IMPORT));
    // Import starts a picker for a result; the test answers it with a file URI of the exported
    // file in place of a user's choice.
    Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
    shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

    // Values are read back as strings, as putAsString stored them.
    assertEquals("7", prefs.getString("TEST.COUNT", null));
    assertEquals("scanner", prefs.getString("TEST.NAME", null));
  }

  @Test
  public void importOfAStorageRootOrAnOddDownloadIsRefused() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    CommonPreferences screen = Robolectric.setupActivity(CommonPreferences.class);
    screen.onPreferenceClick(screen.findPreference(CommonPreferenceKeys.PREFERENCES_IMPORT));
    Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;

    // A primary document id with nothing after the colon names the storage root itself, not a file
    // in it.
    Uri root = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:");
    shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(root));
    // The error string is formatted with the storage directory plus a slash and an empty name; the
    // toast must start with that text and may go on after it.
    assertTrue(ShadowToast.getTextOfLatestToast(),
        ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.preferences_import_error, Environment.getExternalStorageDirectory() + "/", "")));

    // A downloads-provider document with id msf:12 must be refused with the no-file message, not
    // the path error.
    Uri download = DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:12");
    shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(download));
    assertEquals(app.getString(R.string.preferences_import_no_file), ShadowToast.getTextOfLatestToast());
  }
}
