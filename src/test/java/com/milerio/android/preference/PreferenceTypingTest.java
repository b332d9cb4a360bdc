/*
 * Checks how DefaultedPreferences stores numbers as text and removes a key on null. Also checks
 * how SharedPreferenceStore converts string values to typed entries and back.
 */
package com.milerio.android.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceTypingTest {

  @Test
  public void numbersAreStoredAsTextAndNullRemoves() {
    DefaultedPreferences prefs = new DefaultedPreferences(RuntimeEnvironment.getApplication());
    prefs.putAsString("n", 42);
    assertEquals(Integer.valueOf(42), prefs.getIntegerOrDefault("n", -1));
    prefs.putAsString("n", "x");
    // "x" does not parse as an integer, so the default -1 comes back.
    assertEquals(Integer.valueOf(-1), prefs.getIntegerOrDefault("n", -1));
    prefs.putAsString("n", null);
    assertFalse(prefs.contains("n"));
    // The key was removed, so a null default comes back as it is.
    assertNull(prefs.getBooleanOrDefault("n", null));
  }

  @Test
  public void storeConvertsEachTypeBothWays() {
    DefaultedPreferences prefs = new DefaultedPreferences(RuntimeEnvironment.getApplication());
    SharedPreferenceStore store = new SharedPreferenceStore(prefs.getPreferences());
    store.putBoolean("b", "true");
    store.putJoinedSet("j", "a;b;c");
    store.putStringSet("s", "x;y");
    // All edits are committed together before anything is read.
    store.commitEdits();

    assertEquals("true", store.getBooleanAsString("b"));
    assertNull(store.getBooleanAsString("absent"));
    // A set's order is not fixed, so the joined text is compared as a set.
    assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), new HashSet<>(Arrays.asList(store.getJoinedSet("j").split(";"))));
    // An absent joined set reads as "", while an absent boolean reads as null.
    assertEquals("", store.getJoinedSet("absent"));
    assertEquals(new HashSet<>(Arrays.asList("x", "y")), prefs.getStringSet("s", null));
  }
}
