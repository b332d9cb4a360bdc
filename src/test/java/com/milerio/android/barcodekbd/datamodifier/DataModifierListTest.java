/*
 * Tests the list of data-modifier rules kept in DefaultedPreferences. It covers seeding on first
 * load from the prefix and suffix keys, reading the unversioned bracketed format, and rewriting
 * both under the "ver7:" prefix. Lookup prefers an app's own active rule and falls back to an
 * active all-apps rule, whose package name is empty. Creating, removing and moving rules must keep
 * the active slot consistent.
 */
package com.milerio.android.barcodekbd.datamodifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milerio.android.preference.DefaultedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataModifierListTest {

    private final DefaultedPreferences prefs = new DefaultedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void firstLoadSeedsRulesAndFallsBackToAllApps() {
        // With no stored profiles, load builds the all-apps rule from these two values, giving the
        // pattern "<${INPUT}>".
        prefs.putAsString("KEYBOARD_PREFIX", "<");
        prefs.putAsString("KEYBOARD_SUFFIX", ">");
        DataModifierList list = new DataModifierList(prefs);
        list.load();
        assertEquals("<${INPUT}>", list.getActive("some.other.app").getPattern().toString());
        // A null package also falls back to the all-apps rule, whose package name is empty.
        assertEquals("", list.getActive(null).getPackageName());
        String google = "com.google.android.googlequicksearchbox";
        assertEquals(google, list.getActive(google).getPackageName());
        // chrome is not installed, so its rule stays inactive and the fallback applies
        assertEquals("", list.getActive("com.android.chrome").getPackageName());

        assertTrue(prefs.getString("DATA_MODIFIER_PROFILES", "").startsWith("ver7:"));
        // A second list reading the rewritten value must find the same number of rules and the
        // same fallback pattern, so the saved form reads back intact.
        DataModifierList reloaded = new DataModifierList(prefs);
        reloaded.load();
        assertEquals(list.size(), reloaded.size());
        assertEquals("<${INPUT}>", reloaded.getActive("x").getPattern().toString());
    }

    @Test
    public void loadsTheUnversionedFormatAndActivatesTheSelectedId() {
        // The leading 2 is followed by two rules. Only id 5 is selected, so the all-apps rule with
        // id 6 stays inactive and getActive("x") finds nothing.
        prefs.putAsString("DATA_MODIFIER_PROFILES",
                "[2, 5, \"Shop\", \"a${INPUT}\", true, \"com.shop\", 6, \"All\", \"${INPUT}${ENTER}\", false, \"\"]");
        prefs.putLong("DATA_MODIFIER_SELECTED_ID", 5L);
        DataModifierList list = new DataModifierList(prefs);
        list.load();
        DataModifier shop = list.getActive("com.shop");
        assertEquals("a${INPUT}", shop.getPattern().toString());
        assertTrue(shop.isAutoSubmit());
        assertNull(list.getActive("x"));
        assertTrue(prefs.getString("DATA_MODIFIER_PROFILES", "").startsWith("ver7:"));
    }

    @Test
    public void keepsOneAllAppsRuleAndHandsTheActiveSlotOn() {
        DataModifierList list = new DataModifierList(prefs);
        // An empty package makes an all-apps rule, and the third argument asks for it to be
        // active, so second takes the active slot from first.
        DataModifier first = list.createItem("First", "", false);
        DataModifier second = list.createItem("Second", "", true);
        assertSame(second, list.getActive("x"));
        assertTrue(list.isValid(second));
        // Removing the active all-apps rule hands the slot back to first. As the last all-apps
        // rule, first is then not valid for removal, and removeItem refuses it.
        assertTrue(list.removeItem(second));
        assertSame(first, list.getActive("x"));
        assertFalse(list.isValid(first));
        assertFalse(list.removeItem(first));

        DataModifier app = list.createItem("App", "com.a", true);
        // Rules for a specific app sort before all-apps rules, and two all-apps rules compare
        // equal whatever their names.
        assertTrue(app.compareTo(first) < 0);
        assertTrue(first.compareTo(app) > 0);
        assertEquals(0, first.compareTo(new DataModifier("Other", "", false)));
    }

    @Test
    public void movingAnInactiveRuleToAnAppKeepsThatAppsActiveRule() {
        DataModifierList list = new DataModifierList(prefs);
        list.createItem("All", "", true);
        DataModifier active = list.createItem("A", "com.a", true);
        DataModifier other = list.createItem("B", "com.b", false);
        // Moving inactive rule B to com.a succeeds without taking over: A stays the active rule
        // for com.a and is still the default.
        assertTrue(list.updateItem(other, "com.a", false));
        assertSame(active, list.getActive("com.a"));
        assertTrue(active.isDefault());
    }
}
