/*
 * Checks that ExternalActionActivity saves a custom intent action together with the app the user
 * picks to handle it. The test registers a scanner activity with Robolectric's package manager for
 * that action. It then walks the activity's two steps: enter the action, then pick an app from the
 * list. Finally it reads the result back from the KeyboardConfiguration singleton.
 */
package com.android.inputmethod.milerio.actionkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.milerio.android.barcodekbd.R;
import com.android.inputmethod.milerio.preferences.KeyboardConfiguration;
import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.android.barcodekbd.KeyboardTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeyboardTestApplication.class)
public class ExternalActionActivityTest {

    @Test
    public void customActionAndTheAppChosenForItAreSaved() throws InterruptedException {
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.example.scanner";
        scanner.activityInfo.name = "com.example.scanner.Scan";
        scanner.activityInfo.applicationInfo = new ApplicationInfo();
        scanner.activityInfo.applicationInfo.packageName = "com.example.scanner";
        scanner.nonLocalizedLabel = "Scanner";
        // The resolve info is registered for this exact action string, so the action typed below
        // must match it for the scanner to show up in the app list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent("com.example.SCAN"), scanner);

        ExternalActionActivity activity = Robolectric.buildActivity(ExternalActionActivity.class).setup().get();
        // Choosing the enter-action radio button makes the typed string the action, which is what
        // gives the CUSTOM action type checked at the end.
        activity.findViewById(R.id.external_action_rbEnterAction).performClick();
        ((EditText) activity.findViewById(R.id.external_action_edActionStr)).setText("com.example.SCAN");
        activity.findViewById(R.id.external_action_btOkNext).performClick();
        // The app list fills after the OK click, so idle runs pending work and assertTrue fails if
        // await gives up before the list has an entry.
        KeyboardHost.idle();
        ListView apps = activity.findViewById(R.id.external_action_lvApps);
        assertTrue(KeyboardHost.await(() -> apps.getCount() > 0));
        // Item 0 is the scanner, the only app registered for the action.
        shadowOf(apps).performItemClick(0);
        activity.findViewById(R.id.external_action_btOk).performClick();

        KeyboardConfiguration config = KeyboardConfiguration.getInstance();
        assertEquals(KeyboardConfiguration.ActionType.CUSTOM, config.getExternalActionType());
        assertEquals("com.example.SCAN", config.getExternalActionString());
        // The component key is the package, a slash and the activity class name, both taken from
        // the scanner's activityInfo.
        assertEquals("com.example.scanner/com.example.scanner.Scan", config.getExternalActionComponentKey());
        assertTrue(activity.isFinishing());
    }
}
