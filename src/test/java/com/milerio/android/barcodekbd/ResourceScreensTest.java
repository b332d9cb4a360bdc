/*
 * Runs with a plain Application, not the keyboard test application. One test opens the rule editor
 * for a new rule and checks its preference types, the default rule summary and the footer's delete
 * button. The other builds the request summary for default HTTP client settings, setting up the
 * platform holder only if it does not exist yet.
 */
package com.milerio.android.barcodekbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.milerio.android.barcodekbd.datamodifier.DataModifierEditor;
import com.milerio.android.barcodekbd.preference.EditAppPreference;
import com.milerio.android.barcodekbd.preference.EditRulePreference;
import com.milerio.stdio.PlatformCharacteristics;
import com.milerio.stdio.android.AndroidPlatform;
import com.milerio.stdio.android.preference.PreferenceSummaries;
import com.milerio.stdio.connection.DataSourceType;
import com.milerio.stdio.device.DeviceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The data modifier editor inflates its preference screen and its footer layout through the
 * resource holders; the HTTP request summary reads the arrays that ThemeIds names by number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceScreensTest {

    @Test
    public void dataModifierEditorInflatesScreenAndFooter() {
        // The flag marks the rule as new, which sets the footer state checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataModifierEditor.class)
                .putExtra("DM_PARAM_IS_NEW", true);
        DataModifierEditor editor = Robolectric.buildActivity(DataModifierEditor.class, intent).setup().get();

        assertTrue(editor.findPreference("BARCODEKBD.DM_APP") instanceof EditAppPreference);
        assertTrue(editor.findPreference("BARCODEKBD.DM_SIM_RULE") instanceof EditRulePreference);
        // A new rule's rule summary is the plain input placeholder.
        assertEquals("${INPUT}", editor.findPreference("BARCODEKBD.DM_SIM_RULE").getSummary());

        Button delete = (Button) editor.findViewById(IdRes.footer_delete);
        // For a new rule the delete button reads as discard and starts disabled.
        assertEquals(editor.getString(StringRes.dm_button_discard), delete.getText().toString());
        assertFalse(delete.isEnabled());
    }

    @Test
    public void requestSummaryReadsArraysPinnedByNumber() {
        // The platform defaults come from the resources2 holders; the app sets them up once.
        try {
            PlatformCharacteristics.getInstance();
        } catch (NullPointerException notYetInitialized) {
            PlatformCharacteristics.initialize(new AndroidPlatform(RuntimeEnvironment.getApplication()));
        }
        String summary = PreferenceSummaries.describeRequest(RuntimeEnvironment.getApplication(),
                new DeviceSettings(DataSourceType.HTTP_CLIENT));

        // The summary is passed as the failure message, so a mismatch shows the whole text.
        assertTrue(summary, summary.startsWith("GET request, data Text, URL-encoded (UTF-8)"));
    }
}
