/*
 * Checks TestFilter's export of preferences to a property group and its import back. Export writes
 * set values as text, adds version 2 and leaves out keys that were never set. Import of a
 * version-1 file moves OLD_NAME to TEST.NAME, turns the semicolon list into a set, stores version
 * 2, and leaves keys missing from the file unset.
 */
package com.milerio.android.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milerio.android.CoreTestApplication.TestFilter;
import com.milerio.android.util.PropertyGroup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceFilterTest {

  @Test
  public void fieldsGoToFileWithTheirTypeAndDefaults() {
    DefaultedPreferences prefs = new DefaultedPreferences(RuntimeEnvironment.getApplication());
    prefs.putBoolean("TEST.FLAG", false);
    // The count is stored as text but still exports as "7".
    prefs.putAsString("TEST.COUNT", 7);
    PropertyGroup group = new PropertyGroup();
    new TestFilter().fromInternalToFile(prefs, group);

    Properties file = group.getProperties();
    assertEquals("false", file.getProperty("TEST.FLAG"));
    assertEquals("7", file.getProperty("TEST.COUNT"));
    // The version is written although it was never put.
    assertEquals("2", file.getProperty("TEST.VERSION"));
    // TEST.NAME was never set, so it gets no entry.
    assertFalse(file.containsKey("TEST.NAME"));
  }

  @Test
  public void olderFileIsMigratedOnImport() {
    DefaultedPreferences prefs = new DefaultedPreferences(RuntimeEnvironment.getApplication());
    PropertyGroup group = new PropertyGroup();
    Properties file = group.getProperties();
    file.setProperty("TEST.VERSION", "1");
    // Under version 1, the name is kept under this older key.
    file.setProperty("OLD_NAME", "scanner");
    file.setProperty("TEST.FLAG", "true");
    file.setProperty("TEST.CODES", "a;b");
    new TestFilter().fromFileToInternal(group, prefs);

    assertEquals("scanner", prefs.getString("TEST.NAME", null));
    assertTrue(prefs.getBoolean("TEST.FLAG", false));
    // "a;b" becomes the set {a, b}.
    assertEquals(new HashSet<>(Arrays.asList("a", "b")), prefs.getStringSet("TEST.CODES", null));
    assertEquals(Integer.valueOf(2), prefs.getIntegerOrDefault("TEST.VERSION", -1));
    // TEST.COUNT is missing from the file, so it stays unset after import.
    assertFalse(prefs.contains("TEST.COUNT"));
  }
}
