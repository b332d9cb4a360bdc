/*
 * Checks the welcome pager, the About and Credits pages, the About dialog and the system id entry
 * of CommonPreferences. The welcome pager shows a message per page and goes back one page on the
 * back key. On page 3 it finishes, starts the activity named by the main-activity extra and stores
 * the version code, and a failed backup task must not stop that. About loads an HTML page into its
 * WebView, and its credits button opens Credits, which hides that button.
 */
package com.milerio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.milerio.android.CoreTestApplication;
import com.milerio.android.R;
import com.milerio.android.TApplication;
import com.milerio.android.preference.CommonPreferenceKeys;
import com.milerio.android.resources.IdRes;
import com.milerio.android.resources.StringRes;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class WelcomeAndAboutTest {

  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void welcomePagesEndInTheMainActivity() {
    // The main-activity extra names the activity started when the welcome ends; here it is
    // AboutActivity.
    Intent intent = new Intent(app, WelcomeActivity.class).putExtra("main-activity", AboutActivity.class.getName());
    WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    ViewPager pager = welcome.findViewById(IdRes.welcomePager);
    TextView message = welcome.findViewById(IdRes.welcomeMessage);

    pager.setCurrentItem(2);
    // Page 2 shows the message meant for the page before the last.
    assertEquals(app.getString(StringRes.welcomeMessageBeforeLast), message.getText().toString());
    // onKeyDown returns true when it handles back, moving the pager from page 2 to page 1 instead
    // of leaving.
    assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertEquals(1, pager.getCurrentItem());

    // Moving to page 3 ends the welcome: the activity finishes and starts the named main activity.
    pager.setCurrentItem(3);
    assertTrue(welcome.isFinishing());
    assertEquals(AboutActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    // LAST_VERSION_CODE in the default shared preferences must hold TApplication.getVersionCode
    // once the welcome ends.
    assertEquals(((TApplication) app).getVersionCode(),
        PreferenceManager.getDefaultSharedPreferences(app).getInt("LAST_VERSION_CODE", -1));
  }

  @Test
  public void failedBackupStillEndsTheWelcome() {
    WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    // The handler relays task callbacks to its listener, which here is the welcome activity.
    TaskMessageHandler notifier = new TaskMessageHandler();
    notifier.setListener(welcome);
    notifier.onTaskStarted(100, null);
    // the error takes the place of the task, so the welcome screen gets a null task
    notifier.onTaskFinished(100, null, new IOException("backup failed"));
    // Idling runs any callbacks the handler posted to the main looper before the pager is moved.
    shadowOf(Looper.getMainLooper()).idle();

    ((ViewPager) welcome.findViewById(IdRes.welcomePager)).setCurrentItem(3);
    // Even after the failed task, page 3 still finishes the welcome.
    assertTrue(welcome.isFinishing());
  }

  @Test
  public void aboutShowsItsPageAndOpensTheCredits() {
    AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
    ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) about.findViewById(R.id.about_webview)).getLastLoadDataWithBaseURL();
    // The English asset folder is the base URL, so relative links in the page resolve inside
    // html-en.
    assertEquals("file:///android_asset/html-en/", page.baseUrl);
    assertTrue(page.data.contains("<h1>About</h1>"));

    about.findViewById(R.id.about_credits_button).performClick();
    Intent next = shadowOf(about).getNextStartedActivity();
    // The intent About started is used to build Credits, so Credits gets the extras About put in
    // it.
    CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class, next).setup().get();
    // Credits has the same credits button id but must hide it.
    assertEquals(View.GONE, credits.findViewById(R.id.about_credits_button).getVisibility());
    assertTrue(shadowOf((WebView) credits.findViewById(R.id.about_webview)).getLastLoadDataWithBaseURL().data.contains("<h1>Credits</h1>"));
  }

  @Test
  public void aboutLinkWithNoAppToOpenItIsIgnored() {
    // With checkActivities on, starting an intent that no activity resolves fails, as on a device
    // with no app for the link.
    shadowOf(app).checkActivities(true);
    AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
    WebView page = about.findViewById(R.id.about_webview);
    // shouldOverrideUrlLoading returns true, so the WebView does not follow the mailto link
    // itself.
    assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:a@b"));
    // No activity is recorded as started, and the test still runs to the end.
    assertNull(shadowOf(about).getNextStartedActivity());
  }

  @SuppressWarnings("deprecation")
  @Test
  public void aboutDialogNamesTheVersion() {
    CommonPreferences screen = Robolectric.setupActivity(CommonPreferences.class);
    // the dialog that the Version entry opens where a flavour has no About activity
    screen.showDialog(1);
    TextView version = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.about_version);
    // The version text shown for this test build.
    assertEquals("Version 1.0.1", version.getText().toString());
  }

  @SuppressWarnings("deprecation")
  @Test
  public void systemIdIsCopied() {
    CommonPreferences screen = Robolectric.setupActivity(CommonPreferences.class);
    // Clicking the system id entry puts the application's display name on the clipboard.
    screen.onPreferenceClick(screen.findPreference(CommonPreferenceKeys.SYSTEMID));
    ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    // The copied text is the first item of the primary clip and must equal
    // TApplication.getDisplayName.
    assertEquals(((TApplication) app).getDisplayName(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }
}
