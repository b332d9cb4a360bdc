/*
 * Exercises the rule editor screens end to end. The list screen starts the rule editor for a
 * result; enter feeds values through each preference's change listener as a user would;
 * returnToList hands the editor's result code back to the list. A rule added for the field's app
 * then shapes the text that a broadcast scan types into that field, and importing a backup made
 * before the rule was deleted brings the rule back. A second test edits an exported backup file
 * and checks that import refuses an unknown layout value.
 */
package com.milerio.android.barcodekbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.milerio.android.barcodekbd.datamodifier.ApplicationCache;
import com.milerio.android.barcodekbd.datamodifier.DataModifierEditor;
import com.milerio.android.barcodekbd.datamodifier.DataModifierListEditor;
import com.milerio.android.barcodekbd.preference.EditAppPreference;
import com.milerio.android.barcodekbd.scandata.RawScanData;
import com.milerio.android.preference.BackupException;
import com.milerio.android.preference.BackupManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeyboardTestApplication.class)
public class DataModifierEditingTest {

    /**
     * Set by the test; editor() stores the intent of the started editor in request, and
     * returnToList answers it, so editor() must run first.
     */
    private ActivityController<DataModifierListEditor> list;
    private Intent request;

    /** The user enters a value; the editor may refuse it. */
    private static boolean enter(PreferenceActivity editor, String key, String value) {
        Preference preference = editor.findPreference(key);
        // A value the listener refuses is neither stored nor shown, and the helper returns false.
        if (!preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            return false;
        }
        // The app preference holds a package name; every other key is treated as a text
        // preference.
        if (preference instanceof EditAppPreference) {
            ((EditAppPreference) preference).setPackageName(value);
        } else {
            ((EditTextPreference) preference).setText(value);
        }
        return true;
    }

    /** The rule editor that the list started. */
    private DataModifierEditor editor() {
        // Takes the next intent that the list started for a result; each one can be taken only
        // once.
        request = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DataModifierEditor.class, request).setup().get();
    }

    private void returnToList(DataModifierEditor editor) {
        // Runs the editor's posted work before its result code is read.
        KeyboardHost.idle();
        shadowOf(list.get()).receiveResult(request, shadowOf(editor).getResultCode(), null);
    }

    private void openRule(String name) throws InterruptedException {
        // Polls every 20 ms, reloading the application cache, until it knows the target package;
        // it never ends if the package is never found.
        while (ApplicationCache.getInstance().getCache().findByPackage(KeyboardHost.TARGET_PACKAGE) == null) {
            ApplicationCache.load(list.get());
            Thread.sleep(20);
        }
        ListView rows = list.get().getListView();
        ListAdapter items = list.get().getPreferenceScreen().getRootAdapter();
        // Clicks each row whose title equals the name, so several rules with the same title would
        // each be opened.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i) instanceof Preference && name.equals(((Preference) items.getItem(i)).getTitle())) {
                list.get().getPreferenceScreen().onItemClick(rows, null, i, i);
            }
        }
    }

    private static String scan(EditText field, String data) {
        // Cleared first, so the returned text is only this scan's output.
        field.setText("");
        BarcodeBroadcast.broadcastScanResult(field.getContext(), RawScanData.create(data, null), ScanSource.BARCODE_SOFTWARE);
        KeyboardHost.idle();
        return field.getText().toString();
    }

    @Test
    public void rulesAreAddedPerAppAppliedToThatAppsFieldDeletedAndRestoredFromABackup() throws Exception {
        // the field's app is installed
        PackageInfo target = new PackageInfo();
        target.packageName = KeyboardHost.TARGET_PACKAGE;
        target.applicationInfo = new ApplicationInfo();
        target.applicationInfo.packageName = KeyboardHost.TARGET_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(target);
        list = Robolectric.buildActivity(DataModifierListEditor.class).setup();
        // The "PKG:" group exists before any rule is added; after saving, a group keyed by the
        // target package appears.
        assertNotNull(list.get().findPreference("PKG:"));

        list.get().findViewById(IdRes.list_editor_button).performClick();
        DataModifierEditor editor = editor();
        enter(editor, "BARCODEKBD.DM_NAME", "Shop");
        enter(editor, "BARCODEKBD.DM_APP", KeyboardHost.TARGET_PACKAGE);
        // "${FOO}" is refused; "${INPUT}" is then accepted.
        assertFalse(enter(editor, "BARCODEKBD.DM_SIM_RULE", "<${FOO}>"));
        enter(editor, "BARCODEKBD.DM_SIM_RULE", "<${INPUT}>");
        editor.findViewById(IdRes.footer_close).performClick();
        returnToList(editor);
        assertNotNull(list.get().findPreference("PKG:" + KeyboardHost.TARGET_PACKAGE));

        EditText field = KeyboardHost.field("code");
        CameraKeyboard keyboard = KeyboardHost.start(field);
        // The rule "<${INPUT}>" wraps the scanned "a1" as "<a1>".
        assertEquals("<a1>", scan(field, "a1"));
        // The export is made while the rule exists.
        BackupManager.getInstance().exportPreferences();

        openRule("Shop");
        editor = editor();
        editor.findViewById(IdRes.footer_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnToList(editor);
        // Restarting the input makes the keyboard reload its rules; without the rule, "a1" comes
        // through unchanged.
        keyboard.onStartInput(keyboard.getCurrentInputEditorInfo(), true);
        assertEquals("a1", scan(field, "a1"));

        // Importing the earlier export brings the rule back, so after another restart the scan is
        // wrapped again.
        BackupManager.getInstance().importPreferences(BackupManager.getInstance().getExportPath());
        keyboard.onStartInput(keyboard.getCurrentInputEditorInfo(), true);
        assertEquals("<a1>", scan(field, "a1"));
    }

    @Test
    public void aBackupWhoseRuleHasAnUnknownLayoutIsRefusedAsABadBackup() throws Exception {
        BackupManager backup = BackupManager.getInstance();
        backup.exportPreferences();
        Path file = Paths.get(backup.getExportPath());
        String xml = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        // The capture group keeps the key and the closing quote and bracket, and only the first
        // layout value is replaced.
        Files.write(file, xml.replaceFirst("(RULE_DEFAULT_LAYOUT\">)\\w+", "$1Cyrillic").getBytes(StandardCharsets.UTF_8));
        // The import throws, and the message names both the value and the preference.
        BackupException refused = assertThrows(BackupException.class, () -> backup.importPreferences(file.toString()));
        assertEquals("Invalid value 'Cyrillic' of preference 'RULE_DEFAULT_LAYOUT'.", refused.getMessage());
    }
}
